package com.dralelia.android.fragment;

import com.amap.api.maps.model.CameraPosition;

class HomeFragment$40
  implements Runnable
{
  final HomeFragment fragment;

  HomeFragment$40(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    // Calls the camera handler with a null position, so that handler must accept null.
    this.fragment.onCameraPositionChanged((CameraPosition) null);
  }
}
