/*
 * Loads one thumbnail bitmap on a worker thread. It decodes the URL with the given key at the
 * requested size, stores a non-null result in the application bitmap cache under the cache key,
 * and hands the cache key, bitmap and ImageView to the listener. The callback still fires with a
 * null bitmap unless the thread was interrupted, and any exception is logged instead of
 * propagating to the executor.
 */
package com.bravano.vvportal.viewer.thumbnail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BitmapUtil;
import com.bravano.vvportal.logs.ErrorLogger;

public class ThumbnailLoader implements Runnable {
    private String url;
    private OnThumbnailLoadedListener callback;
    private ImageView imageView;
    private int width;
    private int height;
    private String key;
    private final String cacheKey;

    public ThumbnailLoader(OnThumbnailLoadedListener callback, String url, int index, ImageView imageView, int width, int height, String secKey, String cacheKey) {
        this.url = url;
        this.callback = callback;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
        this.key = secKey;
        this.cacheKey = cacheKey;
    }


    @Override
    public void run() {
        try {
            Bitmap bitmap = BitmapUtil.loadBitmap(url, key, width, height);
            if (bitmap != null) {
                VVPApplication.instance.bitmapCache.put(cacheKey, bitmap);
            }
            // Skip the callback once the executor has been shut down
            if (Thread.currentThread().isInterrupted()) return;

            if (callback != null) {
                // The callback runs on this worker thread, so the listener must move any view
                // update to the main thread itself.
                callback.onThumbnailLoaded(cacheKey, bitmap, imageView);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(String cacheKey, Bitmap bitmap, ImageView imageView);
    }
}
