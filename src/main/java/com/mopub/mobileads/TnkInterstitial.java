/*
 * Connects the Tnk interstitial SDK to MoPub's custom-event interstitial calls. loadInterstitial
 * stores the MoPub listener and context in fields. It then builds a TnkAdListener that relays each
 * Tnk callback to the matching MoPub callback and asks TnkSession to prepare an ad for the
 * Activity. showInterstitial reads the same three fields, so it has an effect only after
 * loadInterstitial has run. Every load failure reaches MoPub as NO_FILL, whether the SDK reports
 * it or an exception is thrown.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.Map;

public class TnkInterstitial extends CustomEventInterstitial {

    /**
     * Set by loadInterstitial and read by showInterstitial; while they are still null,
     * showInterstitial does nothing.
     */
    public TnkAdListener mTnkAdListener;
    public CustomEventInterstitialListener mInterstitialListener;
    public Context mContext;


    @Override
    public void onInvalidate() {

    }


    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        try {
            mInterstitialListener = customEventInterstitialListener;
            mContext = context;

            mTnkAdListener = new TnkAdListener() {
                @Override
                public void onClose(int type) {
                    String message = "onClose : " + type;
                    if (mInterstitialListener != null) {
                        // Dismissal is posted to the main looper instead of being called directly.
                        // The delay is 0 ms for a plain close and 100 ms after a click (type 1),
                        // so MoPub receives clicked before dismissed.
                        int time = 0;
                        // 1 means the ad was closed by a click
                        if (type == 1) {
                            mInterstitialListener.onInterstitialClicked();
                            time = 100;
                        }

                        Handler h = new Handler(Looper.getMainLooper());
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the field is public and each load
                                // reassigns it before the posted task runs.
                                if (mInterstitialListener != null) {
                                    mInterstitialListener.onInterstitialDismissed();
                                }
                            }
                        }, time);
                    }
                }

                @Override
                public void onFailure(int errorcode) {
                    if (mInterstitialListener != null) {
                        // The Tnk error code is not mapped; every SDK failure becomes NO_FILL.
                        mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
                    }
                    String message = "onFailure : " + errorcode;
                }

                @Override
                public void onLoad() {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialLoaded();
                    }
                }

                @Override
                public void onShow() {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialShown();
                    }
                }
                };

            // The cast throws ClassCastException when the context is not an Activity, and the
            // catch below reports that as NO_FILL.
            TnkSession.prepareInterstitialAd((Activity) mContext, "__tnk_cpc__", null, null, mTnkAdListener);
        }
        catch(Exception ex)
        {
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            }
            String message = "Exception : " + Log.getStackTraceString(ex);
        }
    }


    @Override
    public void showInterstitial() {
        if (mContext != null && mInterstitialListener != null && mTnkAdListener != null) {
            // If no ad is prepared, the method returns without any callback to MoPub.
            if (TnkSession.hasInterstitialAd(mContext)) {
                // 전면 광고를 화면에 표시
                TnkSession.showInterstitialAd((Activity) mContext, "__tnk_cpc__",5000L,mTnkAdListener);
            }
        }
    }
}
