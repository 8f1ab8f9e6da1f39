// Stand-in for JPush's calls into its push service: starts PushService, hands it messages, logs reports.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.data.DownloadTask;

public class ServiceInterface {

    private static final String TAG = "JPush";

    public static void startPushService(Context context) {
        if (!isStopped(context)) {
            context.startService(new Intent(context, PushService.class));
        }
    }

    public static void startPushServiceDelayed(final Context context, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startPushService(context);
            }
        }, delayMs);
    }

    /** Hands a message made by MessageFactory to the push service. */
    public static void sendMessage(Context context, Bundle message) {
        context.startService(new Intent(context, PushService.class).putExtras(message));
    }

    public static boolean isStopped(Context context) {
        return !PushService.isEnabled();
    }

    /** Reports a message's status code; with no JPush server here, the report is logged. */
    public static void reportStatus(String messageId, int code, Context context) {
        Log.i(TAG, "message " + messageId + " status " + code);
    }

    public static void reportAction(String messageId, int code, Context context) {
        reportStatus(messageId, code, context);
    }

    public static void reportDownloaded(Context context, DownloadTask task) {
        Log.i(TAG, "message " + task.messageId + " downloaded to " + task.getFilePath());
    }

    public static void onNetworkConnected(Context context) {
        Log.i(TAG, "network connected");
    }

    public static void onNetworkDisconnected(Context context) {
        Log.i(TAG, "network disconnected");
    }
}
