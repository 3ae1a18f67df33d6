/*
 * Wraps a CaulyAdView banner as a native ad. loadNativeAd needs an appcode and refuses requests
 * within 20 s of the last accepted one, tracked in a static timestamp. It builds fixed-height ad
 * info and starts loading through myAdview.load, which fires the window hooks without attaching
 * the view. onReceiveAd keeps only chargeable ads: it wraps them in CaulyNativeAd for the listener
 * and destroys the others. Before it calls the listener, each of onReceiveAd, onFailedToReceiveAd
 * and prepare's failure path checks adLoaded, so together they deliver at most one result. Clicks
 * reach the wrapper through myAdview.onClickAd.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.util.UrlBuilder;
import common.base.app.util.LayoutUtils;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.mopub.common.util.Views;

import java.util.Map;

import net.mellafen.id.R;

public class CaulyNativeAdapter extends CustomEventNative {
    private CustomEventNativeListener mNativeListener;
    private CaulyNativeAd mCaulyNativeAd;
    /**
     * Set to null when an ad is rejected or fails before any result was given.
     */
    private myAdview bannerAdView;
    private boolean adLoaded=false;
    /**
     * Static and shared like the one above, here with a 20 s window.
     */
    private static long last_native_request = 0;
    private class CaulyNativeAd extends StaticNativeAd {
        private Context mContext;
        private myAdview mAdItem;
        private boolean isImpressionTracked;
        private boolean isClicked;

        CaulyNativeAd(myAdview adItem,Context context) {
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
            view.findViewById(R.id.adProgressBar).setVisibility(View.VISIBLE);
            view.findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
        }

        @Override
        public void destroy() {
            try {
                if(mAdItem!=null){
                    Views.removeFromParent(mAdItem);
                    mAdItem.destroy();
                    mAdItem = null;
                }
            } catch (Exception e) {
                UrlBuilder.begin("CaulyNativeAd ").append(Log.getStackTraceString(e)).toString();
            }
            mNativeListener = null;
        }

        @Override
        public void prepare(View view) {
            view.findViewById(R.id.adProgressBar).setVisibility(View.GONE);
            // The banner is added only on the first successful prepare; later calls just hide the
            // progress bar and leave the banner where it was.
            if (!isImpressionTracked) {
                try {
                    // If the cast or addView throws, for example when the view is not a ViewGroup
                    // or the banner already has a parent, control goes to the catch.
                    view.findViewById(R.id.adlayout).setVisibility(View.GONE);
                    ((ViewGroup) view).addView(mAdItem);
                } catch (Exception e) {
                    // Brings back the placeholders and reports failure only if no result was given
                    // yet.
                    view.findViewById(R.id.adProgressBar).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
                    String errorMsg= "CaulyNativeAd " + Log.getStackTraceString(e) + " " + adLoaded;
                    if (mNativeListener != null &&!adLoaded) {
                        adLoaded = true;
                        mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                    }
                    return;
                }
                // The impression is counted only after the banner was actually added.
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
        if (serverExtras.containsKey("appcode") ) {
            String appcode= serverExtras.get("appcode");
            long  native_time_stamp = System.currentTimeMillis();
            // Requests arriving within 20 seconds of the previous one are refused.
            if ((native_time_stamp - last_native_request) < 20000) {
                if(mNativeListener!=null)mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                return;
            }
            last_native_request = native_time_stamp;
             // No transition effect, a fixed 50-high banner, no fallback default ad, and a fixed
             // 120 reload interval.
             final CaulyAdInfo adInfo = new CaulyAdInfoBuilder(appcode)
                    .effect("None")
                    .dynamicReloadInterval(false)
                    .bannerHeight("Fixed_50")
                    .enableDefaultBannerAd(false)
                    .reloadInterval(120).build();
            bannerAdView = new myAdview(context);
            bannerAdView.setAdInfo(adInfo);
            bannerAdView.setAdViewListener(new CaulyAdViewListener() {
                @Override
                public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
                    // The view is paused as soon as any ad arrives, before it is kept or
                    // destroyed.
                    caulyAdView.pause();
                    if (!adLoaded) {
                        // A non-chargeable ad counts as a failure: the view is destroyed, the
                        // field cleared and UNSPECIFIED reported.
                        if (bannerAdView == null || !isChargeableAd) {
                            caulyAdView.destroy();
                            bannerAdView = null;
                            if (mNativeListener != null) {
                                adLoaded = true;
                                mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                            }
                        } else {

                            mCaulyNativeAd = new CaulyNativeAd(bannerAdView,context);
                            if (mNativeListener != null && !adLoaded) {
                                adLoaded = true;
                                mNativeListener.onNativeAdLoaded(mCaulyNativeAd);
                            }
                        }
                    }

                }

                @Override
                public void onFailedToReceiveAd(CaulyAdView caulyAdView, int error, String msg) {
                    // The view is torn down only if no result went out yet, so a later failure
                    // leaves a banner already handed to a wrapper untouched.
                    if (!adLoaded) {
                        caulyAdView.destroy();
                        bannerAdView = null;
                    }
                    if (mNativeListener != null &&!adLoaded) {
                        adLoaded = true;
                        mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    }
                    LayoutUtils.logMessage("CaulyNativeAd OnAdFailed ",msg);

                }

                @Override
                public void onShowLandingScreen(CaulyAdView caulyAdView) {

                }

                @Override
                public void onCloseLandingScreen(CaulyAdView caulyAdView) {

                }
            });

            bannerAdView.load();
        }else{
            // Without an appcode the listener gets a configuration error.
            mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }
    /**
     * Subclass that can start loading while detached and that sends clicks to the current wrapper.
     */
    private class myAdview extends CaulyAdView{
        public myAdview(Context context) {
            super(context);
        }

        // Starts the ad request as if the view had been attached and shown.
        public void load(){
            // Calls the attach and visibility hooks directly so the request starts before prepare
            // puts the view in a layout.
            onAttachedToWindow();
            onWindowVisibilityChanged(VISIBLE);
        }
        @Override
        public void onClickAd() {
            super.onClickAd();
            // Relies on onReceiveAd having set mCaulyNativeAd before the banner could be shown;
            // isClicked keeps the report to one per wrapper.
            if(!mCaulyNativeAd.isClicked) {
                mCaulyNativeAd.notifyAdClicked();
                mCaulyNativeAd.isClicked=true;
            }
        }
    }
}
