/*
 * Started service that downloads an APK from the URL in its start intent into a folder on external
 * storage, then installs it. onStartCommand fills the package-private fields (paths, notification
 * manager, pending intent) and starts one DownloadTask thread. That thread calls downloadFile,
 * which posts progress notifications and what 3 messages, while DownloadHandler shows the result,
 * stops the service and calls installApk. A start request that arrives while a download thread is
 * alive is ignored.
 */
package com.dralelia.control.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.dralelia.android.R;
import com.dralelia.android.activity.update.UpdateAppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UpdateService extends Service {

    /**
     * Worker thread of the current download; checked so only one download runs at a time.
     */
    private Thread downloadThread;
    /**
     * Base name of the saved file, read from the start intent.
     */
    private String titleId = "0";
    String downloadPath = null;
    File downloadDir = null;
    /**
     * Set only when external storage is mounted; otherwise it stays null and the worker's first
     * file access throws, which ends in the failure message.
     */
    File apkFile = null;
    NotificationManager notificationManager = null;
    Notification notification = null;
    Intent serviceIntent = null;
    PendingIntent pendingIntent = null;


    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (downloadThread != null && downloadThread.isAlive()) {
            // START_NOT_STICKY: if the process is killed, the system does not restart the service
            // to resume the download.
            return START_NOT_STICKY;
        }

        //取得下载任务下载的文件名,这里是titleId；
        titleId = intent.getStringExtra("titleId");
        //得到下载的目标URI
        downloadPath = intent.getStringExtra("downloadPath");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadDir = new File(Environment.getExternalStorageDirectory(),
                    DownloadConfig.folderName);
            // For example titleId "42" gives <external storage>/Demopictures/42.apk.
            apkFile = new File(downloadDir.getPath(), titleId + ".apk");
        }
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                getApplicationContext());
        notificationBuilder.setSmallIcon(R.drawable.logo_new);
        notificationBuilder.setContentTitle("开始下载");
        notificationBuilder.setTicker("开始下载");
        notification = notificationBuilder.build();
        serviceIntent = new Intent(this, UpdateAppActivity.class);
        // Opens UpdateAppActivity; downloadFile attaches it to every progress notification.
        pendingIntent = PendingIntent.getActivity(this, 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
        // Id 0 is shared by all notifications here, so each later one replaces this start notice.
        notificationManager.notify(0, notification);
        // The task keeps a reference to this service and reads the fields set above, so they must
        // be assigned before start().
        downloadThread = new Thread(new DownloadTask(UpdateService.this));
        downloadThread.start();
        return START_NOT_STICKY;
    }

    /**
     * 安装APK
     *
     * @param apkFile APK文件路径
     */
    final void installApk(String apkFile) {
        // Called by DownloadHandler with the absolute path of apkFile.
        File file = new File(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A Service is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // getUriForFile throws unless this authority matches a FileProvider declared for the app
        // that covers the download folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //provider authorities
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.calsaren.dralelia.fileprovider", file);
            //Granting Temporary Permissions to a URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * 下载处理
     *
     * @param url  下载地址
     * @param file 保存文件
     * @return 下载的字节数
     */
    public long downloadFile(String url, File file) throws Exception {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // Read buffer of 3 KB; each read writes at most this many bytes.
        int limit = 3 * 1024;
        long totalRead = 0;
        // Last percent reported, so a notification is posted only when the integer percent rises.
        int lastProgress = 0;

        try {
            //1. 使用系统默认的信任库校验证书
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager of the default-algorithm factory, backed by the platform's
            // default CA store.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // Wrapper that forwards every check to the default trust manager, so certificate
            // validation stays the platform's own.
            TrustManager[] trustManager = new TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(certs, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(certs, authType);
                }
            }};
            //2. 使用系统默认的HostnameVerifier
            HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The factory from this context becomes the process-wide default for every later
            // HttpsURLConnection, not only this request.
            sslContext.init(null, trustManager, new java.security.SecureRandom());
            //3. Set the default SSLSocketFactory created from SSLContext
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            URL connUrl = new URL(url);
            urlConnection = (HttpURLConnection) connUrl.openConnection();
            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            urlConnection.setConnectTimeout(40000); //连接超时
            urlConnection.setReadTimeout(60000); // 读取超时

            int bytesRead;
            // -1 when the server sends no length; then the percent check below never passes and no
            // progress is reported.
            int contentLength = urlConnection.getContentLength();

            // Only these two statuses are rejected here; other error statuses make getInputStream
            // throw an IOException.
            if (urlConnection.getResponseCode() == 404 || urlConnection.getResponseCode() == 500) {
                throw new Exception("fail!");
            }

            is = urlConnection.getInputStream();
            // false truncates any existing file, so a repeated download overwrites it.
            fos = new FileOutputStream(file, false);

            byte[] buffer = new byte[limit];

            // Stops when read returns -1 at end of stream (or 0).
            while ((bytesRead = is.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
                // 只在进度增加时更新通知和进度
                if (contentLength > 0 && (lastProgress == 0 || (int) (totalRead * 100 / contentLength) > lastProgress)) {
                    lastProgress = (int) (totalRead * 100 / contentLength);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                            getApplicationContext());
                    notificationBuilder.setSmallIcon(R.drawable.logo_new);
                    notificationBuilder.setContentTitle("Demo打车正在下载");
                    notificationBuilder.setContentText("正在下载：" + (int) (totalRead * 100 / contentLength) + "%");
                    notification = notificationBuilder.build();

                    notification.tickerText = "Demo打车正在下载" + (int) (totalRead * 100 / contentLength) + "%";
                    // Tapping a progress notification opens UpdateAppActivity through the intent
                    // made in onStartCommand.
                    notification.contentIntent = pendingIntent;

                    notificationManager.notify(0, notification);
                    //消息句柄
                    handler.obtainMessage(3, (int) (totalRead * 100 / contentLength), 0).sendToTarget();
                }
            }
        } finally {
            // Runs on success and on failure; exceptions still reach DownloadTask, which turns
            // them into the failure message.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }

        }
        // Zero means the body was empty, which DownloadTask treats as neither success nor failure.
        return totalRead;
    }

    //消息句柄
    Handler handler = new DownloadHandler(this);

}
