package com.dralelia.android.activity;

import android.os.CountDownTimer;

import com.dralelia.android.R;

/**
 * Locks the send-code button during the countdown and unlocks it with the original label when time
 * runs out.
 */
class LoginActivity$1 extends CountDownTimer
{
	final LoginActivity activity;

	LoginActivity$1(LoginActivity activity, long millisInFuture, long countDownInterval)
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
		// Integer division drops the remainder, so 45300 ms shows as 45.
		activity.sendCodeButton.setText(millisUntilFinished / 1000 + "秒后点击");
		activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.gray_text));
	}
}
