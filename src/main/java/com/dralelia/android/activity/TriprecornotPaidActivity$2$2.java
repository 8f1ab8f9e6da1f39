package com.dralelia.android.activity;

import android.content.Intent;

import com.dralelia.model.parse.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

class TriprecornotPaidActivity$2$2 implements Runnable {

	final TriprecornotPaidActivity$2 callback;
	final String resultString;
	TriprecornotPaidActivity$2$2(TriprecornotPaidActivity$2 trip, String s) {
		this.callback = trip;
		resultString = s;
	}

	@Override
	public void run() {
		// A null body gets the same message as a network failure.
		if (resultString == null) {
			callback.activity
					.showToast(callback.activity.getString(2131361881));
			return;
		}
		try {
			JSONObject jsonobject = new JSONObject(resultString);
			// ret must be a JSON number or numeric text. A ret of 200 with non-empty data sets
			// result 13108, which TriprecorderActivity matches against request 13107. Any other
			// ret leaves the screen open with no message.
			if (jsonobject.getInt("ret") == 200) {
				String s = ResponseParser.getInstance().extractField(resultString, "data");
				if (s != null && !s.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("toPayFeeResult", s);
					callback.activity.setResult(13108, intent);
					callback.activity.finishPage();
				}
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}
}
