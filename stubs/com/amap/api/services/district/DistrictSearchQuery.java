// Stand-in for the AMap district search query.
package com.amap.api.services.district;

public class DistrictSearchQuery {
	String keywords;
	String keywordsLevel;

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/** "province", "city" or "district"; unset means any level. */
	public void setKeywordsLevel(String keywordsLevel) {
		this.keywordsLevel = keywordsLevel;
	}

	public void setShowBoundary(boolean showBoundary) {
	}
}
