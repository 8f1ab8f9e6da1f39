// Stand-in for the AMap search SDK error report: 1000 means success.
package com.amap.api.services.core;

public class AMapException extends Exception {
	public static final int CODE_AMAP_SUCCESS = 1000;
	public static final int CODE_AMAP_SERVICE_UNKNOWN_ERROR = 1900;

	private final int errorCode;

	public AMapException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
