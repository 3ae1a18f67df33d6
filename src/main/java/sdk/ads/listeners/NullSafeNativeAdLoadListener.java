/*
 * Load listener that forwards both outcomes to a wrapped listener and skips the call when that
 * listener is null.
 */
package sdk.ads.listeners;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

public class NullSafeNativeAdLoadListener implements AppLovinNativeAdLoadListener {
    public final AppLovinNativeAdLoadListener listener;

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        AppLovinNativeAdLoadListener callback = listener;
        // There is no exception handling, so anything the wrapped listener throws propagates to
        // whoever invoked this callback.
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

    /**
     * A null listener is accepted and turns every callback into a no-op.
     */
    public NullSafeNativeAdLoadListener(NativeAdServiceImpl adService, AppLovinNativeAdLoadListener listener) {

        this.listener = listener;
    }
}
