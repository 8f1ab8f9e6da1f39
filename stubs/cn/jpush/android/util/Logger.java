// Stand-in for JPush's logger. The no-argument calls carry no text, so they log nothing.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {

    public static void debug() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void error() {
    }

    public static void verbose() {
    }

    public static void logException() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
