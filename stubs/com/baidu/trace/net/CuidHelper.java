// Stand-in for the Baidu trace SDK device id helper: the cuid is the device's ANDROID_ID.
package com.baidu.trace.net;

import android.content.Context;
import android.provider.Settings;

class CuidHelper {
	static String getCuid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
