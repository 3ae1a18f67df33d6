package core.base.app.util;

import android.util.Log;

/**
 * Log helpers of the ad adapters.
 */
public class LayoutUtils {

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
