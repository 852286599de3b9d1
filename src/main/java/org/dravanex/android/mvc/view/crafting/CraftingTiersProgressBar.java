/*
 * Draws a horizontal bar whose filled width is the current experience divided by the maximum, with
 * a centred row of level markers under it and a number under each reached marker; in indeterminate
 * mode it draws only a separate drawable, centred vertically. The two-argument constructor reads
 * resource ids from styled attributes and calls init, which loads the drawables, paints and
 * bitmaps that onMeasure and onDraw later use. Setters store new values and most of them post a
 * redraw.
 */
package org.dravanex.android.mvc.view.crafting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.dravanex.android.R;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.VersionUtil;

public class CraftingTiersProgressBar extends View {
    private final static int TEXT_SIZE = 14;
    private final static int TEXT_COLOR = 0xffffea9c;
    private Drawable progress;
    private Paint textPaint;
    /**
     * When true, onDraw skips the bar and markers and draws only the indeterminate drawable.
     */
    private boolean drawIndeterminate = false;
    /**
     * Fallback size used by onMeasure when there is no usable progress drawable; the one-argument
     * constructor never calls init, so such a view measures 1 by 1 and draws nothing.
     */
    private int desiredWidth = 1;
    private int desiredHeight = 1;
    private int indeterminateDrawableId;
    private int progressDrawableId;
    private int progressLevelOnId;
    private int progressLevelOffId;
    /**
     * Clamped to maxLevel during drawing; values at or below zero show every marker as off.
     */
    private int currentLevel;
    private int maxLevel;
    /**
     * Divisor of the fill ratio; set it before setCurrentExperiance, because only that setter
     * posts a redraw.
     */
    private int maxExperiance;
    private int currentExperiance;
    private int textColor;
    private int textSize;
    private Drawable indeteminateDrawable;
    private Drawable progressDrawable;
    private Drawable background;
    private Paint filterPaint;
    private Paint filterPaintWithAlpha;
    /**
     * The progress layer rendered once to a bitmap, so each frame can crop its left part instead
     * of redrawing the drawable.
     */
    private Bitmap progressBitmap;
    private Bitmap progressLevelOn;
    private Bitmap progressLevelOff;

    public CraftingTiersProgressBar(Context context) {
        super(context);
    }

    public CraftingTiersProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styleable entries are read by index: 0 indeterminate drawable, 1 progress drawable,
        // 2 and 3 marker images, 4 text size, 5 text colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CraftingTiersProgressBar);
        indeterminateDrawableId = typedArray.getResourceId(0, 0);
        progressDrawableId = typedArray.getResourceId(1, 0);
        progressLevelOnId = typedArray.getResourceId(2, 0);
        progressLevelOffId = typedArray.getResourceId(3, 0);
        textColor = typedArray.getColor(5, TEXT_COLOR);
        textSize = typedArray.getInteger(4, TEXT_SIZE);
        typedArray.recycle();
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // From Lollipop on, drawables are resolved against the context theme so themed attributes
        // inside them apply.
        if (VersionUtil.hasLollipop()) {
            progressDrawable = getResources().getDrawable(progressDrawableId, getContext().getTheme());
            indeteminateDrawable = getResources().getDrawable(indeterminateDrawableId, getContext().getTheme());
        } else {
            progressDrawable = getResources().getDrawable(progressDrawableId);
            indeteminateDrawable = getResources().getDrawable(indeterminateDrawableId);
        }

        filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        filterPaintWithAlpha = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        filterPaintWithAlpha.setAlpha(100);

