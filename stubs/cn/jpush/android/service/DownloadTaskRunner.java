// Stand-in for JPush's downloader: fetches a task's file on the calling (service) thread.
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.DownloadTask;

import net.tsz.afinal.http.HostMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTaskRunner {

    private static final int RESULT_OK = 0;
    private static final int RESULT_NETWORK_ERROR = 1;
    private static final int RESULT_STORAGE_ERROR = 2;
    private static final int RESULT_BAD_ANSWER = 3;

    public static boolean networkAvailable = true;

    /** Only a lost network is worth another try. */
    public static boolean isRetryable(int result) {
        return result == RESULT_NETWORK_ERROR;
    }

    /** Downloads task.url into the service's files (cache: url to path of files already fetched). */
    public DownloadTaskRunner(DownloadService service, DownloadTask task, Bundle cache,
                              DownloadCallback callback, int timeoutMs) {
        String done = cache.getString(task.url);
        if (done != null && new File(done).isFile()) {
            finish(task, done, callback);
            return;
        }
        if (!networkAvailable || task.url == null) {
            callback.onFailed(task, RESULT_NETWORK_ERROR);
            return;
        }
        File dir = service.getExternalFilesDir(null);
        if (dir == null) {
            callback.onFailed(task, RESULT_STORAGE_ERROR);
            return;
        }
        String name = task.url.substring(task.url.lastIndexOf('/') + 1).split("[?#]")[0];
        File file = new File(dir, name.length() > 0 ? name : String.valueOf(task.messageId));
        int result = download(task, file, callback, timeoutMs);
        if (result != RESULT_OK) {
            callback.onFailed(task, result);
            return;
        }
        cache.putString(task.url, file.getPath());
        finish(task, file.getPath(), callback);
    }

    private static void finish(DownloadTask task, String path, DownloadCallback callback) {
        task.filePath = path;
        task.finished = true;
        callback.onFinished(task);
    }

    private static int download(DownloadTask task, File file, DownloadCallback callback, int timeoutMs) {
        HttpURLConnection conn;
        InputStream in;
        long total;
        try {
            conn = (HttpURLConnection) new URL(HostMapper.map(task.url)).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return RESULT_BAD_ANSWER;
            }
            total = conn.getContentLength();
            in = conn.getInputStream();
        } catch (IOException e) {
            return RESULT_NETWORK_ERROR;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    read += n;
                    callback.onProgress(task, read, total);
                }
            } finally {
                out.close();
            }
            return RESULT_OK;
        } catch (IOException e) {
            file.delete();
            return RESULT_NETWORK_ERROR;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            conn.disconnect();
        }
    }
}
