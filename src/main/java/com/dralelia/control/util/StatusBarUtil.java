/*
 * setStatusBarColor simply forwards to setColor.
 */
package com.dralelia.control.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity (argb colour value).
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        // Before Lollipop the call does nothing, since Window.setStatusBarColor does not exist
        // there. The flag lets the window paint the bar so the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }
}
