/*
 * Carries the arguments for one interstitial load and makes that call on the wrapper's adapter
 * when run.
 */
package app.mediation.tasks;

import android.app.Activity;

import com.applovin.impl.mediation.j_2;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public class InterstitialLoadTask implements Runnable {

    public final j_2 wrapper;
    public final MaxAdapterResponseParameters parameters;
    public final Activity activity;

    public InterstitialLoadTask(j_2 wrapper, MaxAdapterResponseParameters parameters, Activity activity) {
        this.wrapper = wrapper;
        this.parameters = parameters;
        this.activity = activity;
    }

    /**
     * g is cast when the task runs, not when it is built, so at that moment it must be non-null
     * and implement MaxInterstitialAdapter; wrapper.k is passed as the listener.
     */
    @Override
    public void run() {
        ((MaxInterstitialAdapter) wrapper.g)
                .loadInterstitialAd(parameters, activity, wrapper.k);
    }

}
