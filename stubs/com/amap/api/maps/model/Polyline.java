// Stand-in for the AMap SDK map line: keeps its points and whether it was removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<LatLng> points;
	private volatile boolean removed;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<>(options.points);
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
