// Stand-in for the Baidu trace SDK trace (the service and entity a device would report its track to).
package com.baidu.trace;

import android.content.Context;

public class Trace {
	private final long serviceId;
	private final String entityName;
	private final int traceType;

	public Trace(Context context, long serviceId, String entityName, int traceType) {
		this.serviceId = serviceId;
		this.entityName = entityName;
		this.traceType = traceType;
	}
}
