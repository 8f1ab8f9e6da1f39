// Stand-in for the AMap SDK polyline options (nothing is drawn).
package com.amap.api.maps.model;

public final class PolylineOptions {
	public PolylineOptions addAll(Iterable<LatLng> points) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}
}
