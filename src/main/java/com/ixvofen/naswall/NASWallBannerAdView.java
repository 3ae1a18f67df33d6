package com.ixvofen.naswall;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Final override that only delegates to the base class, so subclasses cannot change how an ad is
 * requested.
 */
public final class NASWallBannerAdView extends BannerAdViewBase {

    public NASWallBannerAdView(Context context) {

        super(context);
    }

    public NASWallBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public NASWallBannerAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NASWallBannerAdView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public final void loadAd(int index, NASWall.SEX sex) {

        super.loadAd(index, sex);
    }
}
