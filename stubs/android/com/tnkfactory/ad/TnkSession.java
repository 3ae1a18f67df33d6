/*
 * Stand-in for TNK's TnkSession (the TNK SDK is not served): no network. Like the SDK it takes the
 * app id from the preferences "__tnk_ad__" / "__tnk_20001_"; an app id containing "nofill" gets
 * failure -1 (no fill), any other app id gets an ad, answered on the main thread.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TnkSession {

    private static boolean interstitialReady;

    static String appId(Context context) {
        return context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getString("__tnk_20001_", "");
    }

    /** The two middle arguments are optional texts of the ad frame; the adapters pass null. */
    public static void prepareInterstitialAd(Activity activity, final String placement, Object title, Object message, final TnkAdListener listener) {
        final String appId = appId(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = !appId.contains("nofill");
                if (interstitialReady) {
                    listener.onLoad();
                } else {
                    listener.onFailure(-1);
                }
            }
        });
    }

    public static boolean hasInterstitialAd(Context context) {
        return interstitialReady;
    }

    public static void showInterstitialAd(Activity activity, String placement, long timeout, TnkAdListener listener) {
        interstitialReady = false;
        listener.onShow();
    }

    public static void prepareNativeAd(Context context, final String placement, int style, final NativeAdListener listener) {
        final String appId = appId(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId.contains("nofill")) {
                    listener.onFailure(-1);
                } else {
                    listener.onLoad(new NativeAdItem(appId, placement, 0, 0));
                }
            }
        });
    }
}
