/*
 * Serves AdPie ads through MoPub's custom-event native interface. For each request it chooses
 * between a banner view wrapped as a native ad and a true AdPie native ad. loadNativeAd
 * initialises the SDK once and sets birth-year targeting from shared preferences and server
 * extras. It then picks the path from the slot keys in serverExtras and the static counter
 * ad_count. The banner path wraps a myAdview in AdPieNativeAd2, and the native path wraps the
 * NativeAdView in AdPieNativeAd after caching its main image. Both wrappers send impression and
 * click notifications at most once, and both clear the shared listener on destroy.
 */
package com.mopub.nativeads;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.gomfactory.adpie.sdk.AdPieError;
import com.gomfactory.adpie.sdk.AdPieSDK;
import com.gomfactory.adpie.sdk.AdView;
import com.gomfactory.adpie.sdk.TargetingData;
import com.gomfactory.adpie.sdk.nativeads.NativeAdData;
import com.gomfactory.adpie.sdk.nativeads.NativeAdView;
import com.gomfactory.adpie.sdk.nativeads.NativeAdViewBinder;
import com.gomfactory.adpie.sdk.util.ReportUtil;
import com.mopub.common.util.Views;

import java.util.Arrays;
import java.util.Map;

import net.mellafen.id.R;

import net.mellafen.id.util.Applications;

/**
 * Loads AdPie native ads.
 */
public class AdPieMultiNative extends CustomEventNative {

    /**
     * Static, so every instance in the process shares it. It advances on each banner request and
     * each native load failure, and its parity decides whether an rslotId request takes the banner
     * path.
     */
    public static int ad_count = 0;
    public CustomEventNativeListener mNativeListener;
    /**
     * Kept in a field so that AdPieNativeAd.destroy can release it.
     */
    public com.gomfactory.adpie.sdk.NativeAd nativeAd;
    /**
     * Read by the banner listener's onAdLoaded and replaced on every banner request.
     */
    public myAdview adView;

    public AdPieMultiNative() {
    }

