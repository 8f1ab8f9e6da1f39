/*
 * Holds a converted map position with the loc_time read from a query response; it has no
 * accessors.
 */
package com.dralelia.android.tracking;

import com.amap.api.maps.model.LatLng;

public class TrackPoint {
    private LatLng location;
    private int locTime;

    public TrackPoint(LatLng location, int locTime){
        this.location = location;
        this.locTime = locTime;
    }
}
