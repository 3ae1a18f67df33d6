/*
 * Runs a two-step sequence on the activity's A object, with the second step posted to a handler
 * and delayed by a fixed time.
 */
package app.adview.tasks;

import com.applovin.impl.adview.activity.b.d_2;
import com.applovin.sdk.AppLovinSdkUtils;

// Calls a() now and b() two seconds later on the presenter's handler
public class AdViewDelayedCloseTask implements Runnable {

    public final d_2 adActivity;

    public AdViewDelayedCloseTask(d_2 activity) {
        this.adActivity = activity;
    }

    @Override
    public void run() {
        // Both steps are skipped when A is null, but A is read again when the delayed step runs,
        // so it must still be non-null 2000 ms later.
        if (adActivity.A != null) {
            adActivity.A.a();
            AppLovinSdkUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    adActivity.A.b();
                }
            }, 2000, ((com.applovin.impl.adview.activity.b.a) adActivity).f_3);
        }
    }

}
