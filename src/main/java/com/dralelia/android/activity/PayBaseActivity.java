/*
 * Gathers the pay flow the pay screens share. A payBy method first calls buildPayInfo, which opens
 * a trade and keeps its number, its amount in fen and its server parameters in pending fields.
 * startPay then hands that trade to WeChat, UnionPay or an Alipay thread. A successful Alipay
 * result runs onPaySucceed, which reports the trade to the server and calls onPaid to open
 * PaySucceedActivity or close the screen. Because the pending fields are shared, buildPayInfo must
 * run before startPay and onPaySucceed for the same trade. Driver and order details come from the
 * JSON saved under orRecord.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.dralelia.android.R;
import com.dralelia.android.view.ActivityCallback;
import com.dralelia.control.util.MathUtil;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.parse.ResponseParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;

/** Base of the pay screen (also WeChat's pay-result entry): pays by WeChat (channel 1), UnionPay (2) or Alipay (3). */
public abstract class PayBaseActivity extends BaseActivity implements IWXAPIEventHandler, ActivityCallback {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String PAY_SUCCEED_URL = "https://api.example/xxx/index.php/Sectionpa_v_1/Pay/paysucceed";

	public String carName;
	public String pushMessage;
	protected String orderId;
	protected String wxPayXml;
	protected String pendingTradeNo;
	protected String pendingAmount;
	protected StringBuffer pendingWxPay;
	private AjaxParams pendingParams;
	private IWXAPI wxApi;
	/**
	 * requestStarted guards the success path and activityStarted guards the receipt screen; both
	 * only ever change from false to true, so each of those steps runs at most once per screen
	 * instance.
	 */
	private boolean requestStarted;
	private boolean activityStarted;

	/** The pay kind: 0 order, 1 top-up, 2 invoice postage, 3 penalty. */
	protected abstract int getOrderType();

	/** The amount of the chosen coupon, "0" for none. */
	protected abstract String getKimsInfo();

	/** The gift that comes with a top-up, "0" for none. */
	protected abstract String getExtraInfo();

	@Override
	public void hideLoading() {
		super.hideLoading();
	}

	private String recordValue(String key) {
		// Every getter below reads the saved record again, so each one reflects the latest stored
		// order; the fields sit inside the record's "date" member.
		String record = getSharedPreferences("orRecord", 0).getString("orderReRecord", null);
		return ResponseParser.getInstance().getValue(ResponseParser.getInstance().getValue(record, "date"), key);
	}

	public String getCarTypeFromRecord() {
		return recordValue("type");
	}

	/** Also keeps the id in orderId, against which pushed fees are matched. */
	public String getOrderIdFromRecord() {
		orderId = recordValue("oid");
		return orderId;
	}

	public String getDriverHead() {
		return recordValue("head");
	}

	public String getCarPlate() {
		return recordValue("license_plate");
	}

	public String getDriverName() {
		return recordValue("name");
	}

	public String getDriverPhone() {
		return recordValue("phone");
	}

	public String getStarLevel() {
		return recordValue("haopin");
	}

	public String getOrderNumber() {
		return recordValue("oc");
	}

	/** The taxi fare the driver pushed for the current order. */
	protected String getTaxiFeePush() {
		return getSharedPreferences("orRecord", 0).getString("taxiFeePush", null);
	}

	public void saveTaxiFeePush(String fee) {
		// commit writes synchronously, so getTaxiFeePush sees the new fee at once.
		getSharedPreferences("orRecord", 0).edit().putString("taxiFeePush", fee).commit();
	}

	/** Whether the order type is one of the special car types (R.array.order_type_show). */
	protected boolean isValidCode(String type) {
		return BaseMapActivity.containsCode(this, type);
	}

	protected boolean canPay() {
		return isLoggedIn();
	}

	/** The isTopUp value of an entry mode: the pay kind, "0" for an order. */
	protected String normalizeStatus(String enterMode) {
		// Example: "2" stays "2", while null, "" or "12" give "0", because matches needs the whole
		// string to be a single 1, 2 or 3.
		return enterMode != null && enterMode.matches("[123]") ? enterMode : "0";
	}

