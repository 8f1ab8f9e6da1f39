/*
 * Keeps the toggle state in HomeFragment's trafficEnabled field, so each click alternates between
 * on and off, starting from the field's current value.
 */
package com.dralelia.android.fragment;

import android.view.View;

class TrafficToggleListener
  implements View.OnClickListener
{
  /**
   * The fragment holds the map, the flag and the button.
   */
  final HomeFragment fragment;

  TrafficToggleListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    // Toggle the traffic layer and reflect the state on the button
    this.fragment.aMap.setTrafficEnabled(this.fragment.trafficEnabled = !this.fragment.trafficEnabled);
    // The button's selected state mirrors the flag just flipped, so it always matches the traffic
    // layer.
    this.fragment.locationButton.setSelected(this.fragment.trafficEnabled);
  }
}
