/*
 * Shows a post-payment trip summary (driver, car, amount, payment method, coupon) and lets the
 * user rate the driver, tick tags and write a comment, then posts that rating to the server.
 * initData pulls a Bundle from the launching intent into orderBundle. initViews binds the views,
 * fills them from that bundle with fallback defaults, and clears several saved order entries in
 * the "orRecord" preferences. The rating listener decides which of two seven-checkbox groups is
 * visible, and getSelectedTags reads only the visible one at submit. The avatar image load is
 * posted through a Handler.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.control.util.MathUtil;
import com.dralelia.model.crypto.TokenManager;

import java.text.DecimalFormat;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PaySucceedActivity extends BaseActivity implements TextWatcher {
	private EditText commentEdit;
	/**
	 * Seven tag boxes for ratings 4–5; checkBoxesSecond holds the seven shown for ratings 1–3.
	 */
	private CheckBox[] checkBoxesFirst;
	private CheckBox[] checkBoxesSecond;
	/**
	 * The visibility of layoutGroupOne is what getSelectedTags uses to choose which checkbox array
	 * to read.
	 */
	RelativeLayout layoutGroupOne;
	RelativeLayout layoutGroupTwo;
	private TextView wordCountText;
	RoundedImageView driverHeadImage; // 司机头像
	private TextView payAmountText; // 应付金额或者实付金额
	private TextView carInfoText; // 车牌信息，如：苏C
	private TextView driverNameText; // 司机姓名
	private ImageView callImage; // 电话
	private RatingBar starRatingBar; // 星级
	private TextView orderCountText; // 订单数，如:已完成48个订单
	private RatingBar evaluationRatingBar; // 评价
	private LinearLayout cashLayout; // 是现金--的话，就全部都是隐藏的
	private TextView payModeText; // 支付方式
	private TextView kimssText; // 红包的信息
	private Button submitButton; // 提交，评分完毕
	private RatingBar evaluateRatingBar; // 评分的
	// 数据
	private final String cashFlagKey = "paySucceedDataCash"; // 现金的标示
	
	/**
	 * Stays null until initData runs, so every read below first checks it for null.
	 */
	private Bundle orderBundle;
	/**
	 * Name of the intent extra that carries the whole order bundle; the other keys are looked up
	 * inside that bundle.
	 */
	private final String bundleKey = "paySucceed";
	private final String lpKey = "paySucceedLp"; // 车牌的，like a: 苏C
	private final String carNameKey = "paySucceedCarName"; // 车型的，like a: 科鲁兹
	private final String nameKey = "paySucceedName"; // 司机名称的
	private final String phoneKey = "paySucceedPhone"; // 电话的
	private final String moneyKey = "paySucceedMoney"; // 金额的,应付金额的，与下面的实付金额对应上的
	private final String kimssKey = "paySucceedKimss"; // 优惠的，即红包的
	private final String evaluationKey = "PaySucceedEvaluation";  // 评价的
	private final String orderCountKey = "PaySucceedOrderCount";
	private final String orderIdKey = "PaySucceedOrderId";
	private final String kimssContentKey = "paySucceedKimssContent";
	/**
	 * A string holding an integer that indexes R.array.payMethod; for modes 1 and 2 the amount is
	 * divided by 100 before display.
	 */
	private final String payModeKey = "paySucceedMode";
	/**
	 * Only the value "7" is tested; it selects the seven-seat icon and hides the car line.
	 */
	protected final String carTypeKey = "PaySucceedCarType";
	protected final String driverHeadKey = "paySucceedDriverHead";
	
	@Override
	protected int getLayoutId() {
		return R.layout.paysucceedactivity;
	}

	@Override
	protected void onAfterInit() {
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		// Size 7 matches the resource names suffixed 0 to 6 that the loop below resolves.
		checkBoxesFirst = new CheckBox[7];
		checkBoxesSecond = new CheckBox[7];
		
		starRatingBar = (RatingBar)findViewById(R.id.paySucceed_rbEvaluationRed);		
		evaluateRatingBar = (RatingBar)findViewById(R.id.paySucceed_RatingBarEvaluate);
		evaluateRatingBar.setOnRatingBarChangeListener(ratingChangeListener); // 评分改变的监听器的添加
		layoutGroupOne = (RelativeLayout)findViewById(R.id.paySucceed_layoutGroupOne);
		layoutGroupTwo = (RelativeLayout)findViewById(R.id.paySucceed_layoutGroupTwo);
		// 下面的那个评价的
		commentEdit = (EditText)findViewById(R.id.paySucceed_etComment);
		wordCountText = (TextView)findViewById(R.id.paySucceed_tvWordCount);
		// Ids are looked up by name, llActPaySuccess_check0..6 and llActPaySuccess_check_two0..6,
		// so the layout must define all fourteen. Every box shares one colour listener.
		for(int i = 0; i < checkBoxesFirst.length; i++) {
			int id = getResources().getIdentifier("llActPaySuccess_check" + i, "id",
					getPackageName());
			checkBoxesFirst[i] = (CheckBox)findViewById(id);
			checkBoxesFirst[i].setOnCheckedChangeListener(checkedChangeListener); // 复选框的监听器
			id = getResources().getIdentifier("llActPaySuccess_check_two" + i, "id", getPackageName());
			checkBoxesSecond[i] = (CheckBox)findViewById(id);
			checkBoxesSecond[i].setOnCheckedChangeListener(checkedChangeListener);
		}
		
		driverHeadImage = (RoundedImageView)findViewById(R.id.paySucceed_dirverHead); // 司机头像的
		// orderBundle is only set in initData; if it is null here, every field below falls
		// back to its default. The avatar load is posted to the handler, so it runs after initViews
		// returns.
		if (orderBundle != null && orderBundle.getString(driverHeadKey, null) != null && !orderBundle.getString(driverHeadKey, null).equals("")) {
			String imgName = orderBundle.getString(driverHeadKey, null);
	    	handler.obtainMessage(1, imgName).sendToTarget();
		}
		
		payAmountText = (TextView)findViewById(R.id.paySucceed_tvActualPayment); // 实际付款
		carInfoText = (TextView)findViewById(R.id.paySucceed_tvCarInfo);
		driverNameText = (TextView)findViewById(R.id.paySucceed_tvDriverName);
		callImage = (ImageView)findViewById(R.id.paySucceed_callButton);
		evaluationRatingBar = (RatingBar)findViewById(R.id.paySucceed_rbEvaluationRed);
		orderCountText = (TextView)findViewById(R.id.paySucceed_tvCompleteOrderCount);
		cashLayout = (LinearLayout)findViewById(R.id.paySucceed_rlCashRemind);
		payModeText = (TextView)findViewById(R.id.paySucceed_tvPaymentMethod);
		kimssText = (TextView)findViewById(R.id.paySucceed_tvCoupon);
		submitButton = (Button)findViewById(R.id.paySucceed_tvSubmit);
		
		// An absent bundle or flag counts as cash: the cash layout is hidden and the amount line
		// shows only the cash string.
		boolean isCash = true; // 是否是现金的
		isCash = (orderBundle == null) ? true : orderBundle.getBoolean(cashFlagKey, true);
		if (isCash) {
			cashLayout.setVisibility(View.GONE);
			payAmountText.setText(getString(R.string.cash));
		}
		
		// A missing bundle or key gives "" for these strings, "5" for the grade and "0" for the
		// completed-order count.
		String acPay = (orderBundle == null) ? "" : (orderBundle.getString(moneyKey, null) != null) ? orderBundle.getString(moneyKey) : "";
		String dis = (orderBundle == null) ? "" : (orderBundle.getString(kimssKey, null) != null) ? orderBundle.getString(kimssKey) : "";
		String lp = (orderBundle == null) ? "" : (orderBundle.getString(lpKey, null) != null) ? orderBundle.getString(lpKey) : ""; 
		String carName = (orderBundle == null) ? "" : (orderBundle.getString(carNameKey, null) != null) ? orderBundle.getString(carNameKey) : "";
		String name = (orderBundle == null) ? "" : (orderBundle.getString(nameKey, null) != null) ? orderBundle.getString(nameKey) : "";
		String payMode = (orderBundle == null) ? "" : (orderBundle.getString(payModeKey, null) != null) ? orderBundle.getString(payModeKey) : "";
		String phoneNum = (orderBundle != null && orderBundle.getString(phoneKey, null) != null) ? orderBundle.getString(phoneKey) : "";
		String startGrade = (orderBundle == null) ? "5" : (orderBundle.getString(evaluationKey, null) != null) ? orderBundle.getString(evaluationKey) : "5";
		String completedOrders = (orderBundle == null) ? "0" : (orderBundle.getString(orderCountKey, null) != null) ? orderBundle.getString(orderCountKey) : "0";
		// With no mode the index stays 0; otherwise the string must be a plain integer for
		// parseInt.
		int payModeNum = 0;
		if (!payMode.equals(""))
			payModeNum = Integer.parseInt(payMode);
		// Example: mode 1 with amount "1250" goes through MathUtil.divide by 100.0 and becomes
		// "12.5".
		if (payModeNum == 1 || payModeNum == 2) { // 支付方式为1或2时，金额需要换算
			acPay = String.valueOf(MathUtil.divide(Double.parseDouble(acPay), 100.0)); // （除以100，得到实际的金额--元为单位的)
		}
		double actualAmount = 0; // 实际支付的金额
		// The amount less the discount, a missing discount counting as 0; with no amount it stays 0
		// and the non-cash label shows "0.00". Example: 12.5 - 3 is shown as "9.50".
		if (!acPay.equals(""))
			actualAmount = MathUtil.subtract(Double.parseDouble(acPay), dis.equals("") ? 0 : Double.parseDouble(dis)); // 应付金额减去优惠，总的金额的问题
		
		// Indexed by payModeNum when the mode line is built, so the mode must lie inside this
		// array.
		String[] payModes = getResources().getStringArray(R.array.payMethod);
		
		// Non-cash only: the label is actuallyPayment + the amount to two decimals + yuan, e.g.
		// 9.5 becomes "9.50".
		if (!isCash) {
			DecimalFormat decimalFromat = new DecimalFormat("0.00");
			payAmountText.setText(getString(R.string.actuallyPayment) + decimalFromat.format(actualAmount) + getString(R.string.yuan));
		}
		
		// getString without a default gives null for an absent key, and "7".equals(null) is false,
		// so that case takes the five-seat branch. The avatar load posted earlier runs after this
		// method and may replace the icon set here.
		if (orderBundle != null && String.valueOf(7).equals(orderBundle.getString(carTypeKey))) { // 为七座的车
			carInfoText.setVisibility(View.GONE);
			driverHeadImage.setImageResource(R.drawable.icon_seven);
		} else {
			carInfoText.setVisibility(View.VISIBLE);
			driverHeadImage.setImageResource(R.drawable.icon_five);
			carInfoText.setText(lp + " · " + carName);
		}
		driverNameText.setText(name);
		int completedOrderNum = 0;
		// The count is always non-empty after parsing, so even 0 is shown. Example: "48" displays
		// "48" followed by generalConfirm.
		completedOrderNum = (completedOrders != null && !completedOrders.equals("")) ? Integer.parseInt(completedOrders) : 0;
		setTextWithParts(orderCountText, "", String.valueOf(completedOrderNum), getString(R.string.generalConfirm));
		
		int startGrades = 5;
		// The grade string is parsed as an integer and then set on the driver's star bar.
		startGrades = (startGrade != null && !startGrade.equals("")) ? Integer.parseInt(startGrade) : 5; 
		evaluationRatingBar.setRating(startGrades);
		
		// setCompoundDrawables draws using the drawable's own bounds, which is why setBounds comes
		// first.
		Drawable d = null;
		if (!payMode.equals("")) { // 如果不为 空的话
			// Shows the mode name + acPay + yuan. acPay is the converted, unformatted amount, so
			// mode 1 with "1250" shows "12.5".
			payModeText.setText(payModes[payModeNum] + acPay + getString(R.string.yuan));
			switch (payModeNum) {
			case 0:
				d = getResources().getDrawable(R.drawable.order_payby_wallet);
				break;
			case 1:
				d = getResources().getDrawable(R.drawable.order_payby_alipay);
				break;
			case 2:
				d = getResources().getDrawable(R.drawable.order_payby_chinapay);
				break;
			case 3:
				d = getResources().getDrawable(R.drawable.order_payby_wechat);
				break;
			// Modes above 3 reuse the icon for mode 3.
			default:
				d = getResources().getDrawable(R.drawable.order_payby_wechat);
				break;
			}
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			payModeText.setCompoundDrawables(d, null, null, null);
		}
		
		// The coupon line is written only when a discount value exists; otherwise it keeps its
		// layout text.
		if (dis != null && !dis.equals("")) {
			kimssText.setText(getString(R.string.couponPrefix) + dis + getString(R.string.yuan));
		}
		
		// Ends the stored order state. putString with null removes that key, and commit writes
		// synchronously before initViews returns.
		SharedPreferences preferences = getSharedPreferences("orRecord", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("orderReRecord", null);
		editor.putBoolean("orderIsGetOn", false);
		editor.putString("orRecordPar", null);
		editor.putString("couponsDes", null);
		editor.putString("couponsSimple", null);
		editor.putString("couponsVersion", null);
		editor.commit();
	}

	@Override
	protected void initData() {
		// Sets the source of every value that initViews and the click handler read.
		orderBundle = getIntent().getBundleExtra(bundleKey);
	}

	@Override
	protected void setListeners() {
		// Uses views that initViews assigned, so this must run after it.
		submitButton.setOnClickListener(clickListener);
		callImage.setOnClickListener(clickListener);
		
		commentEdit.addTextChangedListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.paySucceed_callButton: // 电话的
			String phoneNum = "";
			// The phone is read again from the bundle; when it is empty the tap does nothing.
			// ACTION_DIAL only opens the dialer with the number filled in.
			phoneNum = (orderBundle == null) ? "" : (orderBundle.getString(phoneKey, null) != null) ? orderBundle.getString(phoneKey) : "";
			if (!phoneNum.equals("")) 
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
			break;
		case R.id.paySucceed_tvSubmit: // 提交的
			// 获取到评分的信息
			float rating = evaluateRatingBar.getRating();
			// The cast drops any fraction, e.g. a rating of 4.5 is sent as 4.
			submitEvaluation((int)evaluateRatingBar.getRating(), getSelectedTags());
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 * Ratings 4–5 show group one and 1–3 show group two. Any other value, such as 0 or 3.5, leaves
	 * both visibilities as they were.
	 */
	private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (rating == 4 || rating == 5) {
				layoutGroupOne.setVisibility(View.VISIBLE);
				layoutGroupTwo.setVisibility(View.GONE);
			} else if (rating == 1 || rating == 2 || rating == 3){
				layoutGroupOne.setVisibility(View.GONE);
				layoutGroupTwo.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Checked boxes get white text and unchecked ones the checkbox_not_checked colour.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				buttonView.setTextColor(getResources().getColor((R.color.white)));
			} else {
				buttonView.setTextColor(getResources().getColor((R.color.checkbox_not_checked)));
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Remaining count is 50 minus the current length, e.g. 12 characters shows 38.
		int surplus = 0; // 剩余
		if (s == null || s.equals("")) {
			wordCountText.setText("还可以输入50字");
		} else {
			int length = s.length();
			surplus = 50 - length;
			wordCountText.setText("还可以输入" + surplus + "字");
		}
	}
	
	
	/**
	 * Created with the activity, so it handles messages on that thread. Message 1 carries the
	 * avatar file name, which is appended to the upload path and passed to loadImage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() { // 这里，main Handler
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String headImageName = msg.obj == null ? null : msg.obj.toString();
				if (headImageName != null) { // 如果头像名存在的话
					loadImage(driverHeadImage, "https://server.example/xxx/Public/upload/" + headImageName);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	// 拼接文字，中间部分为空时只拼接两端
	private void setTextWithParts(TextView textView, String text1, String text2, String text3) {
		// Example: ("", "48", X) gives "48"+X; with an empty or null middle only text1+text3 is
		// set.
		if (text2 != null && !text2.equals("")) {
			textView.setText(text1 + text2 + text3);
		} else {
			textView.setText(text1 + text3);
		}
	}
	
	// 为底下的那个 评论部分的相关代码 -- 发送给后台
	private void submitEvaluation(int grade, String tags) {
		// With no bundle or an empty id, the "id" parameter is left out of the request.
		String orderId = (orderBundle == null) ? null : orderBundle.getString(orderIdKey);
		String comment = "";
		// The comment is trimmed and becomes "" when the editor has no text.
		comment = (commentEdit.getText() == null) ? null : commentEdit.getText().toString().trim(); // 如果没有评语的话
		if (comment == null) {
			comment = "";
		}
		AjaxParams ajaxParams = new AjaxParams();
		if (orderId != null && !orderId.equals("")) {
			ajaxParams.put("id", orderId); // 订单的id
		}
		// The free comment is sent under "chkbox" and the ';'-joined tags under "more".
		ajaxParams.put("chkbox", comment); // 一些相关的备注的
		ajaxParams.put("level", grade + ""); // 评级的
		ajaxParams.put("more", tags); // 更多的，为那些tag值了
		// A null uid or token is sent as ""; a present token is encrypted through TokenManager
		// first.
		ajaxParams.put("p_id", getUid() == null ? "" : getUid());
		ajaxParams.put("token", getToken() == null ? "" : TokenManager.getInstance().encrypt(getToken()));
		String url = "https://server.example/xxx/index.php/sectionpa/order/evaluate";
		// The callback forwards the raw response string to parseResponse on success and shows the
		// server message as a toast on failure.
		sendRequest(url, ajaxParams, new AjaxCallBack() {
			@Override
			public void onSuccess(Object arg0) {
				parseResponse((String)arg0);
			}
			@Override
			public void onFailure(Throwable t, int strCode, String strMsg) {
				super.onFailure(t, strCode, strMsg);
				showToast(strMsg);
			}
			
			public void parseResponse(String response) {
				// The result is decided by "flag": "0" toasts the server's "error" text and any
				// other value calls handleSuccess. If the JSON cannot be parsed or a key is
				// missing, the exception is only printed and no toast is shown.
				super.onSuccess(response);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					// 解析json数据
					String flag = jsonObject.getString("flag");
					if (flag.equals("0")) {
						String error = jsonObject.getString("error");
						showToast(error);
					} else {
						handleSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// The rating is in: say thanks and close
	protected void handleSuccess() {
		showToast(getString(R.string.evaluate_succeed));
		finishPage();
	}

	// 拿到选中的Tag
	private String getSelectedTags() {
		// Before any rating change, group one's visibility comes from the layout. Example: checked
		// "A" and "C" give "A;C", and none gives "".
		CheckBox[] cbs = null;
		if (layoutGroupOne.getVisibility() == View.VISIBLE) { // 为高评价的时候
			cbs = checkBoxesFirst;
		} else {
			cbs = checkBoxesSecond;
		}
		String tags = "";
		for(CheckBox cb : cbs) {
			if (cb.isChecked()) {
				tags += cb.getText().toString() + ";"; // 拼接起来
			}
		}
		if (tags.endsWith(";")) {
			tags = tags.substring(0, tags.lastIndexOf(";"));
		}
		return tags;
	}
}
