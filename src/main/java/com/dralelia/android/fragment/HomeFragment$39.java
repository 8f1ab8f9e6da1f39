package com.dralelia.android.fragment;

/**
 * Runnable that refreshes the route helper when run through the handler.
 */
class HomeFragment$39
  implements Runnable
{
  final HomeFragment fragment;

  HomeFragment$39(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.routeHelper.refresh();
  }
}
