package com.dralelia.android.activity;

import android.content.Intent;

import com.dralelia.android.fragment.MainActivity;

/**
 * Runs after the splash delay. It opens MainActivity with no update pending and closes the launch
 * page.
 */
class LanchurActivity$1 implements Runnable
{
	final LanchurActivity activity;

	LanchurActivity$1(LanchurActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("floatTag", true);
		intent.putExtra("isUpdate",false);
		activity.startActivity(intent);
		activity.finishPage();
	}
}
