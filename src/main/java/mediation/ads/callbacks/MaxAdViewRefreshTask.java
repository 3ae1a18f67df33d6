/*
 * Runnable that, when executed, calls c on the held ad view, passing that view's own field h.
 */
package mediation.ads.callbacks;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;

public class MaxAdViewRefreshTask implements Runnable {
    public final MaxAdViewImpl adView;

    @Override
    public void run() {
        adView.c(adView.h);
    }

    public MaxAdViewRefreshTask(MaxAdViewImpl adView) {

        this.adView = adView;
    }
}
