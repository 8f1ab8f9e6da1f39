// Stand-in for the Baidu trace SDK entity response dispatcher.
package com.baidu.trace;

import android.os.Handler;
import android.os.Looper;

public class EntityHandler {
	/** Request id of an entity list query; 0 stands for a failed request. */
	public static final int QUERY_ENTITY_LIST = 1;

	/** Hands the body of answer requestId to the listener, on the main thread. */
	public static void onResponse(final int requestId, final String body, final EntityCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (requestId == 0) {
					callback.a(body);
				} else if (requestId == QUERY_ENTITY_LIST) {
					callback.b(body);
				} else {
					callback.c(body);
				}
			}
		});
	}
}
