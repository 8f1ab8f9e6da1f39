package com.dralelia.android.activity;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class TriprecornotPaidActivity$1 extends AjaxCallBack {
	final TriprecornotPaidActivity activity;
	TriprecornotPaidActivity$1(TriprecornotPaidActivity triprecornotpaidactivity) {
		super();
		activity = triprecornotpaidactivity;
	}

	/**
	 * hideLoading runs first so the loading state ends whatever the body holds. Every driverInfo
	 * field read here, phone included, must be present. A missing one throws before showDriverInfo
	 * is posted, and the views keep their layout defaults.
	 */
	public void parseDriverInfo(String s) {
		super.onSuccess(s);
		activity.hideLoading();
		if (s != null) {
			try {
				JSONObject jsonobject = new JSONObject(s);
				String ret = jsonobject.getString("ret");
				String data = jsonobject.getString("data");
				JSONObject info = new JSONObject(data);
				JSONObject driverObject = info
						.getJSONObject("driverInfo");
				activity.driverPhone = driverObject.getString("phone");
				final String drividerName = driverObject.getString("name");
				final String companyName = driverObject.getString("carName");
				final String orderCount = driverObject.getString("oc");
				final String starLevel = driverObject.getString("haopin");
				final String plate = driverObject.getString("license_plate");
				// The views are only touched inside runOnUiThread, which keeps the update on the
				// UI thread whichever thread delivers the response.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.showDriverInfo(drividerName, plate,
								companyName, starLevel, orderCount);
					}
				});
				String msgString = jsonobject.getString("msg");
			} catch (Exception exception) {
			}
		}
	}

	@Override
	public void onFailure(Throwable throwable, int i, String s) {
		super.onFailure(throwable, i, s);
		activity.hideLoading();
	}

	@Override
	public void onSuccess(Object obj) {
		parseDriverInfo((String) obj);
	}
}
