package com.calsaren.dralelia.wxapi;

import com.dralelia.android.R;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

class BalanceStateCallback extends AjaxCallBack {
	final WXPayEntryActivity activity;

	BalanceStateCallback(WXPayEntryActivity paramWXPayEntryActivity) {
		this.activity = paramWXPayEntryActivity;
	}

	/**
	 * Codes 200 and 205 either finish a paid order or start payment, 201 refreshes the balance
	 * display, and 204 only shows the message. Any other code is dropped once the loading
	 * indicator is hidden.
	 */
	public void handleBalanceResponse(String paramString) {
		super.onSuccess(paramString);

		// The indicator is hidden before parsing, so ignored codes also clear it.
		this.activity.hideLoading();
		int i = ResponseParser.getInstance().getCode(paramString);
		String str2 = ResponseParser.getInstance().getData(paramString);
		if ((i == 200) || (i == 205)) {
			this.activity.showToast(ResponseParser.getInstance().getMessage(paramString));
			// A payResult of "2" takes the paid path instead of starting a new payment.
			if ((this.activity.payResult != null)
					&& (this.activity.payResult.equals("2"))) {
				this.activity.onDriveCashInfoEvent(null);
			} else if (str2 != null) {
				ResponseParser.getInstance().getValue(str2, "paytotal");
				String str4 = ResponseParser.getInstance().getValue(str2, "amount");
				ResponseParser.getInstance().getValue(
						str2, "likemoney");
				String str6 = ResponseParser.getInstance().getValue(str2, "kid");
				int j = 0;
				// A non-numeric kid throws NumberFormatException out of this callback.
				if (str6 != null) j = Integer
						.parseInt(str6);
				// the sign of the coupon id selects the coupon kind
				int k = 0;
				// For example, kid 0 gives kind 0, kid 12 gives kind 2 and kid -3 gives kind 1.
				if (j == 0) {
					k = 0;
				} else if (j > 0) {
					k = 2;
				} else if (j < 0) {
					k = 1;
				}
				String str7 = "0";
				int m = 0;
				String str8 = null;
				String str9 = null;
				String str10 = this.activity.buildPayInfo(str4, k, str7, str6, m,
						str8, str9);

				// No payment starts once the page is finishing.
				if (!this.activity.isFinishing()) this.activity
						.startPay(str4, str10, this.activity.getUid(),
								null, 3);
			}
		} else {
			if (i == 204) {
				this.activity.showToast(ResponseParser
						.getInstance().getMessage(paramString));
				return;
			}
			if (i != 201)
				return;
			String str3 = ResponseParser.getInstance()
					.getValue(str2, "balance");
			String str4 = ResponseParser.getInstance()
					.getValue(str2, "givemoney");
			this.activity.putStringExtra("balance", str3);
			this.activity.putStringExtra("giveMoney", str4);
			// Pay type 2 (invoice) and pay type 3 (penalty) refresh their balance option. Any other
			// type re-reads the amount from the price label.
			if (this.activity.getOrderType() == Integer.valueOf("2").intValue()) {
				this.activity
						.updateBalanceRadio(this.activity.invoiceRadio,
								this.activity.invoiceInput,
								(str3 != null ? Double
										.valueOf(str3)
										.doubleValue() : 0.0D),
								(str4 != null ? Double
										.valueOf(str4)
										.doubleValue() : 0.0D),
								false);
			} else if (this.activity.getOrderType() == Integer.valueOf("3")
					.intValue()) {
				this.activity
						.updateBalanceRadio(this.activity.penaltyRadio,
								this.activity.penaltyInput,
								(str3 != null ? Double
										.valueOf(str3)
										.doubleValue() : 0.0D),
								(str4 != null ? Double
										.valueOf(str4)
										.doubleValue() : 0.0D),
								false);
			} else {
				String str5 = this.activity.amountInput
						.getText().toString().trim();
				// parseDouble throws if anything other than a number is left once that string is
				// removed.
				String str6 = str5.replaceAll(
						this.activity.getString(R.string.yuan), "");
				this.activity.updateBalanceOption(Double
						.parseDouble(str6), true);
			}
			this.activity.showToast(ResponseParser.getInstance().getMessage(paramString));
		}
	}

	@Override
	public void onFailure(Throwable paramThrowable, int paramInt,
			String paramString) {
		super.onFailure(paramThrowable, paramInt, paramString);
		this.activity.hideLoading();
	}

	@Override
	public void onSuccess(Object paramObject) {
		handleBalanceResponse((String) paramObject);
	}
}
