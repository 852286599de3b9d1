/*
 * Reads image files through the shared ZipSingleton stream, decodes them with BitmapFactory, and
 * turns asset URLs into the relative names that the reading step expects.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.dravanex.android.custom.view.isometric.BitmapCache;
import org.dravanex.android.obb.ZipSingleton;

public class ImageLoader {
  private static final String TAG = "ImageLoader";
  private static final String IMAGES_MAPS = "images/maps";
  private static final String ASSETS = "assets";

  public static final int DENSITY_XXHIGH = 480;

  /**
   * Decoding scales every file outside images/maps from 480 dpi to the display density; on
   * IOException the trace is printed and null is returned, while a failing close in finally still
   * throws.
   */
  public static Bitmap loadFromImageFile(Context context,
                                         String fileName,
                                         BitmapCache cache,
                                         boolean highcolor,
                                         int size) throws IOException {
    int bmHeight, bmWidth;
    Bitmap bmpSprite = null;
    InputStream inputStream = null;

    try {
      inputStream = ZipSingleton.getInstance(context).getInputStream(fileName);

      BitmapFactory.Options options = new BitmapFactory.Options();
      // inPreferredConfig is only a hint, so the decoder may return another config for images with
      // colour.
      options.inPreferredConfig = Bitmap.Config.ALPHA_8;
      options.inDither = true;
      options.inJustDecodeBounds = false;
      // map tiles are decoded unscaled, everything else is scaled from xxhdpi to the device density
      if (!fileName.contains(IMAGES_MAPS)) {
        // BitmapFactory scales by inTargetDensity / inDensity, so with a target of 240 an image 96
        // pixels wide decodes to 48 pixels wide.
        options.inDensity = DENSITY_XXHIGH;
        options.inTargetDensity = (int) DisplayUtil.getDisplayDensity(context);
      }

      bmpSprite = BitmapFactory.decodeStream(inputStream, null, options);

      bmHeight = options.outHeight;
      bmWidth = options.outWidth;

      Log.d(TAG, "Loaded " + fileName + ". Size: (" + bmWidth + ", " + bmHeight + ")");
      if (cache != null) {
        Log.d(TAG, "Cache: " + cache.size());
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
    }
    return bmpSprite;
  }

    // Returns the part of the path after "assets/", without any query string
    public static String getImageName(String icon) {
        if (icon == null) {
            return "";
        }
        int pos = icon.indexOf(ASSETS);
        // Skips the word assets and one separator character, so x/assets/images/a.png?v=3 gives
        // images/a.png; the input is expected to contain assets.
        pos += ASSETS.length() + 1;
        StringBuilder result = new StringBuilder();
        for(int i = pos; i < icon.length() && icon.charAt(i) != '?'; i++) {
            result.append(icon.charAt(i));
        }
        return result.toString();
    }
}
