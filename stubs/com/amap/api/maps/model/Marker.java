// Stand-in for the AMap SDK map marker: keeps position, icon, rotation, visibility, object and info-window state.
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
	private volatile BitmapDescriptor icon;
	private volatile float rotateAngle;
	private volatile boolean visible = true;
	private volatile boolean removed;
	private volatile boolean infoWindowShown;
	private Object object;
	private Animation animation;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.icon = options.icon;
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
		this.icon = icon;
	}

	public void setRotateAngle(float angle) {
		rotateAngle = angle;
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
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		removed = true;
		infoWindowShown = false;
	}

	public boolean isRemoved() {
		return removed;
	}
}
