/*
 * Serves a native ad by requesting one image ad over HTTP, checking the JSON reply and handing a
 * StaticNativeAd to the listener that loadNativeAd receives. loadNativeAd builds the request from
 * the server extras p, m and s plus a stored advertising id, and runs it on the AsyncTask thread
 * pool. On a valid reply it builds a MezzoNativeAd and passes it to precacheImage, which reports
 * the ad as loaded only after its main image is cached. Once the ad is shown, prepare sends the
 * impression request once and wires click handlers on the whole view and on a logo view.
 * mNativeListener is shared by every callback and cleared by destroy, so each report checks it for
 * null.
 */
package com.mopub.nativeads;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import common.net.http.listener.UrlConnectionListener;
import common.net.http.task.UrlConnectionTask;

import java.util.Arrays;
import java.util.Map;

import net.mellafen.id.R;

import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MezzoNative extends CustomEventNative {
    public String TAG = MezzoNative.class.getName();

    /**
     * Set at the start of each loadNativeAd; the ad's destroy sets it to null, after which the
     * null checks drop any late result.
     */
    public CustomEventNativeListener mNativeListener;
    /**
     * Holds the ad built from the latest valid reply; precacheImage is given the same object.
     */
    public MezzoNativeAd mMezzoNativeAd;

    /**
     * Image-only ad: title and text are empty, no icon is set, and the click destination is the
     * click_api value from the reply. The flags keep impression and click reporting from
     * repeating.
     */
    private class MezzoNativeAd extends StaticNativeAd  {
        public Context mContext;
        public String mImpression;
        public String mClickUrl;
        public boolean isImpressionTracked;
        public boolean isClicked;
        /**
         * Set on a logo tap and reset one second later by a Handler, so further logo taps within
         * that second are ignored.
         */
        public boolean isClickedLogo;

        public MezzoNativeAd(String img, String click_url, String impression, Context context) {
            mContext = context;
            mImpression = impression;
            mClickUrl = click_url;

            setTitle("");
            setText("");

            setIconImageUrl(null);
            setMainImageUrl(img);
            setClickDestinationUrl(click_url);
            setCallToAction("Go");

            isImpressionTracked = false;
            isClicked = false;
            isClickedLogo = false;
        }

        /**
         * Reverses prepare's visibility changes: the empty view shows again and the logo is
         * hidden.
         */
        @Override
        public void clear(View view) {
            view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mezzo_logo).setVisibility(View.GONE);
        }

        /**
         * Clears the outer adapter's listener rather than any state of the ad itself, so a load
         * callback still pending on this adapter stops reporting.
         */
        @Override
        public void destroy() {
            mNativeListener = null;
        }

        /**
         * The full setup runs only on the first call; on later calls only the empty view is
         * hidden, and the logo and click listeners stay as the first call set them.
         */
        @Override
        public void prepare(View view) {
            view.findViewById(R.id.empty).setVisibility(View.GONE);
            if(!isImpressionTracked) {
                view.findViewById(R.id.mezzo_logo).setVisibility(View.VISIBLE); // 플랙 보이기

                view.findViewById(R.id.mezzo_logo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isClickedLogo) {
                            // The page URL carries the stored advertising id, which defaults to an
                            // empty string when none is stored; send failures are swallowed so the
                            // click is still reported.
                            try {
                                // 클릭 이벤트 처리
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mman.kr/Service/opt/opt_bridge?aid=" + Applications.prefs.getString("advertiseId", "")));
                                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 419, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                pendingIntent.send();
                            } catch (Exception ignore) {
                            }

                            // Set before notifying and cleared after 1000 ms, so a double tap does
                            // not open the page twice.
                            isClickedLogo = true;

                            notifyAdClicked();

                            // Handler() binds to the current thread's Looper; click callbacks run
                            // on the UI thread, so the reset runs there too.
                            android.os.Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    isClickedLogo = false;
                                }
                            }, 1000);
                        }
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClicked is only set false in the constructor, so each ad opens its
                        // click URL and reports a click at most once.
                        if(!isClicked){
                            // Any exception while building or sending the intent is ignored so
                            // notifyAdClicked still runs.
                            try {
                                // 클릭 이벤트 처리
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mClickUrl));
                                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 409, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                pendingIntent.send();
                            } catch (Exception ignore) {
                            }

                            notifyAdClicked();
                            isClicked = true;
                        }
                    }
                });

                // 임프레션 등록
                new UrlConnectionTask(mImpression, 1, new UrlConnectionListener() {
                    @Override
                    public void UrlConnectionResult(String result, int index) {
                    }

                    @Override
                    public void ConnectionError() {
                    }
                }).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, "");

                // The impression is reported right after the request is queued, without waiting
                // for its result; both result callbacks above are empty, so a failed request is
                // not retried.
                notifyAdImpressed();
                isImpressionTracked = true;
            }
        }
    }

    /**
     * Caches only the main image, since the icon URL is null; the listener learns loaded or failed
     * from the cache outcome.
     */
    private void precacheImage(final MezzoNativeAd mezzoNativeAd, Context context) {
        NativeImageHelper.preCacheImages(context, Arrays.asList(mezzoNativeAd.getMainImageUrl()), new NativeImageHelper.ImageListener() {
            @Override
            public void onImagesCached() {
                if (mNativeListener != null) {
                    mNativeListener.onNativeAdLoaded(mezzoNativeAd);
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
     * All three keys p, m and s must be present, otherwise the load fails as a configuration error
     * and no request is made; their values are appended to the query without escaping.
     */
    @Override
    public void loadNativeAd(final Context context, final CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mNativeListener = customEventNativeListener;

        if(serverExtras.containsKey("p") && serverExtras.containsKey("m") && serverExtras.containsKey("s")) {
            String publisher = serverExtras.get("p");
            String media = serverExtras.get("m");
            String section = serverExtras.get("s");
            String url = "https://mtag.mman.kr/get_ad.mezzo/?e_version=2&a_publisher=" + publisher + "&a_media="+ media +"&a_section=" + section + "&i_response_format=json&d_adid=" + Applications.prefs.getString("advertiseId", "");

            UrlConnectionTask http = new UrlConnectionTask(url, 1, new UrlConnectionListener() {
                @Override
                public void UrlConnectionResult(String result, int index) {
                    try {
                        JSONObject adResult = new JSONObject(result).getJSONObject("adsinfo");
                        if(adResult != null) {
                            String error_code = adResult.getString("error_code");
                            String ad_type = adResult.getString("ad_type");
                            // A reply counts as an ad only when error_code is exactly "0" and
                            // ad_type is not "4"; for example error_code "0" with ad_type "1"
                            // continues, while ad_type "4" falls through to NETWORK_NO_FILL.
                            if(error_code != null && !error_code.isEmpty() && error_code.equals("0") && ad_type != null && !ad_type.equals("4")) {
                                JSONArray ad = adResult.getJSONArray("ad");
                                if(ad != null) {
                                    // Only the first element of ad is used; an empty array makes
                                    // getJSONObject throw JSONException, which also ends in
                                    // NETWORK_NO_FILL.
                                    JSONObject ad_one = ad.getJSONObject(0);
                                    String img_path = ad_one.getString("img_path");
                                    String click_api = ad_one.getString("click_api");
                                    String impression_api = ad_one.getString("impression_api");
                                    if( img_path != null && !img_path.isEmpty() &&
                                        click_api != null && !click_api.isEmpty() &&
                                        impression_api != null && !impression_api.isEmpty() ) {

                                        // The return skips the no-fill report below; from here the
                                        // outcome comes from precacheImage.
                                        mMezzoNativeAd = new MezzoNativeAd(img_path, click_api, impression_api, context);
                                        precacheImage(mMezzoNativeAd, context);
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key makes its getter throw JSONException; after the catch,
                        // control falls to the no-fill report, so every path that yields no ad
                        // ends there.
                        Log.getStackTraceString(e);
                    }

                    if (mNativeListener != null) {
                        mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    }
                }

                // Connection errors are reported as no fill rather than as a network error.
                @Override
                public void ConnectionError() {
                    if (mNativeListener != null) {
                        mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    }
                }
            });

            http.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        else {
            // Missing extras are a configuration error, reported at once without any request.
            if (mNativeListener != null) {
                mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            }
        }
    }
}
