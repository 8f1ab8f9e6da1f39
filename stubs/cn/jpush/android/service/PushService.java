// Stand-in for JPush's push service: no JPush server can be reached here, so it holds no connection.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    /** Start the service when the push wake-up broadcast comes. */
    public static boolean pushSwitch = true;
    /** Start the service again when the network comes back. */
    public static boolean wakeupSwitch = true;

    /** Push is on: this stand-in has no setting that turns it off. */
    public static boolean isEnabled() {
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // In this stub each start stops the service at once. JPush's PushService instead stays
        // running to keep its connection to the push server.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
