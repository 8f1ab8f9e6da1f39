/*
 * Adapts a TrackCallback to HomeFragment, so loaded track points reach updateTracks.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;
import com.dralelia.android.tracking.TrackCallback;

import java.util.List;

/**
 * Forwards loaded track points and the vehicle type to updateTracks, with the flag true and no extra
 * argument.
 */
class CarTracksCallback implements TrackCallback {
    final HomeFragment fragment;

    CarTracksCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onTracksLoaded(List<LatLng> points, int vehicleType) {
        // The points list is passed on as received, with no copy or check.
        this.fragment.updateTracks(true, points, vehicleType, null);
    }
}
