// Stand-in for JPush's package checks: installed versions and the kept state of pushed packages.
package cn.jpush.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class PackageChecker {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_packages", Context.MODE_PRIVATE);
    }

    /** The entity of pushed package apk: pending until it has been handled once. Null for no package. */
    public static PushEntity load(Context context, String apk, String title, String source, String icon) {
        if (apk == null || apk.length() == 0) {
            return null;
        }
        PushEntity e = new PushEntity();
        e.packageName = apk;
        e.handled = prefs(context).getBoolean(apk, false);
        e.pending = !e.handled;
        return e;
    }

    public static void save(Context context, PushEntity entity) {
        prefs(context).edit().putBoolean(entity.packageName, entity.handled).apply();
    }

    /** True when pkg is installed at versionCode version or newer. */
    public static boolean isInstalled(String pkg, int version, Context context) {
        if (pkg == null || pkg.length() == 0) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode >= version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
