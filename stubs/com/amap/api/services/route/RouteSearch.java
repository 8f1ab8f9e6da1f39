// Stand-in for the AMap route search: a driving route is the straight path between its points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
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

	/** The listener gets, on the main thread with code 1000, one path from start through the passed-by points to the end. */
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
				DrivePath path = new DrivePath(points);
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
