// Stand-in for JPush's set-up after boot: nothing of this stand-in needs setting up.
package cn.jpush.android.util;

import android.content.Context;

public class BootInitializer {

    public static void init(Context context) {
    }
}
