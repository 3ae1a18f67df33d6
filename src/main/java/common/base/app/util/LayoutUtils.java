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
}
