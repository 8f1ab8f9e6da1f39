/*
 * Confirm button of a recharge dialog. Clicks reach handleClick through BannerItemListener, which
 * closes the dialog and then starts the recharge through the pay page's payRecharge.
 */
package com.calsaren.dralelia.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.dralelia.control.listener.BannerItemListener;

class ConfirmRechargeClickListener extends BannerItemListener {
	final WXPayEntryActivity activity;
	final AlertDialog dialog;

	ConfirmRechargeClickListener(WXPayEntryActivity activity,
			AlertDialog paramAlertDialog) {
		this.activity = activity;
		this.dialog = paramAlertDialog;
	}

	@Override
	protected void handleClick(View view) {
		// The dialog is dismissed first, so it is gone whatever payRecharge opens next.
		this.dialog.dismiss();
		this.activity.payRecharge();
	}
}
