/*
 * Turns the numeric messages posted during a download into broadcasts, notifications, toasts and
 * the install step, running on the looper of the thread that built the owning UpdateService. what
 * 2 marks the start, 3 carries a percent in arg1, 0 means the file is complete and 1 means
 * failure. Each state is broadcast to three actions with an isStartDownload stage (1 started, 2 in
 * progress, 3 done) and a progress extra. It reads and replaces the service's package-private
 * apkFile, notification, notificationManager and pendingIntent, so onStartCommand must have filled
 * them before any message arrives.
 */
package com.dralelia.control.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.control.util.ToastUtil;

class DownloadHandler extends Handler {
    /**
     * Owning service whose fields this handler reads and overwrites; it is also the Context used
     * for broadcasts and notifications.
     */
    final UpdateService service;

    DownloadHandler(UpdateService updateService) {
        super();
        service = updateService;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // Posted by DownloadTask only after downloadFile returned a positive byte count.
            case 0: {
                //下载完成，点击安装
                Intent intent = new Intent("com.dralelia.android.Update");
                // Stage 3 with progress 100 tells listeners the download is finished; the path
                // extra lets them offer the install themselves.
                intent.putExtra("isStartDownload",
                        3);

                intent.putExtra("progress",
                        100);
                intent.putExtra("path",
                        service.apkFile.getAbsolutePath());
                service.sendBroadcast(intent);
                Intent intent1 = new Intent("com.dralelia.android.MainActivity");
                intent1.putExtra("isStartDownload",
                        3);

                intent1.putExtra("progress",
                        100);
                intent1.putExtra("path",
                        service.apkFile.getAbsolutePath());
                service.sendBroadcast(intent1);
                Intent intent2 = new Intent("com.dralelia.android.AboutUsActivity");
                intent2.putExtra("isStartDownload",
                        3);

                intent2.putExtra("progress",
                        100);
                intent2.putExtra("path",
                        service.apkFile.getAbsolutePath());
                service.sendBroadcast(intent2);
                // Same installer intent that installApk builds, here wrapped in the notification
                // so tapping it opens the installer later.
                Intent installIntent = new Intent(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //provider authorities
                    Uri apkUri = FileProvider.getUriForFile(service.getApplicationContext(), "com.calsaren.dralelia.fileprovider", service.apkFile);
                    //Granting Temporary Permissions to a URI
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Older releases accept the plain file URI.
                    installIntent.setDataAndType(Uri.fromFile(service.apkFile), "application/vnd.android.package-archive");
                }


                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                        service.getApplicationContext());
                notificationBuilder.setSmallIcon(R.drawable.logo_new);
                notificationBuilder.setContentTitle("Demo打车下载完成");
                notificationBuilder.setContentText("Demo打车：下载文成，点击安装。");
                // Replaces the progress notification; every notification in this flow uses id 0,
                // so each notify overwrites the last.
                service.notification = notificationBuilder.build();

                // Tapping the finished notification launches the installer intent rather than
                // UpdateAppActivity.
                service.pendingIntent = PendingIntent.getActivity(service, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
                service.notification.contentIntent = service.pendingIntent;

                service.notification.defaults = Notification.DEFAULT_SOUND;
                service.notificationManager.notify(0, service.notification);

                // The service is stopped before installApk runs; the call below still works
                // because it only needs the service as a Context.
                service.stopSelf();

                if (service.apkFile.getAbsolutePath() != null
                        && !service.apkFile.getAbsolutePath().equals("")) {
                    // Launches the installer at once, in addition to the notification.
                    service.installApk(service.apkFile.getAbsolutePath());
                }
            }
            break;

            case 1:
                // Failure posts its own notification under id 0, replacing whatever progress was
                // shown.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                        service.getApplicationContext());

                notificationBuilder.setSmallIcon(R.drawable.logo_new);
                notificationBuilder.setContentTitle("Demo打车");
                notificationBuilder.setContentText("Demo打车：下载失败.请重试!");
                service.notification = notificationBuilder.build();
                service.notificationManager.notify(0, service.notification);

                ToastUtil.show(service.getApplication(), "下载失败.请重试!", Toast.LENGTH_LONG);

                service.stopSelf();
                // 继续执行default分支
            default:
                service.stopSelf();
                break;
            // Sent once by DownloadTask before downloadFile starts, so listeners show stage 1 at
            // 0%.
            case 2:
                //开始下载时通知各页面
                Intent intent5 = new Intent("com.dralelia.android.Update");
                intent5.putExtra("isStartDownload",
                        1);

                intent5.putExtra("progress",
                        0);
                service.sendBroadcast(intent5);
                Intent intent6 = new Intent("com.dralelia.android.MainActivity");
                intent6.putExtra("isStartDownload",
                        1);

                intent6.putExtra("progress",
                        0);
                service.sendBroadcast(intent6);
                Intent intent7 = new Intent("com.dralelia.android.AboutUsActivity");
                intent7.putExtra("isStartDownload",
                        1);

                intent7.putExtra("progress",
                        0);
                service.sendBroadcast(intent7);
                ToastUtil.show(service.getApplication(), "正在下载...", Toast.LENGTH_LONG);

                break;
            // arg1 is the integer percent computed in downloadFile, from 0 to 100.
            case 3:
                //下载中通知各页面更新进度
                int progress = msg.arg1;
                Intent intent8 = new Intent("com.dralelia.android.Update");
                intent8.putExtra("isStartDownload",
                        2);

                intent8.putExtra("progress",
                        progress);
                service.sendBroadcast(intent8);
                Intent intent9 = new Intent("com.dralelia.android.MainActivity");
                intent9.putExtra("isStartDownload",
                        2);

                intent9.putExtra("progress",
                        progress);
                service.sendBroadcast(intent9);
                Intent intent10 = new Intent("com.dralelia.android.AboutUsActivity");
                intent10.putExtra("isStartDownload",
                        2);

                intent10.putExtra("progress",
                        progress);
                service.sendBroadcast(intent10);
                break;
        }
    }
}
