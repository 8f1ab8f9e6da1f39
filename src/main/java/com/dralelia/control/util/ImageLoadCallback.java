/*
 * Single callback carrying the decoded bitmap and the URL it was requested with, so one callback
 * can serve several loads.
 */
package com.dralelia.control.util;

import android.graphics.Bitmap;

/**
 * Told when ImageLoader has fetched an image (bitmap null when it failed).
 */
public interface ImageLoadCallback {
    void onImageLoaded(Bitmap bitmap, String imageUrl);
}
