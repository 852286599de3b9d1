/*
 * A View that layers three bitmaps read from styled attributes: a background, a bar rotated about
 * the frame's center, and the frame drawn on top. setExperiance maps the old and new values onto
 * angles from 0 to -130 degrees and animates the bar between them over 1200 ms, redrawing on each
 * frame. scaleExperianceView scales the drawing, and optionally the measured size. Drawing and
 * measuring need the bitmaps loaded by init(), which only the attribute constructor calls.
 */
package org.dravanex.android.custom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.dravanex.android.R;

public class ExperianceView extends View {
	private static final int BAR_ANIMATION_DURATION = 1200;

	private int currentExperiance, maxExperiance;
	private float scaleView = 1.0f; // For scaling the image resolution
	private boolean useScaleForMesure = false;

	/**
	 * The frame is also the anchor, whose size sets the measured size and the canvas the bar is
	 * rotated on.
	 */
	private Bitmap experianceBgr, experianceRamk, experianceBar, ancorBitmap;
	private Paint filterPaint;
	private int experianceRamkId, experianceBgrId, experianceBarId;
	private int experianceAngle;

	public ExperianceView(Context context) {
		super(context);
	}

	public ExperianceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Loading the attributes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExperianceView);

		// Getting the resource id
		experianceRamkId = a.getResourceId(0, 0);
		// Styleable indices 0, 1 and 2 give the frame, background and bar; 0 is returned when an
		// attribute is absent.
		experianceBgrId = a.getResourceId(1, 0);
		experianceBarId = a.getResourceId(2, 0);

		a.recycle();

		init();
	}

	private void init() {
		experianceRamk = getBitmap(experianceRamkId);
		experianceBgr = getBitmap(experianceBgrId);
		experianceBar = getBitmap(experianceBarId);

		ancorBitmap = experianceRamk;

		filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		// All three bitmaps are drawn at the origin, so this scale sizes them together; restore()
		// removes it afterwards.
		canvas.scale(scaleView, scaleView);
		// Drawing the background image
		canvas.drawBitmap(experianceBgr, 0, 0, filterPaint);
		// Rotating the experience bar image

		Bitmap rotatedBitmap = rotateBitmap(experianceBar, experianceRamk, experianceAngle);
		// Order matters: the rotated bar sits over the background and under the frame.
		canvas.drawBitmap(rotatedBitmap, 0, 0, filterPaint);
		canvas.drawBitmap(experianceRamk, 0, 0, filterPaint);

		canvas.restore();
	}

	/**
	 * Each call allocates a new ARGB_8888 bitmap the size of the anchor and centers the original
	 * in it, pivoting at the anchor's center. For example, a 200x200 frame and a 100x100 bar place
	 * the bar at (50,50) and rotate it about (100,100).
	 */
	private Bitmap rotateBitmap(Bitmap original, Bitmap ancorBitmap, int angle) {
		Bitmap tempBitmap = Bitmap.createBitmap(ancorBitmap.getWidth(), ancorBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(tempBitmap);
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, ancorBitmap.getWidth() / 2, ancorBitmap.getHeight() / 2);
		tempCanvas.setMatrix(matrix);
		tempCanvas.drawBitmap(original, (ancorBitmap.getWidth() - original.getWidth()) / 2, (ancorBitmap.getHeight() - original.getHeight()) / 2, filterPaint);
		return tempBitmap;
	}

	/**
	 * Both ends are converted with the same max, so the start angle uses the new max, not the one
	 * in force before.
	 */
	private void startBarAnimation(int in, int out, int max) {
		// get position for in/out
		int posIn = getPosition(in, max);
		int posOut = getPosition(out, max);

		ValueAnimator animator = ValueAnimator.ofInt(posIn, posOut);
		animator.setDuration(BAR_ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animProgress = (Integer) animation.getAnimatedValue();
				updateExperianceProgress(animProgress);
			}
		});

		animator.start();
	}

	private void updateExperianceProgress(int progress) {
		experianceAngle = progress;
		invalidate();
	}

	private float getAngleFactor(int max) {
		// For example, max 100 gives -1.3 degrees per unit, so value 50 becomes -65 and value 33
		// becomes -42.9, truncated to -42. With max 0 the factor is negative infinity.
		float angleFactor = -130.f / max;
		return angleFactor;
	}

	private int getPosition(int value, int max) {
		return (int) (value * getAngleFactor(max));
	}

	private Bitmap getBitmap(int resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		return bitmap;
	}

	public void setExperiance(int maxValue, int currentValue) {
		setMaxExperiance(maxValue);
		// This must run before the next line, because it reads the stored value as the starting
		// point.
		startBarAnimation(currentExperiance, currentValue, maxValue);
		setCurrentExperiance(currentValue);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float scaleFactor = 1f;
		// Only when enabled does the scale enlarge the minimum size; otherwise the frame's own
		// pixel size is the minimum.
		if (useScaleForMesure) {
			scaleFactor = scaleView;
		}
		// Try for a width based on our minimum
		int minw = (int) (ancorBitmap.getWidth() * scaleFactor);
		int w = resolveSize(minw, widthMeasureSpec);

		// Try for a height based on our minimum
		int minh = (int) (ancorBitmap.getHeight() * scaleFactor);
		int h = resolveSize(minh, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int chosenWidth = 0;
		int chosenHeight = 0;

		// EXACTLY takes the parent's size, AT_MOST caps the bitmap-based size by it, and
		// UNSPECIFIED uses the bitmap-based size.
		if (widthMode == MeasureSpec.EXACTLY) {
			chosenWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			chosenWidth = Math.min(w, widthSize);

		} else {
			chosenWidth = w;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			chosenHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			chosenHeight = Math.min(h, heightSize);

		} else {
			chosenHeight = h;
		}

		setMeasuredDimension(chosenWidth, chosenHeight);

	}

	public int getMaxExperiance() {
		return maxExperiance;
	}

	public void setMaxExperiance(int maxExperiance) {
		this.maxExperiance = maxExperiance;
	}

	public int getCurrentExperiance() {
		return currentExperiance;
	}

	public void setCurrentExperiance(int currentExperiance) {
		this.currentExperiance = currentExperiance;
	}

    /**
     * postInvalidate only redraws, so a new scale affects measurement on the next layout pass.
     */
    public void scaleExperianceView(float scale, boolean useScaleForMesure){
        this.scaleView = scale;
        this.useScaleForMesure = useScaleForMesure;
        postInvalidate();

    }

}
