/*
 * Puts one marker per POI on an AMap map and keeps the markers in a list in the same order as the
 * POIs. A marker's index in that list therefore equals its POI's index. addToMap creates the
 * markers and removeFromMap removes them and empties the list. getPoiIndex maps a tapped marker
 * back to its POI, and selectPosition pans the camera.
 */
package com.dralelia.android.fragment;

import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.dralelia.android.R;

import java.util.ArrayList;
import java.util.List;

/** One marker per POI of a search result, each carrying its PoiItem. */
class PoiMarkerOverlay {
    private final MapPoiAroundFragment fragment;
    private final AMap map;
    private final List<PoiItem> pois;
    /**
     * This list holds only the markers added by this overlay. The order matches pois as long as
     * addToMap is called once.
     */
    private final List<Marker> markers = new ArrayList<>();

    PoiMarkerOverlay(MapPoiAroundFragment fragment, AMap map, List<PoiItem> pois) {
        this.fragment = fragment;
        this.map = map;
        this.pois = pois;
    }

    /**
     * Each call adds a full new set. Calling it twice without removeFromMap leaves duplicate
     * markers and shifts the indexes.
     */
    void addToMap() {
        for (PoiItem poi : pois) {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()));
            // The icon bitmap is decoded again for every POI.
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(fragment.getResources(), R.drawable.amap_bus)));
            Marker marker = map.addMarker(options);
            marker.setObject(poi);
            markers.add(marker);
        }
    }

    void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    int getPoiIndex(Marker marker) {
        // Returns -1 for a marker not added by this overlay, or for any marker once removeFromMap
        // has run.
        return markers.indexOf(marker);
    }

    void selectPosition(LatLng latLng) {
        // Only the centre changes. The current zoom level is reused, and the move is animated.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, map.getCameraPosition().zoom));
    }
}
