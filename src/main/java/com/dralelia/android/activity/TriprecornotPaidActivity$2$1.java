package com.dralelia.android.activity;

class TriprecornotPaidActivity$2$1 implements Runnable {

	final TriprecornotPaidActivity$2 callback;

	TriprecornotPaidActivity$2$1(TriprecornotPaidActivity$2 trip) {
		this.callback = trip;
	}

	@Override
	public void run() {
		// Failure path: it clears the loading state and shows the same string resource as a null
		// pay response.
		callback.activity.hideLoading();
		callback.activity.showToast(callback.activity
				.getString(2131361881));
	}
}
