/*
 * Click listener that forwards taps on the location icon to HomeFragment.clickLocationBtn; one
 * instance can be attached to several views.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.android.R;

class LocationButtonClickListener
  implements View.OnClickListener
{
  final HomeFragment fragment;

  LocationButtonClickListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    // Only one view id is handled; taps on any other view do nothing.
    switch (view.getId())
    {
    case R.id.location_iv:
      this.fragment.clickLocationBtn();
      break;
    default: 
      break;
    }
  }
}
