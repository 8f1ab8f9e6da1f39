/*
 * Base for fragments built around an AMap map. onCreateView inflates the subclass's layout, which
 * must contain mapview and tv_address. It then starts the TextureMapView with the saved state,
 * routes marker and camera events to overridable hooks, and finally calls initViews. onDestoryMap
 * is the only lifecycle call forwarded to the map view besides onCreate.
 */
package com.dralelia.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.dralelia.android.R;

/**
 * Hosts the AMap view of a fragment layout (id mapview): hands marker clicks to onMarkerSelected
 * and settled camera moves to onCameraPositionChanged, then lets the subclass look up its views.
 */
public abstract class MapFragment extends Fragment implements View.OnClickListener {
    protected AMap aMap;
    protected TextureMapView mapView;
    /** The selected place; its tag is String[]{lat, lng} or null. */
    protected TextView addressText;
    protected int scrollMode;
    private final AddressCache addressCache = new AddressCache();

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mapView = (TextureMapView) view.findViewById(R.id.mapview);
        // The map view receives the saved state before the map is fetched and configured.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        addressText = (TextView) view.findViewById(R.id.tv_address);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                onMarkerSelected(marker);
                // Returning true marks the click as consumed, so the map's own marker handling
                // does not run.
                return true;
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                onCameraPositionChanged(position);
            }
        });
        // initViews runs last, so subclasses see mapView, aMap, addressText and both listeners
        // already set.
        initViews(view);
        return view;
    }

    protected void initViews(View root) {
    }

    protected void onMarkerSelected(Marker marker) {
    }

    protected void onCameraPositionChanged(CameraPosition position) {
    }

    AddressCache getAddressCache() {
        return addressCache;
    }

    /**
     * Does nothing before onCreateView has run, while mapView is still null.
     */
    public void onDestoryMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /** Takes the ad code of the last searched place; nothing reads it. */
    static class AddressCache {
        void setAdCode(int adCode) {
        }
    }
}
