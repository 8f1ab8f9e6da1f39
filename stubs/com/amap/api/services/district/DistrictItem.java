// Stand-in for the AMap district: name, adcode and the districts below it.
package com.amap.api.services.district;

import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class DistrictItem {
	private final String adcode;
	private final String name;
	private final List<DistrictItem> subDistrict = new ArrayList<>();

	DistrictItem(PlaceData.Area area) {
		adcode = area.adcode;
		name = area.name;
		for (PlaceData.Area child : area.children) {
			subDistrict.add(new DistrictItem(child));
		}
	}

	public String getAdcode() {
		return adcode;
	}

	public String getName() {
		return name;
	}

	public List<DistrictItem> getSubDistrict() {
		return subDistrict;
	}
}
