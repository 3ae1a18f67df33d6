/*
 * Runs a show action for a mediated ad; anything it throws is logged and reported as an ad_render
 * failure with code -5200.
 */
package app.mediation.tasks;

import com.applovin.impl.mediation.a.a;
import com.applovin.impl.mediation.j_2;

// Show ad
public class AdShowWrapperTask implements Runnable {

    public final j_2 wrapper;
    public final Runnable runnable;
    public final a ad;

    public AdShowWrapperTask(j_2 wrapper, Runnable runnable, a maxAd) {
        this.wrapper = wrapper;
        this.runnable = runnable;
        this.ad = maxAd;
    }

    @Override
    public void run() {
        // Catching Throwable, not just Exception, means Errors raised inside the adapter are also
        // reported instead of escaping to the calling thread.
        try {
            runnable.run();
        } catch (Throwable th) {
            wrapper.c_3.b("MediationAdapterWrapper", "Failed to start displaying ad" + ad, th);
            j_2.c.d(wrapper.k, "ad_render", -5200);
        }
    }

}
