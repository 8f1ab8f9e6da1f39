// Stand-in for the Baidu trace SDK device id manager: the error sink of DeviceIdentity.
package com.baidu.trace.net;

import android.util.Log;

class DeviceIdManager {
	static void handleException(Exception e) {
		Log.w("BaiduTrace", "device id", e);
	}
}
