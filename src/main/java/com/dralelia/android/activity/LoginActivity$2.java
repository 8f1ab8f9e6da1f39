package com.dralelia.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralelia.android.R;

/**
 * Enables login only when the phone number has 11 characters and the code has 4, both trimmed;
 * every other case shows the disabled background. The same rule is mirrored in LoginActivity$3, so
 * both must change together.
 */
class LoginActivity$2 implements TextWatcher
{
	final LoginActivity activity;

	LoginActivity$2(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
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
