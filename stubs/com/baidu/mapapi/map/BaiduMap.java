// Stand-in for the Baidu map SDK map object: keeps the map status set on it; draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
	private MapStatus mapStatus;

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
