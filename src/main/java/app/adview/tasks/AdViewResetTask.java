/*
 * Clears the activity's Q to -1 and sets R_2 from the monotonic elapsed-realtime clock, which also
 * keeps counting during deep sleep.
 */
package app.adview.tasks;

import android.os.SystemClock;

import com.applovin.impl.adview.activity.b.d_2;

// Reset
public class AdViewResetTask implements Runnable {

    public final d_2 adActivity;

    public AdViewResetTask(d_2 activity) {
        this.adActivity = activity;
    }

    @Override
    public void run() {
        adActivity.Q = -1L;
        adActivity.R_2 = SystemClock.elapsedRealtime();
    }

}
