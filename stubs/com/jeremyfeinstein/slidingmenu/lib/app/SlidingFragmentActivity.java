// Stand-in for SlidingMenu's sliding FragmentActivity: a plain FragmentActivity, since no menu member is called.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

public class SlidingFragmentActivity extends FragmentActivity {
}
