package com.dralelia.android.activity;

class TriprecorderActivity$1$1 implements Runnable {

	final TriprecorderActivity$1 callback;

	TriprecorderActivity$1$1(TriprecorderActivity$1 anc_trip) {
		this.callback = anc_trip;
	}

	@Override
	public void run() {
		// Runs on the UI thread. It hands the adapter the newest routes list, because parsing
		// replaced the list the adapter was built with.
		callback.activity.adapter.setRoutes(callback.activity.routes);
	}
}
