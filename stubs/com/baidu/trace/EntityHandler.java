// Stand-in for the Baidu trace SDK entity response dispatcher.
package com.baidu.trace;

public class EntityHandler {
	/** Request id of an entity list query; 0 stands for a failed request. */
	public static final int QUERY_ENTITY_LIST = 1;

	/** Hands the body of answer requestId to the listener, on the calling thread. */
	public static void onResponse(int requestId, String body, EntityCallback callback) {
		if (callback == null) {
			return;
		}
		if (requestId == 0) {
			callback.a(body);
		} else if (requestId == QUERY_ENTITY_LIST) {
			callback.b(body);
		} else {
			callback.c(body);
		}
	}
}
