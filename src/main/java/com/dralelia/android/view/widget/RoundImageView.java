/*
 * Exposes the parent RoundedImageView's type field through setType and redraws, so the new shape
 * shows at once.
 */
package com.dralelia.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dralelia.android.customControls.RoundedImageView;

/** The rounded image of the banner pages; setType(1) gives rounded corners, 0 a circle. */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values other than 0 and 1 are stored unchecked.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }
}
