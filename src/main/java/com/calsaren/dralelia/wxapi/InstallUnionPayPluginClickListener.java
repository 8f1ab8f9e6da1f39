package com.calsaren.dralelia.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.unionpay.UPPayAssistEx;

class InstallUnionPayPluginClickListener implements View.OnClickListener {
	final WXPayEntryActivity activity;
	final AlertDialog dialog;

	InstallUnionPayPluginClickListener(WXPayEntryActivity paramWXPayEntryActivity,
			AlertDialog paramAlertDialog) {
		this.activity = paramWXPayEntryActivity;
		this.dialog = paramAlertDialog;
	}

	@Override
	public void onClick(View paramView) {
		// Closes the prompt, then asks the UnionPay helper to install its payment plugin.
		this.dialog.dismiss();
		UPPayAssistEx.installUPPayPlugin(this.activity.getContext());
	}
}
