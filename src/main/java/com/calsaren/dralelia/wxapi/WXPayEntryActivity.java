/*
 * Collects payment for one of four flows, chosen by the "enter" intent extra: "1" tops up the
 * wallet, "2" pays an invoice fee, "3" pays a penalty, and anything else (including null) pays a
 * ride fare. For the fare flow, initData fills the extras Bundle from the "onCarCall" bundle or
 * from the "orRecord" preferences, initViews shows the matching layout, and onAfterInit turns the
 * coupon extras into couponList and usedCouponList. The pay* methods send requests through
 * postRequest with AjaxCallBack handlers. Results come back through onResp (WeChat SDK),
 * onActivityResult (UnionPay), EventBus events and two broadcast receivers, and each success path
 * runs only when markRequestStarted() returns false. Order and login keys in the "orRecord" and
 * "user_id" preferences are cleared on the finishing paths.
 */
package com.calsaren.dralelia.wxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.ApplicationFinalUtil;
import com.dralelia.android.activity.HelpingActivity;
import com.dralelia.android.activity.PayBaseActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.android.adapter.CouponAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.ProgressWebView;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.fragment.TencentHost;
import com.dralelia.android.pay.PayHelper;
import com.dralelia.android.view.ActionPopupWindow;
import com.dralelia.android.view.ActivityCallback;
import com.dralelia.control.check.LoginChecker;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.MathUtil;
import com.dralelia.model.entity.DriverCashInfoEvent;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.dralelia.model.entity.KimsSecuritiesBean;
import com.dralelia.model.entity.PushTaxiInfo;
import com.dralelia.model.entity.TopUpBean;
import com.dralelia.model.parse.ResponseParser;
import com.dralelia.model.crypto.TokenManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a TextWatcher it receives amountInput edits and recomputes the confirm-button total;
 * getTencentListener returns qqListener for the TencentHost role; onProgress and the empty pay
 * hooks below are the callback methods it overrides.
 */
public class WXPayEntryActivity extends PayBaseActivity implements TextWatcher,TencentHost,ActivityCallback{
	private RelativeLayout titleLayout;
	private RelativeLayout payTypeLayout;
	private View payOptionsView;
	private ProgressWebView webView;
	ProgressBar webViewLoading;
	private ImageButton backButton;
	private TextView titleText;
	TextView moreText;
	private TextView nameText,carText,plateText,orderCountText;
	private RatingBar ratingBar;
	private TextView tipText;
	EditText amountInput;
	CheckBox agreeCheck;
	PopupWindow morePopup;
	private Bundle extras;
	private View topUpView;
	private EditText topUpInput;
	private TextView topUpLink;
	private RadioGroup topUpGroup;
	private RadioButton topUpWxRadio,topUpAlipayRadio,topUpUnionRadio;
	private Button topUpButton;
	/**
	 * Holds the raw "enter" extra: "1" top-up, "2" invoice, "3" penalty, anything else the fare
	 * flow; getOrderType maps it to 1, 2, 3 or 0 and reads the intent itself if this is still
	 * null.
	 */
	String enterMode;
	/**
	 * moneyText is the top-up amount; initViews replaces it with the TopUpBean amount when one
	 * exists, and payTopUp strips the unit suffix before sending it.
	 */
	private String webUrl,moneyText,giveMoneyTopUp;
	private TopUpBean topUpBean;
	private InvoiceInfoBean invoiceInfo;
	EditText penaltyInput,invoiceInput;
	private RadioGroup penaltyGroup,invoiceGroup;
	RadioButton penaltyRadio,invoiceRadio;
	private Button penaltyButton,invoiceButton;
	private RadioGroup payMethodGroup;
	private TextView moreCouponsText;
	private RelativeLayout couponsLayout;
	private LinearLayout couponsEmptyLayout;
	private ListView couponsList;
	private TextView moreCouponsLink;
	private Button confirmButton;
	private TextView confirmTipText;
	RadioButton balanceRadio;
	private ImageView callImage;
	private RelativeLayout waitLayout;
	TextView speMoneyText,speDistanceText,speDistanceMoneyText,speOtimeText,speOtimeMoneyText;
	private CouponAdapter couponAdapter,usedCouponAdapter;
	/**
	 * couponList is the full selectable list; usedCouponList is the short list shown first: the
	 * "no coupon" row, the -1 coupon and at most the first two server coupons. Tapping the "more
	 * coupons" link swaps the list view over to couponAdapter.
	 */
	private List<KimsSecuritiesBean> couponList,usedCouponList;
	private String licensePlate,driverName,driverPhone,starLevel,orderCount;
	String payResult;
	TextView dialogOkText;
	private TextView dialogCancelText;
	Dialog cashDialog;
	ActionPopupWindow sharePopup;
	private PayHelper helper = new PayHelper();
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	private HashMap<String,String> authHeaders = new HashMap<String,String>();
	
