/*
 * Static helpers that open the same private preferences file on each call and read or write single
 * keys.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, in the SharedPreferences "mpew_prefs".
 */
public class SharedPrefs {
    private static final String NAME = "mpew_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Never null: a missing key reads as "0", the value the callers take for "not set".
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "0");
    }
}
