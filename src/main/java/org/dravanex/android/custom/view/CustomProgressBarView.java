/*
 * Draws a horizontal progress bar from three decoded bitmaps: a frame drawn at the origin, a fill
 * bitmap cropped from its left edge and placed a fixed inset to the right, and a slider centred on
 * the fill's right end. The cropped width grows with progress relative to max. Each constructor
 * sets the three drawable ids before calling init, which decodes them and builds the rectangles
 * that onDraw only stretches. The view measures to the frame bitmap's size. setMax and setProgress
 * keep progress between zero and max and redraw only when a value changes.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.dravanex.android.R;
import org.dravanex.android.utils.PhotoShopUtil;

public class CustomProgressBarView extends View {

    private Bitmap barRamk;
    private Bitmap bar;
    private Bitmap slider;

    private int barRamkId;
    private int barId;
    private int sliderId;

    /**
     * Horizontal inset of the fill inside the frame, in pixels, converted from 14dp in init.
     */
    private float ramkOfset;
    private float current;
    private float max;

    private RectF destRect;
    private Rect sourceRect;

    private Paint filterPaint;

    public CustomProgressBarView(Context context) {
        super(context);
        barRamkId = R.drawable.progress_bar_ramk;
        barId = R.drawable.progress_bar;
        sliderId = R.drawable.progress_bar_slider;
        init();
    }


    public CustomProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0, 1 and 2 of the styleable give the frame, fill and slider drawables, each
        // falling back to the built-in drawable when the attribute is absent; the array is
        // recycled before init reads the ids.
        final TypedArray ta = context.obtainStyledAttributes(attrs , R.styleable.CustomProgressBarView);
        barRamkId = ta.getResourceId(0, R.drawable.progress_bar_ramk);
        barId = ta.getResourceId(1, R.drawable.progress_bar);
        sliderId = ta.getResourceId(2, R.drawable.progress_bar_slider);
        ta.recycle();
        init();
    }


    private void init() {
        ramkOfset = PhotoShopUtil.dpToPx(getContext(), 14F);
        barRamk = getBitmap(barRamkId);
        bar = getBitmap(barId);
        slider = getBitmap(sliderId);

        filterPaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Top, bottom and left of both rectangles are fixed here; onDraw changes only their right
        // edges, so drawing allocates no new objects.
        sourceRect = new Rect(0, 0, 0, bar.getHeight());
        destRect = new RectF(ramkOfset, 0, 0, bar.getHeight());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }

        canvas.drawBitmap(barRamk, 0, 0, filterPaint);

        // The source edge is rounded to whole pixels while the destination keeps the float, e.g.
        // 40.4 px of progress crops 40 px of the fill and stretches it to end at inset plus 40.4.
        final float currentRightPosition = getCurrentRightPosition();
        destRect.right = ramkOfset + currentRightPosition;
        sourceRect.right = Math.round(currentRightPosition);

        canvas.drawBitmap(bar, sourceRect, destRect , filterPaint);

        // No slider at zero progress; otherwise its left is the fill's end minus half its width,
        // halved in integer division, e.g. a 15 px slider starts 7 px before the end.
        if (current != 0) {
            canvas.drawBitmap(slider, destRect.right - slider.getWidth() / 2, 0, filterPaint);
        }
    }


    /**
     * Fill width is the fill bitmap width scaled by current over max, e.g. 200 px with max 50 and
     * current 10 gives 40; a zero max gives zero instead of dividing by zero.
     */
    private float getCurrentRightPosition() {
        return max != 0 ? bar.getWidth() / max * current : 0;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Get frame bitmap's width
        final int desiredWidth = barRamk.getWidth();

        //Get frame bitmap's height
        final int desiredHeight = barRamk.getHeight();

        //Read measure specs
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }


    /**
     * A negative max becomes zero, and lowering max pulls current down with it, so the fill never
     * exceeds the bitmap width.
     */
    public void setMax(float max) {
        if (max < 0) {
            max = 0;
        }

        if (max != this.max) {
            this.max = max;
            if (current > max) {
                current = max;
            }
            postInvalidate();
        }
    }


    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }

        if (progress > max) {
            progress = max;
        }

        if (progress != current) {
            current = progress;
            postInvalidate();
        }
    }


    private Bitmap getBitmap(int drawable) {
        return BitmapFactory.decodeResource(getResources(), drawable);
    }
}
