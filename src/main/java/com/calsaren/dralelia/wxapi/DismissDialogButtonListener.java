/*
 * Dialog button listener for the pay page that closes the dialog whose button was pressed,
 * whatever the button index.
 */
package com.calsaren.dralelia.wxapi;

import android.content.DialogInterface;

class DismissDialogButtonListener implements DialogInterface.OnClickListener {
	final WXPayEntryActivity activity;

	DismissDialogButtonListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes only the dialog it is attached to and leaves the activity untouched.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
