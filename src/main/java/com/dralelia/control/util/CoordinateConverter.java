/*
 * Applies a fixed offset and a small sine- and cosine-based distortion to a point. The double
 * overload does the maths and the LatLng overload wraps it.
 */
package com.dralelia.control.util;

import com.amap.api.maps.model.LatLng;

/**
 * Converts Baidu (BD-09) coordinates, as the trace server and the driver's app send them, to the
 * GCJ-02 coordinates the AMap map draws in.
 */
public class CoordinateConverter {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * @return {lat, lon} in GCJ-02
     */
    public static double[] convert(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        // The point is recentred, then turned into a polar distance z and angle theta, each nudged
        // by a term that depends on the other coordinate.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // Converts back to Cartesian: the sine gives latitude and the cosine longitude, so index 0
        // is latitude in both overloads.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    public static LatLng convert(LatLng point) {
        double[] converted = convert(point.latitude, point.longitude);
        return new LatLng(converted[0], converted[1]);
    }
}
