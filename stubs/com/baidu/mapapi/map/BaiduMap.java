// Stand-in for the Baidu map SDK map object: draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
	public void setMapStatus(MapStatusUpdate update) {
	}
}
