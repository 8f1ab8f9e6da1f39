// Stand-in for the AMap location SDK client options.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	/**
	 * The mode is not stored in this stub, while the real option keeps it for the client.
	 */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}
}
