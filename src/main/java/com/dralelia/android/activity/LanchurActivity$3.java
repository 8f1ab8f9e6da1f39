package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;

/**
 * Optional-update path. It opens MainActivity with isUpdate true plus the update text, link and version.
 */
class LanchurActivity$3 implements Runnable
{
	final LanchurActivity activity;
	final String updateInfo;
	final String updateLink;
	final Context context;
	final String versionName;

	LanchurActivity$3(LanchurActivity activity, String updateInfo, String updateLink,Context context, String versionName)
	{
		this.versionName = versionName;
		this.activity = activity;
		this.updateInfo = updateInfo;
		this.updateLink = updateLink;
		this.context = context;
	}

	@Override
	public void run()
	{
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("floatTag", true);
		intent.putExtra("isUpdate",true);
		intent.putExtra("updateInfo", updateInfo);
		intent.putExtra("updateLink",updateLink);
		intent.putExtra("versionName", versionName);
		activity.startActivity(intent);
		// Closes the activity that was passed into handleUpdate; the context must therefore be an
		// Activity or the cast fails.
		MyApplication.getInstance().finishActivity((Activity) context);
	}
}
