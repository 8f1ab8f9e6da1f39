package com.dralelia.android.fragment;

class HomeFragment$48
  implements Runnable
{
  final HomeFragment fragment;

  HomeFragment$48(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    // Checks the radio button whose view id is 0.
    this.fragment.typeRadioGroup.check(0);
  }
}
