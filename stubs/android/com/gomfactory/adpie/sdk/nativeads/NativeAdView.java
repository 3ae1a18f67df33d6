/*
 * Stand-in for AdPie's NativeAdView (the AdPie SDK is not served): holds the binder's layout and
 * the ad's data.
 */
package com.gomfactory.adpie.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class NativeAdView extends RelativeLayout {

    private NativeAdData nativeAdData;

    public NativeAdView(Context context, NativeAdViewBinder binder, NativeAdData data) {
        super(context);
        this.nativeAdData = data;
        LayoutInflater.from(context).inflate(binder.layoutId, this, true);
    }

    public NativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public void destroy() {
        removeAllViews();
        nativeAdData = null;
    }
}
