/*
 * Click listener that only calls HomeFragment.reloadMap on the fragment it was built with.
 */
package com.dralelia.android.fragment;

import android.view.View;

class NoCarHintClickListener
  implements View.OnClickListener
{
  final HomeFragment fragment;

  NoCarHintClickListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    // Delegates to reloadMap; no other state is touched here.
    this.fragment.reloadMap();
  }
}
