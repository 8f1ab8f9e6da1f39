/*
 * Reacts to a service tab change by updating HomeFragment's state in a fixed order. It swaps the
 * child fragment if one is registered for the service id, stores zoomLevel, and resets the car
 * request's time and status. It then maps the service id to a car type and points the track
 * manager at the new vehicle type. Last, it refreshes the car display, the car list and the
 * optional pick-up and area fragments.
 */
package com.dralelia.android.fragment;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.android.tracking.TaxiTrackManager;
import com.dralelia.android.view.OnServiceCheckedListener;
import com.dralelia.model.entity.CityService;

/**
 * Listener for the service tabs: switches the child fragment, sets the car type for the chosen
 * service and refreshes car and area data.
 */
class ServiceTabCheckedListener implements OnServiceCheckedListener {
    final HomeFragment fragment;

    ServiceTabCheckedListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onServiceChecked(RadioGroup radioGroup, int position, float zoomlevel) {
        // The switch has only a default branch, so every position runs the same code.
        switch (position) {
            default:
                // The position is used as a child index of the RadioGroup, and that button's tag
                // must hold its CityService.
                CityService cityService = (CityService) ((RadioButton) radioGroup.getChildAt(position)).getTag();
                // A service id with no entry in fragmentMap keeps the current child fragment, but
                // the car type and data refresh below still run.
                if (this.fragment.fragmentMap.containsKey(cityService.getId())) {
                    this.fragment.changeFragment((Fragment) this.fragment.fragmentMap.get(cityService.getId()));
                }
                // This stored zoomLevel is the factor ServiceListItemClickListener multiplies by
                // when it scrolls the tab strip.
                this.fragment.zoomLevel = zoomlevel;
                // The request time is reset to 0 so the new service starts from an immediate
                // request.
                if (this.fragment.carRequest != null) {
                    this.fragment.carRequest.setTime(0);
                }
                // Status 2 is reset to 0 when the service changes.
                if (this.fragment.carRequest.getStatue() == 2) {
                    this.fragment.carRequest.setStatue(0);
                }
                // Service id to car type: "1"→1, "2"→2, "3"→5, "5"→7, "6"→100 and "7"→101. Both
                // 100 and 101 show vehicle type 1.
                if (cityService.getId().equals("1")) {
                    // Each plain branch writes the same code to carRequest, selectedVehicleType
                    // and requestCarType, so the three stay in step. Ids "6", "7" and "4" are the
                    // exceptions.
                    this.fragment.carRequest.setCarType(1);
                    this.fragment.selectedVehicleType = 1;
                    this.fragment.requestCarType = 1;
                } else if (cityService.getId().equals("2")) {
                    this.fragment.carRequest.setCarType(2);
                    this.fragment.selectedVehicleType = 2;
                    this.fragment.requestCarType = 2;
                } else if (cityService.getId().equals("3")) {
                    this.fragment.carRequest.setCarType(5);
                    this.fragment.selectedVehicleType = 5;
                    this.fragment.requestCarType = 5;
                } else if (cityService.getId().equals("5")) {
                    this.fragment.carRequest.setCarType(7);
                    this.fragment.selectedVehicleType = 7;
                    this.fragment.requestCarType = 7;
                } else if (cityService.getId().equals("6") || cityService.getId().equals("7")) {
                    this.fragment.selectedVehicleType = 1;
                    if (cityService.getId().equals("6")) {
                        this.fragment.requestCarType = 100;
                        this.fragment.carRequest.setCarType(100);
                    } else {
                        this.fragment.requestCarType = 101;
                        this.fragment.carRequest.setCarType(101);
                    }
                } else if (cityService.getId().equals("4")) {
                    // Id "4" sets only requestCarType to 6; carRequest's car type and
                    // selectedVehicleType keep their previous values. An id matched by no branch
                    // leaves all three unchanged.
                    this.fragment.requestCarType = 6;
                } else if (cityService.getId().equals("3")) {
                    this.fragment.requestCarType = 5;
                }
                // The track manager is created on first use with interval 7000. After that only
                // its vehicle type changes.
                if (this.fragment.trackManager == null) {
                    // The manager is built on the fragment's aMap, so aMap must exist before the
                    // first tab change.
                    this.fragment.trackManager = new TaxiTrackManager(this.fragment.aMap, this.fragment.getContext());
                    this.fragment.trackManager.setRefreshInterval(7000);
                    this.fragment.trackManager.setVehicleType(this.fragment.selectedVehicleType);
                } else {
                    this.fragment.trackManager.setVehicleType(this.fragment.selectedVehicleType);
                }
                // The tracker has the new vehicle type before the car display and car list are
                // refreshed.
                this.fragment.refreshCarDisplay();
                this.fragment.getCarInfo(1);
                // The pick-up and area fragments may not exist yet; each is refreshed only when it
                // is present.
                if (this.fragment.pickUpFragment != null) {
                    this.fragment.pickUpFragment.searchPoiPosition();
                }
                if (this.fragment.areaCarFragment != null) {
                    this.fragment.areaCarFragment.exeGetAreaInfo();
                }
        }
    }
}
