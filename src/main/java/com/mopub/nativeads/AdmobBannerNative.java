/*
 * Turns a banner AdView into an ad that the native-ad pipeline can show. loadNativeAd reads the ad
 * unit and size from the server extras and throttles requests with a static timestamp that every
 * instance shares. It then builds the banner and requests an ad. The first onAdLoaded wraps the
 * banner in admobBannerNativeAd and passes it to the listener. The wrapper's prepare puts the
 * banner into the bound view and hides the progress bar and placeholder layout, and clear shows
 * them again. onAdOpened reports at most one click per wrapper.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.util.UrlBuilder;
import common.base.app.util.LayoutUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.common.util.Views;

import java.util.Map;

import net.mellafen.id.R;

public class AdmobBannerNative extends CustomEventNative {
    private CustomEventNativeListener mNativeListener;
    private admobBannerNativeAd mAdmobBannerNativeAd;
    private AdView bannerAdView;
    /**
     * Set once onAdLoaded or the failure path in prepare has given the listener a result, and both
     * check it before they call the listener.
     */
    private boolean adLoaded=false;
    /**
     * Static, so all instances in the process share it: the time in ms of the last accepted
     * request. Starting at 0 lets the first request through, since now minus 0 is far above 1000.
     */
    private static long last_native_request = 0;
    /**
     * The banner draws its own content, so the text and image fields stay empty and only the view
     * itself is shown.
     */
    private class admobBannerNativeAd extends StaticNativeAd {
        private Context mContext;
        private AdView mAdItem;
        private boolean isImpressionTracked;
        private boolean isClicked;

        admobBannerNativeAd(AdView adItem,Context context) {
            this.mAdItem = adItem;
            this.mContext = context;
            setTitle("");
            setText("");
            setIconImageUrl(null);
            setMainImageUrl(null);
            setCallToAction("Go");
            isImpressionTracked = false;
            isClicked = false;
        }

        @Override
        public void clear(View view) {
            // Shows the placeholders again but leaves the banner attached, so a later prepare on
            // the same view can skip re-adding it.
            view.findViewById(R.id.adProgressBar).setVisibility(View.VISIBLE);
            view.findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
        }

        @Override
        public void destroy() {
            try {
                // Nulling the banner makes a second destroy do nothing.
                if(mAdItem!=null){
                    Views.removeFromParent(mAdItem);
                    mAdItem.destroy();
                    mAdItem = null;
                }
            } catch (Exception e) {
                UrlBuilder.begin("admobBannerNativeAd ").append(Log.getStackTraceString(e)).toString();
            }
            // Clears the outer listener field, so a later onAdLoaded or failure in prepare calls
            // no listener.
            mNativeListener = null;
        }

        @Override
        public void prepare(View view) {
            view.findViewById(R.id.adProgressBar).setVisibility(View.GONE);
            // The banner is attached on every prepare; the impression is reported only on the
            // first successful one.
            try {
                view.findViewById(R.id.adlayout).setVisibility(View.GONE);
                // An Android view can have only one parent, so a banner still held by another
                // container, such as a recycled row, is detached before it is added here; if it is
                // already a child of this view, nothing moves.
                if (mAdItem.getParent() != view) {
                    Views.removeFromParent(mAdItem);
                    ((ViewGroup) view).addView(mAdItem);
                }
            } catch (Exception e) {
                // If adding fails, for example because the view is not a ViewGroup or the
                // banner is gone, the placeholders come back. Failure is reported
                // only if no result was delivered yet.
                view.findViewById(R.id.adProgressBar).setVisibility(View.VISIBLE);
                view.findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
                String errorMsg= "admobBannerNativeAd " + Log.getStackTraceString(e) + " " + adLoaded;
                if (mNativeListener != null &&!adLoaded) {
                    adLoaded = true;
                    mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                }
                return;
            }
            // The banner may be attached again on later prepares, but the impression is reported
            // once per wrapper.
            if (!isImpressionTracked) {
                notifyAdImpressed();
                isImpressionTracked = true;
            }
        }
    }

    @Override
    public void loadNativeAd(Context context,
                             CustomEventNativeListener customEventNativeListener,
                             Map<String, Object> localExtras,
                             Map<String, String> serverExtras
   ) {
        mNativeListener = customEventNativeListener;
        // Both keys are required; if either is missing, the listener gets a configuration error.
        if (serverExtras.containsKey("adunit") && serverExtras.containsKey("adsize")) {
            String adunit= serverExtras.get("adunit");
            String adsize = serverExtras.get("adsize");
            long  native_time_stamp = System.currentTimeMillis();
            // Requests arriving within a second of the previous one are refused.
            if ((native_time_stamp - last_native_request) < 1000) {
                if(mNativeListener!=null)mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                return;
            }
            last_native_request = native_time_stamp;
            bannerAdView = new AdView(context);
            // Any other value, MEDIUM_RECTANGLE included, falls to the default 300x250 size.
            switch (adsize){
               case "BANNER":
                   bannerAdView.setAdSize(AdSize.BANNER);
                   break;
               case "LARGE_BANNER":
                   bannerAdView.setAdSize(AdSize.LARGE_BANNER);
                   break;
               case "SMART_BANNER":
                   bannerAdView.setAdSize(AdSize.SMART_BANNER);
                   break;
               default:
                   bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                   break;
           }
            bannerAdView.setAdUnitId(adunit);

            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Only the first load gives a result; later onAdLoaded calls on the same
                    // banner are ignored.
                    if (!adLoaded) {
                        if (bannerAdView == null) {
                            if (mNativeListener != null) mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                        } else {
                            adLoaded = false;
                            // The wrapper takes the same AdView and removes and destroys it in its
                            // own destroy.
                            mAdmobBannerNativeAd = new admobBannerNativeAd(bannerAdView,context);
                            if (mNativeListener != null && !adLoaded) {
                                adLoaded = true;
                                mNativeListener.onNativeAdLoaded(mAdmobBannerNativeAd);
                            }
                        }
                    }

                }

                @Override
                public void onAdOpened() {
                    // Relies on onAdLoaded having built the wrapper; isClicked keeps the click
                    // report to one per wrapper.
                    if (!mAdmobBannerNativeAd.isClicked) {
                        mAdmobBannerNativeAd.notifyAdClicked();
                        mAdmobBannerNativeAd.isClicked = true;
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Any load error is reported as no fill, whatever adLoaded holds, and the raw
                    // code goes only to the log.
                    if(mNativeListener!=null)mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    LayoutUtils.logCode("admobBannerNativeAd onAdFailedToLoad ",errorCode);

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();

            // loadAd returns at once; the result arrives through the listener set above.
            bannerAdView.loadAd(adRequest);
        }else{
            // mNativeListener was just taken from the argument, so the failure goes to the caller
            // of this load.
            mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }
}
