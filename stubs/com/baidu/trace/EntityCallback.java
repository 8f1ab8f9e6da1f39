// Stand-in for the Baidu trace SDK entity listener, which the tracking code extends.
package com.baidu.trace;

public interface EntityCallback {
	/** A request failed; the text says why. */
	void a(String message);

	/** The JSON answer to an entity list query (LBSTraceClient.a). */
	void b(String json);

	/** The JSON answer to any other entity request. */
	void c(String json);
}
