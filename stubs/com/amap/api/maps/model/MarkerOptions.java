// Stand-in for the AMap SDK marker options (icon, position, anchor of a new marker).
package com.amap.api.maps.model;

public final class MarkerOptions {
	BitmapDescriptor icon;
	LatLng position;
	float anchorU = 0.5f;
	float anchorV = 1.0f;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}
