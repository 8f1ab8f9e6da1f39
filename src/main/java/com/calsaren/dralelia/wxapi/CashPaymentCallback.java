/*
 * Handles the server's answer to a cash payment for the pay page, hiding the loading indicator
 * first and then branching on the flag. A success for a pay type 0 order opens PaySucceedActivity
 * with the stored order's driver and car details, wipes the stored order record and closes the
 * page. The other flags show messages, refresh the order or lock the balance option, and onFailure
 * re-enables the pay button.
 */
package com.calsaren.dralelia.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dralelia.android.R;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

class CashPaymentCallback extends AjaxCallBack {
	final WXPayEntryActivity activity;

	CashPaymentCallback(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Synchronized, so results delivered to this one callback are handled one at a time. Flag "1"
	 * completes the order, "0" shows msg, "-1" shows the error and refreshes the order, and "-2"
	 * locks the balance option. Other flags do nothing.
	 */
	public synchronized void handlePayResult(String response) {
		// The base handler runs first, so it sees every result, including a null body.
		super.onSuccess(response);
		this.activity.hideLoading();
		// A null body has already cleared the indicator but skips all flag handling.
		if (response == null) {
			return;
		}
		String flag = ResponseParser.getInstance().getFlag(response);
		if ((flag != null) && (flag.equals("1"))) {
			// Flag "1" acts only for pay type 0 with a non-empty stored orderReRecord and a live
			// page. Otherwise it returns silently.
			if (this.activity.getOrderType() == 0) {
				SharedPreferences localSharedPreferences = this.activity
						.getSharedPreferences("orRecord", 0);
				if (localSharedPreferences.getString("orderReRecord", null) != null
						&& !localSharedPreferences.getString(
								"orderReRecord", null).equals("")
						&& !this.activity.isFinishing()) {
					Intent localIntent = new Intent(
							this.activity.getContext(),
							PaySucceedActivity.class);
					Bundle localBundle2 = new Bundle();
					localBundle2.putString("paySucceedCarName", this.activity.carName);
					localBundle2.putString("paySucceedLp", this.activity.getCarPlate());
					localBundle2.putString("paySucceedName", this.activity.getDriverName());
					localBundle2.putString("paySucceedPhone", this.activity.getDriverPhone());
					localBundle2.putString("PaySucceedEvaluation",
							this.activity.getStarLevel());
					localBundle2.putString("PaySucceedOrderCount",
							this.activity.getOrderNumber());
					localBundle2.putString("PaySucceedOrderId",
							this.activity.getOrderIdFromRecord());
					localBundle2.putBoolean("paySucceedDataCash", true);
					localBundle2.putString("PaySucceedCarType",
							this.activity.getCarTypeFromRecord());
					localBundle2.putString("paySucceedDriverHead",
							this.activity.getDriverHead());
					localIntent.putExtra("paySucceed", localBundle2);
					this.activity.startActivityOnce(localIntent);
					// Result code 160 is set before the page finishes, so it reaches the activity
					// that started this one.
					this.activity.setResult(160);

					// Every stored order and coupon key is cleared, so later reads find no pending
					// order.
					SharedPreferences.Editor localEditor2 = localSharedPreferences
							.edit();
					// commit writes synchronously, so the record is already cleared when the
					// succeed page and later screens read it.
					localEditor2.putString("orRecord", null);
					localEditor2.putString("orderReRecord", null);
					localEditor2.putBoolean("orderIsGetOn", false);
					localEditor2.putString("orRecordPar", null);
					localEditor2.putString("couponsDes", null);
					localEditor2.putString("couponsSimple", null);
					localEditor2.putString("couponsVersion", null);
					localEditor2.commit();
					// The stored fee push is dropped along with the order.
					this.activity.saveTaxiFeePush(null);
					String message = ResponseParser.getInstance()
							.getValue(response, "msg");
					this.activity.showToast(message);
					// The pay button stays disabled while the page closes, which blocks a second
					// tap.
					if (this.activity.dialogOkText != null) {
						this.activity.dialogOkText.setEnabled(false);
					}
					this.activity.finishPage();
				}
			}
			return;
		}

		if ((flag != null) && (flag.equals("0"))) {
			String message = ResponseParser.getInstance().getValue(response,
					"msg");
			this.activity.showToast(message);
			return;
		}
		if ((flag != null) && (flag.equals("-1"))) {
			String errorMessage = ResponseParser.getInstance().getErrorMessage(
					response);
			this.activity.showToast(errorMessage);
			// After the error the order state is fetched again, so the page follows whatever the
			// server now holds.
			this.activity.refreshOrderStatus();
			return;
		}
		if ((flag != null) && (flag.equals("-2"))) {
			String message = ResponseParser.getInstance().getValue(response,
					"msg");
			this.activity.showToast(message);
			// The balance option is unchecked and locked, so it cannot be picked again on this
			// page.
			this.activity.balanceRadio.setChecked(false);
			this.activity.balanceRadio.setClickable(false);
			this.activity.balanceRadio.setTextColor(this.activity
					.getResources().getColor(R.color.checkbox_not_checked));
		}
	}

	@Override
	public void onFailure(Throwable paramThrowable, int paramInt,
			String paramString) {
		super.onFailure(paramThrowable, paramInt, paramString);
		this.activity.hideLoading();
		// After a network failure the button is re-enabled so the user can retry.
		if (this.activity.dialogOkText != null) {
			this.activity.dialogOkText.setEnabled(true);
		}
	}

	@Override
	public void onSuccess(Object paramObject) {
		// The cast assumes the request delivers a String body.
		handlePayResult((String) paramObject);
	}
}
