/*
 * Handles the balance request's answer for the pay page by working directly on
 * WXPayEntryActivity's fields and helpers. onSuccess casts the body and routes it to
 * handleBalanceResponse, which hides the indicator and branches on the response code. onFailure
 * only hides the indicator.
 */
package com.calsaren.dralelia.wxapi;

import com.dralelia.android.R;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

class BalanceStateCallback extends AjaxCallBack {
	final WXPayEntryActivity activity;

	BalanceStateCallback(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Codes 200 and 205 either finish a paid order or start payment, 201 refreshes the balance
	 * display, and 204 only shows the message. Any other code is dropped once the loading
	 * indicator is hidden.
	 */
	public void handleBalanceResponse(String response) {
		// Passes the result to the base AjaxCallBack before the body is handled.
		super.onSuccess(response);

		// The indicator is hidden before parsing, so ignored codes also clear it.
		this.activity.hideLoading();
		int code = ResponseParser.getInstance().getCode(response);
		String data = ResponseParser.getInstance().getData(response);
		if ((code == 200) || (code == 205)) {
			this.activity.showToast(ResponseParser.getInstance().getMessage(response));
			// A payResult of "2" takes the paid path instead of starting a new payment.
			if ((this.activity.payResult != null)
					&& (this.activity.payResult.equals("2"))) {
				this.activity.onDriveCashInfoEvent(null);
			} else if (data != null) {
				ResponseParser.getInstance().getValue(data, "paytotal");
				String amount = ResponseParser.getInstance().getValue(data, "amount");
				ResponseParser.getInstance().getValue(
						data, "likemoney");
				String couponId = ResponseParser.getInstance().getValue(data, "kid");
				int couponIdNumber = 0;
				// A non-numeric kid throws NumberFormatException out of this callback.
				if (couponId != null) couponIdNumber = Integer
						.parseInt(couponId);
				// the sign of the coupon id selects the coupon kind
				int couponKind = 0;
				// For example, kid 0 gives kind 0, kid 12 gives kind 2 and kid -3 gives kind 1.
				if (couponIdNumber == 0) {
					couponKind = 0;
				} else if (couponIdNumber > 0) {
					couponKind = 2;
				} else if (couponIdNumber < 0) {
					couponKind = 1;
				}
				// startPay below receives the same amount, the user's uid and the value 3.
				String payInfo = this.activity.buildPayInfo(amount, couponKind, "0", couponId, 0,
						null, null);

				// No payment starts once the page is finishing.
				if (!this.activity.isFinishing()) this.activity
						.startPay(amount, payInfo, this.activity.getUid(),
								null, 3);
			}
		} else {
			if (code == 204) {
				this.activity.showToast(ResponseParser
						.getInstance().getMessage(response));
				return;
			}
			if (code != 201)
				return;
			// Either value may be null. The radio branches then use 0.0 for it, while
			// putStringExtra stores the null as it is.
			String balance = ResponseParser.getInstance()
					.getValue(data, "balance");
			String giveMoney = ResponseParser.getInstance()
					.getValue(data, "givemoney");
			this.activity.putStringExtra("balance", balance);
			this.activity.putStringExtra("giveMoney", giveMoney);
			// Pay type 2 (invoice) and pay type 3 (penalty) refresh their balance option. Any other
			// type re-reads the amount from the price label.
			if (this.activity.getOrderType() == Integer.valueOf("2").intValue()) {
				// A non-numeric balance or givemoney makes Double.valueOf throw
				// NumberFormatException out of the callback, before the toast.
				this.activity
						.updateBalanceRadio(this.activity.invoiceRadio,
								this.activity.invoiceInput,
								(balance != null ? Double
										.valueOf(balance)
										.doubleValue() : 0.0D),
								(giveMoney != null ? Double
										.valueOf(giveMoney)
										.doubleValue() : 0.0D),
								false);
			} else if (this.activity.getOrderType() == Integer.valueOf("3")
					.intValue()) {
				this.activity
						.updateBalanceRadio(this.activity.penaltyRadio,
								this.activity.penaltyInput,
								(balance != null ? Double
										.valueOf(balance)
										.doubleValue() : 0.0D),
								(giveMoney != null ? Double
										.valueOf(giveMoney)
										.doubleValue() : 0.0D),
								false);
			} else {
				String amountText = this.activity.amountInput
						.getText().toString().trim();
				// parseDouble throws if anything other than a number is left once that string is
				// removed.
				String amountNumber = amountText.replaceAll(
						this.activity.getString(R.string.yuan), "");
				// Unlike the radio branches, this uses the amount on the page rather than the
				// returned balance and passes true. For example, text "25.50" followed by the yuan
				// string gives 25.5.
				this.activity.updateBalanceOption(Double
						.parseDouble(amountNumber), true);
			}
			// The message shows only after the refresh, so an exception in a refresh branch means
			// it never appears.
			this.activity.showToast(ResponseParser.getInstance().getMessage(response));
		}
	}

	@Override
	public void onFailure(Throwable paramThrowable, int paramInt,
			String paramString) {
		super.onFailure(paramThrowable, paramInt, paramString);
		// A network failure only hides the indicator and shows no message.
		this.activity.hideLoading();
	}

	@Override
	public void onSuccess(Object paramObject) {
		handleBalanceResponse((String) paramObject);
	}
}
