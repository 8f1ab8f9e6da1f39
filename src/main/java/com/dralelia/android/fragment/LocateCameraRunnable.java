/*
 * Runnable that, when run, asks HomeFragment to handle a camera change with no position.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.CameraPosition;

class LocateCameraRunnable
  implements Runnable
{
  final HomeFragment fragment;

  LocateCameraRunnable(HomeFragment fragment)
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
