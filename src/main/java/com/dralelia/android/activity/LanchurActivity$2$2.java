package com.dralelia.android.activity;

import android.content.Intent;

import com.dralelia.android.fragment.MainActivity;

/**
 * Used when the version response's "ret" is not "200". It goes on to MainActivity with no update
 * after the splash delay.
 */
class LanchurActivity$2$2 implements Runnable
{
	final LanchurActivity$2 callback;

	LanchurActivity$2$2(LanchurActivity$2 callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		Intent intent = new Intent(callback.activity, MainActivity.class);
		intent.putExtra("floatTag", true);
		intent.putExtra("isUpdate",false);
		callback.activity.startActivity(intent);
		callback.activity.finishPage();
	}
}
