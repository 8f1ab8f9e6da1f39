/*
 * Handles a tap in the full service grid: it checks the matching tab, scrolls the tab strip using
 * HomeFragment's zoomLevel, and closes the list. The clicked position is used as a view id, so
 * secondRadioGroup must hold a RadioButton with that id, or setChecked is called on null and
 * throws.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

/**
 * Picks a service from the full service list and scrolls the tab strip to it.
 */
class ServiceListItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;

    ServiceListItemClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int serviceId, long arg3) {
        ((RadioButton) this.fragment.secondRadioGroup.findViewById(serviceId)).setChecked(true);
        // Scroll x = (serviceId - 1) × zoomLevel, truncated to int. Example: id 3 with zoomLevel
        // 120.5 gives 241.
        this.fragment.scrollView.smoothScrollTo((int) ((serviceId - 1) * this.fragment.zoomLevel), 0);
        this.fragment.hideAllserVice();
    }
}
