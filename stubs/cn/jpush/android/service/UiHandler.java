// Stand-in for JPush's main-thread handler of the download service.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

public class UiHandler extends Handler {

    public UiHandler(DownloadService service) {
        super(Looper.getMainLooper());
    }
}
