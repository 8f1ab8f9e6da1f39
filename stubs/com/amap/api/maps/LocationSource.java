// Stand-in for the AMap SDK location source interface (a provider of "my location" for the map).
package com.amap.api.maps;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(android.location.Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
