// Stand-in for the Baidu trace SDK trace (the service and entity a device would report its track to; none is reported).
package com.baidu.trace;

import android.content.Context;

public class Trace {
	public Trace(Context context, long serviceId, String entityName, int traceType) {
	}
}
