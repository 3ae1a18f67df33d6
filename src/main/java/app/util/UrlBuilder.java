package app.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Small string and request-parameter helpers shared by the screens.
 */
public class UrlBuilder {

    /**
     * Returns a builder that already holds text, ready for further append calls.
     */
    public static StringBuilder begin(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Puts the two key and value pairs into params and returns the current time divided by
     * divisor (1000L gives epoch seconds), the value the callers use as the request key.
     */
    public static Long putParamsWithTimestamp(Map<String, String> params, String key1, String value1, String key2, String value2, long divisor) {
        params.put(key1, value1);
        params.put(key2, value2);
        return System.currentTimeMillis() / divisor;
    }

    /**
     * Returns first followed by second.
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Returns text with prefix before it and suffix after it.
     */
    public static String surround(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }

    /**
     * Sends an event hit with the given category and action to tracker.
     */
    public static void sendEvent(HitBuilders.EventBuilder builder, String category, String action, Tracker tracker) {
        tracker.send(builder.setCategory(category).setAction(action).build());
    }
}
