/*
 * Holds a HomeFragment so that a posted task can call refresh on its routeHelper; routeHelper must
 * be non-null when run executes.
 */
package com.dralelia.android.fragment;

/**
 * Runnable that refreshes the route helper when run through the handler.
 */
class RouteRefreshRunnable
  implements Runnable
{
  final HomeFragment fragment;

  RouteRefreshRunnable(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.routeHelper.refresh();
  }
}
