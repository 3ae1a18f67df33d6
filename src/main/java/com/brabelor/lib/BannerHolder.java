/*
 * Binds one banner row of the ad list: a normal image, plus an "on" image that stays hidden until
 * the row is tapped. A tap shows the on image and, for every ad type except AD_TYPE_VUNGLE, opens
 * the banner URL through an ACTION_VIEW intent. The bound BannerItem and URL are kept in fields so
 * the click handler can use them after binding.
 */
package com.brabelor.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.mellafen.id.R;
import com.brabelor.http.api.BannerItem;
import com.squareup.picasso.Picasso;

public class BannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final int AD_TYPE_VUNGLE = 38;

    public Context mContext;
    public ImageView mOnImage;
    public String mUrl;
    public BannerItem mBannerItem;

    public BannerHolder(View itemView, Context context) {
        super(itemView);

        mContext = context;
        // The whole row is the click target, not just the images.
        itemView.setOnClickListener(this);
    }

    public void bindBanner(final BannerItem banner) {
        // 이미지 주소 설정
        ImageView bannerImg = (ImageView) itemView.findViewById(R.id.img_banner);
        // Picasso loads both images asynchronously into their views.
        Picasso.get().load(banner.getThumbImg()).into(bannerImg);

        // 온 이미지
        mOnImage = (ImageView) itemView.findViewById(R.id.img_banner_on);
        Picasso.get().load(banner.getThumbImgOn()).into(mOnImage);

        //기본적으로 GONE 상태로 둠
        mOnImage.setVisibility(View.GONE);
        mUrl = banner.getAdUrl();

        mBannerItem = banner;
    }

    @Override
    public void onClick(View v) {

        mOnImage.setVisibility(View.VISIBLE);

        //베너 액션이 VUNGLE이 아닌경우에 해당하는 작업(일반적으로 URL 이동)
        if (mBannerItem.getAdType() != AD_TYPE_VUNGLE) {
            // mUrl comes from the last bindBanner call, so onClick relies on the holder having
            // been bound first.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            mContext.startActivity(intent);
        }
    }
}
