/*
 * Signs a user in with a phone number and a one-time code. A valid 11-character number lets the
 * user ask for an SMS code, which also starts a 60-second countdown on the send button, or a voice
 * code. Two text watchers enable the login button only while the phone has 11 characters and the
 * code has 4. login sends the phone, the code and a device-based string; LoginCallback stores the
 * returned account data in the "user_id" preferences and posts a SubcribeTopic event. It then
 * opens RegistNameActivity when the nickname is empty, or otherwise sets "is_exit" and closes all
 * pages. onResume reads "is_exit" and resets it.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dralelia.control.util.SessionManager;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.SubcribeTopic;
import com.dralelia.model.parse.ResponseParser;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private TextView agreementText,userAgreementText,voiceCodeButton,hintText;
	EditText phoneInput;
	EditText codeInput;
	private ImageButton backButton;
	TextView sendCodeButton;
	Button loginButton;
	private CheckBox agreeCheckBox;
	/**
	 * Created in setListeners and started in onViewClick, so setListeners must run before the send
	 * button can be clicked.
	 */
	private CountDownTimer codeTimer;
	private RequestQueue requestQueue;
	/**
	 * "p" followed by the TelephonyManager device id, built in initData and sent in login's
	 * "decode" parameter.
	 */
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
		// Opens the bundled user agreement HTML from the app's assets in WebActivity.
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
			// trim only removes spaces at the ends: "13800000000 " counts 11 and passes, while
			// "138 0000 0000" counts 13 and is rejected.
			String phoneStr = phoneInput.getText().toString().trim();
			if (phoneStr == null || phoneStr.equals("") || phoneStr.length() !=11 ) 
			{
				showToast(getString(R.string.error_phone));
			}
			else 
			{
				// The countdown starts before the request is sent, so the button is locked even
				// when requestCaptcha sends nothing because the network is down.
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
                // The voice path starts no countdown, so the voice button stays clickable between
                // requests.
                requestCaptcha(2);
			}
			break;
		}
	}

	@Override
	protected void initData() {
		requestQueue=Volley.newRequestQueue(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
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
		// getText keeps any styling in the string resource, which getString would drop.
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
		
		// 60 s in total with a tick each second; each tick shows the whole seconds left.
		codeTimer=new SendCodeCountdown(this, 60000L, 1000L);
		
		phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
		
		codeInput.addTextChangedListener(new CodeInputWatcher(this));
	}

	/** 
	 * 登录
	 */
	private void login()
	{
		// Offline, nothing is sent and the page does not change.
		if(isNetworkAvailable())
		{
			String phoneStr=phoneInput.getText().toString();
			String codeStr=codeInput.getText().toString();
			AjaxParams params=new AjaxParams();
			params.put("phone", phoneStr);
			params.put("valcode",codeStr);
			// "decode" joins a fixed prefix with deviceToken.
			params.put("decode","$taxi.example/"+deviceToken);

			sendRequest("https://taxi.example/xxx/index.php/passenger_v_1_2/user/login", params, loginCallback);
		}
	}

	/**
	 * Set when the activity is constructed, so login always has a callback.
	 */
	private AjaxCallBack<String> loginCallback=new LoginCallback(this);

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

			// Type 1 routes the answer to smsCallback and type 2 to voiceCallback; any other type
			// sends nothing.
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

    private AjaxCallBack<String> smsCallback=new SmsCodeCallback(this);

    private AjaxCallBack<String> voiceCallback=new VoiceCodeCallback(this);
	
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
	    
	    SharedPreferences.Editor editor=sp.edit();
	    editor.putBoolean("is_exit", false);
	    editor.commit();
	    if(isExit) 
	    {
	    	closeAllPages();
	    	finishPage();
	    }	    
	}

	/**
	 * Locks the send button and greys it for each tick, then makes it clickable again with its
	 * original label and color when time runs out.
	 */
	static class SendCodeCountdown extends CountDownTimer
	{
		final LoginActivity activity;

		SendCodeCountdown(LoginActivity activity, long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onFinish()
		{
			activity.sendCodeButton.setClickable(true);
			activity.sendCodeButton.setText("获取验证码");
			activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.textcolor));
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			activity.sendCodeButton.setClickable(false);
			// Integer division: 59999 ms left shows 59, and 999 ms shows 0.
			activity.sendCodeButton.setText(millisUntilFinished / 1000 + "秒后点击");
			activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.gray_text));
		}
	}

	/**
	 * Enables login only when the phone number has 11 characters and the code has 4, both trimmed;
	 * every other case shows the disabled background. The same rule is mirrored in CodeInputWatcher, so
	 * both must change together.
	 */
	static class PhoneInputWatcher implements TextWatcher
	{
		final LoginActivity activity;

		PhoneInputWatcher(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The phone field's new text is trimmed first, so a number with a trailing space still
			// counts 11.
			if(s!=null && s.toString().trim().length()==11)
			{
				if (activity.codeInput.getText() != null && activity.codeInput.getText().toString().trim().length() == 4)
				{
					activity.loginButton.setBackgroundResource(R.drawable.bg_button);
					activity.loginButton.setClickable(true);
				}
				else
				{
					activity.loginButton.setBackgroundResource(R.drawable.bg_button1);
					activity.loginButton.setClickable(false);
				}

			}
			else
			{
				activity.loginButton.setBackgroundResource(R.drawable.bg_button1);
				activity.loginButton.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	}

	/**
	 * Same rule as PhoneInputWatcher, checked from the code field. Keep the 4 and 11 lengths in step
	 * with it.
	 */
	static class CodeInputWatcher implements TextWatcher
	{
		final LoginActivity activity;

		CodeInputWatcher(LoginActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count)
		{
			if (s != null && s.toString().trim().length() == 4)
			{
				// Reads the phone field's current text, since this event reports only the code
				// field.
				if (activity.phoneInput.getText() != null && activity.phoneInput.getText().toString().trim().length() == 11)
				{
					activity.loginButton.setBackgroundResource(R.drawable.bg_button);
					activity.loginButton.setClickable(true);
				}
				else
				{
					activity.loginButton.setBackgroundResource(R.drawable.bg_button1);
					activity.loginButton.setClickable(false);
				}
			}
			else
			{
				activity.loginButton.setBackgroundResource(R.drawable.bg_button1);
				activity.loginButton.setClickable(false);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	static class LoginCallback extends AjaxCallBack<String>
	{
		final LoginActivity activity;

		LoginCallback(LoginActivity activity)
		{
			this.activity = activity;
		}

		public void handleLoginResponse(String t)
		{
			super.onSuccess(t);
			try {
				// The answer is read as JSON directly; a missing key throws JSONException, which
				// the catch below prints, leaving the page as it was.
				JSONObject json=new JSONObject(t);
				String flag=json.getString("flag");

				// Only flag "0" is an error; any other flag is handled as a successful login.
				if(flag.equals("0"))
				{
					String error_msg=json.getString("error");
					activity.showToast(error_msg);
				}else {
					String nickname=json.getString("nickname");
					String userId=json.getString("uid");
					String phone=json.getString("phone");
					// The code returned as "valcode" is stored under "us_pwdCK", next to uid,
					// phone and token.
					String pwd=json.getString("valcode");
					String token=json.getString("token");

					SharedPreferences  sp= activity.getSharedPreferences("user_id", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("uid",userId);
					editor.putString("us_phone",phone);
					editor.putString("us_pwdCK", pwd);
					editor.putString("token", token);
					editor.putBoolean("isOld", true);
					// Subscribers receive a topic built from a fixed prefix and the phone number.
					EventBus.getDefault().post(new SubcribeTopic("$taxi.example/passenger/"+phone));
					// An empty nickname is not written, so a nickname stored earlier stays in
					// place.
					if(!nickname.equals(""))
					{
						editor.putString("nickName", nickname);//------------玩家的昵称
					}
					editor.commit();
					// Runs after commit, once the new uid and token are written.
					SessionManager.init();
					// An empty nickname sends the user to RegistNameActivity with the uid and
					// isLogin true.
					if(nickname.equals(""))
					{
						Intent intent=new Intent(activity,RegistNameActivity.class);
						intent.putExtra("Uid", userId);
						intent.putExtra("isLogin", true);
						activity.startActivity(intent);
						activity.finishPage();
					}else {
						// The "is_exit" flag is written and committed before closeAllPages, so it
						// is already stored when the remaining pages close.
						SharedPreferences exitPrefs= activity.getSharedPreferences("is_exit", Context.MODE_PRIVATE);
						SharedPreferences.Editor exitEditor=exitPrefs.edit();
						exitEditor.putBoolean("is_exit", true);
						exitEditor.commit();
						activity.closeAllPages();
						activity.finishPage();
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
			handleLoginResponse(t);
		}
	}

	static class SmsCodeCallback extends AjaxCallBack<String>
	{
		final LoginActivity activity;

		SmsCodeCallback(LoginActivity activity)
		{
			this.activity = activity;
		}

		public void handleSmsResponse(String t)
		{
			super.onSuccess(t);
			String status =ResponseParser.getInstance().getStatus(t);
			// Status "1" and "0" both show the server message, "-1" shows the error message, and
			// any other status shows nothing.
			if(status.equals("1")||status.equals("0"))
			{
				String message=ResponseParser.getInstance().getMessage(t);
				activity.showToast(message);
			}
			else if(status.equals("-1"))
			{
				String message =ResponseParser.getInstance().getErrorMessage(t);
				activity.showToast(message);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
			handleSmsResponse(t);
		}
	}

	/**
	 * Handles the voice-code answer with the same status rules as SmsCodeCallback.
	 */
	static class VoiceCodeCallback extends AjaxCallBack<String>
	{
		final LoginActivity activity;

		VoiceCodeCallback(LoginActivity activity)
		{
			this.activity = activity;
		}

		public void handleVoiceResponse(String t)
		{
			super.onSuccess(t);

			String status =ResponseParser.getInstance().getStatus(t);
			if(status.equals("1")||status.equals("0"))
			{
				String message=ResponseParser.getInstance().getMessage(t);
				activity.showToast(message);
			}
			else if(status.equals("-1"))
			{
				String message =ResponseParser.getInstance().getErrorMessage(t);
				activity.showToast(message);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
			handleVoiceResponse(t);
		}
	}
}
