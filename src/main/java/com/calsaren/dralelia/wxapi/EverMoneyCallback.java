/*
 * Parses the balance-payment answer for the pay page with org.json and uses ResponseParser only
 * for the "-1" error text. Every result first hides the loading indicator. The flag then decides
 * between refreshing the penalty balance option, starting payment through the page's startPay, or
 * showing an error, all inside one try, so any parse error quietly ends handling.
 */
package com.calsaren.dralelia.wxapi;

import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class EverMoneyCallback extends AjaxCallBack {
	final WXPayEntryActivity activity;

	EverMoneyCallback(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Flag "0" shows the error and the returned balance, "1" starts payment, and "-1" shows the
	 * parsed error. Any other flag does nothing.
	 */
	public void handleFlagResponse(String response) {
		super.onSuccess(response);
		this.activity.hideLoading();
		// A missing key makes getString throw into the catch below, and so does a bad number, so
		// nothing further is shown.
		try {
			JSONObject json = new JSONObject(response);
			String flag = json.getString("flag");
			if (flag.equals("0")) {
				String error = json.getString("error");
				String balance = json.getString("balance");
				String giveMoney = json.getString("givemoney");
				this.activity.showToast(error);
				// Only the penalty radio is refreshed here, whatever the page's order type.
				this.activity.updateBalanceRadio(this.activity.penaltyRadio,
						this.activity.penaltyInput,
						(balance != null ? Double.valueOf(balance).doubleValue() : 0.0D),
						(giveMoney != null ? Double.valueOf(giveMoney).doubleValue() : 0.0D),
						false);
			} else if (flag.equals("1")) {
				String message = json.getString("message");
				this.activity.showToast(message);
				json.getString("paytotal");
				String amount = json.getString("amount");
				json.getString("likemoney");
				String couponId = json.getString("kid");
				int couponIdNumber = 0;
				if (couponId != null)
					couponIdNumber = Integer.parseInt(couponId);
				// the sign of the coupon id selects the coupon kind
				int couponKind = 0;
				// For example, kid "5" gives kind 2, kid "-5" gives kind 1 and kid "0" keeps 0.
				if (couponIdNumber != 0) {
					if (couponIdNumber > 0) {
						couponKind = 2;
					} else if (couponIdNumber < 0) {
						couponKind = 1;
					}
				}
				// The pay info and startPay arguments match BalanceStateCallback's payment path,
				// so both answers start payment the same way.
				String payInfo = this.activity.buildPayInfo(amount, couponKind,
						"0", couponId, 0, null, null);
				// No payment starts once the page is finishing.
				if (!this.activity.isFinishing())
					this.activity.startPay(
							amount,
							payInfo,
							this.activity.getUid(), null,
							3);
			} else if (flag.equals("-1")) {
				String errorMessage = ResponseParser.getInstance().getErrorMessage(
						response);
				this.activity.showToast(errorMessage);
			}
		} catch (Exception ex) {
			// a malformed response is ignored
		}
	}

	@Override
	public void onFailure(Throwable paramThrowable, int paramInt,
			String paramString) {
		super.onFailure(paramThrowable, paramInt, paramString);
		// A network failure only hides the indicator.
		this.activity.hideLoading();
	}

	@Override
	public void onSuccess(Object paramObject) {
		handleFlagResponse((String) paramObject);
	}
}
