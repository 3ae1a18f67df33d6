/*
 * Shows a rewarded ad through the wrapper's adapter, using the wrapper's stored l as the
 * parameters.
 */
package app.mediation.tasks;

import android.app.Activity;

import com.applovin.impl.mediation.j_2;
import com.applovin.mediation.adapter.MaxRewardedAdapter;

// Show rewarded ad
public class RewardedShowTask implements Runnable {

    public final j_2 wrapper;
    public final Activity activity;

    public RewardedShowTask(j_2 wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }

    /**
     * l and k are read from the wrapper when the task runs, not when it is built.
     */
    @Override
    public void run() {
        ((MaxRewardedAdapter) wrapper.g)
                .showRewardedAd(wrapper.l, activity, wrapper.k);
    }

}
