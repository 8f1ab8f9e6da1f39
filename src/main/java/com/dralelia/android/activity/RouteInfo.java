/*
 * A plain holder: RouteInfo wraps one Route, and Route wraps its list of map points. Nothing here
 * sets either field, and the getters return them as they are.
 */
package com.dralelia.android.activity;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/** One stretch of the driver's way, which MarkerAnimThread moves the car marker along. */
public class RouteInfo {

    private Route route;

    public Route getRoute() {
        return route;
    }

    public static class Route {

        private List<LatLng> points;

        public List<LatLng> getPoints() {
            return points;
        }
    }
}
