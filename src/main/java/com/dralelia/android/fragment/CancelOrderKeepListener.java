/*
 * Closes HomeFragment's cancel-order dialog, which must be non-null when the button is tapped.
 */
package com.dralelia.android.fragment;

import android.view.View;

/**
 * Dismiss-only button of the cancel-order dialog; no order state changes.
 */
class CancelOrderKeepListener
  implements View.OnClickListener
{
  final HomeFragment fragment;

  CancelOrderKeepListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.cancelOrderDialog.dismiss();
  }
}
