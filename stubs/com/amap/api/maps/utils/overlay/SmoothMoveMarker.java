// Stand-in for the AMap SDK smooth-moving marker: one marker stepped along a path over a set duration.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
	private final AMap map;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BitmapDescriptor descriptor;
	private volatile Marker marker;
	private List<LatLng> points = new ArrayList<>();
	private int totalDuration = 10;
	private Runnable step;

	public SmoothMoveMarker(AMap map) {
		this.map = map;
	}

	public void setDescriptor(BitmapDescriptor descriptor) {
		this.descriptor = descriptor;
		if (marker != null) {
			marker.setIcon(descriptor);
		}
	}

	/** Null until a point or path has been set. */
	public Marker getMarker() {
		return marker;
	}

	/** Puts the marker on the point at once, stopping any move. */
	public synchronized void setPoint(LatLng point) {
		stopMove();
		points = new ArrayList<>();
		points.add(point);
		place(point);
	}

	/** Takes a copy of the path and puts the marker on its first point. */
	public synchronized void setPoints(List<LatLng> path) {
		stopMove();
		points = new ArrayList<>(path);
		if (!points.isEmpty()) {
			place(points.get(0));
		}
	}

	public void setRotate(float rotate) {
		if (marker != null) {
			marker.setRotateAngle(rotate);
		}
	}

	/** Seconds the whole path takes. */
	public void setTotalDuration(int seconds) {
		totalDuration = seconds;
	}

	/** Moves the marker from point to point on the main thread, arriving at the last one after the total duration. */
	public synchronized void startSmoothMove() {
		stopMove();
		final List<LatLng> path = points;
		if (path.size() < 2 || marker == null) {
			return;
		}
		// Every point gets an equal share of the time and the marker jumps onto it, for example 10
		// seconds over 5 points is a step every 2500 ms, while the real marker glides between
		// points.
		final long interval = totalDuration * 1000L / (path.size() - 1);
		step = new Runnable() {
			int next = 1;

			@Override
			public void run() {
				marker.setPosition(path.get(next++));
				if (next < path.size()) {
					handler.postDelayed(this, interval);
				}
			}
		};
		handler.postDelayed(step, interval);
	}

	private void stopMove() {
		if (step != null) {
			handler.removeCallbacks(step);
			step = null;
		}
	}

	private void place(LatLng point) {
		if (marker == null) {
			marker = map.addMarker(new MarkerOptions().icon(descriptor).position(point).anchor(0.5f, 0.5f));
		} else {
			marker.setPosition(point);
		}
	}
}
