/*
 * Receives AMap route search results for the activity and handles only driving routes; bus, ride
 * and walk results are ignored. For a result with at least one path, it removes the previous
 * routeOverlay and builds a DriveRouteOverlay from the first path. The new overlay is added with
 * node and through-point icons hidden, and the map zooms to fit it.
 */
package com.dralelia.android.activity;

import android.util.Log;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

class RouteSearchListener implements RouteSearch.OnRouteSearchListener{

    final BaseMapActivity activity;

    public RouteSearchListener(BaseMapActivity activity){
        this.activity = activity;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public synchronized void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only the paths list decides. A null result or an empty list leaves the old route on the
        // map.
        if(result != null && result.getPaths() != null && result.getPaths().size() > 0){
            //设置路径
            DrivePath path = result.getPaths().get(0);
            // A failure while removing the old overlay is ignored, so the new route is still
            // drawn.
            try{
                if(activity.routeOverlay != null){
                    activity.routeOverlay.removeFromMap();
                }
            }catch(Exception e){

            }


            Log.e("---是否画了线路----", "---是否画了线路---");

            activity.routeOverlay = new DriveRouteOverlay(this, activity.getContext(), activity.aMap, path, result.getStartPos(), result.getTargetPos(), null);
            activity.routeOverlay.removeFromMap();
            activity.routeOverlay.setNodeIconVisible(false);
            activity.routeOverlay.addToMap();
            activity.routeOverlay.setThroughPointVisible(false);
            activity.routeOverlay.zoomToSpan();

        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }

}
