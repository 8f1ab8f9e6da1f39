// Stand-in for JPush's resource lookup: the app context and icon the JPush notifications use.
package cn.jpush.android;

import android.content.Context;

public class JpushResources {

    /** Icon of JPush notifications: the app's icon once isValid has seen a context. */
    public static int notificationIcon = android.R.drawable.stat_sys_download_done;
    public static Context appContext;

    /** True when the app context is there to work with; remembers it and the app's icon. */
    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        appContext = context.getApplicationContext();
        if (context.getApplicationInfo().icon != 0) {
            notificationIcon = context.getApplicationInfo().icon;
        }
        return true;
    }
}
