// Stand-in for JPush's download callback: turns a download's progress and end into the service's notifications.
package cn.jpush.android.service;

import cn.jpush.android.data.DownloadTask;

public class DownloadCallback {

    private final DownloadService service;
    private final boolean silent;
    private final int notificationId;

    public DownloadCallback(DownloadService service, boolean silent, int notificationId) {
        this.service = service;
        this.silent = silent;
        this.notificationId = notificationId;
    }

    void onProgress(DownloadTask task, long downloaded, long total) {
        if (!silent) {
            service.updateProgressNotification(task, notificationId, downloaded, total);
        }
    }

    void onFinished(DownloadTask task) {
        service.notificationManager.cancel(notificationId);
        DownloadService.onDownloadFinished(service, task);
    }

    void onFailed(DownloadTask task, int result) {
        service.notificationManager.cancel(notificationId);
        DownloadService.showResultNotification(service, notificationId, task, result);
    }
}
