/*
 * Serves bitmaps by relative asset path from an in-memory BitmapCache sized to 40% of the maximum
 * heap, loading misses through ImageLoader and storing them. Public lookups first reduce full
 * paths to relative names; a cache hit that has been recycled is dropped and decoded again.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.IOException;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.custom.view.isometric.BitmapCache;

public class ImageUtil {
    private static final String IMAGE_UTIL = "ImageUtil";
    private static final String TILE_ICON_FORMAT= "images/maps/%s.png";
    private static final String HEAD_CONST= "_head.png";
    private BitmapCache bitmapCache;
    private Context context;

    public ImageUtil(Context context) {
        initBitmapMemCache();
        this.context = context;
    }

    private void initBitmapMemCache() {
        final float cachePercent = getCachePercent();

        int memCacheSize = setMemCacheSizePercent(cachePercent);
        bitmapCache = new BitmapCache(memCacheSize);
    }

    private float getCachePercent() {
        return 0.4f;
    }

    // Returns the given share of the maximum heap size, in kilobytes
    private int setMemCacheSizePercent(float percent) {
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.05 and 0.8 (inclusive)");
        }
        // With a 256 MB max heap, memClass is 262144 KB and the cache gets round(262144 * 0.4) =
        // 104858 KB; the fixed 0.4 always passes the range check.
        final int memClass = (int) (Runtime.getRuntime().maxMemory()/1024);
        return Math.round(memClass * percent);
    }
    
    public Bitmap loadBitmap(String itemPath) {
        Bitmap bitmap = loadBitmap(itemPath, false);
        
        // a cached bitmap that was recycled meanwhile is loaded again
        if(bitmap != null && bitmap.isRecycled()) {
            bitmap = loadBitmap(itemPath, true);
        }
        
        return bitmap;
    }
    
    /**
     * With isRecycled true, the cache entry is removed and the file is decoded afresh; otherwise
     * the cache is tried first. Only a non-null result is cached, so a failed decode is tried
     * again on the next call.
     */
    private Bitmap loadBitmap(String itemPath, boolean isRecycled) {
        Bitmap bitmap = null;

        if(isRecycled) {
            bitmapCache.remove(itemPath);
        } else {
            bitmap = bitmapCache.get(itemPath);
        }

        if (bitmap == null) {
            try {
                bitmap = ImageLoader.loadFromImageFile(context,
                        itemPath,
                        bitmapCache,
                        true,
                        0);
                if(bitmap != null) {
                    bitmapCache.put(itemPath, bitmap);
                }

            }
            catch (final IOException ex) {
                Log.e(IMAGE_UTIL, "Could not decode drawable", ex);
            }
        }
        return bitmap;
    }

    public void clearImageCache() {
        if(bitmapCache != null) {
            bitmapCache.clearCashe();
        }
    }

    public BitmapDrawable getImage(String itemFullPath) {
        String itemPath = ImageLoader.getImageName(itemFullPath);

        Bitmap bitmap = loadBitmap(itemPath);

        return (bitmap == null) ? null :  new BitmapDrawable(context.getResources(), bitmap);
    }
    
    public static Bitmap getHeroHead(String avatar) {
        // Cutting the last four characters assumes a four-character extension; a shorter name,
        // including the empty string returned for a null avatar, makes substring throw
        // StringIndexOutOfBoundsException.
        String properPath = ImageLoader.getImageName(avatar);
        
        // replaces the ".png" extension with "_head.png"
        String changedPath = properPath.substring(0, properPath.length() - 4) + HEAD_CONST;
        
        // Goes through the app singleton's ImageUtil, so it shares that instance's cache.
        return DravaNexApp.getInstance().getImageUtil().loadBitmap(changedPath);
    }

    /**
     * For the icon grass this gives images/maps/grass.png, which ImageLoader decodes without
     * density scaling.
     */
    public static String getTileIconImagePath(String icon) {
        return String.format(TILE_ICON_FORMAT, icon);
    }
}
