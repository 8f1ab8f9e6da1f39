package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dralelia.control.util.SessionManager;
import com.dralelia.model.entity.SubcribeTopic;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles the login response. A "flag" of "0" shows the server error; any other value stores the
 * session.
 */
class LoginActivity$4 extends AjaxCallBack<String>
{
	final LoginActivity activity;

	LoginActivity$4(LoginActivity activity)
	{
		this.activity = activity;
	}

	public void handleLoginResponse(String t)
	{
		super.onSuccess(t);
		// A missing key or an unparseable body throws into the catch below before commit, so
		// nothing is saved and the user stays on this page.
		try {
			JSONObject json=new JSONObject(t);
			String flag=json.getString("flag");

			if(flag.equals("0"))
			{
				String error_msg=json.getString("error");
				activity.showToast(error_msg);
			}else {
				String nickname=json.getString("nickname");
				String userId=json.getString("uid");
				String phone=json.getString("phone");
				String pwd=json.getString("valcode");
				String token=json.getString("token");

				SharedPreferences  sp= activity.getSharedPreferences("user_id", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("uid",userId);
				editor.putString("us_phone",phone);
				editor.putString("us_pwdCK", pwd);
				editor.putString("token", token);
				editor.putBoolean("isOld", true);
				EventBus.getDefault().post(new SubcribeTopic("$taxi.example/passenger/"+phone));
				// An empty nickname is not written, so any previously saved one is kept.
				if(!nickname.equals(""))
				{
					editor.putString("nickName", nickname);//------------玩家的昵称
				}
				editor.commit();
				// Runs only after commit, so it sees the values written just above.
				SessionManager.init();
				// With no nickname, the user goes on to RegistNameActivity. Otherwise "is_exit" is
				// set so that pages resumed later close as well.
				if(nickname.equals(""))
				{
					Intent intent=new Intent(activity,RegistNameActivity.class);
					intent.putExtra("Uid", userId);
					intent.putExtra("isLogin", true);
					activity.startActivity(intent);
					activity.finishPage();
				}else {
					// Read and cleared again by LoginActivity.onResume.
					SharedPreferences sp2= activity.getSharedPreferences("is_exit", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2=sp2.edit();
					editor2.putBoolean("is_exit", true);
					editor2.commit();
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
