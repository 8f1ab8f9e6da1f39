package com.dralelia.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralelia.android.R;

/**
 * Same rule as LoginActivity$2, checked from the code field. Keep the 4 and 11 lengths in step
 * with it.
 */
class LoginActivity$3 implements TextWatcher
{
	final LoginActivity activity;

	LoginActivity$3(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count)
	{
		if (s != null && s.toString().trim().length() == 4)
		{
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
