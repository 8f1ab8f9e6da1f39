package com.dralelia.android.fragment;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * Listener that acts when the paired animation starts, not when it ends.
 */
class ServiceListHideAnimationListener implements Animation.AnimationListener {
    final HomeFragment fragment;

    ServiceListHideAnimationListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A 400 ms linear fade from 1 to 0 is started on blurView, then it is set GONE (8); the fade
     * still plays, as hideAllserVice does with the service list.
     */
    public void onAnimationStart(Animation animation) {
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(400);
        aa.setInterpolator(new LinearInterpolator());
        this.fragment.blurView.startAnimation(aa);
        this.fragment.blurView.setVisibility(8);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
