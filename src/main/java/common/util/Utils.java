package common.util;

import android.os.Build;

import app.sdk.OfferWallSdk;

import java.security.MessageDigest;
import java.util.Map;

/**
 * String, platform and message helpers of the offer-wall SDK.
 */
public final class Utils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * True for a map that is not null and holds at least one entry.
     */
    public static boolean isNotEmpty(Map map) {
        return map != null && !map.isEmpty();
    }

    /**
     * The value without surrounding blanks; null stays null.
     */
    public static String trim(String value) {
        return value == null ? null : value.trim();
    }

    public static boolean isAtLeastApi(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * Lower-case hex SHA-1 of the text, or "nosha1" when the digest is not available.
     */
    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "nosha1";
        }
    }

    /**
     * The UI text of the running SDK for the key.
     */
    public static String getMessage(OfferWallSdk.UiStrings.MessageKey key) {
        return OfferWallSdk.getConfig().strings.messages.get(key);
    }
}
