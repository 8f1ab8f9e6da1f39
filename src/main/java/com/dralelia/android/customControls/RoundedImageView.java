/*
 * Clips an ImageView's drawing to a circle or a rounded rectangle, rebuilding the clip path from
 * the current size on every draw.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn as a circle (type 0, the driver avatars) or with rounded corners (type 1). */
public class RoundedImageView extends ImageView {

    /**
     * 0 or any value other than 1 gives the circle. Nothing in this class changes it.
     */
    protected int type = 0;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (type == 1) {
            // Eight density-independent pixels, so a density of 2 gives a 16 px radius.
            float radius = 8 * getResources().getDisplayMetrics().density;
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        } else {
            // The circle's radius is half the shorter side. For example, a 100 by 60 view gets a
            // circle of radius 30 centered at (50, 30).
            clip.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
        }
        // save and restore confine the clip to this draw, so it does not carry over to other
        // drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
