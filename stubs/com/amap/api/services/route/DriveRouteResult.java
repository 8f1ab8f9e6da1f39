// Stand-in for the AMap driving route result.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;
	private final List<DrivePath> paths = new ArrayList<>();

	DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, DrivePath path) {
		this.startPos = startPos;
		this.targetPos = targetPos;
		paths.add(path);
	}

	public List<DrivePath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
