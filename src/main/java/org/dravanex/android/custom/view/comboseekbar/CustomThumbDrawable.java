/*
 * Draws a stateful drawable with a radius of 15 dp. It shows a bitmap resource when bitmapId is
 * nonzero and the resource decodes, and otherwise a translucent circle in the chosen color. Both
 * are offset right by the radius from the center of the bounds, and the intrinsic width and height
 * are twice the radius.
 */
package org.dravanex.android.custom.view.comboseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class CustomThumbDrawable extends Drawable {

    private Context mContext;
    private float mRadius;
    private Paint circlePaint;
    private int mColor;
    private int bitmapId;

    public CustomThumbDrawable(Context context, int color, int bitmapId) {
        this.mContext = context;
        this.bitmapId = bitmapId;
        // toPix reads mContext, so the context must be assigned before this line.
        mRadius = toPix(15);
        mColor = color;
        setColor(color);
    }

    public void setColor(int color) {
        mColor = color;
        // Each call builds a new Paint, so any color that a previous draw set on the old paint is
        // discarded.
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        circlePaint.setColor(color);
        invalidateSelf();
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        invalidateSelf();
        return false;
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    public final void draw(Canvas canvas) {
        Bitmap bitmap = null;
        // The bitmap is decoded anew on every draw and recycled at the end of the same draw.
        if (bitmapId != 0)
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), bitmapId);
        int centerY = getBounds().centerY();
        int centerX = getBounds().centerX();

        if (bitmap != null)
            canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2 + mRadius, centerY - bitmap.getHeight() / 2, circlePaint);
        else {
            // Keeps the RGB of mColor and forces the alpha to 0xA0; for example 0xFF3366CC becomes
            // 0xA03366CC.
            circlePaint.setColor(0xA0000000 + (mColor & 0x00FFFFFF));
            // The circle is centered at centerX plus the radius, so its left edge sits on the
            // center of the bounds.
            canvas.drawCircle(centerX + mRadius, centerY, mRadius, circlePaint);
        }

        if (bitmap != null)
            bitmap.recycle();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (mRadius * 2);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (mRadius * 2);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    private float toPix(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, mContext.getResources().getDisplayMetrics());
    }
}
