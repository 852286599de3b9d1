/*
 * Produces display variants of artwork and converts the game's dp sizes to pixels. The grayscale,
 * blending, highlight, tint and shadow methods draw on a fresh ARGB_8888 bitmap, either a blank
 * one of the same size or a copy, so the bitmap passed in stays as it was. The drawable-based
 * highlights go through drawableToBitmap and tintedCopy, and all tints share tint, which colours
 * only pixels that are already drawn.
 */
package org.dravanex.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap effects (highlights, glows, grayscale, additive blending, resizing) and the sizes of the
 * game's grid blocks in pixels. Every method that takes a bitmap or drawable returns null for a
 * null input.
 */
public class PhotoShopUtil {

    /**
     * Highlight colours by item rarity (IHConstants.ITEM_RARITY_*); common items get none (0).
     */
    private static final int COLOR_SUPERB = 0xFF4CAF50;
    private static final int COLOR_RARE = 0xFF2196F3;
    private static final int COLOR_LEGENDARY = 0xFFFF9800;
    private static final int COLOR_EPIC = 0xFF9C27B0;
    private static final int COLOR_EPIC_PLUS = 0xFFE91E63;
    private static final int COLOR_SET = 0xFFFFEB3B;
    /**
     * Tint laid over items that cannot be equipped.
     */
    private static final int COLOR_NOT_EQUIPABLE = 0x80E53935;
    /**
     * Tint laid over containers that accept a dragged item.
     */
    private static final int COLOR_CONTAINER_GLOW = 0x6043A047;
    /**
     * Tint laid over an item selected for sale.
     */
    private static final int COLOR_SELECTED = 0x70FFD700;
    /**
     * Alpha, out of 255, that highLightView puts on the caller's colour: roughly 43% opaque (110 /
     * 255).
     */
    private static final int HIGHLIGHT_ALPHA = 110;
    /**
     * Glow blur radius as a share of the bitmap's shorter side. For example, a 64 x 80 bitmap gets
     * 64 x 0.06 = 3.84 px.
     */
    private static final float GLOW_RADIUS_RATIO = 0.06f;
    private static final int SHADOW_COLOR = 0x99000000;

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 1.5 dp at density 2 gives 3 px, while at
        // density 1.5 it gives 2.25, rounded to 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A text size given in dp scaled to pixels with the user's font scale.
     */
    public static float getScaledTextSize(Context context, float size) {
        return size * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * The grid sizes below are dp constants from IHConstants converted to pixels for the current
     * screen, and they are recomputed on each call.
     */
    public static int getInventoryGridBlockSize(Context context) {
        return dpToPx(context, IHConstants.BLOCK_DP);
    }

    public static int getBattleGroundBlockWidth(Context context) {
        return dpToPx(context, IHConstants.BATTLE_GRID_WIDITH_DP);
    }

    public static int getBattleGroundBlockHeight(Context context) {
        return dpToPx(context, IHConstants.BATTLE_GRID_HEIGHT_DP);
    }

    public static int getCreatureBlockWidth(Context context) {
        return dpToPx(context, IHConstants.CREATURE_CARD_WIDTH);
    }

    public static int getCreatureBlockHeight(Context context) {
        return dpToPx(context, IHConstants.CREATURE_CARD_HEIGHT);
    }

    /**
     * The glow colour of an item's rarity; 0 for common and unknown rarities.
     */
    public static int getColorHighLight(int rarity) {
        switch (rarity) {
            case IHConstants.ITEM_RARITY_SUPERB:
                return COLOR_SUPERB;
            case IHConstants.ITEM_RARITY_RARE:
                return COLOR_RARE;
            case IHConstants.ITEM_RARITY_LEGENDARY:
                return COLOR_LEGENDARY;
            case IHConstants.ITEM_RARITY_EPIC:
                return COLOR_EPIC;
            case IHConstants.ITEM_RARITY_EPIC_PLUS:
                return COLOR_EPIC_PLUS;
            case IHConstants.ITEM_RARITY_SET:
                return COLOR_SET;
            // 0 is the value highLightItem reads as no glow.
            default:
                return 0;
        }
    }

    /**
     * A bitmap drawable gives its own bitmap; any other drawable is drawn at its intrinsic size
     * (or 1x1 when it has none, such as a colour).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Returns the drawable's own bitmap, not a copy, so a caller that draws on it must copy it
        // first, as tintedCopy does.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is drawn at the origin of the new bitmap and then given back its old
        // bounds, because a view that shares it may position it by them.
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Resources resources, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(resources, bitmap);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        // Sizes below 1 are raised to 1, since a bitmap needs a positive width and height. The
        // last argument turns on filtering for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, newWidth), Math.max(1, newHeight), true);
    }

    /**
     * Draws the bitmap scaled to percent of the smaller side of a width x height area, centred in
     * a transparent bitmap of that size.
     */
    public static Bitmap changeBitmapSize(Bitmap bitmap, int width, int height, int percent) {
        if (bitmap == null) {
            return null;
        }
        width = Math.max(1, width);
        height = Math.max(1, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // For example, a 200 x 100 area at 80 percent gives side 80. A 40 x 20 bitmap then scales
        // by min(2, 4) = 2 to 80 x 40 and is placed at left 60, top 30. Integer division
        // truncates, and side never drops below 1.
        int side = Math.max(1, Math.min(width, height) * percent / 100);
        float scale = Math.min((float) side / bitmap.getWidth(), (float) side / bitmap.getHeight());
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        int left = (width - scaledWidth) / 2;
        int top = (height - scaledHeight) / 2;
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, null, new Rect(left, top, left + scaledWidth, top + scaledHeight),
            new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap grayscale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayscale);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 keeps each pixel's brightness and alpha but removes its colour.
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grayscale;
    }

    /**
     * Lightens the bitmap by adding it onto itself with the given alpha (0-255), so bright parts
     * glow more as the alpha rises.
     */
    public static Bitmap addtiveBlendingEffect(Bitmap bitmap, int alpha) {
        if (bitmap == null) {
            return null;
        }
        // The copy is the mutable canvas target, and the untouched original is the source drawn on
        // top of it.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        // ADD sums the source and destination channels and clips at 255. The paint alpha scales
        // the source first, so alpha 128 adds about half of each channel: 100 becomes about 150.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Surrounds the visible part of the bitmap with a glow of the given colour (none for colour
     * 0), and tints it red when it cannot be equipped.
     */
    public static Bitmap highLightItem(Context context, Bitmap bitmap, int color, boolean canBeEquiped) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Colour 0 skips the glow, so common items, which get 0 from getColorHighLight, come out
        // as the plain bitmap.
        if (color != 0) {
            float radius = Math.max(1f, Math.min(bitmap.getWidth(), bitmap.getHeight()) * GLOW_RADIUS_RATIO);
            Paint glowPaint = new Paint();
            glowPaint.setColor(color);
            // OUTER draws only the blurred part outside the shape, and extractAlpha gives a mask
            // that takes the paint's colour. The glow is drawn first so the item covers it. Glow
            // past the edges is cut off, because the result keeps the bitmap's size.
            glowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
            Bitmap alpha = bitmap.extractAlpha();
            canvas.drawBitmap(alpha, 0, 0, glowPaint);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!canBeEquiped) {
            // The tint lands on the glow as well as on the item, since both are already on the
            // canvas.
            tint(canvas, COLOR_NOT_EQUIPABLE);
        }
        return result;
    }