	/** Registers with WeChat and hands it the intent, so that a pay answer reaches onResp. */
	protected void initWxApi() {
		// Registration happens once per instance, but handleIntent runs on every call, so an
		// intent set by onNewIntent is passed on as well.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
			wxApi.registerApp(WX_APP_ID);
		}
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the first intent, and initWxApi would
		// hand WeChat the old one.
		setIntent(intent);
	}

	/** @return true if the success path already ran, so that it runs once */
	protected boolean markRequestStarted() {
		// The first call returns false and every later call returns true, so a repeated success
		// result is ignored.
		boolean started = requestStarted;
		requestStarted = true;
		return started;
	}

	public void startActivityOnce(Intent intent) {
		if (!activityStarted) {
			activityStarted = true;
			startActivity(intent);
		}
	}

	/** The elements of WeChat's flat {@code <xml>} document. */
	protected Map<String, String> parseXmlToMap(String xml) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			String name = null;
			// A text event is stored under the most recent start tag; an end tag or any other
			// event clears name, so text that follows a closing tag is dropped. Example:
			// <xml><a>1</a></xml> gives {a=1}.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					name = parser.getName();
				} else if (event == XmlPullParser.TEXT && name != null) {
					map.put(name, parser.getText());
				} else {
					name = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public void payByWechat(String amount, String subject, int kind, AjaxCallBack<String> callBack, String id) {
		// These three pay a given kind with no coupon; a null id becomes the recorded order id for
		// kind 0 and "" for any other kind.
		startPay(amount, buildPayInfo(amount, 0, "", "0", kind, subject, id), getUid(), callBack, 1);
	}

	public void payByAlipay(String amount, String subject, int kind, AjaxCallBack<String> callBack, String id) {
		startPay(amount, buildPayInfo(amount, 0, "", "0", kind, subject, id), getUid(), callBack, 3);
	}

	public void payByUnionPay(String amount, String subject, int kind, AjaxCallBack<String> callBack, String id) {
		startPay(amount, buildPayInfo(amount, 0, "", "0", kind, subject, id), getUid(), callBack, 2);
	}

	public void payByWechat(EditText amountInput, int isCoupons, String couponsVersion, String couponId, String couponMount) {
		payOrder(amountInput, isCoupons, couponsVersion, couponId, couponMount, 1);
	}

	public void payByAlipay(EditText amountInput, int isCoupons, String couponsVersion, String couponId, String couponMount) {
		payOrder(amountInput, isCoupons, couponsVersion, couponId, couponMount, 3);
	}

	public void payByUnionPay(EditText amountInput, int isCoupons, String couponsVersion, String couponId, String couponMount) {
		payOrder(amountInput, isCoupons, couponsVersion, couponId, couponMount, 2);
	}

	/** Pays the fare in amountInput less the coupon. */
	private void payOrder(EditText amountInput, int isCoupons, String couponsVersion, String couponId, String couponMount, int channel) {
		String fare = amountInput.getText().toString().replaceAll("元", "").trim();
		// A blank coupon counts as 0, and a coupon larger than the fare gives 0.00 instead of a
		// negative amount. Example: "25.5元" less "10" gives "15.50".
		double due = MathUtil.subtract(fare, couponMount == null || couponMount.equals("") ? "0" : couponMount);
		String amount = new DecimalFormat("0.00").format(Math.max(0, due));
		// Kind 0 with a null subject and id, so the order id comes from the saved record and the
		// subject from R.string.title_pay_fare.
		startPay(amount, buildPayInfo(amount, isCoupons, couponsVersion, couponId, 0, null, null), getUid(), null, channel);
	}

	/** Opens a trade of amount yuan; returns the order description Alipay takes. */
	public String buildPayInfo(String amount, int isCoupons, String couponsVersion, String couponId, int kind, String subject, String id) {
		// The trade number is the kind followed by the millisecond clock, so kind 1 gives "1_" and
		// digits. Each call replaces the pending trade, so only the latest trade can complete.
		pendingTradeNo = kind + "_" + System.currentTimeMillis();
		// Yuan become fen, rounded: "15.50" gives 1550, and "0.1" gives 10 despite floating error.
		// A non-numeric amount throws NumberFormatException here.
		pendingAmount = String.valueOf(Math.round(Double.parseDouble(amount) * 100));
		pendingParams = new AjaxParams();
		pendingParams.put("isTopUp", String.valueOf(kind));
		pendingParams.put("or_id", id != null ? id : kind == 0 ? getOrderIdFromRecord() : "");
		pendingParams.put("isVouchers", String.valueOf(isCoupons));
		pendingParams.put("coupons_version", couponsVersion);
		pendingParams.put("c_id", couponId);
		// The quotes around each value belong to the order string; total_fee stays in yuan here,
		// while pendingAmount holds fen.
		return "out_trade_no=\"" + pendingTradeNo + "\"&subject=\"" + (subject != null ? subject : getString(R.string.title_pay_fare))
				+ "\"&total_fee=\"" + amount + "\"";
	}

	/** Hands the trade opened by buildPayInfo to the channel's provider. */
	public void startPay(final String amount, final String payInfo, String payerId, AjaxCallBack<String> callBack, int channel) {
		if (channel == 1) {
			// Only the trade number and the amount in fen go into this XML. wxApi must already be
			// set by initWxApi, or this branch throws; false from sendReq is reported as WeChat
			// not being installed.
			wxPayXml = "<xml><attach>" + pendingTradeNo + "</attach><total_fee>" + pendingAmount + "</total_fee></xml>";
			pendingWxPay = new StringBuffer(wxPayXml);
			if (!wxApi.sendReq(new PayReq())) {
				showToast(getString(R.string.wx_not_installed));
			}
		} else if (channel == 2) {
			doPay(this, pendingTradeNo, "00");
		} else {
			final Activity activity = this;
			// PayTask.pay blocks until the user finishes, so it runs on a worker thread and its
			// result is handled back on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String result = new PayTask(activity).pay(payInfo, true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Keeps only the digits inside resultStatus={...}: 9000 counts as paid
							// and 6001 as cancelled. Anything else, including a result without
							// that pattern, counts as failed.
							String status = result.replaceAll(".*resultStatus=\\{(\\d*)\\}.*", "$1");
							if (status.equals("9000")) {
								if (!markRequestStarted()) {
									onPaySucceed(amount, pendingTradeNo, getExtraInfo(), null, 3);
								}
							} else {
								showToast(getString(status.equals("6001") ? R.string.pay_cancelled : R.string.pay_failed));
							}
						}
					});
				}
			}).start();
		}
	}

	/** Reports a paid trade to the server and moves on; amount in fen, for Alipay (3) in yuan. */
	protected void onPaySucceed(String amount, String tradeNo, String gift, AjaxCallBack<String> callBack, int channel) {
		// Alipay reports yuan and the other channels fen, so WeChat's "1550" and Alipay's "15.50"
		// both become 15.5.
		double yuan = channel == 3 ? Double.parseDouble(amount) : Double.parseDouble(amount) / 100;
		// Reuses the parameters buildPayInfo stored, so the order id, kind and coupon fields
		// travel with the report.
		AjaxParams params = pendingParams != null ? pendingParams : new AjaxParams();
		params.put("p_id", getUid());
		params.put("token", TokenManager.getInstance().encode(getToken()));
		params.put("amount", new DecimalFormat("0.00").format(yuan));
		params.put("givemoney", gift);
		params.put("trade_no", tradeNo);
		params.put("payType", String.valueOf(channel));
		// The answer is not awaited, so onPaid runs at once whatever the server replies. onPaid
		// gets the coupon added back onto the paid yuan, and the channel is renumbered to the pay
		// modes: 1 becomes 3, 3 becomes 1 and 2 stays 2.
		postRequest(PAY_SUCCEED_URL, params, new AjaxCallBack<String>() {
		});
		// PaySucceedActivity's pay modes (R.array.payMethod): 0 balance, 1 Alipay, 2 UnionPay, 3 WeChat
		onPaid(MathUtil.add(yuan, Double.parseDouble(getKimsInfo())), channel == 1 ? 3 : channel == 3 ? 1 : 2);
	}

	/** A paid order opens PaySucceedActivity (once; fare in yuan before the coupon); other kinds close the screen. */
	protected void onPaid(double fare, int mode) {
		// Only pay kind 0, an order, opens the receipt; top-ups, postage and penalties only show a
		// success toast.
		if (getOrderType() == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("paySucceedCarName", carName);
			bundle.putString("paySucceedLp", getCarPlate());
			bundle.putString("paySucceedName", getDriverName());
			bundle.putString("paySucceedPhone", getDriverPhone());
			bundle.putString("PaySucceedEvaluation", getStarLevel());
			bundle.putString("PaySucceedOrderCount", getOrderNumber());
			bundle.putString("PaySucceedOrderId", getOrderIdFromRecord());
			bundle.putBoolean("paySucceedDataCash", false);
			bundle.putString("PaySucceedCarType", getCarTypeFromRecord());
			bundle.putString("paySucceedDriverHead", getDriverHead());
			// Modes 1 and 2 pass the money in fen, so 25.5 becomes "2550"; other modes pass the
			// double's text, "25.5".
			bundle.putString("paySucceedMoney", mode == 1 || mode == 2 ? String.valueOf(Math.round(fare * 100)) : String.valueOf(fare));
			// The coupon shown is capped at the fare: a coupon of 30 on a fare of 25.5 shows 25.5.
			bundle.putString("paySucceedKimss", Double.parseDouble(getKimsInfo()) > fare ? String.valueOf(fare) : getKimsInfo());
			bundle.putString("paySucceedMode", String.valueOf(mode));
			startActivityOnce(new Intent(this, PaySucceedActivity.class).putExtra("paySucceed", bundle));
			// The result is 160 instead of RESULT_OK, which separates the order path for the
			// caller.
			setResult(160);
		} else {
			showToast(getString(R.string.pay_succeed));
			setResult(RESULT_OK);
		}
		// The screen closes on both paths, after startActivityOnce has launched the receipt.
		finishPage();
	}
}
