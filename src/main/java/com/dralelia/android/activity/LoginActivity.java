package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.model.crypto.TokenManager;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Phone login with a one-time code sent either by SMS or by voice call.
 */
public class LoginActivity extends BaseActivity {

	private TextView agreementText,userAgreementText,voiceCodeButton,hintText;
	EditText phoneInput;
	EditText codeInput;
	private ImageButton backButton;
	TextView sendCodeButton;
	Button loginButton;
	private CheckBox agreeCheckBox;
	private CountDownTimer codeTimer;
	private RequestQueue requestQueue;
	private String deviceToken;
	private boolean isPending=false;

	@Override
	protected int getLayoutId() {
		return R.layout.login_activity;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onViewClick(View v) {
		switch(v.getId())
		{
		case R.id.txt_user_protogol:
			Intent intent=new Intent(getContext(),WebActivity.class);
			intent.putExtra("webUrl", "file:///android_asset/useragreement.html");
			startActivity(intent);
			break;

		case R.id.login_back:
			finishPage();
			break;
		case R.id.bt_login:
            login();
			break;
		case R.id.bt_auth_send:
			String phoneStr = phoneInput.getText().toString().trim();
			// The only check on the phone number is an exact length of 11 characters after
			// trimming.
			if (phoneStr == null || phoneStr.equals("") || phoneStr.length() !=11 ) 
			{
				showToast(getString(R.string.error_phone));
			}
			else 
			{
				// The timer starts before the request, so the button is locked for 60 seconds even
				// if the network is down or the request fails.
				codeTimer.start();
                requestCaptcha(1);
			}
			break;
		case R.id.txt_voice_code:
			String phoneStr1= phoneInput.getText().toString().trim();
			if (phoneStr1 == null || phoneStr1.equals("") || phoneStr1.length() !=11 )
			{
				showToast(getString(R.string.error_phone));
			}
			else
			{
                // Voice codes do not start the countdown; only the SMS button is locked.
                requestCaptcha(2);
			}
			break;
		}
	}

	@Override
	protected void initData() {
		requestQueue=Volley.newRequestQueue(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id, prefixed with "p", is later sent as part of the login "decode" parameter.
		deviceToken="p"+tm.getDeviceId();
	}

	@Override
	protected void onAfterInit() {
		
	}

	@Override
	protected void initViews() 
	{
		phoneInput=(EditText) findViewById(R.id.ed_login_phone);
		codeInput=(EditText) findViewById(R.id.ep_login_pwd);
		backButton=(ImageButton) findViewById(R.id.login_back);
		sendCodeButton=(TextView) findViewById(R.id.bt_auth_send);
		voiceCodeButton=(TextView) findViewById(R.id.txt_voice_code);
		hintText=(TextView) findViewById(R.id.txt_hint);
		loginButton=(Button) findViewById(R.id.bt_login);
		agreeCheckBox=(CheckBox) findViewById(R.id.cb_agree);
		agreementText=(TextView) findViewById(R.id.txt_agreement);
		agreementText.setText(getText(R.string.login_hint));
		userAgreementText=(TextView) findViewById(R.id.txt_user_protogol);
	}

	@Override
	protected void setListeners() 
	{
		backButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		// Login stays disabled until the text watchers see an 11-character phone number and a
		// 4-character code. Setting the listener made it clickable, so this comes after it.
		loginButton.setClickable(false);
		sendCodeButton.setOnClickListener(clickListener);
		voiceCodeButton.setOnClickListener(clickListener);
		userAgreementText.setOnClickListener(clickListener);
		
		// Runs 60000 ms with a tick every 1000 ms, so the send button counts down roughly from 60
		// to 1.
		codeTimer=new LoginActivity$1(this, 60000L, 1000L);
		
		phoneInput.addTextChangedListener(new LoginActivity$2(this));
		
		codeInput.addTextChangedListener(new LoginActivity$3(this));
	}

	/** 
	 * 登录
	 */
	private void login()
	{
		if(isNetworkAvailable())
		{
			String phoneStr=phoneInput.getText().toString();
			String codeStr=codeInput.getText().toString();
			AjaxParams params=new AjaxParams();
			params.put("phone", phoneStr);
			params.put("valcode",codeStr);
			// The device token is appended to a fixed prefix; the server receives it in this
			// combined form.
			params.put("decode","$taxi.example/"+deviceToken);

			sendRequest("https://taxi.example/xxx/index.php/passenger_v_1_2/user/login", params, loginCallback);
		}
	}

	private AjaxCallBack<String> loginCallback=new LoginActivity$4(this);

	/** 
	 * 请求验证码
     * @param type 验证码类型 1短信验证码 2语音验证码
	 */
	private void requestCaptcha(int type)
	{
		if(isNetworkAvailable())
		{
			String phoneStr=phoneInput.getText().toString();
			String codeStr=codeInput.getText().toString();
			AjaxParams params=new AjaxParams();

			params.put("phone", phoneStr);
            params.put("token", TokenManager.getInstance().generateToken("YOUR_TOKEN_KEY"));

			// Both types go to the same endpoint; only "type" and the callback differ. Any type
			// other than 1 or 2 sends nothing.
			if(type==1){
                params.put("type", "1");
				sendRequest("https://taxi.example/xxx/index.php/passenger_v_1_2/user/sendCaptcha", params, smsCallback);
			}
			else if(type==2)
			{
                params.put("type", "2");
				sendRequest("https://taxi.example/xxx/index.php/passenger_v_1_2/user/sendCaptcha", params, voiceCallback);
			}
		}
	}

    private AjaxCallBack<String> smsCallback=new LoginActivity$5(this);

    private AjaxCallBack<String> voiceCallback=new LoginActivity$6(this);
	
	@Override
	public void onPause() 
	{
		super.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
        MobclickAgent.onResume(this);
	    //判断isExit的值为true时关闭所有的activity
	    SharedPreferences sp=getSharedPreferences("is_exit", MODE_PRIVATE);
	    boolean isExit=sp.getBoolean("is_exit", false);
	    
	    // The flag is cleared before acting on it, so the close-all happens once after login and
	    // not on every later resume.
	    SharedPreferences.Editor editor=sp.edit();
	    editor.putBoolean("is_exit", false);
	    editor.commit();
	    if(isExit) 
	    {
	    	closeAllPages();
	    	finishPage();
	    }	    
	}
}
