/*
 * Runnable that hands one loaded ad to a load listener's adReceived. Any Throwable from the
 * listener is caught and passed to r.c with a message, so a failing listener does not propagate
 * out of run.
 */
package sdk.ads.listeners;

import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.r;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AdLoadNotifier implements Runnable {
    public final AppLovinAdLoadListener listener;
    public final AppLovinAd ad;

    @Override
    public void run() {
        try {
            listener.adReceived(ad);
        } catch (Throwable th) {
            r.c("AppLovinAdService", "Unable to notify listener about a newly loaded ad", th);
        }
    }

    public AdLoadNotifier(AppLovinAdServiceImpl adService, AppLovinAdLoadListener listener, AppLovinAd ad) {

        this.listener = listener;
        this.ad = ad;
    }
}
