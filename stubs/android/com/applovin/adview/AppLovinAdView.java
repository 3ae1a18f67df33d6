/*
 * Stand-in for AppLovin's AppLovinAdView (applovin-sdk is not served): a plain view with no
 * network. loadNextAd answers on the main thread: a zone id containing "nofill" fails with NO_FILL
 * (204), any other zone (or none) receives an ad of the view's size and zone; renderAd shows it.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends RelativeLayout {

    private final AppLovinAdSize adSize;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd rendered;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        this.adSize = adSize;
        this.zoneId = zoneId;
    }

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize adSize, Context context) {
        this(sdk, adSize, "", context);
    }

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        this(AppLovinSdk.getInstance(context), adSize, "", context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void setAutoDestroy(boolean autoDestroy) {
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadListener == null) {
                    return;
                }
                if (zoneId.contains("nofill")) {
                    loadListener.failedToReceiveAd(204);
                } else {
                    loadListener.adReceived(new AppLovinAd() {
                        @Override
                        public String toString() {
                            return adSize.getLabel() + " " + zoneId;
                        }
                    });
                }
            }
        });
    }

    public void renderAd(AppLovinAd ad) {
        rendered = ad;
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        loadListener = null;
        displayListener = null;
        clickListener = null;
    }
}
