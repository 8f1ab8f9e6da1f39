// Stand-in for the Baidu trace SDK track response handler.
package com.baidu.trace;

import android.util.Log;

public class TrackHandler {
	/** No track request is made by the app: answers are only logged. */
	public static void onResponse(int requestId, String body) {
		Log.d("BaiduTrace", "track " + requestId + ": " + body);
	}
}
