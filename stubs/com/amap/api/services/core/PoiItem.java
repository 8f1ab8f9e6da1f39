// Stand-in for the AMap search SDK point of interest, made from a line of stubs/amap_places.txt.
package com.amap.api.services.core;

public class PoiItem {
	private final String title;
	final String type;
	private final LatLonPoint point;
	private final String snippet;
	final PlaceData.Area area;

	PoiItem(String title, String type, LatLonPoint point, String snippet, PlaceData.Area area) {
		this.title = title;
		this.type = type;
		this.point = point;
		this.snippet = snippet;
		this.area = area;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** Address. */
	public String getSnippet() {
		return snippet;
	}

	/** Name of the district the POI lies in. */
	public String getAdName() {
		return area.name;
	}

	public String getAdCode() {
		return area.adcode;
	}

	public String getProvinceName() {
		PlaceData.Area a = area;
		while (a.parent != null) {
			a = a.parent;
		}
		return a.name;
	}
}
