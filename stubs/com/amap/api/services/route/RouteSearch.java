// Stand-in for the AMap route search: a driving route is the straight path between its points.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	/** Average driving speed, in metres per second (30 km/h), that route durations are taken from. */
	static final double DRIVING_SPEED = 30 / 3.6;

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

		default void onRideRouteSearched(RideRouteResult result, int rCode) {
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener gets, on the main thread with code 1000, one path from start through the
	 * passed-by points to the end, its length in metres and its duration at DRIVING_SPEED.
	 */
	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		// the caller reuses its points for the next query, so they are copied now
		final List<LatLonPoint> points = new ArrayList<>();
		points.add(copy(query.fromAndTo.from));
		if (query.passedBy != null) {
			for (LatLonPoint point : query.passedBy) {
				points.add(copy(point));
			}
		}
		points.add(copy(query.fromAndTo.to));
		final OnRouteSearchListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				float distance = 0;
				float[] results = new float[1];
				for (int i = 1; i < points.size(); i++) {
					Location.distanceBetween(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
							points.get(i).getLatitude(), points.get(i).getLongitude(), results);
					distance += results[0];
				}
				DrivePath path = new DrivePath(distance, Math.round(distance / DRIVING_SPEED), points);
				if (target != null) {
					target.onDriveRouteSearched(new DriveRouteResult(points.get(0), points.get(points.size() - 1), path),
							AMapException.CODE_AMAP_SUCCESS);
				}
			}
		});
	}

	private static LatLonPoint copy(LatLonPoint point) {
		return new LatLonPoint(point.getLatitude(), point.getLongitude());
	}
}
