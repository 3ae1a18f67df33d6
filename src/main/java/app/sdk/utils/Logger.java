package app.sdk.utils;

import android.util.Log;

/**
 * Log output of the offer-wall SDK.
 */
public final class Logger {

    public static final Logger INSTANCE = new Logger();

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
