/*
 * Wraps a banner view as a MoPub custom native ad. loadNativeAd checks the "pi" and "ii1" server
 * extras, configures a myAdview banner and starts its load; the banner callbacks report success,
 * failure or a click to the MoPub listener. On success the banner is wrapped in a TpmnNativeAd,
 * whose prepare attaches the banner to the host view and records one impression, while clear and
 * destroy detach it. The adLoaded flag, mNativeListener and mTpmnNativeAd are shared between the
 * banner callbacks and the ad object.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.util.Views;

import ad.banner.AdError;
import ad.banner.TpmnBannerView;

import java.util.Map;

import net.mellafen.id.R;

/**
 * Custom native event that shows a banner view as its ad.
 */
public class Tpmn2Native extends CustomEventNative {

    private CustomEventNativeListener mNativeListener;
    /**
     * Set once a loaded ad has been reported, so a repeated onBannerLoaded callback does not
     * create and report another ad.
     */
    private boolean adLoaded = false;
    private myAdview bannerAdView;

    @Override
    public void loadNativeAd(final Context context,
                                final CustomEventNativeListener customEventNativeListener,
                                final Map<String, Object> localExtras,
                                final Map<String, String> serverExtras) {

        mNativeListener = customEventNativeListener;


        // extract publisher and inventory IDs from the server extras
        if (!serverExtras.containsKey("pi") || !serverExtras.containsKey("ii1")) {
            if (mNativeListener != null) {
                mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            }
            return;
        }
        final String publisherId = serverExtras.get("pi");
        final String inventoryId = serverExtras.get("ii1");

        bannerAdView = new myAdview(context);
        bannerAdView.setBannerListener(new TpmnBannerView.BannerListener() {
            @Override
            public void onBannerLoaded() {
                if (!adLoaded) {
                    if (bannerAdView == null) {
                        if (mNativeListener != null) {
                            mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                        }
                    } else {
                        adLoaded = false;
                        // Kept in the outer field so onBannerClicked can reach the ad it reported.
                        mTpmnNativeAd = new TpmnNativeAd(bannerAdView, context);
                        if (mNativeListener != null && !adLoaded) {
                            adLoaded = true;
                            mNativeListener.onNativeAdLoaded(mTpmnNativeAd);
                        }
                    }
                }
            }

            @Override
            public void onBannerFailed(AdError error) {

                if (mNativeListener != null) {
                    mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }

                String errMsg = "TpmnNativeAd OnAdFailed " + error;

            }

            @Override
            public void onBannerClosed() {
            }

            @Override
            public void onBannerClicked() {

                if (mTpmnNativeAd != null) {
                    // The click is reported at most once per ad.
                    if (!mTpmnNativeAd.isClicked) {
                        mTpmnNativeAd.notifyAdClicked();
                        mTpmnNativeAd.isClicked = true;
                    }
                }
            }

        });
        // All settings are applied before loadAd so the request uses them: no cache, no auto
        // refresh and a height of 250.
        bannerAdView.setUseCache(false);
        bannerAdView.setPublisherId(publisherId);
        bannerAdView.setInventoryId(inventoryId);
        bannerAdView.setAutoRefresh(false);
        bannerAdView.setAdHeight(250);

        bannerAdView.loadAd();

    }

    /**
     * Banner subclass whose onWindowVisibilityChanged does nothing and skips the parent
     * implementation.
     */
    public class myAdview extends TpmnBannerView {

        public myAdview(Context context) {
            super(context);
        }

        @Override
        public void onWindowVisibilityChanged(int visibility) {
            // Visibility changes are ignored.
        }
    }


    private TpmnNativeAd mTpmnNativeAd;

    public class TpmnNativeAd extends StaticNativeAd {
        public Context mContext = null;
        public myAdview mAdItem;

        public boolean isImpressionTracked;
        public boolean isClicked;

        public TpmnNativeAd(myAdview adItem, Context context) {
            mAdItem = adItem;
            mContext = context;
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
            view.findViewById(R.id.pr_loading).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fl_adview).setVisibility(View.VISIBLE);
            // Detaches the banner only when it is a direct child of this view, so a banner already
            // moved into another host is left there.
            if (mAdItem != null && mAdItem.getParent() == view) {
                Views.removeFromParent(mAdItem);
            }

        }

        @Override
        public void destroy() {

            try {
                if (mAdItem != null) {
                    Views.removeFromParent(mAdItem);
                    mAdItem.close();
                    mAdItem = null;
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
            // Clearing the listener keeps later banner callbacks from reporting to MoPub after the
            // ad is destroyed.
            mNativeListener = null;
        }


        @Override
        public void prepare(final View view) {

            view.findViewById(R.id.pr_loading).setVisibility(View.GONE);
            // The banner is attached on every prepare. If attaching fails, the placeholders are
            // restored and no impression is recorded, so the next prepare tries again.
            try {
                view.findViewById(R.id.fl_adview).setVisibility(View.GONE);
                Views.removeFromParent(mAdItem);
                ((ViewGroup) view).addView(mAdItem);
            } catch (Exception e) {
                view.findViewById(R.id.pr_loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fl_adview).setVisibility(View.VISIBLE);
                Log.getStackTraceString(e);
                if (!adLoaded && mNativeListener != null) {
                    adLoaded = true;
                    mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                }
                return;
            }
            if (!isImpressionTracked) {
                notifyAdImpressed();
                isImpressionTracked = true;
            }
        }
    }


}
