/*
 * Carries the arguments for one rewarded interstitial load and makes that call on the wrapper's
 * adapter when run.
 */
package app.mediation.tasks;

import android.app.Activity;

import com.applovin.impl.mediation.j_2;
import com.applovin.mediation.adapter.MaxRewardedInterstitialAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public class RewardedInterstitialLoadTask implements Runnable {

    public final j_2 wrapper;
    public final MaxAdapterResponseParameters parameters;
    public final Activity activity;

    public RewardedInterstitialLoadTask(j_2 wrapper, MaxAdapterResponseParameters parameters, Activity activity) {
        this.wrapper = wrapper;
        this.parameters = parameters;
        this.activity = activity;
    }

    /**
     * g is cast when the task runs, so it must be non-null and implement
     * MaxRewardedInterstitialAdapter at that moment; wrapper.k is passed as the listener.
     */
    @Override
    public void run() {
        ((MaxRewardedInterstitialAdapter) wrapper.g)
                .loadRewardedInterstitialAd(parameters, activity, wrapper.k);
    }

}
