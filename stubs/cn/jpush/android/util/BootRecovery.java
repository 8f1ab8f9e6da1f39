// Stand-in for JPush's recovery after boot: the stand-in keeps no work in flight across a reboot.
package cn.jpush.android.util;

import android.content.Context;

public class BootRecovery {

    public static void recover(Context context) {
    }
}
