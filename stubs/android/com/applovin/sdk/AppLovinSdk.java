/*
 * Stand-in for AppLovin's AppLovinSdk (applovin-sdk is not served here): getInstance hands back
 * one object per process (per sdk key with getInstance(String, AppLovinSdkSettings, Context)) and
 * starts nothing and makes no network calls; ads come from the AppLovinAdView stand-in.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {

    /** An SDK of the 9.x line, whose views take any context. */
    public static final int VERSION_CODE = 9150099;

    private static AppLovinSdk instance;
    private static final Map<String, AppLovinSdk> keyed = new HashMap<>();

    public String pluginVersion;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        if (!keyed.containsKey(sdkKey)) {
            keyed.put(sdkKey, new AppLovinSdk());
        }
        return keyed.get(sdkKey);
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }
}
