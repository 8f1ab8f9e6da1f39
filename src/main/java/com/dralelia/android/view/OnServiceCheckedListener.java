/*
 * Single-method callback carrying the radio group, the chosen index and a zoom level.
 */
package com.dralelia.android.view;

import android.widget.RadioGroup;

/** Told which city-service tab was chosen (its index in the group) and the map zoom it wants. */
public interface OnServiceCheckedListener {

    void onServiceChecked(RadioGroup group, int position, float zoomLevel);
}
