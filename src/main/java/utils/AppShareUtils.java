/*
 * Stores and removes ints in one private preferences file. Both calls use apply, so the write is
 * queued and the method returns before it reaches disk.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small integer values the app keeps between screens, in the shared preferences "app_share".
 */
public class AppShareUtils {

    private static final String PREFS_NAME = "app_share";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
