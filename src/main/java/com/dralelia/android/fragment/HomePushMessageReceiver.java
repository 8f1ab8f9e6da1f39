/*
 * Takes push broadcasts for HomeFragment, saves the delivered text in the static pushMessage
 * shared across fragments, and closes the timeout dialog once real text arrives.
 */
package com.dralelia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomePushMessageReceiver extends BroadcastReceiver {
    final HomeFragment fragment;

    HomePushMessageReceiver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the "android.intent.category.MessageReceiver" action is handled. The extra is stored in
     * the static pushMessage even when it is null. The timeout dialog is dismissed only for a
     * non-empty message.
     */
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.category.MessageReceiver".equals(intent.getAction())) {
            HomeFragment.pushMessage = intent.getStringExtra("android.intent.message.me");
            // Dismiss runs only when the text is non-null, non-empty and a dialog exists; null is
            // tested first, so equals is never called on null.
            if (!(HomeFragment.pushMessage == null || HomeFragment.pushMessage.equals("") || this.fragment.timeoutDialog == null)) {
                this.fragment.timeoutDialog.dismiss();
            }
        }
    }
}
