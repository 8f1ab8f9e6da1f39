// Stand-in for JPush's notification helper: builds, keeps and shows the notifications of push downloads.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.JpushResources;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.util.DownloadUtil;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {

    private static final int PI_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    private static final Map<String, Notification> built = new HashMap<String, Notification>();
    private static final Map<String, Integer> builtIds = new HashMap<String, Integer>();

    /** Shows again the last notification built for the message messageId, if any. */
    public static void showNotification(Context context, String messageId) {
        Notification n = built.get(messageId);
        if (n != null) {
            manager(context).notify(builtIds.get(messageId), n);
        }
    }

    /** Shows the notification of a task that waited for the network. */
    public static void showPendingNotification(Context context, DownloadTask task) {
        int id = getNotificationId(task, 0);
        Notification n = buildNotification(context, id, DownloadUtil.buildOpenIntent(context, task, true),
                task, task.isStickyNotification(), false);
        if (n != null) {
            manager(context).notify(id, n);
        }
    }

    /** Notification id of a task: kind 0 for its result, 1 for its progress. */
    public static int getNotificationId(DownloadTask task, int kind) {
        return (String.valueOf(task.messageId).hashCode() & 0x3fffffff) * 2 + kind;
    }

    /** A notification titled with the task's title that sends intent (as a broadcast when viaReceiver). */
    public static Notification buildNotification(Context context, int id, Intent intent, DownloadTask task,
                                                 boolean sticky, boolean viaReceiver) {
        if (intent == null) {
            return null;
        }
        PendingIntent pi = viaReceiver ? PendingIntent.getBroadcast(context, id, intent, PI_FLAGS)
                : PendingIntent.getActivity(context, id, intent, PI_FLAGS);
        Notification n = new Notification.Builder(context)
                .setSmallIcon(JpushResources.notificationIcon)
                .setContentTitle(task.title)
                .setContentIntent(pi)
                .setAutoCancel(!sticky)
                .setOngoing(sticky)
                .build();
        built.put(task.messageId, n);
        builtIds.put(task.messageId, id);
        return n;
    }

    /** Ids of the app's resources of the given type ("layout", "id"…) by name; names not found are left out. */
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        Context c = JpushResources.appContext;
        if (c == null) {
            return ids;
        }
        for (String name : names) {
            int id = c.getResources().getIdentifier(name, type, c.getPackageName());
            if (id != 0) {
                ids.put(name, id);
            }
        }
        return ids;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
