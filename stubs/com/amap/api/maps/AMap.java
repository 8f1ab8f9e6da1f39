// Stand-in for the AMap SDK map object: keeps markers, camera, traffic flag, touch and camera listeners; draws nothing, so nothing is clicked.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// markers may be added and moved from other threads (MarkerAnimThread, trace callbacks)
	private final List<Marker> markers = new CopyOnWriteArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(38.4864786144, 106.2324786834), 10f);
	private boolean trafficEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapTouchListener mapTouchListener;
	private OnCameraChangeListener cameraChangeListener;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Moves the camera at once; the change listener hears of it on the main thread, as after an animation. */
	public void animateCamera(CameraUpdate update) {
		final CameraPosition position = new CameraPosition(update.target != null ? update.target : cameraPosition.target,
				update.zoom);
		cameraPosition = position;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener = cameraChangeListener;
				if (listener != null) {
					listener.onCameraChange(position);
					listener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		// The options are ignored and the map does not keep the line, whereas the real map draws
		// it.
		return new Polyline();
	}

	/** Every marker still on the map (the stand-in has no viewport, so all of them are "on screen"). */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> result = new ArrayList<>();
		for (Marker marker : markers) {
			if (marker.isRemoved()) {
				markers.remove(marker);
			} else {
				result.add(marker);
			}
		}
		return result;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Read by Marker.showInfoWindow. */
	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/**
	 * The listener is dropped, so no marker click is ever reported, while the real map calls it
	 * when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	/**
	 * Also dropped, so no info window click is ever reported, unlike the real map.
	 */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	/** Touches on the TextureMapView reach the touch listener. */
	void dispatchTouch(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
	}

	/** The map view is gone: its markers go with it. */
	void destroy() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}
}
