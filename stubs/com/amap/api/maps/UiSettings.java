// Stand-in for the AMap SDK map UI settings: keeps the gesture and control switches.
package com.amap.api.maps;

public class UiSettings {
	private boolean scrollGestures = true;
	private boolean zoomGestures = true;
	private boolean rotateGestures = true;
	private boolean tiltGestures = true;
	private boolean zoomControls = true;
	private boolean myLocationButton;
	private int logoPosition;

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGestures;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}
}
