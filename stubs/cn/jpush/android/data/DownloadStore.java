// Stand-in for JPush's store of finished package downloads, keyed by package name.
package cn.jpush.android.data;

import android.content.Context;

public class DownloadStore {

    private static final String SEPARATOR = ",";

    /** The record of productId's download: message id and file path, or "" if none. */
    public static String getRecord(Context context, String productId) {
        return context.getSharedPreferences("jpush_downloads", Context.MODE_PRIVATE).getString(productId, "");
    }

    public static void recordDownload(Context context, DownloadTask task, String packageName, String source) {
        context.getSharedPreferences("jpush_downloads", Context.MODE_PRIVATE).edit()
                .putString(packageName, task.messageId + SEPARATOR + task.getFilePath())
                .apply();
    }
}
