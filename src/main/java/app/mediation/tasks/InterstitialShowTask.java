/*
 * Shows an interstitial through the wrapper's adapter, using the parameters stored in the
 * wrapper's l rather than taking new ones.
 */
package app.mediation.tasks;

import android.app.Activity;

import com.applovin.impl.mediation.j_2;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;

// Show interstitial ad
public class InterstitialShowTask implements Runnable {

    public final j_2 wrapper;
    public final Activity activity;

    public InterstitialShowTask(j_2 wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }

    /**
     * No parameters are captured here; l and k are read from the wrapper when the task runs.
     */
    @Override
    public void run() {
        ((MaxInterstitialAdapter) wrapper.g)
                .showInterstitialAd(wrapper.l, activity, wrapper.k);
    }

}
