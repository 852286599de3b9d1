/*
 * Draws a hero portrait slot as layers sized and placed against an anchor bitmap, which is the
 * marker if one was decoded and otherwise the background: marker, background, spirit and health
 * half-ring bars, ring, portrait, a locked-slot icon and a strength-penalty marker. Health and
 * spirit values become rotation angles through ValueAnimators whose updates store the angle and
 * invalidate, and onDraw reads those angles each frame. Selection animates the portrait's scale
 * and vertical offset together, and touches swap the normal and selected backgrounds. Measuring
 * and drawing depend on the bitmaps decoded in init, which the attribute-set constructor calls.
 */
package org.dravanex.android.custom.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.dravanex.android.R;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class HeroView extends View {

	private static final float NORMAL_SCALE = 1;

	/**
	 * Portrait scale while not selected; scaleFactor starts here, which matches scale starting as
	 * false.
	 */
	private static final float SHRINK_SCALE = 0.77f;

	private static final int HEALTH_TYPE = 0;

	private static final int SPIRIT_TYPE = 1;

	private static final int SCALE_ANIMATION_DURATION = 200;

	private static float HDPI_CORRECTOR_VALUE = 5.5f;

	private static float ALL_CORRECTOR_VALUE = HDPI_CORRECTOR_VALUE * 2;

	/**
	 * Downward offset of the shrunk portrait; init lowers it to HDPI_CORRECTOR_VALUE on hdpi
	 * displays, and startScale reads it at the start of each selection animation.
	 */
	private static float CORRECTR_VALUE = ALL_CORRECTOR_VALUE;

	private static final int BAR_ANIMATION_DURATION = 1200;

	public final static String STATE_NORMAL = "normal";

	public final static String STATE_OPEN = "open";

	public final static String STATE_CLOSE = "close";

	/**
	 * Its width and height give the measured size, the centre used for every centred layer and the
	 * rotation pivot of both bars.
	 */
	private Bitmap ancorBitmap;

	private Bitmap heroMarker;

	private Bitmap heroBlueBar;

	private Bitmap heroRedBar;

	private Bitmap heroBackground;

	private Bitmap heroImage;

	/**
	 * Portrait supplied as a bitmap; onDraw draws a portrait only while this is non-null.
	 */
	private Bitmap originalHeroImage;

	private Bitmap heroRing;

	private Bitmap strengthPenalty;

	private Bitmap heroSelectedBackground;

	private int heroMarkerId;

	private int heroBlueBarId;

	private int heroRedBarId;

	private int heroBackgroundId;

	private int heroSelectedBackgroundId;

	private int heroRingId;

	private int heroImageRes;

	/**
	 * Bar rotations in degrees as produced by getPosition, from 0 for an empty bar to -180 for a
	 * full one, written by the bar animators.
	 */
	private int spiritAngle;

	private int healthAngle;

	private boolean isMainHero;

	private Paint filterPaint;

	private int maxHealth;

	private int currentHealth;

	private int maxSpirit;

	private int currentSpirit;

	private String heroName;

	private int pcId;

	private int pcType;

	/**
	 * Current portrait scale, animated between SHRINK_SCALE and NORMAL_SCALE by
	 * startScaleAnimation.
	 */
	private float scaleFactor = SHRINK_SCALE;

	/**
	 * Last selection passed to startScale; setIsSelected compares against it so a repeated value
	 * starts no animation.
	 */
	private boolean scale;

	/**
	 * Extra downward offset of the portrait, animated alongside scaleFactor; its first value is
	 * read from CORRECTR_VALUE when the field is initialised, before init runs.
	 */
	private float corrector = CORRECTR_VALUE;

	/**
	 * Canvas scale for the whole view, set by scaleHeroView; it also scales the measured size when
	 * useScaleForMesure is true.
	 */
	private float scaleView = 1;

	private boolean useScaleForMesure = false;

	private String slotState = STATE_NORMAL;

	private boolean isUnderStrengthPenalty;

	private int dead = 0;

	public HeroView(Context context) {
		super(context);
	}

	public HeroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read into fields first because init decodes the bitmaps from these ids;
		// the TypedArray is recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeroView);
		heroMarkerId = a.getResourceId(R.styleable.HeroView_heroMarker, 0);
		heroBlueBarId = a.getResourceId(R.styleable.HeroView_heroBlueBar, 0);
		heroRedBarId = a.getResourceId(R.styleable.HeroView_heroRedBar, 0);
		heroBackgroundId = a.getResourceId(R.styleable.HeroView_heroBackground, 0);
		heroSelectedBackgroundId = a.getResourceId(R.styleable.HeroView_heroSelectedBackground, 0);
		heroRingId = a.getResourceId(R.styleable.HeroView_heroRing, 0);
		isMainHero = a.getBoolean(R.styleable.HeroView_isMainHero, false);
		isUnderStrengthPenalty = a.getBoolean(R.styleable.HeroView_isUnderStrengthPenalty, false);
		a.recycle();
		init();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		heroMarker = getBitmap(heroMarkerId);
		heroBlueBar = getBitmap(heroBlueBarId);
		heroRedBar = getBitmap(heroRedBarId);
		heroBackground = getBitmap(heroBackgroundId);
		heroSelectedBackground = getBitmap(heroSelectedBackgroundId);
		heroRing = getBitmap(heroRingId);
		if (heroMarker != null) {
			ancorBitmap = heroMarker;
		} else {
			ancorBitmap = heroBackground;
		}
		strengthPenalty = getBitmap(R.drawable.strength_penalty_marker);
		filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		setOnTouchListener(getOnTouchListener());
		if (DisplayUtil.getDisplayDensity().equals("hdpi")) {
			CORRECTR_VALUE = HDPI_CORRECTOR_VALUE;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener getOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the slot is open or closed, presses leave the background alone; returning
				// false in every case leaves the event unconsumed for the view's other handling.
				if (slotState.equals(STATE_CLOSE) || slotState.equals(STATE_OPEN)) {
					return false;
				}
				// Down and up or cancel each swap once, so a completed or cancelled press shows the
				// original background again.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					changeSelectBackground();
				}
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					changeSelectBackground();
				}
				return false;
			}
		};
	}

	private void changeSelectBackground() {
		// Swapping the two fields, instead of switching a flag, means two calls restore the
		// original; with no selected background nothing changes.
		if (heroSelectedBackground != null) {
			final Bitmap tempBtm = heroBackground;
			heroBackground = heroSelectedBackground;
			heroSelectedBackground = tempBtm;
			invalidate();
		}
	}

	public void setIsMainHero(boolean isMainHero) {
		this.isMainHero = isMainHero;
		invalidate();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float scaleFactor = NORMAL_SCALE;
		if (useScaleForMesure) {
			scaleFactor = scaleView;
		}
		// Example: a 120x140 anchor with scaleView 0.5 and useScaleForMesure true wants 60x70;
		// under an AT_MOST width of 50 the width becomes 50.
		final int desiredWidth = (int) (ancorBitmap.getWidth() * scaleFactor);
		final int desiredHeight = (int) (ancorBitmap.getHeight() * scaleFactor);

		int width;
		int height;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(desiredWidth, widthSize);
		} else {
			width = desiredWidth;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(desiredHeight, heightSize);
		} else {
			height = desiredHeight;
		}

		setMeasuredDimension(width, height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// All layers below are placed in anchor coordinates, and this scale resizes the whole
		// picture at once.
		canvas.scale(scaleView, scaleView);
		if (isMainHero) {
			// The main-hero marker is drawn at the origin rather than centred like the other
			// layers.
			canvas.drawBitmap(heroMarker, 0, 0, filterPaint);
		}

		drawBitmapInCenter(canvas, heroBackground);

		if (slotState.equals(STATE_NORMAL)) {
			// Each bar is rotated about the anchor centre onto an anchor-sized bitmap and only one
			// half is copied, right for spirit and left for health, so the part turned into the
			// hidden half vanishes and the visible arc follows the value. Spirit turns by its
			// angle and health by the negated angle, so the two sweep in mirrored directions.
			final Bitmap blueBar = rotateBitmap(heroBlueBar, ancorBitmap, spiritAngle);
			canvas.drawBitmap(blueBar, getBlueBarSource(blueBar), getBlueBarDest(), filterPaint);

			final Bitmap redBar = rotateBitmap(heroRedBar, ancorBitmap, -healthAngle);
			canvas.drawBitmap(redBar, getRedBarSource(redBar), getRedBarDest(), filterPaint);
		}
		drawBitmapInCenter(canvas, heroRing);

		if (originalHeroImage != null && slotState.equals(STATE_NORMAL)) {
			// 10 marks a dead hero, drawn in grayscale
			if (dead == 10) {
				// A new grayscale copy is made on every draw while dead.
				heroImage = PhotoShopUtil.toGrayscale(originalHeroImage);
			} else {
				if (heroImageRes != 0) {
					// Once a resource image is set it is decoded again on each draw and used in
					// place of originalHeroImage, though a portrait still appears only when
					// originalHeroImage is non-null.
					heroImage = getBitmap(heroImageRes);
				} else {
					heroImage = originalHeroImage;
				}
			}
			// scaleBitmap keeps the source size and shrinks its content toward the top-left, so
			// centring uses the scaled size: anchor width 100, image width 80 and scaleFactor 0.77
			// give left = (100 - 61.6) / 2 = 19.2, and top also adds corrector.
			final Bitmap scaledBitmap = scaleBitmap(heroImage, scaleFactor);
			final float left = (ancorBitmap.getWidth() - heroImage.getWidth() * scaleFactor) / 2;
			final float top = (ancorBitmap.getHeight() - heroImage.getHeight() * scaleFactor) / 2 + corrector;
			canvas.drawBitmap(scaledBitmap, left, top, filterPaint);
		} else if (slotState.equals(STATE_CLOSE)) {
			// A closed slot shows the lock icon; bars and portrait are drawn only in the normal
			// state.
			drawBitmapInCenter(canvas, getBitmap(R.drawable.inventory_locked_slot));
		}
		if (isUnderStrengthPenalty) {
			drawStrengthPenalty(canvas);
		}
		canvas.restore();
	}

	public void setSlotState(String state) {
		slotState = state;
		invalidate();
	}

	public void setIsDead(int isDead) {
		dead = isDead;
		invalidate();
	}

	private void drawStrengthPenalty(Canvas canvas) {
		// Sits at the bottom edge, its left side one and a half marker widths in from the anchor's
		// right edge.
		canvas.drawBitmap(strengthPenalty, ancorBitmap.getWidth() - 1.5f * (strengthPenalty.getWidth()),
				ancorBitmap.getHeight() - strengthPenalty.getHeight(), filterPaint);
	}

	public void setStrengthPenalty(boolean isUnderStrengthPenalty) {
		this.isUnderStrengthPenalty = isUnderStrengthPenalty;
		invalidate();
	}

	/**
	 * The stored id makes onDraw keep decoding this resource in preference to the bitmap portrait.
	 */
	public void setHeroImage(int heroImageRes) {
		this.heroImageRes = heroImageRes;
		heroImage = getBitmap(heroImageRes);
		invalidate();
	}

	public void setHeroImage(Bitmap bitmap) {
		// A null bitmap is ignored and the previous portrait kept.
		if (bitmap != null) {
			this.originalHeroImage = bitmap;
			invalidate();
		}
	}

	/**
	 * The result always has the anchor's size, with bitmapToRotate centred and turned by angle
	 * degrees about the anchor centre.
	 */
	private Bitmap rotateBitmap(Bitmap bitmapToRotate, Bitmap ancorBitmap, int angle) {
		final Bitmap newOriginal = Bitmap.createBitmap(ancorBitmap.getWidth(), ancorBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		final Canvas offscreenCanvas = new Canvas(newOriginal);

		final Matrix matrix = new Matrix();

		matrix.setRotate(angle, ancorBitmap.getWidth() / 2, ancorBitmap.getHeight() / 2);

		offscreenCanvas.setMatrix(matrix);

		offscreenCanvas.drawBitmap(bitmapToRotate, (ancorBitmap.getWidth() - bitmapToRotate.getWidth()) / 2,
				(ancorBitmap.getHeight() - bitmapToRotate.getHeight()) / 2, filterPaint);

		return newOriginal;
	}

	private Bitmap scaleBitmap(Bitmap bitmapToScale, float scaleFactor) {
		final Bitmap newOriginal = Bitmap.createBitmap(bitmapToScale.getWidth(), bitmapToScale.getHeight(),
				Bitmap.Config.ARGB_8888);

		final Canvas offscreenCanvas = new Canvas(newOriginal);

		final Matrix matrix = new Matrix();

		matrix.setScale(scaleFactor, scaleFactor);

		offscreenCanvas.setMatrix(matrix);

		offscreenCanvas.drawBitmap(bitmapToScale, 0, 0, filterPaint);

		return newOriginal;
	}

	private void drawBitmapInCenter(Canvas canvas, Bitmap bitmap) {
		canvas.drawBitmap(bitmap, (ancorBitmap.getWidth() - bitmap.getWidth()) / 2,
				(ancorBitmap.getHeight() - bitmap.getHeight()) / 2, filterPaint);
	}

	/**
	 * The rotated bar is already anchor-sized, so matching source and destination halves copy it
	 * without any scaling.
	 */
	private Rect getBlueBarSource(Bitmap blueBar) {
		return new Rect(blueBar.getWidth() / 2, 0, blueBar.getWidth(), blueBar.getHeight());
	}

	private Rect getBlueBarDest() {
		return new Rect(ancorBitmap.getWidth() / 2, 0, ancorBitmap.getWidth(), ancorBitmap.getHeight());
	}

	private Rect getRedBarSource(Bitmap redBar) {
		return new Rect(0, 0, redBar.getWidth() / 2, redBar.getHeight());
	}

	private Rect getRedBarDest() {
		return new Rect(0, 0, ancorBitmap.getWidth() / 2, ancorBitmap.getHeight());
	}

	private Bitmap getBitmap(int resourceId) {
		return BitmapFactory.decodeResource(getResources(), resourceId);
	}

	public int getMaxHealth() {
		return maxHealth;
	}

	public int getCurrentHealth() {
		return currentHealth;
	}

	public int getMaxSpirit() {
		return maxSpirit;
	}

	public int getCurrentSpirit() {
		return currentSpirit;
	}

	/**
	 * Animates from the previously stored value to the new one, then stores it so the next call
	 * starts from there.
	 */
	public void setHealth(int max, int current) {
		maxHealth = max;
		startBarAnimation(HEALTH_TYPE, currentHealth, current, max);
		currentHealth = current;
	}

	public void setSpirit(int max, int current) {
		maxSpirit = max;
		startBarAnimation(SPIRIT_TYPE, currentSpirit, current, max);
		currentSpirit = current;
	}

	/**
	 * Animates from the stored currentHealth without storing the new value, so each call starts
	 * from the value last given to setHealth.
	 */
	public void updateHelath(int current) {
		startBarAnimation(HEALTH_TYPE, currentHealth, current, maxHealth);
	}

	public void updateSpirit(int current) {
		startBarAnimation(SPIRIT_TYPE, currentSpirit, current, maxSpirit);
	}

	private void startBarAnimation(final int type, final int current, int destination, final int max) {
		// Values become angles: max 100 and current 50 give 50 * (-180 / 100) = -90 degrees, and
		// the animator steps the integer angle there over 1.2 seconds.
		final ValueAnimator anim = ValueAnimator.ofInt(getPosition(current, max), getPosition(destination, max));
		anim.setDuration(BAR_ANIMATION_DURATION);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final int animProgress = Integer.valueOf(animation.getAnimatedValue().toString());
				if (type == HEALTH_TYPE) {
					updateHealtProgress(animProgress);
				} else {
					updateSpiritProgress(animProgress);
				}
			}
		});
		anim.start();
	}

	private void updateSpiritProgress(int angle) {
		spiritAngle = angle;
		invalidate();
	}

	private void updateHealtProgress(int angle) {
		healthAngle = angle;
		invalidate();
	}

	private float getAngleFactor(int max) {
		return -180f / (float) max;
	}

	private int getPosition(int value, int max) {
		return (int) (value * getAngleFactor(max));
	}

	/**
	 * Deselecting shrinks the portrait from 1 to 0.77 while moving it down from 0 to
	 * CORRECTR_VALUE; selecting reverses both, and the two animators start together with the same
	 * duration.
	 */
	private void startScale(boolean scalePos) {
		scale = scalePos;
		float scaleFrom;
		float scaleTo;
		float positionFrom;
		float positionTo;
		if (!scale) {
			scaleFrom = NORMAL_SCALE;
			scaleTo = SHRINK_SCALE;
			positionFrom = 0;
			positionTo = CORRECTR_VALUE;
		} else {
			scaleFrom = SHRINK_SCALE;
			scaleTo = NORMAL_SCALE;
			positionFrom = CORRECTR_VALUE;
			positionTo = 0;
		}
		startPositionAnimation(positionFrom, positionTo);
		startScaleAnimation(scaleFrom, scaleTo);
	}

	private void startScaleAnimation(float scaleFrom, float scaleTo) {
		final ValueAnimator anim = ValueAnimator.ofFloat(scaleFrom, scaleTo);
		anim.setDuration(SCALE_ANIMATION_DURATION);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float animProgress = Float.valueOf(animation.getAnimatedValue().toString());
				updateScale(animProgress);
			}
		});
		anim.start();
	}

	private void startPositionAnimation(float positionFrom, float positionTo) {
		final ValueAnimator anim = ValueAnimator.ofFloat(positionFrom, positionTo);
		anim.setDuration(SCALE_ANIMATION_DURATION);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float animProgress = Float.valueOf(animation.getAnimatedValue().toString());
				// Only stores the offset; redraws come from the scale animator, which runs over
				// the same time.
				corrector = animProgress;
			}
		});
		anim.start();
	}

	private void updateScale(float scale) {
		this.scaleFactor = scale;
		invalidate();
	}

	public void setIsSelected(boolean isSelected) {
		if (scale != isSelected) {
			startScale(isSelected);
		}
	}

	public String getHeroName() {
		return heroName;
	}

	public void setHeroName(String heroName) {
		this.heroName = heroName;
	}

	public int getPcId() {
		return pcId;
	}

	public void setPcId(int pcId) {
		this.pcId = pcId;
	}

	public int getPcType() {
		return pcType;
	}

	public void setPcType(int pcType) {
		this.pcType = pcType;
	}

	/**
	 * postInvalidate allows calls from a non-UI thread; the scaled size only takes effect at the
	 * next measure pass.
	 */
	public void scaleHeroView(float scale, boolean isUseScaleForMesure) {
		this.useScaleForMesure = isUseScaleForMesure;
		scaleView = scale;
		postInvalidate();
	}
}