    @Override
    public void loadNativeAd(final Context context, final CustomEventNativeListener customEventNativeListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        mNativeListener = customEventNativeListener;

        // AdPieSDK 초기화
        if (!AdPieSDK.getInstance().isInitialized()) {
            String clientId = "YOUR_ADPIE_APP_ID"; // 발급받은 Client ID 로 대체해주세요.
            // Runs only while the SDK reports it is not initialised, so only the first request
            // supplies the client ID.
            AdPieSDK.getInstance().initialize(context.getApplicationContext(), clientId);
        }

        TargetingData targetingData;
        String logMsg;
        int maxYearInt = 0;
        int birthYear = 0;
        try {
            // A missing, empty or non-numeric "birth" preference leaves birthYear at 0, which
            // disables targeting below.
            birthYear = Integer.parseInt(Applications.prefs.getString("birth","0"));
        } catch (Exception e) {
        }
        try {
            // maxYear is used only when it has four digits starting with 1 or 2; otherwise "0"
            // fails the i > 0 test and birthYear is unchanged. Example: maxYear 1990 with stored
            // birth 1985 gives max(1990, 1985) = 1990, and with no stored birth birthYear becomes
            // 1990.
            String maxYears = (serverExtras.containsKey("maxYear") && serverExtras.get("maxYear").matches("^[12][0-9]{3}$")) ? serverExtras.get("maxYear") : Integer.toString(maxYearInt);
            int i = Integer.parseInt(maxYears);
            if (i > maxYearInt) {
                if (birthYear > 0) {
                    birthYear = Math.max(Integer.parseInt(maxYears), birthYear);
                } else {
                    birthYear = i;
                }
            }
        } catch (Exception e) {
        }

        // Targeting is set on the SDK singleton and never cleared here, so it also applies to
        // later requests that have no birth year.
        if (birthYear > 0) {
            targetingData = new TargetingData.Builder().setYearOfBirthday(birthYear).build();
            AdPieSDK.getInstance().setTargetingData(targetingData);
            logMsg = "AdPieNative birthYear:" + birthYear;
        }

        // A request with bslotId always takes the banner path, and an rslotId request takes it
        // when ad_count is even. Example with only rslotId: count 0 goes banner and becomes 1. Odd
        // counts then go native, and because a successful native load does not advance the
        // counter, the banner returns only after a native failure makes the count even.
        if((serverExtras.containsKey("rslotId") && ad_count%2==0) || serverExtras.containsKey("bslotId")){
            String rslotId = "YOUR_ADPIE_BANNER_SLOT_ID";
            // rslotId takes priority over bslotId when both are present.
            if (serverExtras.containsKey("rslotId")) {
                rslotId = serverExtras.get("rslotId");
            } else if (serverExtras.containsKey("bslotId")) {
                rslotId = serverExtras.get("bslotId");
            }
            adView = new myAdview(context);
            adView.setSlotId(rslotId);
            adView.setAdListener(new AdView.AdListener() {
                // Set by onAdLoaded; onAdClicked relies on it being set.
                public AdPieNativeAd2 mAdPieNativeAd2;
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String message = "AdPieNative2 AdPieError " + AdPieError.getMessage(errorCode);
                    if (mNativeListener != null) {
                        // Map AdPie error codes to MoPub native error codes
                        switch (errorCode) {
                            case 100:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                break;
                            case 101:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.INVALID_REQUEST_URL);
                                break;
                            case 104:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
                                break;
                            case 105:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                                break;
                            case 109:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                break;
                            case 110:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                                break;
                            // Any code not listed above, including unknown ones, becomes
                            // UNSPECIFIED.
                            default:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (mNativeListener != null) {
                        if (adView == null) {
                            mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                            return;
                        }
                        // The loaded banner view itself is the ad content, so this path skips
                        // image caching.
                        mAdPieNativeAd2 = new AdPieNativeAd2(adView, context);
                        mNativeListener.onNativeAdLoaded(mAdPieNativeAd2);

                    }
                }

                @Override
                public void onAdClicked() {
                    // Repeated banner clicks notify MoPub only once per wrapper.
                    if (!mAdPieNativeAd2.isClicked) {
                        mAdPieNativeAd2.notifyAdClicked();
                        mAdPieNativeAd2.isClicked = true;
                    }
                }
            });
            adView.load();
            // The counter advances when the banner is requested, not when it loads.
            ad_count++;
        }
        else {
            // Maps AdPie's native view parts to view ids in the adpie_native_ad layout.
            NativeAdViewBinder adViewBinder = new NativeAdViewBinder.Builder(R.layout.adpie_native_ad)
                    .setIconImageId(R.id.icon)
                    .setTitleId(R.id.title)
                    .setDescriptionId(R.id.description)
                    .setMainId(R.id.main)
                    .setCallToActionId(R.id.call_to_action)
                    .build();

            String slotId = "YOUR_ADPIE_NATIVE_SLOT_ID"; // 발급받은 Slot ID 로 대체해주세요.
            if (serverExtras.containsKey("slotId")) {
                // Without slotId in serverExtras, the built-in default slot is requested.
                slotId = serverExtras.get("slotId");
            }
            nativeAd = new com.gomfactory.adpie.sdk.NativeAd(context, slotId, adViewBinder);

            nativeAd.setSkipDownload(true);
            nativeAd.setAdListener(new com.gomfactory.adpie.sdk.NativeAd.AdListener() {
                public AdPieNativeAd mAdPieNativeAd = null;

                @Override
                public void onAdLoaded(NativeAdView adView) {
                    mAdPieNativeAd = new AdPieNativeAd(adView, context);
                    // MoPub is told the ad loaded only after precacheImage has cached the main
                    // image.
                    precacheImage(mAdPieNativeAd, context);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String message = "AdPieNative AdPieError : 1 : " + AdPieError.getMessage(errorCode);
                    if (mNativeListener != null) {
                        // Map AdPie error codes to MoPub native error codes
                        switch (errorCode) {
                            case 100:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                break;
                            case 101:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.INVALID_REQUEST_URL);
                                break;
                            case 104:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
                                break;
                            case 105:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                                break;
                            case 109:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                break;
                            case 110:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                                break;
                            default:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                        }
                    }
                    // On this path only failures advance the counter, which can make it even again
                    // for the next rslotId request.
                    ad_count++;
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdShown() {

                }
            });
            // 광고 요청
            nativeAd.loadAd();
        }


    }

