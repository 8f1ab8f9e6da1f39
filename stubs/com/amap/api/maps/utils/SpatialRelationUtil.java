// Stand-in for the AMap SDK spatial utilities: nearest point on a polyline.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {
	/**
	 * The point of the polyline nearest to point, with the index of the segment (its first vertex)
	 * it lies on. Distances are measured in a local plane around point, fine at city scale.
	 * Null for an empty polyline.
	 */
	public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
		if (points == null || points.isEmpty() || point == null) {
			return null;
		}
		double kx = Math.cos(Math.toRadians(point.latitude));
		int bestIndex = 0;
		LatLng best = points.get(0);
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			LatLng a = points.get(i);
			LatLng b = i + 1 < points.size() ? points.get(i + 1) : a;
			double ax = (a.longitude - point.longitude) * kx, ay = a.latitude - point.latitude;
			double bx = (b.longitude - point.longitude) * kx, by = b.latitude - point.latitude;
			double dx = bx - ax, dy = by - ay;
			double len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
			double px = ax + t * dx, py = ay + t * dy;
			double dist = px * px + py * py;
			if (dist < bestDist) {
				bestDist = dist;
				bestIndex = i;
				best = t == 0 ? a : new LatLng(a.latitude + t * (b.latitude - a.latitude),
						a.longitude + t * (b.longitude - a.longitude));
			}
		}
		return new Pair<Integer, LatLng>(bestIndex, best);
	}
}
