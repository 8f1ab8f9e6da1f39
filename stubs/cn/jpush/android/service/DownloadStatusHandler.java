// Stand-in for JPush's download status messages; message 0: no external storage to download to.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class DownloadStatusHandler extends Handler {

    private final Context context;

    public DownloadStatusHandler(DownloadService service, Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Toast.makeText(context, "No storage to download to", Toast.LENGTH_SHORT).show();
        }
    }
}
