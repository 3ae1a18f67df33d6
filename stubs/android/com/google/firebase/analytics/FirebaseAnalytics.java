/*
 * Stand-in for Firebase Analytics (firebase-analytics is not served at a version that resolves):
 * one instance per process that logs nothing off the device.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
