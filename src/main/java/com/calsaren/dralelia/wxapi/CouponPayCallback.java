package com.calsaren.dralelia.wxapi;

import com.dralelia.android.R;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

class CouponPayCallback extends AjaxCallBack {
	final WXPayEntryActivity activity;

	CouponPayCallback(WXPayEntryActivity paramWXPayEntryActivity) {
		this.activity = paramWXPayEntryActivity;
	}

	/**
	 * Acts only when the returned order id matches the current order. A pay_type of 1, 2 or 3
	 * picks the matching initializer, and any other type shows a message.
	 */
	public void handlePayInfo(String paramString) {
		super.onSuccess(paramString);
		this.activity.hideLoading();
		String str1 = ResponseParser.getInstance().getFlag(paramString);
		if (str1.equals("1")) {
			String str2 = ResponseParser.getInstance().getValue(paramString,
					"pay_type");
			String str3 = ResponseParser.getInstance().getValue(paramString, "info");
			String str4 = ResponseParser.getInstance().getValue(str3,
					"budget_price");
			String str5 = ResponseParser.getInstance().getValue(str3, "id");
			String str6 = ResponseParser.getInstance().getValue(paramString,
					"isVouchers");
			String str7 = ResponseParser.getInstance().getValue(paramString,
					"coupons_version");
			String str8 = ResponseParser.getInstance().getValue(paramString,
					"kimsCouponsNum");
			String str9 = ResponseParser.getInstance().getValue(paramString,
					"kimsId");
			if (this.activity.getOrderIdFromRecord().equals(str5)) {
				// A null or empty budget price is not saved, so the stored value stays.
				if ((str4 != null) && (!str4.equals("")))
					this.activity.putStringExtra("budgetPrice", str4);
				// isVouchers must parse as an int. A missing or non-numeric value throws.
				if (str2.equals(String.valueOf(1)))
					this.activity
							.payByWechat(this.activity.amountInput,
									Integer.parseInt(str6), str7,
									str9, str8);
				else if (str2.equals(String.valueOf(2))) {
					this.activity
							.payByAlipay(this.activity.amountInput,
									Integer.parseInt(str6), str7,
									str9, str8);
				} else if (str2.equals(String.valueOf(3))) {
					this.activity
							.payByUnionPay(this.activity.amountInput,
									Integer.parseInt(str6), str7,
									str9, str8);
				} else {
					this.activity.showToast(this.activity
							.getString(R.string.pay_type_unsupported));
				}
			}
		} else if (str1.equals("0")) {
			String str10 = ResponseParser.getInstance().getFailMessage(
					paramString);
			this.activity.showToast(str10);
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
		handlePayInfo((String) paramObject);
	}
}
