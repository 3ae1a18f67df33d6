/*
 * Loads native ads through the TnkSession and NativeAdManager classes and wraps each chosen item
 * in a StaticNativeAd for the listener given to loadNativeAd. Static fields shared by all
 * instances hold a manager, a position in its item list, the time of the last request and a noAd
 * flag, so a later request can take the next loaded item instead of loading again. loadNativeAd
 * first resets that cache when it is stale, known empty or nocache is on. It then takes the
 * multi-item path when multi is set and Wi-Fi is enabled, or requests a single item otherwise.
 * Both paths end in precacheImage, which reports the ad once its icon and main image are cached.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.NativeAdListener;
import com.tnkfactory.ad.NativeAdManager;
import com.tnkfactory.ad.NativeAdManagerListener;
import com.tnkfactory.ad.TnkSession;

import java.util.Arrays;
import java.util.Map;

public class TnkNativeAdapter extends CustomEventNative {
    /**
     * Time in milliseconds of the previous loadNativeAd call; compared with the current time to
     * expire the cached manager.
     */
    public static long last_banner_request;

    /**
     * Number of manager items already taken; the next search starts from this count.
     */
    public static int last_num;
    public static NativeAdManager adManager;
    /**
     * True unless a look-ahead found another unshown item with action type 0; it starts true so
     * the first call always loads fresh.
     */
    public static boolean noAd = true;

    /**
     * Set by each loadNativeAd and cleared by the ad's destroy.
     */
    public CustomEventNativeListener mNativeListener;

    /**
     * Wraps one NativeAdItem; title, text, icon, main image and call-to-action come from the item,
     * and the two flags limit impression and click reports to one each.
     */
    private class TnkNativeAd extends StaticNativeAd  {
        public Context mContext;
        public NativeAdItem mAdItem;

        public boolean isImpressionTracked;
        public boolean isClicked;

        public TnkNativeAd(final NativeAdItem item, Context context) {
            mAdItem = item;
            mContext = context;

            setTitle(item.getTitle());
            setText(item.getDescription());

            setIconImageUrl(item.getIconUrl());
            setMainImageUrl(item.getCoverImageUrl());
            setCallToAction(item.getActionText());

            isImpressionTracked = false;
            isClicked = false;
        }

        @Override
        public void destroy() {
            mNativeListener = null;
        }

        @Override
        public void prepare(View view) {
            // attachLayout receives the ad view and a new empty View on every prepare.
            mAdItem.attachLayout((ViewGroup)view, new View(mContext));

            // The listener disables the view on each tap; the next prepare replaces it and enables
            // the view again.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);

                    // Only the first tap forwards to the item's onClick and reports a click; later
                    // taps just disable the view.
                    if (!isClicked) {
                        mAdItem.onClick(v);

                        notifyAdClicked();
                        isClicked = true;
                    }
                }
            });

            view.setEnabled(true);

            // The impression is reported on the first prepare, as soon as the view is bound.
            if (!isImpressionTracked) {
                notifyAdImpressed();
                isImpressionTracked = true;
            }
        }
    }

    /**
     * Both the icon and the main image must be cached before the ad is reported as loaded; a cache
     * failure passes its error code to the listener.
     */
    private void precacheImage(final TnkNativeAd tnkNativeAd, Context context) {
        NativeImageHelper.preCacheImages(context, Arrays.asList(tnkNativeAd.getIconImageUrl(), tnkNativeAd.getMainImageUrl()), new NativeImageHelper.ImageListener() {
            @Override
            public void onImagesCached() {
                if (mNativeListener != null) {
                    mNativeListener.onNativeAdLoaded(tnkNativeAd);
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

    @Override
    public void loadNativeAd(final Context context, final CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mNativeListener = customEventNativeListener;

        long current_banner_request = System.currentTimeMillis();
        // nocache is on only for the exact value "on".
        Boolean nocache = false;
        if(serverExtras.containsKey("nocache") && serverExtras.get("nocache").equals("on"))
            nocache = true;

        // 1000 * 60 * 10 = 600000 ms, so the cache is dropped when more than ten minutes have
        // passed; with the previous call at 0, a call at 600001 resets it and one at 600000 does
        // not.
        long timeDiff = current_banner_request - last_banner_request;
        if(timeDiff > ( 1000 * 60 * 10 ) || noAd || nocache)
        {
            // Errors from detachAll are ignored so the reset always completes.
            if(adManager != null) {
                try {
                    adManager.detachAll();
                } catch (Exception e) {

                }
            }

            adManager = null;
            noAd = true;
            last_num = 0;
        }

        // mWifi stays null if the service lookup throws, which sends the call to the single-item
        // path below.
        WifiManager mWifi = null;
        try {
            mWifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {

        }

        // The app id from the server extras is written to a private preferences file before any
        // request; write errors are ignored.
        if(serverExtras.containsKey("tnkad_app_id")) {
            try {
                String app_id = serverExtras.get("tnkad_app_id");

                SharedPreferences sp = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
                sp.edit().putString("__tnk_20001_", app_id).apply();
            } catch (Exception e) {
            }
        }

        // Updated on every call, so the ten-minute window counts from the latest request, not from
        // when the manager was built.
        last_banner_request = current_banner_request;

        // Multi mode needs multi present and not "0", and Wi-Fi enabled; anything else takes the
        // single-item branch.
        if(serverExtras.containsKey("multi") && !serverExtras.get("multi").equals("0") && mWifi != null && mWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // The existing manager is reused only if the last look-ahead found another
            // action-type-0 item and fewer items than getUniqueAdCount() have been taken.
            if (adManager != null && !noAd && adManager.getUniqueAdCount() >= 1 && ( last_num < adManager.getUniqueAdCount() ) ) {
                NativeAdItem item = null;
                // Takes items with nextAdItem, counting each in last_num, until one has action
                // type 0 or the count reaches getUniqueAdCount(); e.g. with 4 items and last_num
                // 1, a type-0 second pick stops the loop with last_num 3.
                for(int i = last_num; i < adManager.getUniqueAdCount(); i++) {
                    last_num++;
                    item = adManager.nextAdItem();

                    // Debug text is built but not used
                    new StringBuilder("cache ").append(item.getData().toString()).toString();

                    if (item.getActionType() == 0) {
                        break;
                    }
                }

                // Reset here and cleared only if the look-ahead below finds another action-type-0
                // item at or after last_num, which tells the next call whether to reuse the
                // manager.
                noAd = true;

                if (item != null && item.getActionType() == 0) {
                    for(int i = last_num; i < adManager.getUniqueAdCount(); i++) {
                        NativeAdItem _item = adManager.getAdItemAt(i);

                        if (_item.getActionType() == 0) {
                            noAd = false;
                            break;
                        }
                    }

                    precacheImage(new TnkNativeAd(item, context), context);

                } else {
                    // No action-type-0 item was found, so this is no fill; noAd stays true and the
                    // next call builds a new manager.
                    mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }
            } else {
                // Builds a new manager: the position restarts at 0 and the old manager's views are
                // detached first.
                last_num = 0;

                if(adManager != null) {
                    try {
                        adManager.detachAll();
                    } catch (Exception e) {

                    }
                }

                int max_count;
                try {
                    // multi must parse as an int before it is passed to the NativeAdManager
                    // constructor; a non-number fails as a configuration error.
                    max_count = Integer.parseInt(serverExtras.get("multi"));
                } catch (NumberFormatException e) {
                    mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                    return;
                }
                adManager = new NativeAdManager(context, "__tnk_cpc__", 6, max_count );
                adManager.setManagerListener(new NativeAdManagerListener() {
                    @Override
                    public void onLoad() {
                        // Debug text is built but not used
                        new StringBuilder("tnkad native ad manager onLoad ").append(adManager.getUniqueAdCount()).toString();
                        noAd = true;
                        if (adManager.getUniqueAdCount() >= 1) {
                            NativeAdItem item = null;
                            for (int i = last_num; i < adManager.getUniqueAdCount(); i++) {
                                last_num++;
                                item = adManager.nextAdItem();

                                new StringBuilder("nocache ").append(item.getData().toString()).toString();

                                if (item.getActionType() == 0) {
                                    break;
                                }
                            }

                            if (item != null && item.getActionType() == 0) {
                                for(int i = last_num; i < adManager.getUniqueAdCount(); i++) {
                                    NativeAdItem _item = adManager.getAdItemAt(i);

                                    if (_item.getActionType() == 0) {
                                        noAd = false;
                                        break;
                                    }
                                }

                                precacheImage(new TnkNativeAd(item, context), context);

                            } else {
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                            }
                        } else {
                            // A load with no items is reported as no fill.
                            mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                        }
                    }

                    @Override
                    public void onFailure(int i) {
                        noAd = true;
                        // Debug text is built but not used
                        new StringBuilder("tnkad native ad manager onFailure ").append(i).toString();

                        switch (i) {
                            case -2:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                break;
                            case -1:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                break;
                            case -3:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                                break;
                            case -4:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.UNEXPECTED_RESPONSE_CODE);
                                break;
                            case -9:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
                                break;
                            case -5:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                                break;
                            default:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                                break;
                        }
                    }
                });

                // Starts the load; results arrive through the manager listener set above.
                adManager.prepareAds();
            }
        }
        else {
            // cpi is on only for the exact value "on"; it decides whether items with a non-zero
            // action type may be shown.
            Boolean cpi_on = false;
            if(serverExtras.containsKey("cpi") && serverExtras.get("cpi").equals("on"))
                cpi_on = true;

            final Boolean _cpi_on = cpi_on;
            // Requests a single item through TnkSession without reading or changing adManager,
            // last_num or noAd.
            TnkSession.prepareNativeAd(context, "__tnk_cpc__", 6, new NativeAdListener() {
                @Override
                public void onLoad(NativeAdItem item) {
                    // With cpi off, an item whose action type is not 0 is refused as no fill; with
                    // cpi on, any item goes on to caching.
                    if(!_cpi_on && item.getActionType() != 0) {
                        if(mNativeListener != null) {
                            mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                        }
                    }
                    else {
                        precacheImage(new TnkNativeAd(item, context), context);
                    }
                }

                @Override
                public void onClick() {

                }

                @Override
                public void onFailure(int i) {
                    if(mNativeListener != null) {
                        switch (i) {
                            case -2:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                break;
                            case -1:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                break;
                            case -3:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                                break;
                            case -4:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.UNEXPECTED_RESPONSE_CODE);
                                break;
                            case -9:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
                                break;
                            case -5:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                                break;
                            default:
                                mNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                                break;
                        }
                    }
                }

                @Override
                public void onShow() {

                }
            });
        }
    }
}
