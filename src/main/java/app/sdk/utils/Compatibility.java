package app.sdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * Whether this device can run the offer wall, and the device details the SDK keeps.
 */
public final class Compatibility {

    public final Context context;

    public Compatibility(Context context) {
        this.context = context;
    }

    /**
     * The offer wall needs Android 4.0 (API 14) or later.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static Compatibility create(Context context) {
        return new Compatibility(context);
    }
}
