package common.base.app.util;

import android.util.Log;

/**
 * Log and string-building helpers the SDK code calls by this name.
 */
public class LayoutUtils {

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Logs message followed by an error code.
     */
    public static void logCode(String message, int code) {
        Log.d("LayoutUtils", message + code);
    }

    /**
     * Logs message followed by a detail text.
     */
    public static void logMessage(String message, String detail) {
        Log.d("LayoutUtils", message + detail);
    }
}
