/*
 * All overloads end in one Toast.makeText call; the two-argument form uses LENGTH_SHORT.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short text as a toast.
 */
public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        // duration should be Toast.LENGTH_SHORT or LENGTH_LONG, and the call has to run on a
        // thread with a Looper, normally the main thread.
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
