/*
 * Draws three filled circles whose radius and fade depend only on the time since start(). Once
 * started, it redraws every animation frame.
 */
package com.dralelia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The radar on the waiting screen: rings that grow from the centre and fade, once start() is called. */
public class WhewView extends View {

    private static final int RINGS = 3;
    private static final long PERIOD_MS = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Negative until start() runs; onDraw draws nothing before then.
     */
    private long startTime = -1;

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFAC1E"));
        paint.setStyle(Paint.Style.FILL);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < RINGS; i++) {
            // The rings are a third of the 3000 ms period apart: at elapsed 0 their phases are 0,
            // 1/3 and 2/3. Each grows to half the smaller side, then restarts at zero.
            float phase = ((elapsed + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
            // Alpha falls linearly from 160 at the centre to 0 at full size; phase 0.25 gives 120.
            paint.setAlpha((int) (160 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
        // Each frame schedules the next from inside onDraw, so the rings keep moving without a
        // timer.
        postInvalidateOnAnimation();
    }
}
