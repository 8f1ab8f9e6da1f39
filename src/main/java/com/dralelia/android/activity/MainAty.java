/*
 * Shows the activity_main1 layout and has no logic of its own.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dralelia.android.R;

public class MainAty extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_main1);
	}
}
