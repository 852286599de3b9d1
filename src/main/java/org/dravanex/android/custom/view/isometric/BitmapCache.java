/*
 * Keeps decoded bitmaps in memory under string keys, measuring each in kilobytes so LruCache's
 * limit and eviction work in the same unit as maxSizeKb.
 */
package org.dravanex.android.custom.view.isometric;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of decoded bitmaps by key. Its size and each entry's size are counted in
 * kilobytes, so the least recently used bitmaps are evicted once maxSizeKb is exceeded.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxSizeKb) {
        super(maxSizeKb);
    }

    /**
     * A 100 × 300 ARGB bitmap has 400 row bytes, so 400 × 300 / 1024 counts as 117 KB; LruCache
     * expects an entry's size to stay fixed while it is cached.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Every entry counts at least 1 KB, so the cache can never hold unlimited tiny bitmaps.
        return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
    }

    /**
     * Drops every entry. The bitmaps are not recycled, as views may still draw them.
     */
    public void clearCashe() {
        evictAll();
    }
}
