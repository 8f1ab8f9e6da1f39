/*
 * View click listener that closes the AlertDialog given to it at construction, so any view inside
 * that dialog can serve as its close control.
 */
package com.calsaren.dralelia.wxapi;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final WXPayEntryActivity activity;
	final AlertDialog dialog;

	DismissDialogClickListener(WXPayEntryActivity activity,
			AlertDialog paramAlertDialog) {
		this.activity = activity;
		this.dialog = paramAlertDialog;
	}

	@Override
	public void onClick(View view) {
		// Only closes the dialog and leaves the activity state as it was.
		this.dialog.dismiss();
	}
}
