/*
 * Fades out and hides the blurred backdrop at the moment the service list's hide animation begins,
 * so the two leave together. It mirrors ServiceListShowAnimationListener, which fades blurView in
 * when the show slide starts. Repeat and end are empty, so nothing happens when the hide animation
 * finishes.
 */
package com.dralelia.android.fragment;

import android.view.View;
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
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        // The 400 ms matches the fade on the show side, so the backdrop takes the same time to
        // appear and to disappear.
        fade.setDuration(400);
        fade.setInterpolator(new LinearInterpolator());
        this.fragment.blurView.startAnimation(fade);
        this.fragment.blurView.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
