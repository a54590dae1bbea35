/*
 * Keeps a single SharedPreferences-backed store that the network layer reads tokens from. init
 * must run before any getTokenStore use, or that returns null. Both reads return null when nothing
 * is saved, and the token interceptor relies on that null to skip the header.
 */
package com.valrira.mpew.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login tokens, kept in the SharedPreferences "Login" under "token" and "csrf_token".
 * The application hands it its context at start-up.
 */
public class TokenStore {
    private static TokenStore tokenStore;
    private final SharedPreferences preferences;

    private TokenStore(Context context) {
        preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept so that the store never holds on to an Activity. A
        // second init replaces the instance with a new one over the same preferences file.
        tokenStore = new TokenStore(context.getApplicationContext());
    }

    public static TokenStore getTokenStore() {
        return tokenStore;
    }

    public String getToken() {
        // The value is read from preferences on every call, not cached, so a token saved elsewhere
        // is seen at once.
        return preferences.getString("token", null);
    }

    public String getCsrfToken() {
        return preferences.getString("csrf_token", null);
    }
}
