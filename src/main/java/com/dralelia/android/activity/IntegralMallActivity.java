/*
 * Shows the points shop in a WebView after fetching the logged-in user's phone and a code field
 * from the server. initViews reads the uid from shared preferences and starts loadUserInfo before
 * binding the views. The request's success callback then builds the shop URL from the phone, the
 * code and an MD5 check string over them, and loads it. The WebView's chrome client drives the
 * progress bar and copies the page title into the header. Back navigation steps through web
 * history before closing, and analytics sessions follow onResume and onPause.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.control.check.LoginChecker;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class IntegralMallActivity extends BaseActivity implements
		View.OnClickListener {

	WebView webView;
	private ImageButton backButton;
	TextView titleText;
	ProgressBar progressBar;

	private String userId;
	
	String secretCode;
	String phone;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_integral_mall;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		SharedPreferences sp = getSharedPreferences("user_id", 0);
		// uid is null when nothing was saved, and it is still put into the request in that case.
		userId = sp.getString("uid", null);
		// Runs before webView is assigned; it relies on the success callback arriving only after
		// initViews has finished binding the views.
		loadUserInfo();
		
		webView = (WebView) findViewById(R.id.wv_shop);
		progressBar = (ProgressBar) findViewById(R.id.pb_web_loading);
		progressBar.setMax(100);
		backButton = (ImageButton) findViewById(R.id.teb_back);
		titleText = (TextView) findViewById(R.id.tv_title);

		backButton.setOnClickListener(this);
		initWebView();
	}

	private void initWebView() {
		WebSettings wsSettings = webView.getSettings();
		wsSettings.setJavaScriptEnabled(true);
		wsSettings.setAllowFileAccess(true);
		wsSettings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is hidden here and never shown again, so later page loads in the same
				// view show no progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleText.setText(title);
			}
		});
	}

	private void loadUserInfo() {
		LoginChecker checker = LoginChecker.getInstance(this);
		// When not logged in no request is made and the WebView stays blank.
		if (checker.isLoggedIn()) {
			AjaxParams params = new AjaxParams();
			params.put("uid", userId);

			sendRequest("https://taxi-api.example/xxx/index.php/Sectionpa_v_1/user/getUserInfo", params,
					new AjaxCallBack() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String response = (String) t;
							try {
								JSONObject jsonObject = new JSONObject(response);
								String flag = jsonObject.getString("flag");
								JSONObject userObject = jsonObject.optJSONObject("info");
								// flag 0 only shows a network toast; flags other than 0 and 1 are
								// ignored.
								if (flag.equals("0")) {
									Toast.makeText(
											IntegralMallActivity.this,
											"请检查网络连接是否正常", Toast.LENGTH_SHORT)
											.show();
								} else if (flag.equals("1")) {
									phone = userObject.getString("phone"); 
									secretCode = userObject.getString("cap"); 
									// ckstr is the lowercase hex MD5 of phone immediately followed
									// by the code, sent in the path alongside both values.
									String ckstr = md5Hex(phone+secretCode);
									webView.loadUrl("https://taxi-api.example/xxx/index.php/Shop/Shop/shop_list/phone/"+phone+"/pwd/"+secretCode+"/ckstr/"+ckstr);
									webView.setWebViewClient(new ShopWebViewClient(IntegralMallActivity.this));
								}
							 
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}

					});
		}

	}
	
	/**
	 * Returns 32 lowercase hex digits, or an empty string when no MD5 implementation is available.
	 */
	public static String md5Hex(String src){
		MessageDigest md;
		try {
		md =  MessageDigest.getInstance("MD5"); 
		}catch (Exception e){
		e.printStackTrace ();
		return "";
		}

		char[] charArray = src.toCharArray ();
		byte[] byteArray = new byte[charArray.length];

		// Each char is narrowed to its low 8 bits, so only characters below 256 hash as their own
		// code values.
		for (int i = 0; i < charArray.length; i ++) 
		byteArray[i] = (byte)charArray[i];

		byte[] md5Bytes = md.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < md5Bytes.length; i++) {
		// Masking maps the signed byte to 0..255; values under 16 get a leading zero so every byte
		// gives two digits, e.g. 0x0a becomes "0a".
		int val = md5Bytes[i] & 0xff;
		if (val < 16) 
		hexValue.append("0");
		hexValue.append(Integer.toHexString(val));
		}
		String secretStr = hexValue.toString();
		return secretStr;
		}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.teb_back:
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back first pops web history; only when there is none does the default handling
		// close the activity.
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onAfterInit() {

	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
