/*
 * Handles the pay-info answer for the pay page. After hiding the indicator it reads the flag, and
 * for a success on the page's current order it stores the budget price and passes the amount
 * field, voucher count and coupon data to the payment method the server names. A flag of "0" shows
 * the server's failure text.
 */
package com.calsaren.dralelia.wxapi;

import com.dralelia.android.R;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

class CouponPayCallback extends AjaxCallBack {
	final WXPayEntryActivity activity;

	CouponPayCallback(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Acts only when the returned order id matches the current order. A pay_type of 1, 2 or 3
	 * picks the matching initializer, and any other type shows a message.
	 */
	public void handlePayInfo(String response) {
		super.onSuccess(response);
		this.activity.hideLoading();
		String flag = ResponseParser.getInstance().getFlag(response);
		if (flag.equals("1")) {
			String payType = ResponseParser.getInstance().getValue(response,
					"pay_type");
			String info = ResponseParser.getInstance().getValue(response, "info");
			String budgetPrice = ResponseParser.getInstance().getValue(info,
					"budget_price");
			// The order id and budget price come from the nested info object, and the voucher and
			// coupon fields from the top level.
			String orderId = ResponseParser.getInstance().getValue(info, "id");
			String isVouchers = ResponseParser.getInstance().getValue(response,
					"isVouchers");
			String couponsVersion = ResponseParser.getInstance().getValue(response,
					"coupons_version");
			String couponsNum = ResponseParser.getInstance().getValue(response,
					"kimsCouponsNum");
			String couponId = ResponseParser.getInstance().getValue(response,
					"kimsId");
			if (this.activity.getOrderIdFromRecord().equals(orderId)) {
				// A null or empty budget price is not saved, so the stored value stays.
				if ((budgetPrice != null) && (!budgetPrice.equals("")))
					this.activity.putStringExtra("budgetPrice", budgetPrice);
				// isVouchers must parse as an int. A missing or non-numeric value throws.
				if (payType.equals(String.valueOf(1)))
					this.activity
							.payByWechat(this.activity.amountInput,
									Integer.parseInt(isVouchers), couponsVersion,
									couponId, couponsNum);
				else if (payType.equals(String.valueOf(2))) {
					this.activity
							.payByAlipay(this.activity.amountInput,
									Integer.parseInt(isVouchers), couponsVersion,
									couponId, couponsNum);
				} else if (payType.equals(String.valueOf(3))) {
					this.activity
							.payByUnionPay(this.activity.amountInput,
									Integer.parseInt(isVouchers), couponsVersion,
									couponId, couponsNum);
				} else {
					this.activity.showToast(this.activity
							.getString(R.string.pay_type_unsupported));
				}
			}
		} else if (flag.equals("0")) {
			String failMessage = ResponseParser.getInstance().getFailMessage(
					response);
			this.activity.showToast(failMessage);
		}
	}

	@Override
	public void onFailure(Throwable paramThrowable, int paramInt,
			String paramString) {
		super.onFailure(paramThrowable, paramInt, paramString);
		// A failed request only clears the indicator and shows nothing.
		this.activity.hideLoading();
	}

	@Override
	public void onSuccess(Object paramObject) {
		handlePayInfo((String) paramObject);
	}
}
