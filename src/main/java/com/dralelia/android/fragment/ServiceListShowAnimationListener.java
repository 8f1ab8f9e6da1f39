/*
 * Puts a freshly blurred copy of HomeFragment's backgroundBitmap behind the service list and fades
 * it in as the list's slide-in begins; ServiceListShowClickListener attaches it to that slide.
 * Only onAnimationStart acts, so the backdrop stays visible after the slide ends until something
 * else hides it.
 */
package com.dralelia.android.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * Listener that brings in the blurred backdrop as the service list starts to slide in.
 */
class ServiceListShowAnimationListener implements Animation.AnimationListener {
    /**
     * Kept only to reach owner.fragment, which holds blurView, backgroundBitmap and fastblur.
     */
    final ServiceListShowClickListener owner;

    ServiceListShowAnimationListener(ServiceListShowClickListener owner) {
        this.owner = owner;
    }

    /**
     * The blur is recomputed on every show, so each opening uses the current backgroundBitmap.
     */
    public void onAnimationStart(Animation animation) {
        // The background bitmap is passed to fastblur with 60, set as the background, and made
        // VISIBLE (0). It fades from 0.1 to 1 over the same 400 ms as the slide.
        this.owner.fragment.blurView.setBackgroundDrawable(new BitmapDrawable(this.owner.fragment.fastblur(this.owner.fragment.getActivity(), this.owner.fragment.backgroundBitmap, 60)));
        this.owner.fragment.blurView.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0.1f, 1.0f);
        fade.setDuration(400);
        fade.setInterpolator(new LinearInterpolator());
        this.owner.fragment.blurView.startAnimation(fade);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
