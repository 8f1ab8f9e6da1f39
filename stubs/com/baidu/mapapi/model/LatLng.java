// Stand-in for the Baidu map SDK geographic point (on a map that is not drawn).
package com.baidu.mapapi.model;

public final class LatLng {
	public LatLng(double latitude, double longitude) {
	}
}
