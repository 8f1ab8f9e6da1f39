package com.dralelia.android.activity;

import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

class LoginActivity$6 extends AjaxCallBack<String>
{
	final LoginActivity activity;

	LoginActivity$6(LoginActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Same handling as the SMS-code callback, applied to the voice-code request.
	 */
	public void handleVoiceResponse(String t)
	{
		super.onSuccess(t);

		String response =ResponseParser.getInstance().getStatus(t);
		if(response.equals("1")||response.equals("0"))
		{
			String flag=ResponseParser.getInstance().getMessage(t);
			activity.showToast(flag);
		}
		else if(response.equals("-1"))
		{
			String flag =ResponseParser.getInstance().getErrorMessage(t);
			activity.showToast(flag);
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
