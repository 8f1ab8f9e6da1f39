/*
 * Moves the car marker along queued routes on its own thread. run() calls moveCar while the static
 * animating flag is true and moveCar returns true. Each call waits a second when there is no map
 * or route; otherwise it walks carMarker through the first RouteInfo's points at 10 ms per point
 * and then removes that route. clearRequested empties the queue at the start of every call.
 */
package com.dralelia.android.activity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

class MarkerAnimThread extends Thread{

    public MarkerAnimThread(BaseMapActivity activity){
        this.activity = activity;
    }

    /**
     * 模拟司机车辆行驶
     */

    public boolean moveCar(){
        // False only after an interrupted sleep, which ends run().
        boolean result = true;
        if(activity.clearRequested){
            activity.updateRoutes(2, null);
        }
        if(activity.aMap == null || activity.routeList == null || activity.routeList.size() <= 0){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                result = false;
            }
        }else{
            //获取第一条路线
            if(activity.aMap == null || activity.routeList == null || activity.routeList.size() <= 0 || activity.routeList.get(0) == null || activity.routeList.get(0).getRoute() == null || activity.routeList.get(0).getRoute().getPoints() == null){
                // A route without points stays at the head of the queue, and the call returns true
                // at once.
                return result;
            }

            try{
                if(activity.carMarker == null){
                    MarkerOptions markerOptions = new MarkerOptions();
                    // The anchor places the bottom centre of the icon on the point.
                    markerOptions.anchor(0.5f, 1.0f);
                    markerOptions.icon(activity.carIcon);
                    markerOptions.position(activity.routeList.get(0).getRoute().getPoints().get(0));
                    activity.carMarker = activity.aMap.addMarker(markerOptions);
                    activity.carMarker.setRotateAngle(0f);
                }else{
                    activity.carMarker.setIcon(activity.carIcon);
                    activity.carMarker.setPosition(activity.routeList.get(0).getRoute().getPoints().get(0));
                    activity.carMarker.setRotateAngle(0f);
                }
                if(!activity.carMarker.isVisible()){
                    activity.carMarker.setVisible(true);
                }


                // The last point is not visited. Example: 5 points move the marker through indexes
                // 0 to 3, about 40 ms.
                for(int i = 0; i < activity.routeList.get(0).getRoute().getPoints().size() -1; i++){
                    LatLng target = activity.routeList.get(0).getRoute().getPoints().get(i);
                    activity.carMarker.setPosition(target);
                    if(!activity.carMarker.isVisible()){
                        activity.carMarker.setVisible(true);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                }


                if(activity.routeList != null && activity.routeList.size() > 0){
                    // The finished route is removed from the head so that the next one plays.
                    activity.updateRoutes(1, null);
                }
            }catch(Exception e){
                // A route that cannot be drawn (e.g. no points) is dropped too, or it would fail again
                // on every pass.
                activity.updateRoutes(1, null);
            }
        }
        return result;
    }

    @Override
    public void run() {
        // The loop body is empty because moveCar does the work and pauses itself.
        while(BaseMapActivity.animating && moveCar()){}
    }

    final BaseMapActivity activity;
}
