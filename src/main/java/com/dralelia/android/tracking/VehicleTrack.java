/*
 * Holds one tracked vehicle's SmoothMoveMarker, name and type with its latest position, bearing,
 * speed and move duration, which TaxiTrackManager writes on each query response. The lists are
 * returned by reference, so callers clear and fill them directly, and updateMarker prepends the
 * marker's drawn position to points.
 */
package com.dralelia.android.tracking;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;

import java.util.ArrayList;
import java.util.List;

public class VehicleTrack {
    private List<TrackPoint> timedPoints = new ArrayList<>();
    private List<LatLng> points = new ArrayList<>();
    private SmoothMoveMarker marker;
    private String entityName;
    /**
     * Seconds taken from the manager's refresh period, not the point's own time; used as the
     * smooth-move duration.
     */
    private long locTime;
    private float bearing;
    /**
     * Fixed at creation and compared with the manager's current type to decide whether the marker
     * moves or fades out.
     */
    private int vehicleType;

    public int getVehicleType() {
        return vehicleType;
    }

    private double speed;

    public VehicleTrack(SmoothMoveMarker marker, String entityName, int vehicleType){
        this.marker = marker;
        this.entityName = entityName;
        this.vehicleType = vehicleType;
    }

    public void setSpeed(double speed){
        this.speed = speed;
    }

    public void setBearing(float bearing){
        this.bearing = bearing;
    }

    public void setLocTime(long locTime){
        this.locTime = locTime;
    }

    public float getBearing() {
        return bearing;
    }

    public List<LatLng> getPoints(){
        return points;
    }

    public SmoothMoveMarker getMarker(){
        return marker;
    }

    public String getEntityName(){
        return entityName;
    }

    public List<TrackPoint> getTimedPoints() {
        return timedPoints;
    }

    public long getLocTime() {
        return locTime;
    }
}
