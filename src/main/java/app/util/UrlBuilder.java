package app.util;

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
}
