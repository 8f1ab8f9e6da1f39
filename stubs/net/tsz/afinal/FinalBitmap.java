// Stand-in for Afinal's FinalBitmap: shows an image URL in an ImageView, fetched through the app's own ImageLoader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dralelia.control.util.ImageLoadCallback;
import com.dralelia.control.util.ImageLoader;

public class FinalBitmap {

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    /** Sets the image of url (the cached one, else once fetched) as the view's image, on the main thread. */
    public void display(final ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        show(view, new ImageLoader().loadBitmap(url, null, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                show(view, bitmap);
            }
        }));
    }

    private static void show(final ImageView view, final Bitmap bitmap) {
        if (bitmap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }
}
