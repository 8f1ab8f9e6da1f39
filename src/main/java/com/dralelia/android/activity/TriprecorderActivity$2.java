package com.dralelia.android.activity;

import android.content.Intent;

import com.dralelia.android.R;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.model.entity.RouteBean;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Checks an order that is waiting for a driver and opens the main screen once the server has moved
 * it on.
 */
class TriprecorderActivity$2 extends AjaxCallBack {
	final TriprecorderActivity activity;
	final RouteBean bean;
	TriprecorderActivity$2(TriprecorderActivity triprecoractivity,
			RouteBean routebean1) {
		super();
		activity = triprecoractivity;
		bean = routebean1;
	}

	public void handleOrderStatus(String s) {
		super.onSuccess(s);
		if (s != null) {
			String status = ResponseParser.getInstance()
					.extractField(s, "status");
			ResponseParser.getInstance().extractField(s, "date");
			// Only a numeric status is parsed: "3" opens MainActivity, "2" or a missing or
			// non-numeric status does nothing.
			if (status != null && status.matches("\\d+")
					&& Integer.parseInt(status) >= 3) {
				Intent intent = new Intent(
						activity, MainActivity.class);
				intent.putExtra("status", activity.getString(R.string.pushType11));
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The driver details arrive under the "date" field.
				intent.putExtra("driver", ResponseParser.getInstance()
						.extractField(s, "date"));
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onSuccess(Object result) {
		handleOrderStatus((String) result);
	}
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
	}
}
