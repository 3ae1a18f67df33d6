/*
 * Builds one scrolling list: a points header at position 0, ad rows with banners placed at their
 * seq positions, then optionally a completed-section header and completed rows, and a closing
 * footer. The constructor and setData both run setBannerAndDone, which prunes banners and fixes
 * the completed-header position, and then setTotalSize, which caches the row count; every position
 * lookup relies on those results. getItemType classifies a position and drives both
 * getItemViewType and onBindViewHolder, while the index helpers map a position back into the ad,
 * banner or completed list.
 */
package com.brabelor.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.mellafen.id.R;
import com.brabelor.http.api.AdItem;
import com.brabelor.http.api.BannerItem;
import com.brabelor.http.api.CompleteItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  enum ItemType {
    HEADER,
    AD_ITEM,
    BANNER,
    COMPLETE_HEADER,
    COMPLETED,
    FOOTER
  }

  public static final int VIEW_TYPE_HEADER = 0;
  public static final int VIEW_TYPE_ITEM = 1;
  public static final int VIEW_TYPE_BANNER = 2;
  public static final int VIEW_TYPE_COMPLETED_HEADER = 3;
  public static final int VIEW_TYPE_COMPLETED = 4;
  public static final int VIEW_TYPE_FOOTER = 5;

  public Context mContext;
  public List<AdItem> mAdList;
  public List<BannerItem> mBannerList;
  public List<CompleteItem> mCompleteList;
  /**
   * Kept banner positions, in the same order as mBannerList after pruning, so entry n is the
   * position of mBannerList.get(n).
   */
  public List<Integer> mBannerIndex;

  /**
   * Ads plus kept banners plus 1, or 0 when there are no completed items, in which case it is
   * never read.
   */
  public int mCompleteHeaderIndex;
  public int mTotalSize;

  public String mPointName;
  public int mSavePoint;

  public HolderInterface mListener;
  public String mCsUrl;

  public AdAdapter(Context context, List<AdItem> adList, List<BannerItem> bannerList,
      List<CompleteItem> completeList, int totalPoint, String pointName) {
    mContext = context;
    mAdList = adList;
    mSavePoint = totalPoint;
    mBannerList = bannerList;
    mCompleteList = completeList;
    mBannerIndex = new ArrayList<>();
    mPointName = pointName;

    setBannerAndDone();
    setTotalSize();

    LogUtil.d("ad = " + mAdList.size() + ", banner = " + mBannerList.size() +
        ", complete = " + mCompleteList.size() + ", total size = " + mTotalSize +
        ", pointName = " + mPointName);
  }

  /**
   * Subtracts the header (i starts at 1) plus one for each banner position already passed. With
   * banners at 3 and 6, position 4 passes 3 and stops at 6, giving 4 - 2 = 2; position 7 passes
   * both, giving 7 - 3 = 4. The early return gives these results only when mBannerIndex is
   * ascending.
   */
  private int getAdIndex(int position) {
    int i = 1;
    for (int bannerIndex: mBannerIndex) {
      if (position < bannerIndex) {
        return position - i;
      }

      i++;
    }

    return position - i;
  }

  /**
   * The ordinal found here is also the banner's index in mBannerList because both lists share
   * order; a position not in mBannerIndex yields the list size.
   */
  private int getBannerIndex(int position) {
    int i = 0;
    for (int bannerIndex: mBannerIndex) {
      if (position == bannerIndex) {
        return i;
      }

      i++;
    }

    return i;
  }

  /**
   * Kept banner seqs never exceed ads plus kept banners, so banner positions always fall before
   * the completed header.
   */
  private ItemType getItemType(int position) {
    ItemType type = null;
    if (position == 0) {
      return ItemType.HEADER;
    }

    if (mBannerList.size() > 0) {
      if (mBannerIndex.contains(position)) {
        type = ItemType.BANNER;
      } else {
        type = getTypeAfterComplet(position);
      }
    } else {
      type = getTypeAfterComplet(position);
    }

    return type;
  }

  /**
   * Example with 3 ads, 1 banner and 2 completed items: 9 rows, completed header at 5, completed
   * rows at 6 and 7, footer at 8. Without completed items, every position before the last is an
   * ad.
   */
  private ItemType getTypeAfterComplet(int position) {
    ItemType type = null;

    if (mCompleteList.size() > 0) {
      if (position < mCompleteHeaderIndex) {
        type = ItemType.AD_ITEM;
      } else if (position == mCompleteHeaderIndex) {
        type = ItemType.COMPLETE_HEADER;
      } else {
        if (position < getItemCount() - 1) {
          type = ItemType.COMPLETED;
        } else {
          type = ItemType.FOOTER;
        }
      }
    } else {
      if (position < getItemCount() - 1) {
        type = ItemType.AD_ITEM;
      } else {
        type = ItemType.FOOTER;
      }

    }

    return type;
  }

  private void setBannerAndDone() {
    // The limit counts only banners already kept. A seq equal to ads + kept banners + 1 is still kept.
    int totalCount = mAdList.size() + 1;

    // banners placed beyond the end of the list are dropped
    Iterator<BannerItem> iterator = mBannerList.iterator();
    // Removal goes through the iterator on the caller's own list. With 2 ads and seqs 2, 5, 4: 2 ≤
    // 3 is kept, 5 > 4 is dropped, and 4 ≤ 4 is kept, leaving positions [2, 4].
    while (iterator.hasNext()) {
      BannerItem item = iterator.next();
      if (item.getSeq() <= totalCount + mBannerIndex.size()) {
        mBannerIndex.add(item.getSeq());
      } else {
        iterator.remove();
      }
    }

    if (mCompleteList.isEmpty()) {
      mCompleteHeaderIndex = 0;
    } else {
      mCompleteHeaderIndex = mAdList.size() + mBannerList.size() + 1;
    }
  }

  /**
   * The header and footer add 2 rows, and a completed header adds a third; this must run after
   * setBannerAndDone so that dropped banners are not counted.
   */
  private void setTotalSize() {
    mTotalSize = mAdList.size() + mBannerList.size();
    mTotalSize += mCompleteList.size();

    if (mCompleteList.isEmpty()) {
      mTotalSize += 2;
    } else {
      mTotalSize += 3;
    }
  }

  @Override
  public int getItemCount() {
    return mTotalSize;
  }

  @Override
  public int getItemViewType(int position) {
    switch (getItemType(position)) {
      case HEADER:
        return VIEW_TYPE_HEADER;
      case AD_ITEM:
        return VIEW_TYPE_ITEM;
      case BANNER:
        return VIEW_TYPE_BANNER;
      case COMPLETE_HEADER:
        return VIEW_TYPE_COMPLETED_HEADER;
      case COMPLETED:
        return VIEW_TYPE_COMPLETED;
      case FOOTER:
      default:
        return VIEW_TYPE_FOOTER;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemType(position)) {
      case HEADER:
        // Groups digits by the default locale, so 12345 shows as 12,345 where commas group.
        DecimalFormat df = new DecimalFormat("#,###");
        ((AdHeaderHolder)holder).bindHeader(df.format(mSavePoint), mPointName);
        break;
      case AD_ITEM:
        // The ad index, not the adapter position, also goes to the holder for row striping.
        int adItemIndex = getAdIndex(position);
        ((AdHolder)holder).bindAd(mAdList.get(adItemIndex), adItemIndex, mPointName);
        break;
      case BANNER:
        ((BannerHolder)holder).bindBanner(mBannerList.get(getBannerIndex(position)));
        break;
      case COMPLETED:
        ((CompleteHolder)holder).bindCompleted(mCompleteList.get(position - mCompleteHeaderIndex - 1), mPointName);
        break;
      case COMPLETE_HEADER:
        TextView tvHeader = (TextView) holder.itemView;
        tvHeader.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
        tvHeader.setText(R.string.completed);
        tvHeader.setTextColor(Color.parseColor("#ffffff"));
        tvHeader.setBackgroundColor(Color.parseColor("#747474"));
        break;
      case FOOTER:
      default:
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    View view;

    switch (viewType) {
      case VIEW_TYPE_HEADER:
        view = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_ad_header, parent, false);
        holder = new AdHeaderHolder(view, mContext);
        break;
      case VIEW_TYPE_ITEM:
        view = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_ad, parent, false);
        ((AdHolder)(holder = new AdHolder(view, mContext))).setListener(mListener);
        break;
      case VIEW_TYPE_BANNER:
        view = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_banner, parent, false);
        holder = new BannerHolder(view, mContext);
        break;
      case VIEW_TYPE_COMPLETED_HEADER:
        TextView headerView = new TextView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setPadding(10, 10, 10, 10);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerView.setLayoutParams(lp);
        headerView.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
        holder = new CommonHolder(headerView);
        break;
      case VIEW_TYPE_COMPLETED:
        view = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_completed, parent, false);
        ((CompleteHolder)(holder = new CompleteHolder(view, mContext))).setListener(mListener);
        break;
      case VIEW_TYPE_FOOTER:
        view = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_ad_footer, parent, false);
        TextView tvGuide = (TextView) view.findViewById(R.id.guide_enquiry);
        // The guide text, listener and support URL are fixed when the footer is created, and the
        // footer's bind does nothing, so later setData or setHolderListener values reach only
        // footers created afterwards.
        tvGuide.setText(mContext.getString(R.string.guide_enquiry, mPointName));
        tvGuide.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));

        TextView tvFp = (TextView) view.findViewById(R.id.adsync);
        tvFp.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
        ((FooterHolder)(holder = new FooterHolder(view))).setListener(mListener, mCsUrl);
        break;
      default:
        holder = null;
        break;
    }

    return holder;
  }

  /**
   * mBannerIndex is cleared first because setBannerAndDone appends to it and also uses its size in
   * the keep limit.
   */
  public void setData(List<AdItem> adList, List<BannerItem> bannerList,
      List<CompleteItem> completeList, int totalPoint, String pointName) {
    mAdList = adList;
    mBannerList = bannerList;
    mCompleteList = completeList;
    mSavePoint = totalPoint;
    mPointName = pointName;

    mBannerIndex.clear();
    setBannerAndDone();
    setTotalSize();
  }

  /**
   * Call this before holders are created: onCreateViewHolder copies these values into the ad,
   * completed and footer holders.
   */
  public void setHolderListener(HolderInterface listener, String csUrl) {
    mListener = listener;
    mCsUrl = csUrl;
  }

}
