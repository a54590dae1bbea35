// Stand-in for the Umeng share library's context holder, written from the app's calls only.
// The app's start-up hands it the context.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
