package com.dralelia.android.fragment;

import android.view.View;

class HomeFragment$50
  implements View.OnClickListener
{
  final HomeFragment fragment;

  HomeFragment$50(HomeFragment fragment)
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
