/*
 * Stand-in for the NAS Wall SDK's BatActivityHelper (no registry serves it), which drives the
 * lock-screen activity: the lifecycle calls do nothing but back, which closes the screen.
 */
package com.ixvofen.naswall;

import android.app.Activity;

public class BatActivityHelper {

    public Activity activity;

    public BatActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
        activity.finish();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onFinish() {
    }
}
