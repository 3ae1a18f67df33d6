/*
 * Load listener that sits between the native ad service and the caller's listener. Success is
 * forwarded to the caller only when it is non-null, and any Exception it throws is caught and
 * handed to r.c. Failure is passed to the static NativeAdServiceImpl.a together with the service
 * and the caller's listener.
 */
package sdk.ads.listeners;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.impl.sdk.r;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

public class NativeAdServiceListener implements AppLovinNativeAdLoadListener {
    public final NativeAdServiceImpl adService;
    public final AppLovinNativeAdLoadListener listener;

    @Override
    public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
        NativeAdServiceImpl nativeAdServiceImpl = adService;
        AppLovinNativeAdLoadListener nativeAdLoadListener = listener;
        // getClass() throws NullPointerException if the service is null, even though the success
        // path does nothing else with it.
        nativeAdServiceImpl.getClass();
        if (nativeAdLoadListener != null) {
            try {
                nativeAdLoadListener.onNativeAdsLoaded(list);
            } catch (Exception e) {
                r.c("NativeAdService", "Encountered exception whilst notifying user callback", e);
            }
        }
    }

    public NativeAdServiceListener(NativeAdServiceImpl adService, AppLovinNativeAdLoadListener listener) {

        this.adService = adService;
        this.listener = listener;
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        NativeAdServiceImpl.a(adService, listener, errorCode);
    }
}
