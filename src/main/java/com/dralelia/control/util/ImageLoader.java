/*
 * Names each cached image by the MD5 of its URL under the application's cache directory. getBitmap
 * is therefore a pure disk lookup, and every network fetch writes to that same file. load and
 * loadBitmap start a new thread per call, and two fetches of one URL are not coordinated. A
 * download goes to a .part file that is renamed only after the whole body is written, so getBitmap
 * does not find a partly written image under the final name.
 */
package com.dralelia.control.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralelia.android.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.HostMapper;

/**
 * Fetches images into a file cache in the app's cache directory (one file per URL) and reads them
 * back as bitmaps.
 */
public class ImageLoader {

    /**
     * Fetches the image in the background into the cache.
     */
    public void load(final String url) {
        // Fire and forget: the caller is not told when or whether the fetch finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        }).start();
    }

    /**
     * @return the cached image of url, or null when it isn't cached
     */
    public Bitmap getBitmap(String url) {
        File file = cacheFile(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * @return the cached image at once, or null; then the image is fetched in the background and
     * handed to the callback (on that thread; null when it couldn't be fetched)
     */
    public Bitmap loadBitmap(final String url, String tag, final ImageLoadCallback callback) {
        Bitmap bitmap = getBitmap(url);
        // Only a cache miss starts a fetch; a hit returns at once and the callback is not called.
        if (bitmap == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(url);
                    // Runs on the worker thread, so a callback that touches views has to post its
                    // work to the main thread.
                    callback.onImageLoaded(getBitmap(url), url);
                }
            }).start();
        }
        return bitmap;
    }

    private File cacheFile(String url) {
        // The name depends only on the URL.
        return new File(MyApplication.getInstance().getCacheDir(), "img_" + CommonUtils.md5(url));
    }

    private void fetch(String url) {
        File file = cacheFile(url);
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HostMapper.map(url)).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            connection.disconnect();
            part.renameTo(file);
        } catch (Exception e) {
            // Any failure, including an error response that makes getInputStream throw, removes
            // the partial file and leaves the cache as it was.
            part.delete();
        }
    }
}
