package com.calsaren.dralelia.wxapi;

import android.content.DialogInterface;

class DismissDialogButtonListener implements DialogInterface.OnClickListener {
	final WXPayEntryActivity activity;

	DismissDialogButtonListener(WXPayEntryActivity paramWXPayEntryActivity) {
		this.activity = paramWXPayEntryActivity;
	}

	/**
	 * Closes only the dialog it is attached to and leaves the activity untouched.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
