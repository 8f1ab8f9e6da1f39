// Stand-in for the Baidu trace SDK coordinate.
package com.baidu.trace.model;

public class Coordinate {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
