/*
 * Receives the push text that MqttService rebroadcasts for every non-chat push, keeps it in the
 * pay page's pushMessage field and lets the page act on it through handleNotify.
 */
package com.calsaren.dralelia.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PushMessageReceiver extends BroadcastReceiver {
	final WXPayEntryActivity activity;

	PushMessageReceiver(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// Only MessageReceiver broadcasts are read. The extra is stored even when null or empty,
		// but only a non-empty message is forwarded.
		if ("android.intent.category.MessageReceiver"
				.equals(paramIntent.getAction())) {
			this.activity.pushMessage = paramIntent
					.getStringExtra("android.intent.message.me");
			if ((this.activity.pushMessage != null) && (!this.activity.pushMessage.equals("")))
				this.activity.handleNotify(this.activity.pushMessage);
		}
	}
}