    /**
     * Tints the visible part of the bitmap with the colour, half transparent.
     */
    public static Bitmap highLightView(Context context, Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The caller's alpha is dropped and replaced by HIGHLIGHT_ALPHA.
        tint(new Canvas(result), Color.argb(HIGHLIGHT_ALPHA, Color.red(color), Color.green(color),
            Color.blue(color)));
        return result;
    }

    /**
     * The background of a container that accepts the dragged item, tinted green.
     */
    public static Bitmap highLightContainersForSale(Drawable background) {
        return tintedCopy(background, COLOR_CONTAINER_GLOW);
    }

    /**
     * The background of an item selected for sale, tinted gold.
     */
    public static Bitmap makeItemSelected(Drawable background) {
        return tintedCopy(background, COLOR_SELECTED);
    }

    /**
     * The bitmap with a soft dark shadow below and right of its visible part, in a bitmap of the
     * same size.
     */
    public static Bitmap getBitmapWithDropShadow(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // 2 dp, at least 1 px, serves as both the shift and the blur radius. For example, at
        // density 3 the shadow moves 6 px right and down and is blurred by 6 px.
        int offset = Math.max(1, dpToPx(context, 2));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(SHADOW_COLOR);
        shadowPaint.setMaskFilter(new BlurMaskFilter(offset, BlurMaskFilter.Blur.NORMAL));
        // The shadow is drawn before the bitmap so the bitmap covers it. Shadow shifted past the
        // right or bottom edge is cut off.
        canvas.drawBitmap(bitmap.extractAlpha(), offset, offset, shadowPaint);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    private static Bitmap tintedCopy(Drawable background, int color) {
        Bitmap bitmap = drawableToBitmap(background);
        if (bitmap == null) {
            return null;
        }
        // The copy is needed because drawableToBitmap can return the drawable's own bitmap. That
        // bitmap may be immutable, and so unable to back a Canvas, and a view may still be showing
        // it.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        tint(new Canvas(result), color);
        return result;
    }

    /**
     * Lays the colour over the pixels already drawn on the canvas, keeping transparent ones.
     */
    private static void tint(Canvas canvas, int color) {
        // SRC_ATOP keeps each destination pixel's alpha and blends the colour in by the colour's
        // own alpha. Transparent pixels therefore stay transparent, and a partly transparent
        // colour lets the artwork show through.
        canvas.drawColor(color, PorterDuff.Mode.SRC_ATOP);
    }
}
