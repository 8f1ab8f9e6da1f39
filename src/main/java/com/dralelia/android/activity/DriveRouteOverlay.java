/*
 * Driving-route overlay that supplies its own start, end and car icons and leaves the drawing to
 * RouteOverlay. RouteSearchListener creates one for each driving result it draws.
 */
package com.dralelia.android.activity;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.dralelia.android.R;
import com.dralelia.overlay.RouteOverlay;

import java.util.List;

class DriveRouteOverlay extends RouteOverlay {

    public DriveRouteOverlay(RouteSearchListener outer, Context context,
                             AMap amap, DrivePath drivePath,
                             LatLonPoint startPoint, LatLonPoint endPoint,
                             List<LatLonPoint> passedByPoints) {
        super(context, amap, drivePath, startPoint, endPoint, passedByPoints);
        this.outer = outer;
    }
    /**
     * 获取起点的图标
     */
    @Override
    protected BitmapDescriptor getStartIcon() {
        // Each call builds a new descriptor from the drawable, as do the end and car icons below.
        return BitmapDescriptorFactory
                .fromResource(R.drawable.route_start);
    }
    /**
     * 获取终点的图标
     */
    @Override
    protected BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.home_waiting_point);
    }

    /**
     * 获取车图标
     */
    @Override
    protected BitmapDescriptor getCarIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.car_pushlish);
    }

    final RouteSearchListener outer;
}
