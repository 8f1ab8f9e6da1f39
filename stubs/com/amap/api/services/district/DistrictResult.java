// Stand-in for the AMap district search result.
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {
	private final AMapException exception;
	private final ArrayList<DistrictItem> district;

	DistrictResult(AMapException exception, ArrayList<DistrictItem> district) {
		this.exception = exception;
		this.district = district;
	}

	/** Carries the result code: 1000 for success. */
	public AMapException getAMapException() {
		return exception;
	}

	public ArrayList<DistrictItem> getDistrict() {
		return district;
	}
}
