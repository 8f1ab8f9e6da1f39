// Stand-in for JPush's service messages about app packages being added or removed.
package cn.jpush.android.service;

import android.os.Bundle;

public class MessageFactory {

    public static Bundle create(String productId) {
        return message("package_added", productId);
    }

    public static Bundle createAlternate(String productId) {
        return message("package_removed", productId);
    }

    private static Bundle message(String event, String productId) {
        Bundle b = new Bundle();
        b.putString("event", event);
        b.putString("package", productId);
        return b;
    }
}
