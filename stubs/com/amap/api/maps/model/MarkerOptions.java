// Stand-in for the AMap SDK marker options (the position of a new marker; icon and anchor are not drawn).
package com.amap.api.maps.model;

public final class MarkerOptions {
	LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
