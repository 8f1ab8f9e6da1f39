/*
 * Install button of an AlertDialog. It closes the dialog and asks the UnionPay helper to install
 * its payment plugin, using the pay page as the context.
 */
package com.calsaren.dralelia.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.unionpay.UPPayAssistEx;

class InstallUnionPayPluginClickListener implements View.OnClickListener {
	final WXPayEntryActivity activity;
	final AlertDialog dialog;

	InstallUnionPayPluginClickListener(WXPayEntryActivity activity,
			AlertDialog paramAlertDialog) {
		this.activity = activity;
		this.dialog = paramAlertDialog;
	}

	@Override
	public void onClick(View view) {
		// Closes the prompt, then asks the UnionPay helper to install its payment plugin.
		this.dialog.dismiss();
		UPPayAssistEx.installUPPayPlugin(this.activity.getContext());
	}
}
