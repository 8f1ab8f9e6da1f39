// Stand-in for the AMap SDK map line (nothing is drawn).
package com.amap.api.maps.model;

public final class Polyline {
	public void remove() {
	}
}
