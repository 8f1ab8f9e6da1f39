/*
 * Splits a click into two overridable hooks, always called as onItemClick then handleClick; both
 * do nothing by default.
 */
package com.dralelia.control.listener;

import android.view.View;

/**
 * Click listener of the screens: a click reaches onItemClick and handleClick, of which a
 * subclass overrides the one it needs.
 */
public class BannerItemListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onItemClick(v);
        handleClick(v);
    }

    protected void onItemClick(View v) {
    }

    protected void handleClick(View v) {
    }
}