    /**
     * Caches a single URL, the main image. On success MoPub receives the wrapper; on failure, the
     * helper's own error code is passed through unchanged.
     */
    private void precacheImage(final AdPieNativeAd mAdPieNativeAd, final Context context) {
        NativeImageHelper.preCacheImages(
                context, Arrays.asList(mAdPieNativeAd.getMainImageUrl()),
                new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached() {
                        if (mNativeListener != null) {
                            mNativeListener.onNativeAdLoaded(mAdPieNativeAd);
                        }
                    }

                    @Override
                    public void onImagesFailedToCache(NativeErrorCode errorCode) {
                        if (mNativeListener != null) {
                            mNativeListener.onNativeAdFailed(errorCode);
                        }
                    }
                });
    }

    /**
     * Copies title, description, main image URL and call-to-action from the AdPie data into a
     * MoPub static native ad.
     */
    private class AdPieNativeAd extends StaticNativeAd {
        public Context mContext;
        public NativeAdView mAdItem;
        public boolean isImpressionTracked;
        public boolean isClicked;

        public AdPieNativeAd(NativeAdView adItem, Context context) {
            mAdItem = adItem;
            mContext = context;

            NativeAdData adData = adItem.getNativeAdData();

            setTitle(adData.getTitle());
            setText(adData.getDescription());
            setMainImageUrl(adData.getMainImageUrl());
            setIconImageUrl(null);// 아이콘이미지없는것으로 결정
            // A null call-to-action, or one of a single character or fewer, falls back to "Go".
            if(adData.getCallToAction()!=null && adData.getCallToAction().length()>1) {
                setCallToAction(adData.getCallToAction());
            } else {
                setCallToAction("Go");
            }
            isImpressionTracked = false;
            isClicked = false;
        }

        @Override
        public void prepare(final View view) {
            // The logo is hidden while the ad is bound, and clear shows it again.
            view.findViewById(R.id.ad_logo).setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClicked) {
                        try {
                            // Opens the ad link through a PendingIntent. If anything fails before
                            // isClicked is set, such as a null or unparsable link, the exception
                            // is swallowed and a later tap tries again.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdItem.getNativeAdData().getLink()));
                            PendingIntent pi = PendingIntent.getActivity(mContext, 503, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            pi.send();
                            // Click tracking and notifyAdClicked run only after the link has been
                            // sent.
                            ReportUtil.sendReport("NATIVE_CLICK_TAG", mAdItem.getNativeAdData().getTrackingClkUrls());
                            notifyAdClicked();
                            isClicked = true;
                        } catch (Exception e) { }
                    }
                }
            });
            // The impression is reported on the first prepare; the flag stops later prepares of
            // the same ad from reporting again.
            if (!isImpressionTracked) {
                /**
                 * 자사 트래킹
                 */
                ReportUtil.sendReport("NATIVE_IMPRESSION_TAG", mAdItem.getNativeAdData().getImpUrl());

                /**
                 * 3rd Party VTracker 트래킹
                 */
                ReportUtil.sendReport("NATIVE_IMPRESSION_TAG", mAdItem.getNativeAdData().getTrackingImpUrls());

                notifyAdImpressed();
                isImpressionTracked = true;
            }
        }

        @Override
        public void clear(View view) {
            view.findViewById(R.id.ad_logo).setVisibility(View.VISIBLE);
        }

        @Override
        public void destroy() {
            // Releases both this view and the enclosing object's nativeAd, then clears the
            // listener so late AdPie callbacks reach nobody.
            try {
                if (mAdItem != null) {
                    mAdItem.destroy(); // NativeAdView 삭제
                    mAdItem = null;
                }
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
            } catch (Exception e) {

            }
            // The listener belongs to the enclosing object, so clearing it also silences any
            // request still pending on this instance.
            mNativeListener = null;
        }
    }

    /**
     * The title, text and images stay empty because prepare places the banner view itself inside
     * MoPub's layout.
     */
    private class AdPieNativeAd2 extends StaticNativeAd {
        public Context mContext;
        public myAdview mAdItem;
        public boolean isImpressionTracked;
        public boolean isClicked;

        public AdPieNativeAd2(myAdview adItem, Context context) {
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
        public void prepare(final View view) {
            view.findViewById(R.id.ad_logo).setVisibility(View.GONE);
            // The banner is added on the first prepare only. The cast requires MoPub's ad view to
            // be a ViewGroup, and text_ad is hidden while the banner is shown.
            if (!isImpressionTracked) {
                view.findViewById(R.id.text_ad).setVisibility(View.GONE);
                ((ViewGroup)view).addView(mAdItem);
                notifyAdImpressed();
                isImpressionTracked = true;
            }
        }

        @Override
        public void clear(View view) {
            // Restores both views hidden in prepare; the banner stays attached until destroy
            // removes it.
            view.findViewById(R.id.ad_logo).setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_ad).setVisibility(View.VISIBLE);
        }

        @Override
        public void destroy() {
            try {
                if (mAdItem != null) {
                    // Detached from its parent before destroy so the dead view does not remain in
                    // MoPub's layout.
                    Views.removeFromParent(mAdItem);
                    mAdItem.destroy();
                    mAdItem = null;
                }

            } catch (Exception e) {

            }
            mNativeListener = null;
        }
    }

    /**
     * Created without XML attributes; loadNativeAd sets the slot and listener in code.
     */
    private class myAdview extends AdView {
        public myAdview(Context context) {
            super(context, null, 0);
        }

        // The AdView's own attach handling is skipped on purpose.
        @Override
        public void onAttachedToWindow() {
        }

        // The AdView's own detach handling is skipped on purpose.
        @Override
        public void onDetachedFromWindow() {
        }
    }
}
