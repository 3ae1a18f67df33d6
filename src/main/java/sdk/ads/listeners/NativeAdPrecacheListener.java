/*
 * Load listener that, once native ads report loaded, builds a g_2 task over the ads list given at
 * construction and the service's a_4 object. It queues that task through a_4.N().a under
 * CACHING_OTHER. The task's outcome comes back through a NativeAdServiceListener wrapped around an
 * anonymous listener that forwards success or failure to the caller's listener. A failure reported
 * before this step goes straight to the caller's listener.
 */
package sdk.ads.listeners;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.impl.sdk.d.g_2;
import com.applovin.impl.sdk.d.s;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

public class NativeAdPrecacheListener implements AppLovinNativeAdLoadListener {
    public final NativeAdServiceImpl adService;
    public final List ads;
    public final AppLovinNativeAdLoadListener listener;

    @Override
    public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
        // Caches the originally requested ads, not the list passed to this callback
        g_2 precacheTask = new g_2(ads, adService.a_4, new NativeAdServiceListener(adService, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                // The listener field is read into a local and null-checked, so a null caller
                // listener makes every outcome here a silent no-op.
                AppLovinNativeAdLoadListener callback = listener;
                if (callback != null) {
                    callback.onNativeAdsFailedToLoad(errorCode);
                }
            }

            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
                AppLovinNativeAdLoadListener callback = listener;
                if (callback != null) {
                    callback.onNativeAdsLoaded(list);
                }
            }

        }));
        adService.a_4.N().a(precacheTask, s.a.CACHING_OTHER);
    }

    public NativeAdPrecacheListener(NativeAdServiceImpl adService, List ads, AppLovinNativeAdLoadListener listener) {

        this.adService = adService;
        this.ads = ads;
        this.listener = listener;
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        // Same null guard as the inner listener, applied to a failure reported before any precache
        // task exists.
        AppLovinNativeAdLoadListener callback = listener;
        if (callback != null) {
            callback.onNativeAdsFailedToLoad(errorCode);
        }
    }
}
