// Stand-in for the Baidu trace SDK client: entity queries go to the trace server named by dralelia.trace.
package com.baidu.trace;

import android.content.Context;

import com.baidu.trace.net.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LBSTraceClient {
	private static final String ENTITY_LIST_PATH = "/trace/v2/entity/list";

	private final Context context;

	public LBSTraceClient(Context context) {
		this.context = context;
	}

	public void setLocationMode(LocationMode mode) {
	}

	/** Queries the latest points of the comma-separated entities of a service through ResponseHandler; answers reach the listener's b, failures its a. */
	public void a(long serviceId, String entityNames, String columnKey, int returnType, int activeTime,
			int pageSize, int pageIndex, EntityCallback listener) {
		String base = System.getProperty("dralelia.trace");
		if (base == null || base.isEmpty()) {
			EntityHandler.onResponse(0, "dralelia.trace is not set", listener);
			return;
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		// HttpRequestThread takes HTTPS when the two types are equal, plain HTTP when they differ and the default is 0
		boolean https = base.startsWith("https:");
		ResponseHandler.defaultProtocolType = https ? 1 : 0;
		ResponseHandler.protocolType = 1;
		String query = "service_id=" + serviceId + "&entity_names=" + encode(entityNames)
				+ "&column_key=" + encode(columnKey) + "&return_type=" + returnType + "&active_time=" + activeTime
				+ "&page_size=" + pageSize + "&page_index=" + pageIndex;
		ResponseHandler.requestEntity(context, base + ENTITY_LIST_PATH, "GET", EntityHandler.QUERY_ENTITY_LIST, query,
				listener);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
