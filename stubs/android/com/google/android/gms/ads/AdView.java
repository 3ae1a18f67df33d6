/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads is not served): a plain empty view
 * that never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
