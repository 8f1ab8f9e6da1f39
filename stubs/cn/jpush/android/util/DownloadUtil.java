// Stand-in for JPush's download helpers: package checks, receiver lookup and the intents that open downloads.
package cn.jpush.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.jpush.android.data.DownloadTask;

import java.io.File;

public class DownloadUtil {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** True when the archive at path is the package productId. */
    public static boolean verifyPackage(Context context, String productId, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null && info.packageName.equals(productId);
    }

    /** True when the user lets the app show notifications. */
    public static boolean isAllowed(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .areNotificationsEnabled();
    }

    /** True when a receiver takes broadcasts of action (only the app's own when ownPackage). */
    public static boolean hasReceiver(Context context, String action, boolean ownPackage) {
        Intent intent = new Intent(action);
        if (ownPackage) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static void onReceiverMissing(Context context) {
        Log.w("JPush", "no receiver in " + context.getPackageName() + " takes the push messages");
    }

    /** An intent that opens the task's downloaded file. */
    public static Intent buildOpenIntent(Context context, DownloadTask task, boolean newTask) {
        String path = task.getFilePath();
        String type = task.isApk() ? APK_TYPE : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(String.valueOf(path)));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(String.valueOf(path))), type == null ? "*/*" : type);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openRichContent(Context context, DownloadTask task) {
        context.startActivity(buildOpenIntent(context, task, true));
    }

    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
