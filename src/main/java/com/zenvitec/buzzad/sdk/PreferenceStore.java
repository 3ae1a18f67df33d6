package com.zenvitec.buzzad.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own settings (app key, user profile, privacy flag), kept in one named preferences file
 * opened by BuzzAd.init.
 */
public class PreferenceStore {
    public static SharedPreferences preferences;

    public static void open(Context context, String name, boolean multiProcess) {
        preferences = context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static int get(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
