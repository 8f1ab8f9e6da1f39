// Stand-in for the AMap location SDK fix: an android.location.Location with error code, city, adcode and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	int errorCode;
	String city = "";
	String adCode = "";
	String address = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	/** 0 for a fix; anything else means no location. */
	public int getErrorCode() {
		return errorCode;
	}

	public String getCity() {
		return city;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAddress() {
		return address;
	}
}
