package com.dralelia.android.activity;

import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

class LoginActivity$5 extends AjaxCallBack<String>
{
	final LoginActivity activity;

	LoginActivity$5(LoginActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Statuses "1" and "0" both show the server message, and "-1" shows the error message. Any
	 * other status shows nothing.
	 */
	public void handleSmsResponse(String t)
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
		handleSmsResponse(t);
	}
}
