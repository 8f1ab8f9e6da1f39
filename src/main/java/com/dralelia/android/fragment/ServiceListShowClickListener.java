/*
 * Opens the full service list. On click it binds serviceAdapter to serviceGrid, shows
 * serviceListLayout and slides it in over 400 ms, while ServiceListShowAnimationListener fades in
 * the blurred backdrop as the slide starts.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

class ServiceListShowClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    ServiceListShowClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The layout is made visible before getHeight is read. The list slides down from one full
     * height above its place to its resting position; if the view has not been laid out yet, the
     * height is 0 and there is no slide.
     */
    public void onClick(View v) {
        // The adapter is reattached on every open, so the grid shows serviceAdapter's current
        // contents.
        this.fragment.serviceGrid.setAdapter(this.fragment.serviceAdapter);
        this.fragment.serviceListLayout.setVisibility(View.VISIBLE);
        TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, (float) (-this.fragment.serviceListLayout.getHeight()), 0.0f);
        slide.setDuration(400);
        slide.setInterpolator(new LinearInterpolator());
        // The listener is set before startAnimation so that its onAnimationStart fires for this
        // slide.
        slide.setAnimationListener(new ServiceListShowAnimationListener(this));
        this.fragment.serviceListLayout.startAnimation(slide);
    }
}
