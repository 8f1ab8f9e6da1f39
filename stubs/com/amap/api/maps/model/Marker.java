// Stand-in for the AMap SDK map marker: keeps position, visibility and object; asks for its info window.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

import java.util.concurrent.atomic.AtomicInteger;

public final class Marker {
	private static final AtomicInteger ids = new AtomicInteger();

	private final AMap map;
	private final String id = "Marker" + ids.incrementAndGet();
	// MarkerAnimThread moves markers from a background thread
	private volatile LatLng position;
	private volatile boolean visible = true;
	private volatile boolean removed;
	private Object object;
	private Animation animation;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	public void setRotateAngle(float angle) {
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	/** Nothing is drawn, so an animation has nothing to show; true when one was set. */
	public boolean startAnimation() {
		return animation != null;
	}

	/** Asks the map's InfoWindowAdapter for the window (or, failing that, its contents), as the map would to draw it. */
	public void showInfoWindow() {
		AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		if (adapter != null && adapter.getInfoWindow(this) == null) {
			adapter.getInfoContents(this);
		}
	}

	public void hideInfoWindow() {
	}

	public void remove() {
		// This only sets a flag, and AMap drops the marker at its next getMapScreenMarkers,
		// whereas the real remove takes the marker off the map at once.
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
