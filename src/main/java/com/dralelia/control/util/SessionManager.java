package com.dralelia.control.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralelia.android.application.MyApplication;

/**
 * The logged-in user's session, loaded from the "user_id" preferences LoginActivity writes.
 */
public class SessionManager {
    public static String uid;
    public static String phone;
    public static String token;
    public static String nickName;

    public static void init() {
        SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        uid = prefs.getString("uid", null);
        phone = prefs.getString("us_phone", null);
        token = prefs.getString("token", null);
        nickName = prefs.getString("nickName", null);
    }
}
