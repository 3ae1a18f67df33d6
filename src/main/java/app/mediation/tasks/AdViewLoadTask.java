/*
 * Holds the arguments for a single loadAdViewAd call and makes that call when run, so the caller
 * can post it to any thread.
 */
package app.mediation.tasks;

import android.app.Activity;

import com.applovin.impl.mediation.a.a;
import com.applovin.impl.mediation.j_2;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

/**
 * Loads an ad view ad of the ad's format in the given activity through the adapter.
 */
public class AdViewLoadTask implements Runnable {

    public final j_2 wrapper;
    public final MaxAdapterResponseParameters parameters;
    public final a ad;
    public final Activity activity;

    public AdViewLoadTask(j_2 wrapper, MaxAdapterResponseParameters parameters, a ad, Activity activity) {
        this.wrapper = wrapper;
        this.parameters = parameters;
        this.ad = ad;
        this.activity = activity;
    }

    /**
     * The cast fails with ClassCastException if g does not implement MaxAdViewAdapter; the ad's
     * format is read when run() executes, not when the task is built, and wrapper.k is passed as
     * the listener.
     */
    @Override
    public void run() {
        ((MaxAdViewAdapter) wrapper.g)
                .loadAdViewAd(parameters, ad.getFormat(), activity, wrapper.k);
    }

}