        initTextPaint();
        initDrawableLayers();
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setColor(textColor);
        // The size is an integer attribute and is converted to pixels by the helper before it is
        // applied.
        float scaledSize = PhotoShopUtil.getScaledTextSize(getContext(), textSize);
        textPaint.setTextSize(scaledSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.MONOSPACE);
    }

    private void initDrawableLayers() {
        // Only a LayerDrawable gets its background and progress layers split out; any other
        // drawable leaves these fields unset, and drawProgress then draws it whole.
        if ((progressDrawable != null) && (progressDrawable instanceof LayerDrawable)) {
            LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
            background = layerDrawable.findDrawableByLayerId(android.R.id.background);
            progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            progressBitmap = PhotoShopUtil.drawableToBitmap(progress);
        }

        progressLevelOn = getBitmap(progressLevelOnId);
        progressLevelOff = getBitmap(progressLevelOffId);
    }

    private Bitmap getBitmap(int resourceId) {
        return BitmapFactory.decodeResource(getResources(), resourceId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawIndeterminate(canvas);
    }

    private void drawIndeterminate(Canvas canvas) {
        if (drawIndeterminate && (indeteminateDrawable != null)) {
            int height = indeteminateDrawable.getIntrinsicHeight();
            int width = indeteminateDrawable.getIntrinsicWidth();
            // Centres the drawable vertically: with a 40 px view and a 20 px drawable, top is 20 -
            // 10 = 10.
            int top = (getHeight() / 2) - (height / 2);
            indeteminateDrawable.setBounds(0, top, width, top + height);
            indeteminateDrawable.draw(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        if ((progressDrawable != null) && !drawIndeterminate) {
            int viewHeight = progressDrawable.getIntrinsicHeight();
            int viewWidth = progressDrawable.getIntrinsicWidth();
            // Markers are drawn before the bar, so a bar drawn later covers any marker that
            // overlaps it.
            drawProgressLevel(canvas, viewWidth, viewHeight);
            // Setting bounds on a LayerDrawable also sizes its layers, which gives the background
            // layer drawn in drawProgressBar its area.
            progressDrawable.setBounds(0, 0, viewWidth, viewHeight);
            // Fill ratio, for example 30 of 120 experience gives 0.25, so a 200 px bar fills 50
            // px.
            float level = (float) currentExperiance / maxExperiance;
            float progressWidth = viewWidth * level;
            if (!(progressDrawable instanceof LayerDrawable)) {
                progressDrawable.draw(canvas);
            } else {
                drawProgressBar(canvas, viewHeight, 0, progressWidth);
            }
        }
    }

    private void drawProgressBar(Canvas canvas, int barHeight, int top, float progressWidth) {
        background.draw(canvas);
        // Bitmap.createBitmap rejects a zero width, so an empty fill draws only the background.
        if (progressWidth > 0) {
            int progressWidth_ = Math.round(progressWidth);
            // Crops the pre-rendered progress bitmap from its left edge, so the fill image appears
            // revealed rather than stretched.
            Bitmap drawBtm = Bitmap.createBitmap(progressBitmap, 0, 0, progressWidth_, barHeight);
            canvas.drawBitmap(drawBtm, 0, top, filterPaint);
        }
    }

    private void drawProgressLevel(Canvas canvas, int barWidith, int barHeight) {
        if ((maxLevel > 0) && (currentLevel >= 0)) {
            // Writes the clamp back to the field, so the text pass that follows uses the same
            // limit.
            if (currentLevel > maxLevel) {
                currentLevel = maxLevel;
            }

            int markerStep = progressLevelOn.getWidth();
            float barCenter = barWidith / 2.0f;
            // Centres the marker row under the bar: a 200 px bar with 5 markers of 24 px gives a
            // 120 px row and startX = 100 - 60 = 40.
            float levelsWidithCenter = (maxLevel * markerStep) / 2.0f;
            int startX = Math.round(barCenter - levelsWidithCenter);

            // Markers sit at barHeight, directly under the bar, which is drawn from top 0.
            drawProgressLevelBgr(canvas, startX, markerStep, barHeight);
            drawLevelText(canvas, startX, markerStep, barHeight);
        }
    }

    private void drawLevelText(Canvas canvas, int start, int markerStep, int barHeight) {
        for (int i = 0; i < maxLevel; i++) {
            if (i < currentLevel) {
                String text = String.valueOf(i + 1);
                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                int height = bounds.height();
                int width = bounds.width();
                // Centres the number under its marker; y places it two text heights below the bar,
                // and the 1 dp shift nudges it left.
                int x = (i * markerStep) + start + (markerStep / 2) - (width / 2);
                int y = barHeight + (height * 2);
                int centerFactor = PhotoShopUtil.dpToPx(getContext(), 1);
                canvas.drawText(text, x - centerFactor, y, textPaint);
            }
        }
    }

    private void drawProgressLevelBgr(Canvas canvas, int start, int markerStep, int barHeight) {
        int padding = 0;
        for (int i = 0; i < maxLevel; i++) {
            Bitmap bitmap;
            // Levels below currentLevel use the on image; the rest use the off image.
            if (i < currentLevel) {
                bitmap = progressLevelOn;
            } else {
                bitmap = progressLevelOff;
                // Off markers are raised by a quarter of their height, 5 px for a 20 px image;
                // once set, the padding stays for every later marker, all of which are off.
                padding = bitmap.getHeight() / 4;
            }
            int levelLeft = start + (markerStep * i);
            canvas.drawBitmap(bitmap, levelLeft, barHeight - padding, filterPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ColorDrawable reports no intrinsic size, so for it the fallback dimensions are kept.
        if ((progressDrawable != null) && !(progressDrawable instanceof ColorDrawable)) {
            int padding = PhotoShopUtil.dpToPx(getContext(), 8);
            desiredWidth = progressDrawable.getIntrinsicWidth();
            int height = 0;
            if (progressLevelOn != null) {
                height = progressLevelOn.getHeight();
            }

            // Height adds the marker image and 8 dp of room for the level numbers below the bar;
            // the measure specs from the parent are not consulted.
            desiredHeight = progressDrawable.getIntrinsicHeight() + height + padding;
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public void setMaxLevel(int maxLevel) {
        // Only stored; the next setter that posts a redraw shows it.
        this.maxLevel = maxLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
        // postInvalidate queues a redraw and may be called from any thread.
        postInvalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.drawIndeterminate = indeterminate;
        postInvalidate();
    }

    public void setMaxExperiance(int maxExperiance) {
        this.maxExperiance = maxExperiance;
    }

    public void setCurrentExperiance(int experiance) {
        this.currentExperiance = experiance;
        postInvalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        // Re-runs layer extraction so the background, progress bitmap and marker bitmaps match the
        // new drawable.
        initDrawableLayers();
        postInvalidate();
    }
}
