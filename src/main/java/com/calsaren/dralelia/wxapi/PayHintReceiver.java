/*
 * Receiver for pay hint broadcasts on the pay page. Every broadcast first shows a fixed toast, and
 * a MessageHint broadcast then maps its payStatus extra to a failed or cancelled message.
 */
package com.calsaren.dralelia.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralelia.android.R;

class PayHintReceiver extends BroadcastReceiver {
	final WXPayEntryActivity activity;

	PayHintReceiver(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// This toast shows for every broadcast, before the action is checked.
		this.activity.showToast("BroadCaset");
		// The action is compared as a string, so a broadcast with no action ends here after the
		// first toast.
		if ("android.intent.category.MessageHint"
				.equals(paramIntent.getAction())) {
			String payStatus = paramIntent.getStringExtra("payStatus");
			// A null or "0" payStatus shows nothing more, while "-1" and "-2" each show their own
			// string. Other values are ignored.
			if ((payStatus == null) || (payStatus.equals("0")))
				return;
			else if (payStatus.equals("-1"))
				this.activity.showToast(this.activity
						.getString(R.string.pay_failed));
			else if (payStatus.equals("-2"))
				this.activity.showToast(this.activity
						.getString(R.string.pay_cancelled));
		}
	}
}
