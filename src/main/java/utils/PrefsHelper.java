/*
 * Reads and writes single values in a private SharedPreferences file named after the package plus
 * "_preferences". Each call fetches the file again through prefs, so instances hold no state of
 * their own. Writes use apply, which updates the in-memory copy at once and saves to disk in the
 * background, so a read right after a put sees the new value.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own settings store: one SharedPreferences file; a missing key reads as "", 0 or false, or as the boolean a caller gives. */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public boolean getBoolean(Context context, String key, boolean missing) {
        return prefs(context).getBoolean(key, missing);
    }

    public void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
