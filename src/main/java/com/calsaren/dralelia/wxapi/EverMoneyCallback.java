package com.calsaren.dralelia.wxapi;

import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class EverMoneyCallback extends AjaxCallBack {
	final WXPayEntryActivity activity;

	EverMoneyCallback(WXPayEntryActivity paramWXPayEntryActivity) {
		this.activity = paramWXPayEntryActivity;
	}

	/**
	 * Flag "0" shows the error and the returned balance, "1" starts payment, and "-1" shows the
	 * parsed error. Any other flag does nothing.
	 */
	public void handleFlagResponse(String paramString) {
		super.onSuccess(paramString);
		this.activity.hideLoading();
		// A missing key makes getString throw into the catch below, and so does a bad number, so
		// nothing further is shown.
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			String str1 = localJSONObject.getString("flag");
			if (str1.equals("0")) {
				String str2 = localJSONObject.getString("error");
				String str3 = localJSONObject.getString("balance");
				String str4 = localJSONObject.getString("givemoney");
				this.activity.showToast(str2);
				this.activity.updateBalanceRadio(this.activity.penaltyRadio,
						this.activity.penaltyInput,
						(str3 != null ? Double.valueOf(str3).doubleValue() : 0.0D),
						(str4 != null ? Double.valueOf(str4).doubleValue() : 0.0D),
						false);
			} else if (str1.equals("1")) {
				String str5 = localJSONObject.getString("message");
				this.activity.showToast(str5);
				localJSONObject.getString("paytotal");
				String str7 = localJSONObject.getString("amount");
				localJSONObject.getString("likemoney");
				String str9 = localJSONObject.getString("kid");
				int i = 0;
				if (str9 != null)
					i = Integer.parseInt(str9);
				// the sign of the coupon id selects the coupon kind
				int j = 0;
				// For example, kid "5" gives kind 2, kid "-5" gives kind 1 and kid "0" keeps 0.
				if (i != 0) {
					if (i > 0) {
						j = 2;
					} else if (i < 0) {
						j = 1;
					}
				}
				String str10 = "0";
				int k = 0;
				String str11 = null;
				String str12 = null;
				String str13 = this.activity.buildPayInfo(str7, j,
						str10, str9, k, str11, str12);
				// No payment starts once the page is finishing.
				if (!this.activity.isFinishing())
					this.activity.startPay(
							str7,
							str13,
							this.activity.getUid(), null,
							3);
			} else if (str1.equals("-1")) {
				String str14 = ResponseParser.getInstance().getErrorMessage(
						paramString);
				this.activity.showToast(str14);
			}
		} catch (Exception ex) {
			// a malformed response is ignored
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
		handleFlagResponse((String) paramObject);
	}
}
