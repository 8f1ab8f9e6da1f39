/*
 * Uses the system display metrics, so no Context is needed.
 */
package com.dralelia.control.util;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the screen's density.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 10 dp gives 15
        // px, and 3 dp gives 4.5 + 0.5, truncated to 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }
}
