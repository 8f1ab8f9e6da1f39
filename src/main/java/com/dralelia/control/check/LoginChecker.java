/*
 * Wraps a context to answer two questions: whether both the uid and token preferences are
 * non-empty, and whether CommonUtils reports a connection.
 */
package com.dralelia.control.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralelia.control.util.CommonUtils;

/**
 * Tells whether a user is logged in (the session LoginActivity stores in the "user_id"
 * preferences: uid and token) and whether the network is up.
 */
public class LoginChecker {
    private final Context context;

    private LoginChecker(Context context) {
        this.context = context;
    }

    /**
     * Builds a new checker on each call; nothing is cached, so the preferences are read afresh
     * every time.
     */
    public static LoginChecker getInstance(Context context) {
        return new LoginChecker(context);
    }

    public boolean isLoggedIn() {
        SharedPreferences prefs = context.getSharedPreferences("user_id", Context.MODE_PRIVATE);
        // Both values must be present. A uid without a token, or either one stored as an empty
        // string, counts as logged out.
        return !TextUtils.isEmpty(prefs.getString("uid", null))
                && !TextUtils.isEmpty(prefs.getString("token", null));
    }

    public boolean isAvailable() {
        return CommonUtils.isNetworkConnected(context);
    }
}
