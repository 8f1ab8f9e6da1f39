package com.dralelia.android.activity;

import android.content.Intent;

import com.dralelia.android.fragment.MainActivity;

/**
 * Used after a failed version request. It goes on to MainActivity with no update once the splash
 * delay has passed.
 */
class LanchurActivity$2$1 implements Runnable
{
	final LanchurActivity$2 callback;

	LanchurActivity$2$1(LanchurActivity$2 callback)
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
