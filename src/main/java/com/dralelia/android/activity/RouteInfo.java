package com.dralelia.android.activity;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/** One stretch of the driver's way, which MarkerAnimThread moves the car marker along. */
public class RouteInfo {

    private final Route route;

    public RouteInfo(List<LatLng> points) {
        this.route = new Route(points);
    }

    public Route getRoute() {
        return route;
    }

    public static class Route {

        private final List<LatLng> points;

        Route(List<LatLng> points) {
            this.points = points;
        }

        public List<LatLng> getPoints() {
            return points;
        }
    }
}
