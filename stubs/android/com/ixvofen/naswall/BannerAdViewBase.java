/*
 * Stand-in for the NAS Wall SDK's BannerAdViewBase (no registry serves it): an empty view;
 * loadAd shows no ad.
 */
package com.ixvofen.naswall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerAdViewBase extends View {

    public BannerAdViewBase(Context context) {
        super(context);
    }

    public BannerAdViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerAdViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadAd(int index, NASWall.SEX sex) {
    }
}
