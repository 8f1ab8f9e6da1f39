// Stand-in for the AMap SDK marker icon (nothing is drawn).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
