/*
 * A Scroller that replaces the duration of every five-argument startScroll call with its own
 * value. It can be set on a pager to fix its page-change speed.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.widget.Scroller;

/** A Scroller whose scrolls all take the duration set, whatever the caller asks for. */
public class FixedSpeedScroller extends Scroller {

    /**
     * In milliseconds. It stays at 250 until setScrollDuration is called.
     */
    private int duration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // The caller's requested duration is dropped. For example, a request for 600 still runs
        // for 250 unless another value has been set.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
