// Stand-in for the AMap SDK marker icon: remembers what it was made from (resource id, view or bitmap).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	final Object source;

	BitmapDescriptor(Object source) {
		this.source = source;
	}
}
