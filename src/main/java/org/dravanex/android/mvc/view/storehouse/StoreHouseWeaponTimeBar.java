package org.dravanex.android.mvc.view.storehouse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.dravanex.android.R;

/**
 * View that represents a timebar for the selected weapons in the store-house
 * 
 */
public class StoreHouseWeaponTimeBar extends View {
	/**
	 * The first (lowest) color type used by the time-bar.
	 */
	public static final int LOW_COLOR_TYPE = 1;
	/**
	 * The second (middle) color type used by the time-bar.
	 */
	public static final int MEDIUM_COLOR_TYPE = 2;
	/**
	 * The third (highest) color type used by the time-bar.
	 */
	public static final int HIGH_COLOR_TYPE = 3;
	/**
	 * Fill percentage, expected from 0 to 100; onDraw scales the foreground width by progress /
	 * 100.
	 */
	private int progress;

	private Rect srcRect = new Rect();
	private Rect destRect = new Rect();
	private Paint paint;
	private int progressBarBackgroundResourceId;
	private int lowProgressFullfillImageResourceId;
	private int mediumProgressFullfillImageResourceId;
	private int highProgressFullfillImageResourceId;
	private Bitmap backgroundBitmap;
	private Bitmap lowProgressFullFillBitmap;
	private Bitmap mediumProgressFullFillBitmap;
	private Bitmap highProgressFullfillBitmap;
	private ColorChooser colorChooser;

	public StoreHouseWeaponTimeBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		prepareResources(context, attrs);
		init();
	}

	public StoreHouseWeaponTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepareResources(context, attrs);
		init();
	}

	/**
	 * Reads no XML attributes, so no bitmap is loaded; setBackBitmap must be called before the
	 * view is measured or drawn.
	 */
	public StoreHouseWeaponTimeBar(Context context) {
		super(context);
		init();
	}
	
	@SuppressLint("NewApi")
	public StoreHouseWeaponTimeBar(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		prepareResources(context, attrs);
		init();
	}

	/**
	 * Interface that that needs to be implemented by external class in order to
	 * pick the color of the gradient that will fill the bar.
	 */
	public interface ColorChooser {

		/**
		 * Will return the type of color that is used.
		 * 
		 * @return One of the following: LOW_COLOR_TYPE, MEDIUM_COLOR_TYPE,
		 *         HIGH_COLOR_TYPE
		 */
		int getColorType();
	}

	/**
	 * Reads the values from xml and stores them so they can be used later.
	 * 
	 * @param context
	 * @param attrs
	 */
	private void prepareResources(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StoreHouseWeaponTimeBar);
		// Attributes are read by index in R.styleable.StoreHouseWeaponTimeBar. An absent one
		// yields 0, which init treats as not set, so nothing is decoded for it.
		progressBarBackgroundResourceId = a.getResourceId(0, 0);
		lowProgressFullfillImageResourceId = a.getResourceId(1, 0);
		mediumProgressFullfillImageResourceId = a.getResourceId(3, 0);
		highProgressFullfillImageResourceId = a.getResourceId(2, 0);
		a.recycle();
	}

	/**
	 * Initializes the required resources for drawing.
	 */
	private void init() {
		// Bitmaps are decoded only here. Changing a resource id later through its setter does not
		// reload them.
		if (progressBarBackgroundResourceId != 0) {
			this.backgroundBitmap = BitmapFactory.decodeResource(
					this.getResources(), progressBarBackgroundResourceId);
		}
		if (lowProgressFullfillImageResourceId != 0) {
			this.lowProgressFullFillBitmap = BitmapFactory.decodeResource(
					this.getResources(), lowProgressFullfillImageResourceId);
		}
		if (mediumProgressFullfillImageResourceId != 0) {
			this.mediumProgressFullFillBitmap = BitmapFactory.decodeResource(
					this.getResources(),
					mediumProgressFullfillImageResourceId);
		}
		if (highProgressFullfillImageResourceId != 0) {
			this.highProgressFullfillBitmap = BitmapFactory.decodeResource(
					this.getResources(), highProgressFullfillImageResourceId);
		}
		paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * Requires the background bitmap and the chosen foreground bitmap to be set.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw background
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		Bitmap bitmap = null;
		// without a color chooser the high color bitmap is used
		if (this.colorChooser == null) {
			bitmap = highProgressFullfillBitmap;
		} else {
			// Select the bitmap according to the color type
			int colorType = colorChooser.getColorType();
			if (colorType == LOW_COLOR_TYPE) {
				bitmap = lowProgressFullFillBitmap;
			} else if (colorType == MEDIUM_COLOR_TYPE) {
				bitmap = mediumProgressFullFillBitmap;
			} else if (colorType == HIGH_COLOR_TYPE) {
				bitmap = highProgressFullfillBitmap;
			}
		}
		// Draw foreground
		int heightDifference = (backgroundBitmap.getHeight() - bitmap
				.getHeight()) / 2;
		// The foreground is cropped from its left edge and centered in the background. With
		// progress 40, a foreground of 200x20 and a background of 300x40, srcRect is (0,0,80,20)
		// and destRect is (50,10,130,30).
		srcRect.set(
				0,
				0,
				(int) (progress / 100.0 * bitmap.getWidth()),
				bitmap.getHeight());
		destRect.set(
				(backgroundBitmap.getWidth() - bitmap.getWidth()) / 2,
				heightDifference,
				(int) ((backgroundBitmap.getWidth() - bitmap.getWidth()) / 2 + (progress / 100.0f)
						* bitmap.getWidth()),
				backgroundBitmap.getHeight() - heightDifference);
		canvas.drawBitmap(bitmap, srcRect, destRect, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The natural size is the size of the background bitmap, so it must be set before layout.
		int desiredWidth = backgroundBitmap.getWidth();
		int desiredHeight = backgroundBitmap.getHeight();

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;

		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			width = Math.min(desiredWidth, widthSize);
		} else {
			// Be whatever you want
			width = desiredWidth;
		}

		// Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			height = Math.min(desiredHeight, heightSize);
		} else {
			// Be whatever you want
			height = desiredHeight;
		}
		// MUST CALL THIS
		setMeasuredDimension(width, height);
	}

	public Bitmap getBackBitmap() {
		return backgroundBitmap;
	}

	public void setBackBitmap(Bitmap backBitmap) {
		this.backgroundBitmap = backBitmap;
	}

	/**
	 * Gets and sets the low color bitmap only.
	 */
	public Bitmap getColorBimap() {
		return lowProgressFullFillBitmap;
	}

	public void setColorBimap(Bitmap colorBimap) {
		this.lowProgressFullFillBitmap = colorBimap;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Invalidates the view so the new fill is drawn.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		this.invalidate();
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}
	
	public int getLowProgressImageResourceId() {
		return lowProgressFullfillImageResourceId;
	}

	public void setLowProgressImageResourceId(int lowProgressImageResourceId) {
		this.lowProgressFullfillImageResourceId = lowProgressImageResourceId;
	}

	public int getHighProgressImageResourceId() {
		return highProgressFullfillImageResourceId;
	}

	public void setHighProgressImageResourceId(int highProgressImageResourceId) {
		this.highProgressFullfillImageResourceId = highProgressImageResourceId;
	}

	public ColorChooser getColorChooser() {
		return colorChooser;
	}

	public void setColorChooser(ColorChooser colorChooser) {
		this.colorChooser = colorChooser;
	}
}
