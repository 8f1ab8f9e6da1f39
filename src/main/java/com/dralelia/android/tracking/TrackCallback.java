/*
 * Receives one query's positions, or null when the response reports no entities, with the vehicle
 * type.
 */
package com.dralelia.android.tracking;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TrackCallback {
    void onTracksLoaded(List<LatLng> points, int vehicleType);
}
