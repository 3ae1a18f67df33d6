/*
 * Stand-in for AdPie's NativeAd (the AdPie SDK is not served): no network. loadAd answers on the
 * main thread: a slot id containing "nofill" fails with AdPieError.NO_FILL (100), any other slot
 * gets a NativeAdView of the binder's layout whose data is built from the slot id.
 */
package com.gomfactory.adpie.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gomfactory.adpie.sdk.nativeads.NativeAdData;
import com.gomfactory.adpie.sdk.nativeads.NativeAdView;
import com.gomfactory.adpie.sdk.nativeads.NativeAdViewBinder;

public class NativeAd {

    public interface AdListener {
        void onAdLoaded(NativeAdView adView);

        void onAdFailedToLoad(int errorCode);

        void onAdClicked();

        void onAdShown();
    }

    private final Context context;
    private final String slotId;
    private final NativeAdViewBinder binder;
    private boolean skipDownload;
    private AdListener adListener;

    public NativeAd(Context context, String slotId, NativeAdViewBinder binder) {
        this.context = context;
        this.slotId = slotId;
        this.binder = binder;
    }

    public void setSkipDownload(boolean skipDownload) {
        this.skipDownload = skipDownload;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (slotId.contains("nofill")) {
                    adListener.onAdFailedToLoad(AdPieError.NO_FILL);
                } else {
                    adListener.onAdLoaded(new NativeAdView(context, binder, new NativeAdData(slotId)));
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
