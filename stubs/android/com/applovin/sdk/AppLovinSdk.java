/*
 * Stand-in for AppLovin's AppLovinSdk (applovin-sdk is not served here): getInstance hands back
 * one object per process and starts nothing, loads no ads and makes no network calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk instance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }
}
