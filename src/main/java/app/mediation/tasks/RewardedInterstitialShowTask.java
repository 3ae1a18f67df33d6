/*
 * Shows a rewarded interstitial through the wrapper's adapter, using the wrapper's stored l as the
 * parameters.
 */
package app.mediation.tasks;

import android.app.Activity;

import com.applovin.impl.mediation.j_2;
import com.applovin.mediation.adapter.MaxRewardedInterstitialAdapter;

// Show rewarded interstitial ad
public class RewardedInterstitialShowTask implements Runnable {

    public final j_2 wrapper;
    public final Activity activity;

    public RewardedInterstitialShowTask(j_2 wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }

    /**
     * l, k and g are all read from the wrapper when the task runs, so their values at that moment
     * are the ones used.
     */
    @Override
    public void run() {
        ((MaxRewardedInterstitialAdapter) wrapper.g)
                .showRewardedInterstitialAd(wrapper.l, activity, wrapper.k);
    }

}
