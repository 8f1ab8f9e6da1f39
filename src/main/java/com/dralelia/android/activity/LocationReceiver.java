/*
 * Forwards location broadcasts to the activity. When an intent carries locationChange true and
 * locationEnabled is set, it reads the latest city and coordinates from MyApplication and calls
 * updateLocationMarker.
 */
package com.dralelia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralelia.android.application.MyApplication;

class LocationReceiver extends BroadcastReceiver{

	final BaseMapActivity activity;

	public LocationReceiver(BaseMapActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent == null){
			return;
		}

		// The extra defaults to false, so intents without it are ignored.
		boolean locationChange = intent.getBooleanExtra("locationChange", false);
		if(locationChange && this.activity.locationEnabled){
			//定位
			String city = MyApplication.getInstance().city;
			double latitude = MyApplication.getInstance().latitude;
			double longitude = MyApplication.getInstance().longitude;

			activity.updateLocationMarker(city, latitude, longitude);
		}
	}
}
