package com.calsaren.dralelia.wxapi;

import android.content.DialogInterface;

class WXPayEntryActivity$24 implements DialogInterface.OnClickListener {
	final WXPayEntryActivity activity;

	WXPayEntryActivity$24(WXPayEntryActivity paramWXPayEntryActivity) {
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
