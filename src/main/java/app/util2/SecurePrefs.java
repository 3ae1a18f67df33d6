package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the server hands down (reward rates, popup options, ad unit ids), kept apart from the
 * user's preferences in the file "net.mellafen.id.secure".
 */
public class SecurePrefs {

    public SharedPreferences preferences;

    public SecurePrefs(Context ctx) {
        preferences = ctx.getSharedPreferences("net.mellafen.id.secure", 0);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
