/*
 * Stand-in for Google Analytics v4 (play-services-analytics, whose dependencies the registry does
 * not serve): hands out trackers that keep their hits on the device and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by the given xml resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
