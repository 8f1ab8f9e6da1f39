// Stand-in for the AMap SDK map UI settings: nothing is drawn, so the switches change nothing.
package com.amap.api.maps;

public class UiSettings {
	/**
	 * These switches are ignored, while on the real map they change gestures and controls.
	 */
	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
	}
}
