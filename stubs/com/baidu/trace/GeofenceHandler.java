// Stand-in for the Baidu trace SDK geofence response handler, also its HTTP error log.
package com.baidu.trace;

import android.util.Log;

public class GeofenceHandler {
	private static final String TAG = "BaiduTrace";

	/** No geofence request is made by the app: answers are only logged. */
	public static void onResponse(int requestId, String body) {
		Log.d(TAG, "geofence " + requestId + ": " + body);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}
}
