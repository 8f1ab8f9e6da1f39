package com.dralelia.android.activity;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

class TriprecornotPaidActivity$2 extends AjaxCallBack {
	final TriprecornotPaidActivity activity;
	TriprecornotPaidActivity$2(
			TriprecornotPaidActivity triprecornOtpaidActivity) {
		super();
		activity = triprecornOtpaidActivity;
	}

	/**
	 * setResult and goBack run in TriprecornotPaidActivity$2$2, which is posted to the main looper
	 * so it works on the activity from the UI thread.
	 */
	public void handlePayResponse(String s) {
		super.onSuccess(s);
		(new Handler(Looper.getMainLooper())).post(new TriprecornotPaidActivity$2$2(this, s));
	}

	@Override
	public void onFailure(Throwable throwable, int i, String s) {
		super.onFailure(throwable, i, s);
		activity.runOnUiThread(new TriprecornotPaidActivity$2$1(this));
	}

	@Override
	public void onSuccess(Object obj) {
		handlePayResponse((String) obj);
	}
}
