/*
 * Shows the driver details for one unpaid order and lets the user pay, call the driver or call the
 * hotline. initViews reads "info_order" and "typenum" from the launching intent, creates the
 * loading dialog and calls loadDriverInfo. DriverInfoCallback then fills the views on the UI
 * thread. The pay button posts the order through payOrder, and PayResponseCallback passes the
 * reply to PayResultHandler on the main looper. On "ret" 200 with non-empty "data",
 * PayResultHandler returns the data as result 13108 and closes the screen.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.control.check.LoginChecker;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TriprecornotPaidActivity  extends BaseActivity implements View.OnClickListener	{
	private ImageButton backButton;
	private TextView hotlineView;
	private ImageView driverAvatar;
	private TextView driverNameView;
	private TextView plateView;
	private TextView carNameView;
	private RatingBar ratingBar;
	private TextView orderCountView;
	private ImageView callDriverButton;
	private Button payButton;
	/**
	 * Both come from the launching intent and are null if the extra is absent.
	 */
	private String orderId, typeNum;
	/**
	 * Stays null until DriverInfoCallback has parsed the driver reply.
	 */
	String driverPhone;
	protected LoadingDialog2 progressDialog;
	/**
	 * Used as a case label in onActivityResult, which works only because a final int initialised
	 * with a literal is a compile-time constant.
	 */
	private final int requestCode = 531;
	
	private void payOrder(String orderid){
		// The request goes out only when LoginChecker reports a signed-in user; otherwise the tap
		// does nothing.
		if(LoginChecker.getInstance(TriprecornotPaidActivity.this).isLoggedIn()){
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("p_id", getUid());
			ajaxParams.put("token", TokenManager.getInstance().encode(getToken()));
			ajaxParams.put("or_id", orderid);
			// The city code is read from MyApplication's static field at the moment of the tap.
			ajaxParams.put("cityid", String.valueOf(MyApplication.cityAdCode));
			postRequest("https://api.example/xxx/index.php/sectionpa/order/updatePsgStatus_v3", ajaxParams, payCallback);
		}
	}
	/**
	 * Created when the activity is constructed, so one instance exists before any click and serves
	 * every pay tap.
	 */
	private AjaxCallBack<String> payCallback = new PayResponseCallback(this);
	
	private void loadDriverInfo(){
		// Depends on initViews having created progressDialog first; otherwise showLoading skips
		// silently.
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("id", orderId);
		params.put("typenum", typeNum);
		params.put("p_id", getUid());
		params.put("token",
				TokenManager.getInstance().encode(getToken()));
		sendRequest("https://api.example/xxx/index.php/Sectionpa/index/triplistsMsg",
				params, new DriverInfoCallback(this));
	}



	@Override
	protected int getLayoutId() {
		return R.layout.layout_trip_activity_triprecornotpaid;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onViewClick(View root) {
		
	}

	@Override
	protected void initData() {
		
	}

	public void showDriverInfo(String drividerName, String plate, String companyName, String starLevel, String orderCount) {
		driverNameView.setText(drividerName);
		plateView.setText(plate);
		carNameView.setText(companyName);
		// For example, orderCount "12" is shown as "12单".
		orderCountView.setText(orderCount+"单");
		// A starLevel of "4" sets progress 4, and an empty string sets 0.
		if(!starLevel.equals("")){
			ratingBar.setProgress(Integer.parseInt(starLevel));
		}else{
			ratingBar.setProgress(0);
		}
		
	}

	@Override
	protected void onAfterInit() {
		
	}

	@Override
	protected void initViews() {
		orderId = getIntent().getStringExtra("info_order");
		typeNum = getIntent().getStringExtra("typenum");
		backButton = (ImageButton)findViewById(R.id.back);
		hotlineView = (TextView)findViewById(R.id.hotline);
		backButton.setOnClickListener(this);
		hotlineView.setOnClickListener(this);
		driverAvatar = (ImageView)findViewById(R.id.driver_avatar);
		driverNameView = (TextView)findViewById(R.id.driver_name);
		plateView = (TextView)findViewById(R.id.plate);
		carNameView = (TextView)findViewById(R.id.carname);
		ratingBar = (RatingBar)findViewById(R.id.ratingbar);
		orderCountView = (TextView)findViewById(R.id.order_count);
		callDriverButton = (ImageView)findViewById(R.id.call_driver);
		callDriverButton.setOnClickListener(this);
		payButton = (Button)findViewById(R.id.pay);
		payButton.setOnClickListener(this);
		// Created before loadDriverInfo, because showLoading does nothing while the dialog is
		// null.
		progressDialog = new LoadingDialog2(this, getString(R.string.tip_text_loading));
		loadDriverInfo();
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finishPage();
			break;
		case R.id.hotline:
			// ACTION_CALL dials at once without opening the dialler, which needs the CALL_PHONE
			// permission.
			startActivity(new Intent(
					"android.intent.action.CALL", Uri
							.parse("tel:" + "555-0100")));
			break;
		case R.id.call_driver:
			startActivity(new Intent(
					"android.intent.action.CALL", Uri
							.parse("tel:" + driverPhone)));
			break;
		case R.id.pay:
			// Payment is attempted only for a non-null, non-empty order id.
			if(orderId != null && !orderId.equals("")){
				payOrder(orderId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected String getUid() {
		String user_id = getSharedPreferences("user_id", MODE_PRIVATE)
				.getString("uid", null);
		return user_id;
	}

	@Override
	protected String getToken() {
		return getSharedPreferences("user_id", MODE_PRIVATE).getString("token",
				null);
	}

	@Override
	protected void showLoading() {
		if (progressDialog != null) {
			progressDialog.showDialog();
		}
	}

	@Override
	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismissDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
		switch (requestcode) {
		// Result 1222 for request 531 closes this screen; other combinations are ignored.
		case requestCode:
			if(resultcode == 1222){
				finishPage();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestcode, resultcode, intent);
	}
	

	static class DriverInfoCallback extends AjaxCallBack {
		final TriprecornotPaidActivity activity;
		DriverInfoCallback(TriprecornotPaidActivity triprecornotpaidactivity) {
			super();
			activity = triprecornotpaidactivity;
		}

		public void parseDriverInfo(String s) {
			// The dialog is hidden before parsing, so it also closes for a null or unparsable
			// reply.
			super.onSuccess(s);
			activity.hideLoading();
			if (s != null) {
				try {
					JSONObject jsonobject = new JSONObject(s);
					String ret = jsonobject.getString("ret");
					// getString returns the JSON text of a nested object, so "data" parses here
					// whether it arrives as an object or as a string.
					String data = jsonobject.getString("data");
					JSONObject info = new JSONObject(data);
					JSONObject driverObject = info
							.getJSONObject("driverInfo");
					// Keys are read in order, and a missing one throws into the catch. Values read
					// before it, such as driverPhone, keep their new values, but the views are not
					// updated.
					activity.driverPhone = driverObject.getString("phone");
					final String drividerName = driverObject.getString("name");
					final String companyName = driverObject.getString("carName");
					final String orderCount = driverObject.getString("oc");
					final String starLevel = driverObject.getString("haopin");
					final String plate = driverObject.getString("license_plate");
					// The values are captured as final locals and the views are updated on the UI
					// thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.showDriverInfo(drividerName, plate,
									companyName, starLevel, orderCount);
						}
					});
					String msgString = jsonobject.getString("msg");
				} catch (Exception exception) {
				}
			}
		}

		@Override
		public void onFailure(Throwable throwable, int i, String s) {
			super.onFailure(throwable, i, s);
			// Failure only hides the dialog, and the fields keep their layout defaults.
			activity.hideLoading();
		}

		@Override
		public void onSuccess(Object obj) {
			parseDriverInfo((String) obj);
		}
	}

	static class PayResponseCallback extends AjaxCallBack {
		final TriprecornotPaidActivity activity;
		PayResponseCallback(
				TriprecornotPaidActivity triprecornOtpaidActivity) {
			super();
			activity = triprecornOtpaidActivity;
		}

		/**
		 * setResult and goBack run in PayResultHandler, which is posted to the main looper
		 * so it works on the activity from the UI thread.
		 */
		public void handlePayResponse(String s) {
			super.onSuccess(s);
			(new Handler(Looper.getMainLooper())).post(new PayResultHandler(this, s));
		}

		@Override
		public void onFailure(Throwable throwable, int i, String s) {
			super.onFailure(throwable, i, s);
			// PayFailureToast hides the dialog and shows the network-error text on the UI thread.
			activity.runOnUiThread(new PayFailureToast(this));
		}

		@Override
		public void onSuccess(Object obj) {
			handlePayResponse((String) obj);
		}
	}

	static class PayFailureToast implements Runnable {

		final PayResponseCallback callback;

		PayFailureToast(PayResponseCallback trip) {
			this.callback = trip;
		}

		@Override
		public void run() {
			callback.activity.hideLoading();
			callback.activity.showToast(callback.activity
					.getString(R.string.network_error));
		}
	}

	static class PayResultHandler implements Runnable {

		final PayResponseCallback callback;
		final String resultString;
		PayResultHandler(PayResponseCallback callback, String resultString) {
			this.callback = callback;
			this.resultString = resultString;
		}

		@Override
		public void run() {
			// A null reply shows the network-error text and leaves the screen open.
			if (resultString == null) {
				callback.activity
						.showToast(callback.activity.getString(R.string.network_error));
				return;
			}
			try {
				JSONObject jsonobject = new JSONObject(resultString);
				// org.json getInt accepts 200 as a number or a numeric string. For example,
				// {"ret":200,"data":"x"} returns "x" under "toPayFeeResult" with result 13108,
				// which TriprecorderActivity then forwards.
				if (jsonobject.getInt("ret") == 200) {
					String data = ResponseParser.getInstance().extractField(resultString, "data");
					if (data != null && !data.equals("")) {
						Intent intent = new Intent();
						intent.putExtra("toPayFeeResult", data);
						callback.activity.setResult(13108, intent);
						callback.activity.finishPage();
					}
				}
			} catch (JSONException jsonexception) {
				// A malformed reply is only logged, and the screen stays open.
				jsonexception.printStackTrace();
			}
		}
	}
}