	//余额支付
	private CompoundButton.OnCheckedChangeListener balanceCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if (isChecked) {
				payBalance();
			}
		}
	};
	
	/**
	 * Shared by balancePay and balancePayOrder. It shows any non-empty "prompt" from the server
	 * and treats code 200 as paid.
	 */
	private AjaxCallBack<String> balancePayCallback = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoading();
		}

		@Override
		public void onSuccess(String t) {
			hideLoading();
			String prompt = ResponseParser.getInstance().getValue(t, "prompt");
			if (prompt != null && !prompt.equals("")) {
				showToast(prompt);
			}
			if (ResponseParser.getInstance().getCode(t) == 200) {
				// amountInput is read only for fare orders (order type 0); every other order type
				// reports 0 to onPaid, so the amount field is not touched in those modes.
				onPaid(getOrderType() == 0 ? Double.parseDouble(amountInput.getText().toString().replaceAll("元", "").trim()) : 0, 0);
			}
		}
	};
	
	//公用回调
	private AjaxCallBack<String> flagCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			String prompt = ResponseParser.getInstance().getValue(t, "prompt");
			if (prompt != null && !prompt.equals("")) {
				showToast(prompt);
			}
			if (dialogOkText != null) {
				dialogOkText.setEnabled(true);
			}
		}
		
		@Override
		public void onStart() {
			if (dialogOkText != null) {
				dialogOkText.setEnabled(false);
			}
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			if (dialogOkText != null) {
				dialogOkText.setEnabled(true);
			}
		}
	};
	
	/**
	 * Each of the three listed channel ids refreshes the balance option with amount 0; any other
	 * checked id, including the balance radio, is ignored.
	 */
	private RadioGroup.OnCheckedChangeListener payGroupListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group,int checkedId) {
			switch (checkedId) {
			case R.id.tv_liquidated_damages_alipay_btn:
				updateBalanceOption(0, true);
				break;
			case R.id.tv_liquidated_damages_wechat_btn:
				updateBalanceOption(0, true);
				break;
			case R.id.tv_liquidated_damages_unionpay_btn:
				updateBalanceOption(0, true);
				break;
			default:
				break;
			}
		}
	};
	
	private AjaxCallBack<String> couponCallback = new CouponPayCallback(this);
	
	/**
	 * moneyCallback receives the response of payRecharge; payStateCallback and the two receivers
	 * are separate classes built with this activity so they can call back into it.
	 */
	private AjaxCallBack<String> moneyCallback = new CashPaymentCallback(this);
	
	private AjaxCallBack<String> payStateCallback = new BalanceStateCallback(this);
	
	private BroadcastReceiver messageReceiver = new PushMessageReceiver(this);
	
	private BroadcastReceiver hintReceiver = new PayHintReceiver(this);
	
	boolean payFinished = false;
	
	/**
	 * evermoneyCallback and evermoneyCallback2 are two instances of the same class.
	 * requestEverMoney picks one by payMode, while evermoneyQuery always uses the first.
	 */
	private AjaxCallBack<String> evermoneyCallback = new EverMoneyCallback(this);
	
	boolean refreshStarted = false;
	
	/**
	 * Posts the evermoney query with payType "-1" and no loading indicator; see evermoneyQuery.
	 */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			evermoneyQuery(0);
		}
	};
	
	private AjaxCallBack<String> evermoneyCallback2 = new EverMoneyCallback(this);
	
	int countdown = 0;
	
	/**
	 * Bound to the main looper, so a message sent from any thread (see onProgress) updates
	 * webViewLoading on the UI thread. Only what == 1 is handled, with the progress value in arg1;
	 * other codes, such as the 32 sent from initViews, are ignored.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && webViewLoading != null) {
				webViewLoading.setProgress(msg.arg1);
			}
		}
	};
	
	/**
	 * A listener with empty callbacks, returned through getTencentListener.
	 */
	private IUiListener qqListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
		}
		
		@Override
		public void onError(UiError error) {
		}
		
		@Override
		public void onCancel() {
		}
	};
	
	/**
	 * Pairs with the showLoading in refreshOrderStatus: both outcomes only hide the indicator, and
	 * the response body is not read.
	 */
	private AjaxCallBack<String> orderStatusCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			hideLoading();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoading();
		}
	};
	
	/**
	 * 加载优惠券.
	 */
	final void loadCoupons() {
		// All three values come from getExtraString, so a missing key gives "" rather than null.
		// Empty counts are turned into "0" below so that BigDecimal does not throw.
		try {
			String couponsNum = getExtraString("couponsNum");
			String couponsStandard = getExtraString("couponsStandard");
			couponList = new ArrayList<KimsSecuritiesBean>();

			String kimsSecurities = getExtraString("kimsSecurities");
			BigDecimal bd1 = new BigDecimal(couponsNum.equals("") ? "0" : couponsNum);
			BigDecimal bd2 = new BigDecimal(couponsStandard.equals("") ? "0" : couponsStandard);
			// For example couponsNum "3" and couponsStandard "2" give a difference of 1, so the
			// standard coupon qualifies; "2" and "5" give -3, so it does not.
			BigDecimal difference = bd1.subtract(bd2);
			// Adds the checked "no coupon" row (id 0, amount 0) first, whenever either later block
			// will add coupons, so this row is the default selection when coupons exist.
			if ((couponsNum != null && !couponsNum.equals("") && !couponsNum.equals("0")
					&& difference.doubleValue() >= 0) || 
					(kimsSecurities != null && !kimsSecurities.equals("") && !kimsSecurities.equals("null"))) {
				KimsSecuritiesBean zeroCoupons = new KimsSecuritiesBean();
				zeroCoupons.setChecked(true);
				zeroCoupons.setKimsId(String.valueOf(0));
				zeroCoupons.setKimsContent(getString(R.string.no_coupon));
				zeroCoupons.setKimsMount(String.valueOf(0));
				couponList.add(zeroCoupons);
				// couponList was just replaced by a new list, but usedCouponList is the list
				// created in initData, so initData must run before this method.
				usedCouponList.add(zeroCoupons);
			}
			
			int couponsLength = (couponList == null? 0 : couponList.size());
			//加入优惠券选项
			if (couponsNum != null && !couponsNum.equals("") && !couponsNum.equals("0")
					&& difference.doubleValue() >= 0) {
				KimsSecuritiesBean newCouponBean = new KimsSecuritiesBean();
				if (couponsLength > 0) {
					newCouponBean.setChecked(false);
				} else {
					newCouponBean.setChecked(true);
				}
				// The synthetic coupon uses id -1 and is worth couponsStandard. payWithSelected,
				// payBalance and checkAmount recognise id -1 and send it with the couponsVersion
				// extra.
				newCouponBean.setKimsId(String.valueOf(-1));
				newCouponBean.setKimsContent("优惠券" + couponsStandard + "元");
				newCouponBean.setKimsMount(couponsStandard);
				couponList.add(newCouponBean);
				usedCouponList.add(newCouponBean);
			}
			
			if (kimsSecurities != null && !kimsSecurities.equals("") && !kimsSecurities.equals("null")) {
				// Each element must carry "id", "name" and "denomination". A missing key throws
				// JSONException, which the catch below swallows, keeping the coupons added so far.
				JSONArray json = new JSONArray(kimsSecurities);
				for (int i = 0; i < json.length(); i++) {
					int couponCount = (couponList == null? 0 : couponList.size());
					JSONObject couponObject = json.getJSONObject(i);
					String kimsId = couponObject.getString("id");
					String kimsContent = couponObject.getString("name");
					String kimsMount = couponObject.getString("denomination");
					
					KimsSecuritiesBean couponBean = new KimsSecuritiesBean();
					// As with the -1 coupon, the "no coupon" row is already in the list at this
					// point, so every server coupon starts unchecked.
					if (couponCount > 0) {
						couponBean.setChecked(false);
					} else {
						couponBean.setChecked(true);
					}
					couponBean.setKimsContent(kimsContent);
					couponBean.setKimsMount(kimsMount);
					couponBean.setKimsId(kimsId);
					couponList.add(couponBean);
					
					// Only the first two server coupons go into the short list; the rest are
					// reachable only after "more coupons" switches the adapter.
					if (i < 2) {
						usedCouponList.add(couponBean);
					}
				}
			}
		} catch (Exception e) {

		}
		
		// The adapters are updated outside the try, so they refresh even when parsing failed
		// part-way.
		usedCouponAdapter.setCoupons(usedCouponList);
		couponAdapter.setCoupons(couponList);
	}
	
	/**
	 * 获取当前选中的优惠券.
	 *
	 * @return the selected coupon
	 */
	private KimsSecuritiesBean getSelectedCoupon() {
		// With zero or one entry there is no real choice, so this returns null; otherwise it
		// returns the first checked bean, which may be the id-0 "no coupon" row.
		if (couponList == null || couponList.size() <= 1) {
			return null;
		}
		
		for (KimsSecuritiesBean couponBean : couponList) {
			if (couponBean.isChecked()) {
				return couponBean;
			}
		}
		
		return null;
	}
	
	/**
	 * 显示优惠券使用规则.
	 */
	private void showCouponRule() {
		// The rule text comes from the "couponsDes" extra and is empty when there are no extras.
		AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		dialog.setTitle("提示");
		dialog.setMessage(extras == null? "" : extras.getString("couponsDes"));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	
	/**
	 * Runs from the confirm button. Car types 2, 3, 4 and 7, and any type isValidCode accepts, go
	 * to requestEverMoney(1, n), where n is 1 for the wechat radio, 0 for alipay, 2 for unionpay
	 * and 3 for balance. Types 1 and 5 go to payWithSelected with pay types 2, 1 and 3, or, for
	 * the balance radio, to showInstallDialog, whose confirm button calls payBalance. Any other
	 * type, or no checked radio, does nothing.
	 */
	private void onPayMethodChanged() {
		String typeStr = getCarTypeFromRecord();
		switch (payMethodGroup.getCheckedRadioButtonId()) {
		case R.id.rbtn_pay_wechat_btn:
			if (typeStr.equals(String.valueOf(2)) || typeStr.equals(String.valueOf(3)) 
					|| typeStr.equals(String.valueOf(4)) || typeStr.equals(String.valueOf(7)) ||
					                             isValidCode(typeStr)) {
				requestEverMoney(1, 1);
			} else {
				if (typeStr.equals(String.valueOf(1)) || typeStr.equals(String.valueOf(5))) {
					payWithSelected(typeStr, 2);
				}
			}
			break;
			
		case R.id.rbtn_pay_alipay_btn:
			if (typeStr.equals(String.valueOf(2)) || typeStr.equals(String.valueOf(3)) 
					|| typeStr.equals(String.valueOf(4)) || typeStr.equals(String.valueOf(7)) ||
					                            isValidCode(typeStr)) {
				requestEverMoney(1, 0);
			} else {
				if (typeStr.equals(String.valueOf(1)) || typeStr.equals(String.valueOf(5))) {
					payWithSelected(typeStr, 1);
				}
			}
			break;
			
		case R.id.rbtn_pay_unionpay_btn:
			if (typeStr.equals(String.valueOf(2)) || typeStr.equals(String.valueOf(3)) 
					|| typeStr.equals(String.valueOf(4)) || typeStr.equals(String.valueOf(7)) ||
					                              isValidCode(typeStr)) {
				requestEverMoney(1, 2);
			} else {
				if (typeStr.equals(String.valueOf(1)) || typeStr.equals(String.valueOf(5))) {
					payWithSelected(typeStr, 3);
				}
			}
			break;
			
		case R.id.rbtn_pay_balance_btn:
			if (typeStr.equals(String.valueOf(2)) || typeStr.equals(String.valueOf(3)) 
					|| typeStr.equals(String.valueOf(4)) || typeStr.equals(String.valueOf(7)) ||
					                            isValidCode(typeStr)) {
				requestEverMoney(1, 3);
			} else {
				if (typeStr.equals(String.valueOf(1)) || typeStr.equals(String.valueOf(5))) {
					showInstallDialog();
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 余额支付.
	 */
	final void payBalance() {
		// Runs only when canPay() allows it and the balance radio is checked; both the checkbox
		// listener and the dialog path reach this method.
		if (canPay() && balanceRadio.isChecked()) {
			// Takes the first checked coupon. Its id is parsed as an int, so a non-numeric id
			// throws here.
			Iterator<KimsSecuritiesBean> iterator = couponList.iterator();
			int couponId = 0;
			String couponMount = null;
			while (iterator.hasNext()) {
				KimsSecuritiesBean temp = iterator.next();
				if (temp.isChecked()) {
					couponId = Integer.parseInt(temp.getKimsId());
					couponMount = temp.getKimsMount();
					break;
				}
			}
			
			String couponsVersion = "";
			if (couponId == -1) {
				couponsVersion = getExtraString("couponsVersion");
			}
			
			// Converts the coupon id into the form checkAmount expects: -1 becomes 1, a positive
			// id becomes 2, and 0 (no coupon) stays 0.
			int couponsId = 0;
			if (couponId == -1) {
				couponsId = 1;
			} else if (couponId > 0) {
				couponsId = 2;
			}
			
			String carType = getCarTypeFromRecord();
			boolean flag = true;
			// flag is true for every car type except "0"; it selects which branch checkAmount
			// validates with.
			if (!carType.equals("0")) {
				flag = true;
			} else {
				flag = false;
			}
			// checkAmount may itself post a zero-amount balance payment when the coupon covers the
			// fare, and then returns false, so execution continues here only when a positive
			// remainder is left to pay.
			if (checkAmount(flag, couponsId, String.valueOf(couponId))) {
				String amountStr = amountInput.getText().toString().trim();
				if (amountStr != null) {
					amountStr = amountStr.replaceAll("元", "").trim();
				}
				
				// For example "30元" becomes "30". With a coupon of 10 the balance sent is 20; with
				// a coupon of 50 (30 <= 50) it is 0; with no coupon it is 30.
				double balance = 0;
				if (couponMount != null && !couponMount.equals("")) {
					double coupon = Double.parseDouble(couponMount);
					if (Double.parseDouble(amountStr) <= coupon) {
						balance = 0;
					} else {
						balance = MathUtil.subtract(amountStr, couponMount);
					}
				} else {
					balance = Double.parseDouble(amountStr);
				}
				
				// balancePay posts the computed remainder as "amount" and couponId as "c_id".
				balancePay(balance, amountStr, couponsVersion, couponId);
			}
		}
	}
	
	//充值
	private void payTopUp() {
		// The amount comes from moneyText, set from the intent or the TopUpBean, not from what is
		// typed in topUpInput. Each of the three channel radios calls one pay helper with order
		// type 1 and no coupon or order id; with nothing checked, nothing is sent.
		int checkId = topUpGroup.getCheckedRadioButtonId();
		String amountStr = moneyText.replaceAll(getString(R.string.yuan_unit), "").trim();
		switch (checkId) {
		case R.id.tv_top_up_alipay_btn:
			payByWechat(amountStr, "55555充值", 1, null, null);
			break;
			
		case R.id.tv_top_up_wechat_btn:
			payByAlipay(amountStr, "55555充值", 1, null, null);
			break;
			
		case R.id.tv_top_up_unionpay_btn:
			payByUnionPay(amountStr, "55555充值", 1, null, null);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 支付违约金.
	 */
	private void payPenalty() {
		// Reads the amount from penaltyInput and removes the yuan resource string, so "12.5元"
		// becomes "12.5". The order id comes from the "ldamagesID" intent extra, and order type 3
		// is passed to the channel helpers.
		String amountStr = null;
		if (penaltyInput.getText() != null) {
			amountStr = penaltyInput.getText().toString().trim();
		}
		
		if (amountStr == null) {
			return;
		}
		
		if (amountStr != null) {
			amountStr = amountStr.replaceAll(getString(R.string.yuan), "");
		}
		
		String id = getIntent().getStringExtra("ldamagesID");
		int checkId = penaltyGroup.getCheckedRadioButtonId();
		// The && binds before ||, so with a non-null amount this stops on "" or "0"; other zero
		// spellings such as "0.00" still pass.
		if (amountStr != null && amountStr.equals("") || amountStr.equals("0")) {
			return;
		}
		
		switch (checkId) {
		case R.id.tv_liquidated_damages_alipay_btn:
			payByWechat(amountStr, "55555违约金支付", 3, null, id);
			break;
			
		case R.id.tv_liquidated_damages_wechat_btn:
			payByAlipay(amountStr, "55555违约金支付", 3, null, id);
			break;
			
		case R.id.tv_liquidated_damages_unionpay_btn:
			payByUnionPay(amountStr, "55555违约金支付", 3, null, id);
			break;
			
		case R.id.rbtn_liquidated_damages_balance_btn:
			// The balance option sends the penalty through the balance endpoint with the same
			// order id and no coupon.
			balancePayOrder(amountStr,id);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 代开发票支付.
	 */
	private void payInvoice() {
		// Follows the same steps as payPenalty, but the id comes from invoiceInfo, which must have
		// been set from the "invoiceParaMsg" extra in initData, and order type 2 is passed.
		String amountStr = null;
		if (invoiceInput.getText() != null) {
			amountStr = invoiceInput.getText().toString().trim();
		}
		
		if (amountStr == null) {
			return;
		}
		
		if (amountStr != null) {
			amountStr = amountStr.replaceAll(getString(R.string.yuan), "");
		}
		
		String id = invoiceInfo.getId();
		int checkId = invoiceGroup.getCheckedRadioButtonId();
		if (amountStr != null && amountStr.equals("") || amountStr.equals("0")) {
			return;
		}
		
		switch (checkId) {
		case R.id.tv_linvoice_pay_alipay_btn:
			payByWechat(amountStr, "示例出行发票运费支付", 2, null, id);
			break;
			
		case R.id.tv_invoice_pay_wechat_btn:
			payByAlipay(amountStr, "示例出行发票运费支付", 2, null, id);
			break;
			
		case R.id.tv_invoice_pay_unionpay_btn:
			payByUnionPay(amountStr, "示例出行发票运费支付", 2, null, id);
			break;
			
		case R.id.rbtn_invoice_pay_balance_btn:
			balancePayOrder(amountStr,id);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 发生支付之前的检测.
	 */
	final void checkBeforePay() {
		// Nothing happens when the user is not logged in. The "no coupon" row is created checked,
		// so flag is true whenever that row or any real coupon is selected, and the confirmation
		// dialog is then shown before payRecharge.
		if (LoginChecker.getInstance(getContext()).isLoggedIn()) {
			boolean flag = false;
			if (couponList != null) {
				for (KimsSecuritiesBean bean : couponList) {
					if (bean.isChecked()) {
						flag = true;
						break;
					}
				}
			}
			
			// With no coupons, or none checked, the cash payment goes straight to payRecharge
			// without a prompt.
			if (couponList == null || couponList.size() == 0 || !flag) {
				payRecharge();
				return;
			}
			
			final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_confirm, null);
			TextView messageText = view.findViewById(R.id.tv_dialog_prompt_info);
			TextView okText = view.findViewById(R.id.tv_dialog_prompt_ok);
			TextView cancelText = view.findViewById(R.id.tv_dialog_prompt_cannel);
			messageText.setText(getString(R.string.coupon_cash_hint));
			okText.setText(getString(R.string.confirm));
			cancelText.setText(getString(R.string.cancel));
			okText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					payRecharge();
				}
			});
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The custom layout replaces the dialog content after show(), which is when the
			// AlertDialog window has its content set up.
			dialog.getWindow().setContentView(view);
		}
	}

	/**
	 * 提交支付金额.
	 */
	final void payRecharge() {
		// Needs both a stored uid and a stored "orderReRecord" order record; without either it
		// returns silently, leaving dialogOkText enabled.
		String uid = getSharedPreferences("user_id", 0).getString("uid", null);
		if (uid == null || uid.equals("")) {
			return;
		}

		String returnRecord = getSharedPreferences("orRecord", 0).getString("orderReRecord", null);
		if (returnRecord == null || returnRecord.equals("")) {
			return;
		}

		// readAmount shows a toast and returns null when the amount is empty or zero.
		String amountStr = readAmount(amountInput);
		if (amountStr == null) {
			return;
		}
		String token = getToken();
		String oidStr = getOrderIdFromRecord();
		AjaxParams params = new AjaxParams();
		params.put("or_id", oidStr);
		params.put("money", amountStr);

		if (uid != null && !uid.equals("")) {
			params.put("uid", uid);
		}

		if (token != null && !token.equals("")) {
			params.put("token", TokenManager.getInstance().encode(token));
		}
		
		getCarTypeFromRecord();
		params.put("p_id", getUid() == null? "" : getUid());
		params.put("orid", oidStr);
		if (token != null && !token.equals("")) {
			params.put("token", TokenManager.getInstance().encode(token));
		}
		
		// dialogOkText stays disabled until moneyCallback handles the response.
		if (dialogOkText != null) {
			dialogOkText.setEnabled(false);
		}
		postRequest("https://api.example/xxx/index.php/sectionpa/money/money", params, moneyCallback);
	}

	/**
	 * 注册广播接收器.
	 */
	private void registerReceivers() {
		// Both receivers listen for custom action strings at priority 1000. They are registered
		// only for the car types handled on the initViews branch that calls this method.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.category.MessageReceiver");
		filter.setPriority(1000);
		registerReceiver(messageReceiver, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.intent.category.MessageHint");
		filter2.setPriority(1000);
		registerReceiver(hintReceiver, filter2);
	}
	
	/**
	 * 清除用户信息.
	 */
	private void clearUserPrefs() {
		//清除用户名等
		SharedPreferences sharedPreferences = getSharedPreferences("user_id",0);
		// commit() writes synchronously, so the cleared login keys are on disk before the page
		// finishes. The address and order-record groups below are cleared the same way.
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putString("uid", null);
		e.putString("us_phone", null);
		e.putString("us_pwdCK", null);
		e.putString("nickName", null);
		e.putString("token", null);
		e.commit();
	
		//清除用户常用地址信息
		SharedPreferences sharedPreferences1 = getSharedPreferences("getuserInfoAddr", 0);
		SharedPreferences.Editor e1 = sharedPreferences1.edit();
		e1.putString("homeAddr",null);
		e1.putString("workAddr",null);
		e1.putString("commonAddr",null);
		e1.commit();
		
		//清除订单记录
		SharedPreferences preferences = getSharedPreferences("orRecord", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("orderReRecord", null);
		editor.putString("orRecordPar", null);
		editor.putString("orRecord", null);
		editor.putBoolean("orderIsGetOn", false);
		editor.putString("couponsDes", null);
		editor.putString("couponsSimple", null);
		editor.putString("couponsStandard", null);
		editor.putString("couponsVersion", null);
		editor.commit();
	}
	
	/**
	 * 清除用户信息与订单记录后关闭页面.
	 */
	final void finishWithResult() {
		//清除用户信息.
		clearUserPrefs();
		
		// Result code 160 is the same one onDriveCashInfoEvent sets after a cash payment. The
		// order keys are cleared again after clearUserPrefs, with the same values.
		setResult(160);
		//清空订单记录
		SharedPreferences preferences = getSharedPreferences("orRecord", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("orderReRecord", null);
		editor.putString("orRecord", null);
		editor.putBoolean("orderIsGetOn", false);
		editor.putString("orRecordPar", null);
		editor.putString("couponsDes", null);
		editor.putString("couponsSimple", null);
		editor.putString("couponsStandard", null);
		editor.putString("couponsVersion", null);
		editor.commit();
		
		finishPage();
	}

	/**
	 * 刷新订单状态.
	 */
	final void refreshOrderStatus() {
		// Only fare orders query the status; runs on every onResume, and the loading indicator is
		// hidden by orderStatusCallback.
		if (getOrderType() == 0) {
			showLoading();
			AjaxParams params = new AjaxParams();
			params.put("id", getOrderIdFromRecord() == null? "" : getOrderIdFromRecord());
			sendRequest("https://api.example/xxx/index.php/sectionpa/order/get_order_status", params, orderStatusCallback);
		}
	}
	
	/**
	 * 读取金额输入框的金额值
	 *
	 */
	private String readAmount(EditText amountInput) {
		// Removes "元" and the surrounding spaces, so "25.00元" gives "25.00" and "0元" gives "0",
		// which shows the toast and returns null. Non-numeric text makes parseDouble throw
		// NumberFormatException, which is not caught here.
		String amountStr = null;
		String amountTemp = amountInput.getText().toString().trim();
		if (amountTemp == null || amountTemp.equals("")) {
			showToast(getContext().getResources().getString(R.string.input_pay_amount));
			return null;
		}
		
		amountStr = amountTemp.replaceAll("元", "").trim();
		if (Double.parseDouble(amountStr) == 0) {
			showToast(getContext().getResources().getString(R.string.input_pay_amount));
			return null;
		}
		
		return amountStr;
	}
	
	/**
	 * 余额支付
	 *
	 * @param balance 
	 * @param amountStr
	 * @param couponsVersion
	 * @param couponId
	 */
	private void balancePay(double balance, String amountStr, String couponsVersion, int couponId) {
		// isTopUp comes from normalizeStatus(enterMode), and amount is String.valueOf(double), so
		// 20 is sent as "20.0".
		AjaxParams params = new AjaxParams();
		params.put("isTopUp",normalizeStatus(enterMode));
		params.put("p_id",getUid());
		params.put("or_id",getOrderIdFromRecord());
		params.put("token",TokenManager.getInstance().encode(getToken()));
		params.put("amount",String.valueOf(balance));
		params.put("c_id",String.valueOf(couponId));
		showLoading();
		postRequest("https://api.example/xxx/index.php/Sectionpa_v_1/Balance/balancepay", params, balancePayCallback);
	}
	
	/**
	 * 更新余额支付选项.
	 *
	 * @param amountStr  实付金额
	 */
	void updateBalanceOption(double amountStr,boolean canChecked) {
		// amountStr is the amount still to pay, as a double. When the balance extra is absent or
		// zero the radio is shown disabled and unchecked; otherwise it is enabled only if balance
		// plus gift money plus the selected coupon covers that amount.
		Drawable drawableOn = getResources().getDrawable(R.drawable.pay_check_selector);
		Drawable drawableOff = getResources().getDrawable(R.drawable.order_payby_wallet_gray);
		Drawable drawableDisable = getResources().getDrawable(R.drawable.order_payby_wallet);
		drawableOn.setBounds(0, 0, drawableOn.getMinimumWidth(), drawableOn.getMinimumHeight());
		drawableOff.setBounds(0, 0, drawableOff.getMinimumWidth(), drawableOff.getMinimumHeight());
		drawableDisable.setBounds(0, 0, drawableDisable.getMinimumWidth(), drawableDisable.getMinimumHeight());
		double balance = 0.00;
		// getExtraString never returns null, so the right-hand test is always true; only a missing
		// extras Bundle skips the parse here.
		if ((extras != null) & (getExtraString("balance") != null)) {
			balance = Double.parseDouble(getExtraString("balance"));
		}
		if (extras == null || getExtraString("balance") == null || getExtraString("balance").equals("") || 
				getExtraString("balance").equals("0") || balance == 0) {
			String balanceText = extras != null && !extras.equals("") && getExtraString("balance") != null
					&& !getExtraString("balance").equals("") ? getExtraString("balance") : "0";
			String giveMoneyText = extras != null && !extras.equals("") && getExtraString("giveMoney") != null
					&& !getExtraString("giveMoney").equals("") ? getExtraString("giveMoney") : "0";
			String payLabel = getString(R.string.balance_pay);
			String balanceDetail = "  (余额" + ":" + balanceText + "元、赠送" + ":" + giveMoneyText + "元)";
			balanceRadio.setCompoundDrawables(drawableOff, null, drawableOn, null);
			SpannableStringBuilder builder = buildSpan(payLabel,getResources().getColor(R.color.gray_text),
					DensityUtil.dpToPx(15.0F), 0, payLabel.length());
			SpannableStringBuilder builder2 = buildSpan(balanceDetail,getResources().getColor(R.color.gray_text),
					23, 0, balanceDetail.length());
			// toString() drops the spans from both builders, so the label is plain text and its
			// grey comes from setTextColor below.
			balanceRadio.setText(builder.toString() + builder2.toString());
			balanceRadio.setTextColor(getResources().getColor(R.color.gray_text));
			balanceRadio.setChecked(false);
			balanceRadio.setEnabled(false);
		} else {
			// For example balance 20 and gift money 5 give fullBalance 25; a selected coupon worth
			// 10 raises this to 35, which covers an amount of 30, so the radio is enabled.
			double giveMoney = getExtraString("giveMoney").equals("") ? 0 : Double.parseDouble(getExtraString("giveMoney"));
			double balance2 = Double.parseDouble(getExtraString("balance"));
			double fullBalance = MathUtil.add(giveMoney, balance2);
			int couponBanlance = 0;
							
			KimsSecuritiesBean selectedCoupon = getSelectedCoupon();
			if (selectedCoupon != null) {
				String couponId = selectedCoupon.getKimsId();
				if (couponId != null && !couponId.equals("") && !couponId.equals("0")) {
					// Only the -1 coupon and positive ids add their value, and the value is parsed
					// as an int, so a denomination such as "5.5" throws.
					if (couponId.equals("-1") || Integer.parseInt(couponId) > 0) {
						couponBanlance = Integer.parseInt(selectedCoupon.getKimsMount());
					}
				} else {
					couponBanlance = 0;
				}
			}
			
			String radioText = getString(R.string.balance_pay) + "  (余额" + ":" + balance2 + "元、赠送" + ":" + giveMoney + "元)";
			double tempBalance = MathUtil.add(fullBalance, couponBanlance);
			// initViews calls this with amount 0, so whenever a non-zero balance exists the radio
			// starts enabled.
			if (tempBalance >= amountStr) {
				//余额够支付
				balanceRadio.setCompoundDrawables(drawableDisable, null, drawableOn, null);
				balanceRadio.setText(buildSpan(radioText,getResources().getColor(R.color.gray_text),
						23, 6, radioText.length()));
				balanceRadio.setTextColor(getResources().getColor(R.color.textcolor));
				balanceRadio.setEnabled(true);
			} else {
				//不够支付,不可以选择
				balanceRadio.setCompoundDrawables(drawableOff, null, drawableOn, null);
				balanceRadio.setText(buildSpan(radioText,getResources().getColor(R.color.gray_text),
						23, 6, radioText.length()));
				balanceRadio.setTextColor(getResources().getColor(R.color.gray_text));
				balanceRadio.setEnabled(false);
			}
		}
	}
	
	/**
	 * payType is the channel code chosen in onPayMethodChanged (0 to 3), and payMode selects the
	 * callback: 0 uses evermoneyCallback and 1 uses evermoneyCallback2.
	 */
	private void requestEverMoney(int payMode, int payType) {
		AjaxParams params = new AjaxParams();
		if (getUid() != null) {
			params.put("uid",getUid());
		}
		
		if (getOrderIdFromRecord() != null) {
			params.put("or_id",getOrderIdFromRecord());
		}
		
		String token = getToken();
		if (token != null && !token.equals("")) {
			params.put("token", TokenManager.getInstance().encode(token));
		}
		params.put("payType",String.valueOf(payType));
		showLoading();
		if (payMode == 0) {
			postRequest("https://api.example/xxx/index.php/Sectionpa/order/evermoney",params,evermoneyCallback);
		} else if (payMode == 1) {
			postRequest("https://api.example/xxx/index.php/Sectionpa/order/evermoney",params,evermoneyCallback2);
		} 
	}

	private void animateProgress(final ProgressBar progressBar,final int count) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(count);
			}
		}).start();
	}
	
	/**
	 * Used for the invoice and penalty balance radios, judging the amount typed in amountEdit
	 * against balance plus giveBalance; flag is not read.
	 */
	void updateBalanceRadio(RadioButton radioButton, EditText amountEdit, 
			double balance,double giveBalance,boolean flag) {
		Drawable drawableOn = getResources().getDrawable(R.drawable.pay_check_selector);
		Drawable drawableOff = getResources().getDrawable(R.drawable.order_payby_wallet_gray);
		Drawable drawableGrey = getResources().getDrawable(R.drawable.order_payby_wallet);
		drawableOn.setBounds(0, 0, drawableOn.getMinimumWidth(), drawableOn.getMinimumHeight());
		drawableOff.setBounds(0, 0, drawableOff.getMinimumWidth(), drawableOff.getMinimumHeight());
		drawableGrey.setBounds(0, 0, drawableGrey.getMinimumWidth(), drawableGrey.getMinimumHeight());
		String amountText = null;
		if (amountEdit.getText() != null) {
			amountText = amountEdit.getText().toString().trim();
		}
		
		if (amountText == null) {
			return;
		}
		
		if (amountText != null) {
			amountText = amountText.replaceAll(getString(R.string.yuan), "");
		}
		
		// With an empty amount the radio is enabled, since there is nothing yet to compare.
		if (amountText == null || amountText.equals("")) {
			String radioText = getString(R.string.balance_pay) + "\n(余额" + ":" + balance + "元、赠送"+ ":" + giveBalance + "元)";
			radioButton.setCompoundDrawables(drawableGrey, null, drawableOn, null);
			radioButton.setText(buildSpan(radioText,getResources().getColor(R.color.gray_text),
					23, 5, radioText.length()));
			radioButton.setTextColor(getResources().getColor(R.color.textcolor));
			radioButton.setEnabled(true);
		} else {
			// For example amount 50 with balance 30 and gift 10 gives 50 - 40 = 10 > 0, so the
			// radio is unchecked and disabled; an amount of 40 leaves it enabled.
			if (MathUtil.subtract(Double.valueOf(amountText).doubleValue(), MathUtil.add(balance, giveBalance)) > 0) {
				String payLabel = getString(R.string.balance_pay);
				String balanceDetail = "(余额" + ":" + balance + "元、赠送"+ ":" + giveBalance + "元)";
				radioButton.setCompoundDrawables(drawableOff, null, drawableOn, null);
				SpannableStringBuilder builder = buildSpan(payLabel,getResources().getColor(R.color.gray_text),
						DensityUtil.dpToPx(15.0F), 0, payLabel.length());
				SpannableStringBuilder builder2 = buildSpan(balanceDetail,getResources().getColor(R.color.gray_text),
						23, 0, balanceDetail.length());
				radioButton.setText(builder.toString() + "\n" + builder2.toString());
				radioButton.setTextColor(getResources().getColor(R.color.gray_text));
				radioButton.setChecked(false);
				radioButton.setEnabled(false);
			} else {
				String radioText = getString(R.string.balance_pay) + "\n(余额" + ":" + balance + "元、赠送"+ ":" + giveBalance + "元)";
				radioButton.setCompoundDrawables(drawableGrey, null, drawableOn, null);
				radioButton.setText(buildSpan(radioText,getResources().getColor(R.color.gray_text),
						23, 5, radioText.length()));
				radioButton.setTextColor(getResources().getColor(R.color.textcolor));
				radioButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * 设置文本内容.
	 *
	 * @param textView
	 * @param prefixStr
	 * @param str
	 * @param endStr
	 */
	private void setTextWithParts(TextView textView,String prefixStr,String str ,String endStr) {
		// A null or empty middle part is left out, so ("", null, "·A") shows "·A".
		if (str == null || str.equals("")) {
			textView.setText(prefixStr + endStr);
		} else {
			textView.setText(prefixStr + str + endStr);
		}
	}
	
	/**
	 * 添加一个 putFloatExtra.
	 *
	 * @param name
	 * @param value the value
	 */
	private void putFloatExtra(String name,float value) {
		// Creates extras when needed so that values copied from preferences in initData have
		// somewhere to go; putIntExtra and putStringExtra do the same.
		if (extras == null) {
			extras = new Bundle();
		}
		
		if (extras != null) {
		    extras.putFloat(name, value);
		}
	}
	
	/**
	 * 选中优惠券支付.
	 *
	 * @param carType  车辆类型
	 * @param payType  支付方式
	 */
	private void payWithSelected(String carType,int payType) {
		// Reads the first checked coupon. Id -1 gives isUsable 1 and "0" gives 0; any other id
		// gives 2. When nothing is checked, isUsable stays 0 and couponId stays null.
		Iterator<KimsSecuritiesBean> iterator = couponList.iterator();
		String couponId = null;
		String couponMount = null;
		int isUsable = 0;
		while (iterator.hasNext()) {
			KimsSecuritiesBean temp = iterator.next();
			if (temp.isChecked()) {
				couponId = temp.getKimsId();
				if (temp.getKimsId().equals(String.valueOf(-1))) {
					isUsable = 1;
				} else if (couponId.equals("0")) {
					//不用优惠券
					isUsable = 0;
				} else {
					//普通优惠券
					isUsable = 2;
				}
				
				couponMount = temp.getKimsMount();
				break;
			}
		}
		
		// Coupon payments go through the server confirmation in payWithCoupons; payments without a
		// coupon go straight to the chosen channel.
		if (isUsable == 1 || isUsable == 2) {
			payWithCoupons(carType, payType, isUsable, getExtraString("couponsVersion"), couponId, couponMount);
		} else {
			payWithChannel(carType, payType, isUsable, getExtraString("couponsVersion"), couponId, couponMount);
		}
	}
	
		/**
		 * 在线支付.
		 *
		 * @param carType 
		 * @param payType 
		 * @param isCoupons 
		 * @param couponsVersion 
		 * @param couponId 
		 * @param couponMonut
		 */
	final void payWithChannel(String carType,int payType,int isCoupons,
			String couponsVersion,String couponId,String couponMonut) {
		// The two car-type groups differ only in the flag given to checkAmount and the toast
		// strings. A car type in neither group does nothing.
		if (carType.equals(String.valueOf(2)) || carType.equals(String.valueOf(3)) || carType.equals(String.valueOf(4)) ||
				        carType.equals(String.valueOf(7)) || isValidCode(carType)) {
			// checkAmount can itself send a zero-amount balance payment and return false, which
			// ends this method.
			if (checkAmount(true,isCoupons,couponId)) {
				String amountStr = amountInput.getText().toString().trim();
				// "0", "" and "0元" are rejected as text; other values are parsed, and anything
				// under 0.01 is rejected, so "0.00元" also shows the toast.
				if (!amountStr.equals("0") && !amountStr.equals("") && !amountStr.equals("0元")) {
					if (Double.parseDouble(amountStr.replaceAll("元", "").trim()) < 0.01) {
						showToast(getString(R.string.fare_too_small));
					} else {
						// The channel helpers receive the EditText itself together with the coupon
						// details.
						if (payType == 1) {
							payByWechat(amountInput,isCoupons,couponsVersion,couponId,couponMonut);
						} else if (payType == 2) {
							payByAlipay(amountInput,isCoupons,couponsVersion,couponId,couponMonut);
						} else if (payType == 3) {
							payByUnionPay(amountInput,isCoupons,couponsVersion,couponId,couponMonut);
						}
					}
				} else {
					showToast(getString(R.string.fare_too_small));
				}
			}
		} else if (carType.equals(String.valueOf(1)) || carType.equals(String.valueOf(5))) {
			if (checkAmount(false,isCoupons,couponId)) {
				String amountStr = amountInput.getText().toString().trim();
				if (!amountStr.equals("0") && !amountStr.equals("") && !amountStr.equals("0元")) {
					if (Double.parseDouble(amountStr.replaceAll("元", "").trim()) < 0.01) {
						showToast(getString(R.string.pay_amount_too_small));
					} else {
						if (payType == 1) {
							payByWechat(amountInput,isCoupons,couponsVersion,couponId,couponMonut);
						} else if (payType == 2) {
							payByAlipay(amountInput,isCoupons,couponsVersion,couponId,couponMonut);
						} else if (payType == 3) {
							payByUnionPay(amountInput,isCoupons,couponsVersion,couponId,couponMonut);
						}
					}
				} else {
					showToast(getString(R.string.input_taxi_fare));
				}
			}
		}
	}
	
	/**
	 * 使用余额支付.
	 *
	 * @param amountStr  支付金额
	 */
	private void balancePayOrder(String amountStr, String orderIdFromRecord) {
		// Used for the penalty and invoice orders: no coupon (c_id 0), isTopUp set to the order
		// type, and the token encoded from "" when none is stored.
		AjaxParams params = new AjaxParams();
		params.put("p_id",getUid());
		params.put("or_id",orderIdFromRecord);
		params.put("isTopUp",String.valueOf(getOrderType()));
		params.put("token",TokenManager.getInstance().encode(getToken() == null? "" : getToken()));
		params.put("amount",String.valueOf(amountStr));
		params.put("c_id",String.valueOf(0));
		showLoading();
		showLoading();
		postRequest("https://api.example/xxx/index.php/Sectionpa_v_1/Balance/balancepay",params,balancePayCallback);
	}
	
	/**
	 * 检测支付金额是否是合法的.
	 *
	 * @param flag
	 * @param couponsId
	 * @param couponId
	 * @return true, if successful
	 */
	private boolean checkAmount(boolean flag,int couponsId,String couponId) {
		// couponsId 1 means the -1 coupon and 2 means a server coupon; the denomination is looked
		// up in couponList only for 2. For the -1 coupon couponMonut stays "0", so the subtraction
		// below leaves the full amount.
		String couponMonut = null;
		String couponNew = "0";
		String couponCommon = "0";
		if (couponsId == 1) {
			couponNew = String.valueOf(1);
			couponCommon = String.valueOf(0);
		} else if (couponsId == 2) {
			couponNew = String.valueOf(0);
			couponCommon = String.valueOf(1);
		}
		
		// Empty or zero amounts are rejected with a toast by readAmount.
		String amountStr = readAmount(amountInput);
		if (amountStr == null) {
			return false;
		}
		
		if (couponCommon.equals("1")) {
			Iterator<KimsSecuritiesBean> iterator = couponList.iterator();
			while (iterator.hasNext()) {
				KimsSecuritiesBean temp = iterator.next();
				if (temp.getKimsId().equals(couponId)) {
					couponMonut = temp.getKimsMount();
					break;
				}
			}
		}
		
		if (couponMonut == null || couponMonut.equals("")) {
			couponMonut = "0";
		}
		
		if (flag) {
			Double amountDouble = Double.parseDouble(amountStr);
			Double balance = 0.00;
			if (amountDouble < 0.01) {
				showToast(getString(R.string.pay_amount_min));
				return false;
			}
			
			// For example an amount of 30 with a server coupon of 40 gives -10, so a zero balance
			// payment is posted right here and false stops the caller; with a coupon of 10 the
			// result is 20 and true is returned.
			if (couponNew.equals("1") || couponCommon.equals("1")) {
				balance = MathUtil.subtract(amountDouble.doubleValue(), Double.parseDouble(couponMonut));
				if (balance <= 0) {
					balancePay(0.0, amountStr, !couponId.equals("-1") ? getExtraString("couponsVersion") : "",
							Integer.parseInt(couponId));
					return false;
				}
			}
			
			return true;
		} else {
			double balance = 0.00;
			double amountDouble = Double.parseDouble(amountStr);
			if (amountDouble < 0.01) {
				showToast(getString(R.string.pay_amount_min));
				return false;
			}
			
			// Without flag the subtraction is done for every coupon type; with no coupon
			// couponMonut is "0", so a positive amount passes.
			balance = MathUtil.subtract(amountDouble, Double.parseDouble(couponMonut));
			if (balance <= 0) {
				balancePay(0.0, amountStr, !couponId.equals("-1") ? getExtraString("couponsVersion") : "",
						Integer.parseInt(couponId));
				return false;
			}
		}
		
		return true;
	}

	private void putIntExtra(String key,int value) {
		if (extras == null) {
			extras = new Bundle();
		}
		
		if (extras != null) {
		    extras.putInt(key, value);
		}
	}
	
	/**
	 * 调用优惠券支付.
	 *
	 * @param carType The car type.
	 * @param payType 
	 * @param isCoupons
	 * @param couponsVersion
	 * @param couponId
	 * @param couponMonut
	 */
	private void payWithCoupons(String carType, int payType, int isCoupons,
			String couponsVersion, String couponId, String couponMonut) {
		// flag is true only for car types "1" and "2", and it chooses the branch checkAmount
		// validates with.
		if (canPay()) {
			boolean flag = false;
			if (carType.equals("1") || carType.equals("2")) {
				flag = true;
			} else if (carType.equals("0")) {
			}
					
			if (checkAmount(flag, isCoupons, couponId)) {
				String token = getToken();
				AjaxParams params = new AjaxParams();
				params.put("uid",getUid());
				params.put("carType", carType);
				params.put("payType",String.valueOf(payType));
				params.put("isVouchers",String.valueOf(isCoupons));
				params.put("coupons_version", couponsVersion);
				params.put("kimsId", couponId);
				params.put("kimsCouponsNum", couponMonut);
				params.put("token", TokenManager.getInstance().encode(token));
				showLoading();
				params.put("uid", getUid() == null ? "" : getUid());
				params.put("p_id", getUid() == null ? "" : getUid());
				params.put("token", TokenManager.getInstance().encode(getToken() == null ? "" : getToken()));
				// couponCallback handles the server's coupon confirmation.
				postRequest("https://api.example/xxx/index.php/Sectionpa/order/comfirmCoupons_v3",params,couponCallback);
			} 
		}
	}
	
	void putStringExtra(String key,String value) {
		if (extras == null) {
			extras = new Bundle();
		}
		
		if (extras != null) {
		    extras.putString(key, value);
		}
	}
	
	/**
	 * 请求evermoney查询接口.
	 */
	private void evermoneyQuery(int payType) {
		// Polls the evermoney endpoint with payType "-1" and no loading indicator. Failures while
		// encoding the token are swallowed, and the request is then sent without it.
		AjaxParams params = new AjaxParams();
		if (getUid() != null) {
			params.put("uid",getUid());
		}
		
		if (getOrderIdFromRecord() != null) {
			params.put("or_id",getOrderIdFromRecord());
		}
		
		String token = getToken();
		try {
			if (token != null && !token.equals("")) {
				params.put("token",TokenManager.getInstance().encode(token));
			}
		} catch (Exception e) {
						
		}
		params.put("payType", "-1");
		// Both accepted values post with evermoneyCallback; any other value posts nothing.
		if (payType == 0) {
			postRequest("https://api.example/xxx/index.php/Sectionpa/order/evermoney",params,evermoneyCallback);
		} else if (payType == 1) {
			postRequest("https://api.example/xxx/index.php/Sectionpa/order/evermoney",params,evermoneyCallback);
		}
	}

	/**
	 * Filters a pushed message: it needs a current orderId, a "type" of "12", a non-empty "data"
	 * object whose "oid" equals orderId, a bound amountInput and a non-empty "sum". Each check
	 * that fails returns.
	 */
	final void handleNotify(String data) {
		if (orderId == null || orderId.equals("") || data == null || data.equals("")) {
			return;
		}
		
		String responseCode = ResponseParser.getInstance().getValue(data, "type");
		if (!responseCode.equals("12")) {
			return;
		}
		
		String innerData = ResponseParser.getInstance().getValue(data, "data");
		if (innerData == null || innerData.equals("")) {
			return;
		}
		
		String oid = ResponseParser.getInstance().getValue(innerData, "oid");
		ResponseParser.getInstance().getValue(innerData, "length");
		String sum = ResponseParser.getInstance().getValue(innerData, "sum");
		if (!orderId.equals(oid)) {
			return;
		}
		
		if (amountInput == null || sum == null || sum.equals("")) {
			return;
		} 
	}

	/**
	 * 获取额外的参数.
	 */
	final String getExtraString(String key) {
		// Never returns null: a missing Bundle or key gives "", which is why callers compare
		// against "" instead of null.
		return extras == null? "" : extras.getString(key) == null ? "" : extras.getString(key);
	}
	
	/**
	 * Both numeric getters give 0 without extras, and Bundle also gives 0 for a missing key.
	 */
	private int getExtraInt(String key) {
		return extras == null? 0 :extras.getInt(key);
	}
	
	private float getExtraFloat(String key) {
		return extras == null? 0 : extras.getFloat(key);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_wxpay_entry;
	}
	
	@Override
	public void onProgress(int count) {
		// May be called off the main thread; the message carries count in arg1 to the main-looper
		// handler, which applies it to webViewLoading.
		handler.obtainMessage(1, count, 0).sendToTarget();
	}
	
	@Override
	public void onProgressError(int code, String message) {
	}
	
	/**
	 * Starts the UnionPay plugin with the signed order; for the return codes 2 and -1 the code
	 * shows a prompt that offers installing the plugin through InstallUnionPayPluginClickListener.
	 */
	@Override
	public void doPay(Activity context, String paySign, String payMode) {
		// 银联支付结果返回在onActivityResult方法
		int ret = UPPayAssistEx.startPay(WXPayEntryActivity.this, 
				                    null, null, paySign, payMode);
		if (ret == 2 || ret == -1) {
			final AlertDialog dialog = new AlertDialog.Builder(this,R.style.custom_dialog).create();
			View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_confirm, null);
			TextView messageText = view.findViewById(R.id.tv_dialog_prompt_info);
			TextView okText = view.findViewById(R.id.tv_dialog_prompt_ok);
			TextView cancelText = view.findViewById(R.id.tv_dialog_prompt_cannel);
			messageText.setText("完成购买需要安装银联支付控件，是否安装？");
			okText.setText(getString(R.string.confirm));
			cancelText.setText(getString(R.string.cancel));
			okText.setOnClickListener(new InstallUnionPayPluginClickListener(this, dialog));
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.getWindow().setContentView(view);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	
	}

	@Override
	protected void onViewClick(View v) {
		// carType is read once and used by the three channel buttons, which map to pay types 1, 2
		// and 3 in payWithSelected.
		int viewId = v.getId();
		String carType = getCarTypeFromRecord();
		switch (viewId) {
		case R.id.id_headerback: {
			//代开发票
			if (enterMode != null && enterMode.equals("2")) {
				if (webView != null) {
					int position = webView.copyBackForwardList().getCurrentIndex();
					if (position > 0) {
						webView.goBack();
						return;
					} else {
						finishPage();
						webView.loadUrl("");
					}
				}
				
				return;
			}
			//违约金
			if (enterMode != null && enterMode.equals("3")) {
				finishPage();
				return;
			}
			
			//充值
			if (enterMode != null && enterMode.equals("1")) {
				finishPage();
				return;
			}
			
			// In the fare flow, back does nothing while an order record exists and "orderIsGetOn"
			// is true; otherwise the order and coupon keys are cleared and the page finishes.
			SharedPreferences sharedPreferences = getSharedPreferences("orRecord", 0);
			String record = sharedPreferences.getString("orderReRecord", null);
			boolean orderIsGetOn = sharedPreferences.getBoolean("orderIsGetOn", false);
			if (record != null && orderIsGetOn) {
				return;
			} else {
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString("orderReRecord",null);
				editor.putBoolean("orderIsGetOn",false);
				editor.putString("orRecordPar", null);
				editor.putString("couponsDes", null);
				editor.putString("couponsSimple", null);
				editor.putString("couponsStandard", null);
				editor.putString("couponsVersion", null);
				editor.commit();
				finishPage();
				return;
		    }
		}
		case R.id.tv_btn_right: {
			View contentView = LayoutInflater.from(this).inflate(R.layout.pop_more_menu, null);
			LinearLayout actionLayout = contentView.findViewById(R.id.ll_more_payed_cash);
			// The cash-paid entry in the menu appears only for car type "1"; it is wired to
			// hasPayedCash.
			if (getCarTypeFromRecord().equals(String.valueOf(1))) {
				actionLayout.setVisibility(View.VISIBLE);
			}
				
			morePopup = new PopupWindow(this);
			morePopup.setContentView(contentView);
			morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopup.setOutsideTouchable(true);
			morePopup.setAnimationStyle(R.style.PopupAnimation);
			// A background drawable, here transparent, lets outside touches and the back key
			// dismiss the popup.
			ColorDrawable drawable = new ColorDrawable(0);
			morePopup.setBackgroundDrawable(drawable);
			morePopup.setFocusable(true);
			morePopup.showAsDropDown(moreText,0,0);
			break;
		}
		case R.id.iv_driver_phone: {
			// The driver's phone number is read from the "date" JSON inside the stored order
			// record; any parse failure is only printed and no dial happens.
			String jsonOrder = getSharedPreferences("orRecord", 0).getString("orderReRecord", null);
			String driverStr = ResponseParser.getInstance().getValue(jsonOrder, "date");
			try {
				JSONObject driverObject = new JSONObject(driverStr);
				String phone = driverObject.getString("phone");
	        	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        break;
		}
		case R.id.iv_pay_bill_apostrophe:
			//优惠券规则
			showCouponRule();
			break;
			
		case R.id.tv_alipay_btn:
			payWithSelected(carType,1);
			break;
			
		case R.id.tv_wechat_btn:
			payWithSelected(carType,2);
			break;
			
		case R.id.tv_unionpay_btn:
			payWithSelected(carType,3);
			break;
			
		case R.id.btn_liquidated_damages_cofirm:
			//支付违约金
			payPenalty();
			break;
			
		case R.id.tv_speread_more_btn:
			// Reveals the fourth child of the payment group and hides the button that revealed it.
			payMethodGroup.getChildAt(3).setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);
			break;
			
		case R.id.tv_kims_more_coupons:
			//展开更多优惠券
			couponsList.setAdapter(couponAdapter);
			couponAdapter.bindListView(couponsList);
			v.setVisibility(View.GONE);
			break;
			
		case R.id.btn_pay_fee_cofirm:
			onPayMethodChanged();
			break;
			
		case R.id.btn_invoice_pay_cofirm:
			//代开发票支付
			payInvoice();
			break;
			
		case R.id.btn_top_cofirm:
			//充值
			payTopUp();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Works out the total on the confirm button: the amount comes from the argument or from
	 * amountInput, the selected coupon is subtracted, and the result is floored at zero. For
	 * example 30 with a coupon of 10 shows "20.00", and 5 with a coupon of 10 shows "0.00".
	 */
	public void updateConfirmText(String amountStr) {
		String targetMoney = null;
		if (amountStr ==null || amountStr.trim().equals("")) {
			String inputString = null;
		    if (amountInput.getText() != null) {
		    	inputString = amountInput.getText().toString();
		    }
		    	
		    if (inputString != null) {
		    	inputString = inputString.replaceAll(getString(R.string.yuan), "").trim();
		    }
		    	
		    // Empty field text leaves targetMoney null, which is shown as zero below. Non-numeric
		    // text reaches parseDouble and throws.
		    if (inputString == null || !inputString.trim().equals("")) {
		    	targetMoney = inputString;
		    }
		} else {
			String newAmountString = amountStr.replaceAll(getString(R.string.yuan), "").trim();
			targetMoney = newAmountString;
		}
		
		// "#.00" prints values below 1 without a leading digit, such as ".50", so the check below
		// adds "0" to make "0.50".
		DecimalFormat df = new DecimalFormat("#.00");
		String resultAmount = null;
		if (targetMoney != null) {
			double amount = Double.parseDouble(targetMoney);
			KimsSecuritiesBean bean = getSelectedCoupon();
			if (bean == null) {
				resultAmount = df.format(amount); 
			} else {
				String couponStr = bean.getKimsMount();
				double couponMoney = (couponStr == null || couponStr.equals("") ? 0 : Double.parseDouble(couponStr));
				double resultAmountDouble = MathUtil.subtract(amount, couponMoney);
				if (resultAmountDouble < 0.0) {
					resultAmount = df.format(0L);
				} else {
					resultAmount = df.format(resultAmountDouble);
				}
			}
		} else {
			resultAmount = df.format(0L);
		}
	
		if (resultAmount.startsWith(".")) {
			resultAmount = "0" + resultAmount;
		}
	    confirmButton.setText("确认共计支付" + resultAmount + getString(R.string.yuan));
	}
	
	@Override
	public void onSignParams(String[] sign) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	protected void initData(){
		initWxApi();
		enterMode = getIntent().getStringExtra("enter");
		webUrl = getIntent().getStringExtra("webUrl");
		if (enterMode != null && enterMode.equals("1")) {
			//充值
			moneyText = getIntent().getStringExtra("money");
			giveMoneyTopUp = getIntent().getStringExtra("giveMoneyTopUp");
			Serializable serializable = getIntent().getSerializableExtra("topUpParaMsg");
			// A missing "topUpParaMsg" leaves topUpBean null; initViews then keeps the "money"
			// extra, or "0".
			topUpBean = serializable == null? null : (TopUpBean) serializable;
		} else if (enterMode != null && enterMode.equals("2")) {
			//代开发票
			Serializable serializeble = getIntent().getSerializableExtra("invoiceParaMsg");
			if (serializeble != null) {
				invoiceInfo = (InvoiceInfoBean) serializeble;
			} 
		} else if (enterMode != null && enterMode.equals("3")) {
			//违约金
		} else {
			getOrderIdFromRecord();
			// The "onCarCall" bundle becomes the extras used everywhere else in the fare flow.
			extras = getIntent().getBundleExtra("onCarCall");
			
			// If the bundle lacks a balance or fare, every key is copied from the "orRecord"
			// preferences. putStringExtra overwrites, so values already in the bundle are replaced
			// too.
			if (extras == null || extras.getString("balance") == null || extras.getString("balance").equals("") 
					|| extras.getString("speMoneyBill") == null || extras.getString("speMoneyBill").equals("") ) {
				SharedPreferences sharedPreferences = getContext().getSharedPreferences("orRecord",0);
				String returnString = sharedPreferences.getString("orderReRecord", null);
				String couponsNum = sharedPreferences.getString("couponsNum", "");
				String couponsDes = sharedPreferences.getString("couponsDes", "");
				String couponsSimple = sharedPreferences.getString("couponsSimple", "");
				String couponsStandard = sharedPreferences.getString("couponsStandard", "");
				String couponsVersion = sharedPreferences.getString("couponsVersion", "");
				String budgetPrice = sharedPreferences.getString("budgetPrice", "");
				String balance = sharedPreferences.getString("balance", "0");
				String kimsSecurities = sharedPreferences.getString("kimsSecurities", "");
				String giveMoney = sharedPreferences.getString("giveMoney", "");
				String usetime = sharedPreferences.getString("usetime", "");
				String tipD = sharedPreferences.getString("tipD", "");
				String starLevel = sharedPreferences.getString("starLevel", "");
				String orderNumber = sharedPreferences.getString("orderNumber", "");
				String endThePrici = sharedPreferences.getString("endThePrici", "");
				String speMoneyBill = sharedPreferences.getString("speMoneyBill", "");
				String speDistanceBill = sharedPreferences.getString("speDistanceBill", "");
				String speDistanceBillMoney = sharedPreferences.getString("speDistanceBillMoney", "");
				String speOtimeBill = sharedPreferences.getString("speOtimeBill", "");
				String speOtimeBillMoney = sharedPreferences.getString("speOtimeBillMoney", "");
				String amountMoney = sharedPreferences.getString("amountMoney", "");
				int way = sharedPreferences.getInt("way", 0);
				float price = sharedPreferences.getFloat("price", 0);
				
				putStringExtra("orderReRecord", returnString);
				putStringExtra("couponsNum", couponsNum);
				putStringExtra("couponsDes", couponsDes);
				putStringExtra("couponsSimple", couponsSimple);
				putStringExtra("couponsStandard", couponsStandard);
				putStringExtra("couponsVersion", couponsVersion);
				putStringExtra("budgetPrice", budgetPrice);
				putStringExtra("balance", balance);
				putStringExtra("kimsSecurities", kimsSecurities);
				putStringExtra("giveMoney", giveMoney);
				putStringExtra("usetime", usetime);
				putStringExtra("tipD", tipD);
				putStringExtra("starLevel", starLevel);
				putStringExtra("orderNumber", orderNumber);
				putStringExtra("endThePrici", endThePrici);
				putStringExtra("speMoneyBill", speMoneyBill);
				putStringExtra("speDistanceBill", speDistanceBill);
				putStringExtra("speDistanceBillMoney", speDistanceBillMoney);
				putStringExtra("speOtimeBill", speOtimeBill);
				putStringExtra("speOtimeBillMoney", speOtimeBillMoney);
				putIntExtra("way", way);
				putFloatExtra("price", price);
				putStringExtra("amountMoney", amountMoney);
			}
			
			// Driver details come from the "date" object nested in the order record; any failure
			// leaves those fields null, and initViews then falls back to defaults.
			String returnString = getExtraString("orderReRecord");
			try {
				JSONObject jsonObject = new JSONObject(returnString);
				String dateStr = jsonObject.getString("date");
				JSONObject driverObject = new JSONObject(dateStr);
				driverName = driverObject.getString("name");
				carName = driverObject.getString("carName");
				licensePlate = driverObject.getString("license_plate");
				driverPhone = driverObject.getString("phone");
				starLevel = driverObject.getString("haopin");
				orderCount = driverObject.getString("oc");
				// Stores the driver's "oc" count under "orderNumber", where the next visit's
				// preference fallback reads it.
				this.getContext().getSharedPreferences("orRecord",0).edit().putString("orderNumber", orderCount).commit();
			} catch (Exception e) {
				
			}
		}
		
		// The lists and adapters are created for every mode, so code that iterates couponList
		// never meets null; loadCoupons later replaces couponList.
		couponList = new ArrayList<KimsSecuritiesBean>();
		usedCouponList = new ArrayList<KimsSecuritiesBean>();
		couponAdapter = new CouponAdapter(getContext(), couponList);
		usedCouponAdapter = new CouponAdapter(getContext(), usedCouponList);
	}
	
	@Override
	public void onProgressDone(int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	protected void onAfterInit() {
		// Builds a Basic Authorization header only when the stored phone is longer than seven
		// characters: the password is MD5 applied twice to the characters after index 7, and
		// "phone:password" is Base64 encoded without line wrapping.
		SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("user_id",0);
		if (sharedPreferences.getString("us_phone", "").length() > 7) {
			String phoneSuffix = sharedPreferences.getString("us_phone", "").substring(7);
			String password = net.sourceforge.simcpux.MD5Util.MD5Encode(net.sourceforge.simcpux.MD5Util.MD5Encode(phoneSuffix, "UTF-8"), "UTF-8");
			String auth = sharedPreferences.getString("us_phone", "") + ":" + password;
			String encoded = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
			authHeaders.put("Authorization", "Basic " + encoded);
		}
		// Coupons are loaded here, after initData has created usedCouponList, which loadCoupons
		// appends to.
		loadCoupons();
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(16)
	@Override
	protected void initViews() {
		backButton = findViewById(R.id.id_headerback);
		titleText = findViewById(R.id.name_headerview);
		moreText = findViewById(R.id.tv_btn_right);
		topUpView = findViewById(R.id.include_top_up_money);
		tipText = findViewById(R.id.tv_show_tip_amount);
		titleLayout = findViewById(R.id.rl_payment_layout);
		payTypeLayout = findViewById(R.id.rl_pay_web_to);
		payOptionsView = findViewById(R.id.include_pay_fee_to);
		topUpInput = findViewById(R.id.et_money_top);
		topUpWxRadio = findViewById(R.id.tv_top_up_alipay_btn);
		topUpAlipayRadio = findViewById(R.id.tv_top_up_wechat_btn);
		topUpUnionRadio = findViewById(R.id.tv_top_up_unionpay_btn);
		topUpButton = findViewById(R.id.btn_top_cofirm);
		topUpGroup = findViewById(R.id.rg_pay_type);
		callImage = findViewById(R.id.iv_driver_phone);
		topUpLink = findViewById(R.id.tv_pay_charge_rule);
		RelativeLayout linkLayout = findViewById(R.id.rl_taxi_fee_info);
		
		topUpLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		backButton.setVisibility(View.GONE);
		titleText.setText(getString(R.string.title_pay_fare));
		// Top-up mode shows only the top-up panel. The amount is shown as a whole number, so
		// "100.8" becomes "100" plus the unit string.
		if (enterMode != null && enterMode.equals("1")) {
			if (topUpBean != null) {
				moneyText = topUpBean.getMoney();
			} else if (moneyText == null) {
				moneyText = "0";
			}
			
			payOptionsView.setVisibility(View.GONE);
			payTypeLayout.setVisibility(View.GONE);
			topUpView.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.title_top_up));
			moreText.setVisibility(View.GONE);
			if (moneyText != null) {
				int amount = (int) Double.parseDouble(moneyText);
				topUpInput.setText(String.valueOf(amount) + getString(R.string.yuan_unit));
			}
		} else if (enterMode != null && enterMode.equals("2")) {
			titleText.setText(getString(R.string.title_invoice_pay));
			findViewById(R.id.include_invoice_info).setVisibility(View.VISIBLE);
			payOptionsView.setVisibility(View.GONE);
			invoiceGroup = findViewById(R.id.rg_invoice_pay_type);
			invoiceRadio = findViewById(R.id.rbtn_invoice_pay_balance_btn);
			invoiceButton = findViewById(R.id.btn_invoice_pay_cofirm);
			invoiceInput = findViewById(R.id.et_money_invoice);
			TextView invoiceMsg = findViewById(R.id.tv_invoice_hint);
			if (invoiceInfo != null && invoiceInfo.getMessage() != null) {
				invoiceMsg.setText(invoiceInfo.getMessage());
				invoiceMsg.setVisibility(View.VISIBLE);
			} else {
				invoiceMsg.setVisibility(View.GONE);
			}
			
			if (invoiceInfo != null && invoiceInfo.getMoney() != null) {
				invoiceInput.setText(invoiceInfo.getMoney() + getString(R.string.yuan));
			}
		
			if (invoiceInfo != null) {
				String balanceString = invoiceInfo.getBalance();
				String giveMoneyString = invoiceInfo.getGivemon();
				double balance = balanceString ==null ? 0 : Double.valueOf(balanceString).doubleValue();
				double giveMoney = giveMoneyString == null? 0 : Double.valueOf(giveMoneyString).doubleValue();
				// The radio is judged against the amount just placed in invoiceInput, with
				// invoiceInfo's balance and gift money.
				updateBalanceRadio(invoiceRadio, invoiceInput, balance, giveMoney, false);
			}
		} else {
			// Penalty mode uses its own panel, amount and balance radio; the driver and fare views
			// below are bound in this mode too.
			if (enterMode != null && enterMode.equals("3")) {
				moreText.setVisibility(View.GONE);
				View controllerView = findViewById(R.id.include_liquidated_damages_to);
				penaltyInput = findViewById(R.id.et_money_liquidated_damages);
				penaltyGroup = findViewById(R.id.rg_liquidated_damages_type);
				penaltyRadio = findViewById(R.id.rbtn_liquidated_damages_balance_btn);
				titleText.setText("违约金支付");
				backButton.setVisibility(View.VISIBLE);
				penaltyButton = findViewById(R.id.btn_liquidated_damages_cofirm);
				String amount = getIntent().getStringExtra("ldamount");
				String balanceString = getIntent().getStringExtra("ldbalance");
				String giveMoneyString = getIntent().getStringExtra("ldgivemoney");
				double balance = balanceString ==null ? 0 : Double.valueOf(balanceString).doubleValue();
				double giveMoney = giveMoneyString == null ? 0 : Double.valueOf(giveMoneyString).doubleValue();
				// The balance radio is evaluated before penaltyInput receives the "ldamount" value
				// on the next line.
				updateBalanceRadio(penaltyRadio, penaltyInput, balance, giveMoney, false);
				penaltyInput.setText(amount + getString(R.string.yuan));
				penaltyGroup.setOnCheckedChangeListener(payGroupListener);
				penaltyButton.setOnClickListener(clickListener);
				payOptionsView.setVisibility(View.GONE);
				controllerView.setVisibility(View.VISIBLE);
			} else {
				payOptionsView.setVisibility(View.VISIBLE);
				topUpView.setVisibility(View.GONE);
				payTypeLayout.setVisibility(View.GONE);
				moreText.setVisibility(View.VISIBLE);
			}
			
			RoundedImageView headImage = findViewById(R.id.ivDriver_header);
			if (getDriverHead() != null) {
				loadImage(headImage, "https://api.example/xxx/Public/upload/" + getDriverHead());
			}
			nameText = findViewById(R.id.tv_lp_number);
			carText = findViewById(R.id.tv_driver_name);
			plateText = findViewById(R.id.tv_driver_number);
			ratingBar = findViewById(R.id.rb_driver_showRating);
			orderCountText = findViewById(R.id.tv_driver_order);
			amountInput = findViewById(R.id.et_input_money);
			agreeCheck = findViewById(R.id.cb_pay_bill_coupon_sel);
			confirmTipText = findViewById(R.id.tv_kims_securities_title);
			payMethodGroup = findViewById(R.id.rg_pay_fee_type);
			moreCouponsText = findViewById(R.id.tv_speread_more_btn);
			couponsLayout = findViewById(R.id.rl_other_hint);
			couponsEmptyLayout = findViewById(R.id.ll_kims_securities);
			couponsList = findViewById(R.id.lv_kims_securities);
			moreCouponsLink = findViewById(R.id.tv_kims_more_coupons);
			confirmButton = findViewById(R.id.btn_pay_fee_cofirm);
			balanceRadio = findViewById(R.id.rbtn_pay_balance_btn);
			waitLayout = findViewById(R.id.rl_special_car_bill_details);
			speMoneyText = findViewById(R.id.tv_specialcar_car_fare);
			speDistanceText = findViewById(R.id.tv_window_specialcar_distance);
			speDistanceMoneyText = findViewById(R.id.tv_window_specialcar_distance_money);
			speOtimeText = findViewById(R.id.tv_specialcar_minutes_time);
			speOtimeMoneyText = findViewById(R.id.tv_specialcar_minutes_time_money);
			//组装小费提醒
			String tipD = getExtraString("tipD");
			int way = getExtraInt("way");
			float price = getExtraFloat("price");
			if (tipD != null && !tipD.equals("")) {
				if (Double.parseDouble(tipD) > 0) {
					//如果小费大于0
					setTextWithParts(tipText,getResources().getString(R.string.tip_prefix),
							tipD + getString(R.string.tip_suffix), "");
					if (way != 0) {
				    	String priceText = "";
						if (way == 1) {
							priceText = price + getString(R.string.yuan_unit);
						} else if (way == 2) {
							priceText = price + getString(R.string.times_unit);
						}
						String estimateText = "\n" + getString(R.string.surcharge_prefix) + priceText 
								                         + getString(R.string.surcharge_suffix);
						setTextWithParts(tipText,getResources().getString(R.string.tip_prefix),
								tipD + getString(R.string.tip_suffix), estimateText);
			        }
					tipText.setVisibility(View.VISIBLE);
				} else if (way != 0) {
					String priceText = "";
					if (way == 1) {
						priceText = price + getString(R.string.yuan_unit);
					} else if (way == 2) {
						priceText = price + getString(R.string.times_unit);
					}
					String estimateText = getString(R.string.surcharge_prefix) +
							priceText + getString(R.string.surcharge_suffix);
					setTextWithParts(tipText,getResources().getString(R.string.tip_notice), estimateText,"");
					tipText.setVisibility(View.VISIBLE);
				} else {
					tipText.setVisibility(View.GONE);
				}
			} else if (way != 0) {
				String priceText = "";
				if (way == 1) {
					priceText = price + getString(R.string.yuan_unit);
				} else if (way == 2) {
					priceText = price + getString(R.string.times_unit);
				}
				String estimateText = getString(R.string.surcharge_prefix) +
						priceText + getString(R.string.surcharge_suffix);
				setTextWithParts(tipText,getResources().getString(R.string.tip_notice), estimateText,"");
				tipText.setVisibility(View.VISIBLE);
			} else {
				tipText.setVisibility(View.GONE);
			}
			
			setTextWithParts(moreText,"","更多","");
			setTextWithParts(carText,"",driverName,"");
			if (licensePlate != null || carName != null) {
				setTextWithParts(plateText,"",licensePlate,"\u00b7" + carName);
			}
			//初始化订单数量
			int order = orderCount == null || orderCount.equals("") 
					? 0 : Integer.parseInt(orderCount);			
			setTextWithParts(orderCountText,"",String.valueOf(order),getString(R.string.times));
			//初始化打分星星栏
			int rating = starLevel == null || starLevel.equals("") 
					? 5 : Integer.parseInt(starLevel);
			ratingBar.setRating(rating);			
			amountInput.addTextChangedListener(this);
			
			//设置余额支付默认参数
			updateBalanceOption(0,true);
			// The "more coupons" link is shown only when more than two coupons exist, since the
			// short list holds at most that many plus the extra rows.
			if (couponList == null || couponList.size() == 0 ) {
				couponsLayout.setVisibility(View.GONE);
				moreCouponsLink.setVisibility(View.GONE);
			} else if (couponList != null && couponList.size() > 2) {
				couponsLayout.setVisibility(View.VISIBLE);
				moreCouponsLink.setVisibility(View.VISIBLE);
				couponsList.setAdapter(usedCouponAdapter);
			} else {
				couponsLayout.setVisibility(View.VISIBLE);
				moreCouponsLink.setVisibility(View.GONE);
				couponsList.setAdapter(usedCouponAdapter);
			}
			couponsList.setAdapter(usedCouponAdapter);
			// These checks run after the branches above and decide the final visibility of the
			// coupon area from whether couponList is empty.
			if (couponList != null && couponList.size() > 0) {
				couponsLayout.setVisibility(View.VISIBLE);
				couponsEmptyLayout.setVisibility(View.VISIBLE);
			} else {
				couponsLayout.setVisibility(View.GONE);
				couponsEmptyLayout.setVisibility(View.GONE);
			}
			usedCouponAdapter.bindListView(couponsList);
			
			// An empty car type makes the amount read-only and hides the fee link. Types 2, 3, 4,
			// 7, 5 and those accepted by isValidCode show a read-only amount and the fare
			// breakdown from extras, and only this branch registers the broadcast receivers.
			String carType = getCarTypeFromRecord();
			if (carType == null || carType.equals("")) {
				amountInput.setFocusable(false);
				amountInput.setFocusableInTouchMode(false);
				linkLayout.setVisibility(View.GONE);
			} else if (carType.equals(String.valueOf(2)) || carType.equals(String.valueOf(3)) || carType.equals(String.valueOf(4)) || carType.equals(String.valueOf(7)) || 
							                      isValidCode(carType) || carType.equals(String.valueOf(5))) {
				
				if (carType.equals(String.valueOf(7))) {
					titleText.setText(getString(R.string.title_pay_driving));
					plateText.setVisibility(View.GONE);
					headImage.setImageResource(R.drawable.icon_seven);
				} else if(carType.equals(String.valueOf(5))){
					titleText.setText(getString(R.string.title_pay_interval));
					plateText.setVisibility(View.VISIBLE);
					headImage.setImageResource(R.drawable.icon_five);
				} else {
					titleText.setText(getString(R.string.title_pay_car));
					plateText.setVisibility(View.VISIBLE);
					headImage.setImageResource(R.drawable.icon_five);
				}
				
				moreText.setVisibility(View.VISIBLE);
				amountInput.setHint(getString(R.string.fare_input_hint));
				amountInput.setFocusable(false);
				amountInput.setBackground(null);
				amountInput.setFocusableInTouchMode(false);
				            
				// These reads call equals on the stored strings, so the bill keys must be present
				// in extras, as they are after the preference copy in initData.
				String speMoneyBill = extras == null ? "0.00" : extras.getString("speMoneyBill").equals("") ? "0.00" : extras.getString("speMoneyBill");
				speMoneyText.setText(speMoneyBill);
				speDistanceText.setText(extras == null ? "0.0" : extras.getString("speDistanceBill").equals("")? "0.0" : extras.getString("speDistanceBill"));
				speDistanceMoneyText.setText(extras == null ? "0.0"	: extras.getString("speDistanceBillMoney").equals("") 
						? "0.0" : extras.getString("speDistanceBillMoney"));
			    speOtimeText.setText(extras == null ? "0" : extras.getString("speOtimeBill", "").equals("")? "0" : extras.getString("speOtimeBill"));
			    speOtimeMoneyText.setText(extras == null ? "0.0" : extras.getString("speOtimeBillMoney").equals("")
			    		 ? "0.0" : extras.getString("speOtimeBillMoney"));
			    // Car type 5 shows "amountMoney"; the other types in this branch show
			    // "speMoneyBill". The message with code 32 is ignored by handler.
			    if (carType.equals(String.valueOf(5))) {
			    	linkLayout.setVisibility(View.GONE);
			    	String amountMoney = (extras == null ? "0.00" : extras.getString("amountMoney").equals("")? "0.00" : extras.getString("amountMoney"));
			    	amountInput.setText(amountMoney + getString(R.string.yuan));
			    } else {
			    	handler.sendEmptyMessage(32);
			    	amountInput.setText(speMoneyBill + getString(R.string.yuan));
			    }
			    registerReceivers();
			} else if (carType.equals(String.valueOf(1)) ) {
				titleText.setText(getString(R.string.title_pay_taxi));
				amountInput.setFocusable(false);
				amountInput.setBackground(null);
				amountInput.setFocusableInTouchMode(false);
				linkLayout.setVisibility(View.GONE);
				if (getExtraString("amountMoney") != null && !getExtraString("amountMoney").equals("")
						&& Double.parseDouble(getExtraString("amountMoney")) != 0) {
					String orderAmount = CommonUtils.formatTwoDecimals(Double.parseDouble(getExtraString("amountMoney")));
					amountInput.setText(orderAmount + getString(R.string.yuan));
					amountInput.setFocusable(false);
					amountInput.setFocusableInTouchMode(false);
				}
				
				if (getTaxiFeePush() != null && !getTaxiFeePush().equals("") 
						&& Double.parseDouble(getTaxiFeePush()) != 0) {
					String amountStr = CommonUtils.formatTwoDecimals(Double.parseDouble(getTaxiFeePush()));
					amountInput.setText(amountStr + getString(R.string.yuan));
				}
				
				amountInput.setFocusable(false);
				amountInput.setBackground(null);
				amountInput.setFocusableInTouchMode(false);
			} else if (carType.equals(String.valueOf(6))) {
				titleText.setText(getString(R.string.title_pay_type6));
			}
			// Registration happens only in penalty and fare modes. Because setTaxiFeePush is a
			// sticky subscriber, the last posted PushTaxiInfo is delivered right away.
			updateConfirmText(null);
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Assumes morePopup exists, which is true because this is reached from the popup's menu.
	 */
	public void doComplaint(View view) {
		morePopup.dismiss();
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:095155555"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	protected void setListeners() {
		if (enterMode != null && enterMode.equals("2")) {
			invoiceButton.setOnClickListener(clickListener);
		}
		if (enterMode != null && (enterMode.equals("2") 
				|| enterMode.equals("3"))) {
			backButton.setOnClickListener(clickListener);
		} else if (enterMode != null && enterMode.equals("1")) {
			topUpWxRadio.setOnClickListener(clickListener);
			topUpAlipayRadio.setOnClickListener(clickListener);
			topUpUnionRadio.setOnClickListener(clickListener);
			topUpButton.setOnClickListener(clickListener);
			backButton.setOnClickListener(clickListener);
		} else {
			backButton.setOnClickListener(null);
			moreText.setOnClickListener(clickListener);
			confirmButton.setOnClickListener(clickListener);
			callImage.setOnClickListener(clickListener);
			moreCouponsLink.setOnClickListener(clickListener);
			moreCouponsText.setOnClickListener(clickListener);
		}
	}
	
	@Override
	public void onDismissWait() {
	}

	public void forEmergencyHelp(View view) {
		morePopup.dismiss();
		Intent intent = new Intent(this,HelpingActivity.class);
		intent.putExtra("p_id",getUid() == null ? "" : getUid());
		intent.putExtra("or_id",getOrderIdFromRecord());
		// The location is passed as one "latitude,longitude" string built from the application's
		// current values.
		intent.putExtra("lat_lon",MyApplication.getInstance().latitude + "," + MyApplication.getInstance().longitude);
		startActivity(intent);
	}
	
	@Override
	protected String getUid() {
		String uid = getSharedPreferences("user_id", 0).getString("uid", null);
		return uid;
	}
	
	@Override
	protected String getToken() {
		String token = getSharedPreferences("user_id", 0).getString("token", null);
		return token;
	}
	
	public void hasPayedCash(View view) {
		cashDialog = new AlertDialog.Builder(this,R.style.custom_dialog).create();
		View cashView = LayoutInflater.from(this).inflate(R.layout.dialog_cash_paid, null);
		// dialogOkText is a field so that payRecharge, flagCallback and onDriveCashInfoEvent can
		// disable it while a cash payment is pending.
		dialogOkText = cashView.findViewById(R.id.tv_dialog_prompt_ok);
		dialogCancelText = cashView.findViewById(R.id.tv_dialog_prompt_cannel);
		dialogOkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBeforePay();
			}
		});
		
		dialogCancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cashDialog != null) {
					cashDialog.dismiss();
				}
			}
		});
		cashDialog.show();
		cashDialog.getWindow().setContentView(cashView);
	}

	@Override
	protected int getOrderType() {
		int type = 0;
		if (enterMode == null) {
			enterMode = getIntent().getStringExtra("enter");
		}
		
		if (enterMode != null && enterMode.equals("1")) {
			type = 1;
		} else if (enterMode != null && enterMode.equals("2")) {
			type = 2;
		} else if (enterMode != null && enterMode.equals("3")) {
			type = 3;
		} else if (enterMode != null && enterMode.equals("5")) {
		}
		return type;
	}

	@Override
	protected String getKimsInfo() {
		String kimsStr = null;
		Iterator<KimsSecuritiesBean> iterator = couponList.iterator();
		while (iterator.hasNext()) {
			KimsSecuritiesBean temp = iterator.next();
			if (temp.isChecked()) {
				String couponId = temp.getKimsId();
				if (temp.getKimsId().equals(String.valueOf(-1)) || !couponId.equals("0")) {
				}
				
				kimsStr = temp.getKimsMount();
				break;
			}
		}
		
		if (kimsStr == null || kimsStr.equals("")) {
			kimsStr = "0";
		}
		return kimsStr;
	}

	@Override
	protected String getExtraInfo() {
		String result = "0";
		if (getOrderType() == Integer.valueOf("1").intValue()) {
			if (topUpBean != null && topUpBean.getGift() != null 
					&& !topUpBean.getGift().trim().equals("")) {
				result = topUpBean.getGift().trim();
			} else {
				result = "0";
			}
		} else if (getOrderType() != Integer.valueOf("2").intValue() && getOrderType() != Integer.valueOf("3").intValue()
				&& getOrderType() == Integer.valueOf("5").intValue()) {
		}
		
		return result;
	}

	/**
	 * A confirmation dialog whose continue button runs payBalance; its message stays whatever the
	 * layout defines.
	 */
	public void showInstallDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_confirm, null);
		TextView messageText = view.findViewById(R.id.tv_dialog_prompt_info);
		TextView okText = view.findViewById(R.id.tv_dialog_prompt_ok);
		TextView cancelText = view.findViewById(R.id.tv_dialog_prompt_cannel);
		okText.setText("继续操作");
		cancelText.setText("取消");
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				payBalance();
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
	}
	
	@Override
	public IUiListener getTencentListener() {
		return qqListener;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 2020 returning 1112 finishes the page with result 1222; this check comes before
		// the null-intent check so that it runs even without data.
		if (requestCode == 2020 && resultCode == 1112) {
			setResult(1222);
			finishPage();
			return;
		}
		
		if (intent == null) {
			return;
		}

		// The UnionPay result arrives as "pay_result"; success calls onPaySucceed with the pending
		// amount and trade number and payment kind 2, guarded by markRequestStarted() as in onResp
		// and onDriveCashInfoEvent.
		String result = intent.getExtras().getString("pay_result");
		if (result.equalsIgnoreCase("success")) {
			if (!markRequestStarted()) {
				onPaySucceed(pendingAmount,pendingTradeNo,getExtraInfo(),null,2);
			}
		} else if (result.equalsIgnoreCase("fail")) {
			showToast("支付失败！");
		} else if (result.equalsIgnoreCase("cancel")) {
			showToast("您已取消了支付");
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			//清除订单记录
			SharedPreferences preferences = getSharedPreferences("orRecord", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("orderReRecord", null);
			editor.putString("orRecord", null);
			editor.putBoolean("orderIsGetOn", false);
			editor.putString("orRecordPar", null);
			editor.putString("couponsDes", null);
			editor.putString("couponsSimple", null);
			editor.putString("couponsVersion", null);
			editor.commit();
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, which happens in modes where registerReceivers did not run; the try
			// keeps that from blocking super.onDestroy().
			unregisterReceiver(messageReceiver);
			unregisterReceiver(hintReceiver);
		} catch (Exception e) {

		}
		
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {

		}
		super.onDestroy();
	}
	
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onDriveCashInfoEvent(DriverCashInfoEvent event) {
		SharedPreferences preferences = getSharedPreferences("orRecord", 0);
		String returnRecord = preferences.getString("orderReRecord", null);
		if (returnRecord == null || returnRecord.equals("")) {
			return;
		}
		
		if (!markRequestStarted()) {
			//跳转到支付成功界面
			Intent intent = new Intent(getContext(),PaySucceedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("paySucceedCarName",carName);
			bundle.putString("paySucceedLp",getCarPlate());
			bundle.putString("paySucceedName",getDriverName());
			bundle.putString("paySucceedPhone",getDriverPhone());
			bundle.putString("PaySucceedEvaluation",getStarLevel());
			bundle.putString("PaySucceedOrderCount",getOrderNumber());
			bundle.putString("PaySucceedOrderId", getOrderIdFromRecord());
			bundle.putBoolean("paySucceedDataCash", true);
			bundle.putString("PaySucceedCarType", getCarTypeFromRecord());
			bundle.putString("paySucceedDriverHead", getDriverHead());
			intent.putExtra("paySucceed", bundle);
			// The success page receives the driver and order details, with "paySucceedDataCash"
			// set to true.
			startActivityOnce(intent);
			
			setResult(160);
			//清除订单记录
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("orRecord", null);
			editor.putString("orderReRecord", null);
			editor.putBoolean("orderIsGetOn", false);
			editor.putString("orRecordPar", null);
			editor.putString("couponsDes", null);
			editor.putString("couponsSimple", null);
			editor.putString("couponsVersion", null);
			editor.commit();
			// Clears the saved taxi fee push as well, so a later fare page does not prefill it.
			saveTaxiFeePush(null);
			if (dialogOkText != null) {
				dialogOkText.setEnabled(false);
			}
			finishPage();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (enterMode != null && enterMode.equals("2")) {
				finishPage();
				break;
			}
			
			if (enterMode != null && enterMode.equals("3")) {
				finishPage();
				break;
			}
			
			SharedPreferences sharedPreferences = getSharedPreferences("orRecord", 0);
			String record = sharedPreferences.getString("orderReRecord", null);
			boolean orderIsGetOn = sharedPreferences.getBoolean("orderIsGetOn", false);
			if (record != null && orderIsGetOn) {
				break;
			}
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putString("orderReRecord",null);
			editor.putBoolean("orderIsGetOn",false);
			editor.putString("orRecordPar", null);
			editor.putString("couponsDes", null);
			editor.putString("couponsSimple", null);
			editor.putString("couponsStandard", null);
			editor.putString("couponsVersion", null);
			editor.commit();
			finishPage();
			break;
		}
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		
		// The back key leaves handled false, so only other keys use the superclass result.
		return handled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onReq(final BaseReq req) {
	
	}

	@Override
	public void onResp(BaseResp resp) {
		int code = resp.errCode;
		if (resp.getType() == 5) {
			if (code == 0) {
				//微信支付成功
				if (pendingWxPay != null && !pendingWxPay.toString().trim().equals("")) {
					if (pendingWxPay.toString().length() > 0) {
						// pendingWxPay is cleared before reporting, so a repeated success callback
						// finds it empty and does not report again. The amount and trade number
						// come from "total_fee" and "attach" in wxPayXml, with payment kind 1.
						pendingWxPay = null;
						if (!markRequestStarted()) {
							onPaySucceed(parseXmlToMap(wxPayXml).get("total_fee"), parseXmlToMap(wxPayXml).get("attach"),getExtraInfo(),null,1);
						}
					}
				} 
			} else if (code == -1) {
				showToast(getString(R.string.pay_failed));
			} else if (code == -2) {
				showToast(getString(R.string.pay_cancelled));
			} 
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // The WeChat API is initialised again on every resume, and fare orders refresh their
	    // status.
	    initWxApi();
		MobclickAgent.onResume(this);
		//查询订单的状态
		refreshOrderStatus();
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		double balance = 0.00;
		if (s != null) {
			if (s.toString().equals("")) {
				balance = 0.00;
			} else {
				String amountStr = s.toString().trim();
				String amountTemp = amountStr.replaceAll("元", "").trim();
				double amount = Double.parseDouble(amountTemp);
				balance = amount;
			}
		}
		updateConfirmText(String.valueOf(balance));
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void setTaxiFeePush(PushTaxiInfo event) {
		if (event == null) {
			return;
		}
		
		if (getCarTypeFromRecord() != null && !getCarTypeFromRecord().equals("") 
				&& getCarTypeFromRecord().equals(String.valueOf(1))) {
			if (getOrderIdFromRecord() != null && !getOrderIdFromRecord().equals("") 
					&& getOrderIdFromRecord().equals(String.valueOf(event.getOid())) ) {
				if (amountInput != null) {
					amountInput.setText(event.getFee() + getString(R.string.yuan));
					amountInput.setFocusable(false);
					amountInput.setFocusableInTouchMode(false);
				}
			}
		} 
	}

	public void shareTour(View view) {
		morePopup.dismiss();
		AjaxParams params = new AjaxParams();
		params.put("or_id",getOrderIdFromRecord());
		postRequest("https://api.example/xxx/index.php/General/index/shares",params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// The share path is read from "url" inside the response's "date" object; an empty
				// value shows an error toast and no popup.
				String url = ResponseParser.getInstance().getValue(ResponseParser.getInstance().getValue(t, "date"), "url");
				if (url == null || url.equals("")) {
					showToast(getString(R.string.share_get_url_error));
					return;
				}
				ApplicationFinalUtil.content = getString(R.string.share_url_head)
						+ "https://api.example/xxx/index.php/General/index/" + url + "。";
				sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});
		
		// sharePopup is created right after the request is posted, so it already exists when the
		// success callback above shows it.
		sharePopup = new ActionPopupWindow(null,-1,ViewGroup.LayoutParams.WRAP_CONTENT, true, null, WXPayEntryActivity.this);
	}

}
