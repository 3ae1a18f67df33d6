package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, kept in the file "net.mellafen.id.pref".
 */
public class PrefsStore {

    public static Context context;

    public SharedPreferences preferences;

    public PrefsStore(Context ctx) {
        context = ctx;
        preferences = ctx.getSharedPreferences("net.mellafen.id.pref", 0);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
