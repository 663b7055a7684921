package com.ralrolor.hotline.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Keeps downloaded images in memory by url, the least recently used dropped first, within an
 * eighth of the memory the app may use.
 */
public class BitmapCache {
    private final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // Capacity in KB. With a 64 MB heap this is 65536 KB / 8 = 8192 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                // Must use KB, the same unit as the capacity.
                return ImageUtils.getBitmapSizeKb(bitmap);
            }
        };
    }

    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
