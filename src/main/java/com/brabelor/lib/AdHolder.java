/*
 * Binds one ad row and reacts to taps on it. bindAd fills the views from an AdItem and keeps that
 * item, so onClick acts on the last ad bound. A tap either hands the ad to the listener or opens
 * its detail page, asking for confirmation first when there is an age limit. The listener comes
 * from setListener and must be set before any tap.
 */
package com.brabelor.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.mellafen.id.R;
import com.brabelor.http.api.AdItem;
import com.brabelor.http.util.DialogUtil;
import com.squareup.picasso.Picasso;

public class AdHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  public Context mContext;

  public AdItem mAdItem;

  public ImageView mIvThumb;
  public ImageView mIvIconNew;
  public TextView mTvNotApplied;
  public TextView mTvTitle;
  public TextView mTvAction;
  public TextView mTvPoint;
  public TextView mTvPointName;

  /**
   * Captured from the layout so that bindAd can restore it when a reused holder shows an ad with
   * no color of its own.
   */
  private ColorStateList mDefaultPointColors;

  public HolderInterface mListener;

  public AdHolder(View view, Context context) {
    super(view);
    mContext = context;

    mIvThumb = (ImageView) view.findViewById(R.id.img_thumbnail);
    mIvIconNew = (ImageView) view.findViewById(R.id.ic_new);
    mTvNotApplied = (TextView) view.findViewById(R.id.ic_not_applied);
    mTvTitle = (TextView) view.findViewById(R.id.ad_title);
    mTvAction = (TextView) view.findViewById(R.id.ad_action);
    mTvPoint = (TextView) view.findViewById(R.id.ad_point);
    mDefaultPointColors = mTvPoint.getTextColors();
    mTvPointName=(TextView) view.findViewById(R.id.ad_point_txt);

    mTvTitle.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
    mTvAction.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
    mTvPoint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
    mTvPointName.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
    mTvNotApplied.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));

    view.setOnClickListener(this);
  }

  /**
   * A positive age limit shows a confirm dialog with the ad's alert message, and the detail page
   * opens only from OK; Cancel has no listener and just closes the dialog.
   */
  private void checkAgeLimitAndStartDetail(final AdItem adItem) {
    if (adItem.getAgeLimit() > 0) {
      DialogUtil.getInsance(mContext).showMessageConfirm(adItem.getAlertMsg(),
          new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mListener.startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
          }
        },
        null);
    } else {
      mListener.startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
    }
  }

  /**
   * The eight radii are an x and a y for each corner, all 4 pixels. A null color gives white, and
   * a string that Color.parseColor cannot read makes it throw.
   */
  private Drawable getBgDrawable(String color) {
    GradientDrawable shape = new GradientDrawable();
    shape.setShape(GradientDrawable.RECTANGLE);

    if (color == null)  {
      shape.setColor(Color.parseColor("#ffffff"));
    } else {
      shape.setColor(Color.parseColor(color));
    }

    shape.setCornerRadii(new float[]{4, 4, 4, 4, 4, 4, 4,4});

    return shape;
  }

  public void bindAd(AdItem item, int position, String pointName) {
    mAdItem = item;

    Picasso.get().load(item.getThumbImg()).into(mIvThumb);

    mTvTitle.setText(item.getAdSubject());

    mTvAction.setText(item.getAdAction());
    // setBackground needs API 16 (JELLY_BEAN); older devices use the deprecated
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      mTvAction.setBackground(getBgDrawable(item.getColor()));
    } else {
      mTvAction.setBackgroundDrawable(getBgDrawable(item.getColor()));
    }

    String adPoint = item.getFrontPoint();
    // Points text longer than four characters, such as "12,000", drops to 21dp.
    if (adPoint.length() > 4) {
      mTvPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.0f);
    }

    mTvPoint.setText(adPoint);
    if (item.getColor() != null) {
      mTvPoint.setTextColor(Color.parseColor(item.getColor()));
    } else {
      mTvPoint.setTextColor(mDefaultPointColors);
    }
    mTvPointName.setText(pointName);

    // Click code 0 shows the new badge unless the ad number appears as text in the stored
    // key_ad_no string. Code 10 shows the not-applied label instead, and any other code hides
    // both.
    switch (item.getClickCode()) {
      case 0:
        // the "new" icon is shown only for ads not yet clicked
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        String adClickNo = sp.getString("key_ad_no", "");
        if (adClickNo.contains(String.valueOf(item.getAdNo()))) {
          mIvIconNew.setVisibility(View.GONE);
        } else {
          mIvIconNew.setVisibility(View.VISIBLE);
        }
        mTvNotApplied.setVisibility(View.GONE);
        break;
      case 10:
        mIvIconNew.setVisibility(View.GONE);
        mTvNotApplied.setVisibility(View.VISIBLE);
        break;
      default:
        mIvIconNew.setVisibility(View.GONE);
        mTvNotApplied.setVisibility(View.GONE);
        break;
    }

    // The position is the ad's index in the ad list, so banners between rows do not shift the
    // alternating stripes.
    if (position % 2 == 0) {
      itemView.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
    } else {
      itemView.setBackgroundColor(Color.parseColor("#ffffff"));
    }
  }

  @Override
  public void onClick(View v) {
    // Only a code-10 ad whose action type is "I" goes to setCpi.
    if (mAdItem.getClickCode() == 10 &&
        mAdItem.getAdActionType().equals("I")) {
      mListener.setCpi(mAdItem);
    } else {
      checkAgeLimitAndStartDetail(mAdItem);
    }
  }

  public void setListener(HolderInterface listener) {
    mListener = listener;
  }

}
