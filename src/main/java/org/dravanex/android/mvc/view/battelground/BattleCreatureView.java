/*
 * Draws one battle creature as a card bitmap with health and spirit bars, or a wage panel with
 * coins, beneath it, plus glow, ray and skull overlays, and animates changes to those values. The
 * Soldier constructor loads the avatar, scales it to the creature block size and adds a drop
 * shadow. It then calls init, which loads the shared bitmaps and paints, seeds the bars from the
 * soldier and sets offsets; checkIfIsSmallCreature must run afterwards because it halves those
 * bitmaps and overrides the offsets. Bar fill is held as pixel offsets (healthX, spiritX) that
 * value animators move and onDraw reads. Glow and ray opacity are animatable properties driven by
 * name through ObjectAnimator.
 */
package org.dravanex.android.mvc.view.battelground;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.utils.PhotoShopUtil;

public class BattleCreatureView extends View {

	private Paint textPaint;
	private Bitmap creatureCard;
	private BitmapDrawable image;
	private Bitmap creatureStatBgr;
	private Bitmap creatureHealth;
	private Bitmap creatureSpirit;

	/**
	 * Last values passed in; currentHealth and currentSpirit are the start points of the next bar
	 * animation.
	 */
	private int maxHealth, currentHealth;
	private int maxSpirit, currentSpirit;

	private Bitmap coinsBtm;
	private Bitmap skullBtm;
	private NinePatchDrawable creatureWageBgr;
	private boolean drawWage;
	private int textSize;
	/**
	 * Alpha is forced to 0xff, so the wage text is always opaque.
	 */
	private static final int WAGE_COLOR = 0xff000000 | 0x00EFFE00;
	/**
	 * Pixels cut from the left of the health bar when drawn, set through getPosition; e.g. 50 of
	 * 100 health on a 120 px bar gives 60.
	 */
	private int healthX;
	private int spiritX;
	private Bitmap highLightItem;
	private boolean isHighLighted;
	private boolean isSmall;
	private BattleGroundEntity.Soldier soldier;
	private Paint filterPaint;

	private static final int SPIRIT_TYPE = 1;
	private static final int HEALTH_TYPE = 0;

	private static final int BAR_ANIMATION_DURATION = 1000;
	private int statusXoffset;
	private int barsXoffset;
	private float barYoffset;
	private Bitmap cardGlowBlue;
	private Bitmap glowOrange;
	/**
	 * Runs from 0 to 255 under the animators and is copied into cardGlowPaint on every draw.
	 */
	private int cardGlowAlpha;
	private Paint cardGlowPaint;
	private boolean isBlock;
	/**
	 * Only true while the death animation set runs; it is separate from the soldier's own
	 * getIsDead value.
	 */
	private boolean isDead;
	private Bitmap cardRay;
	private int cardRayAlpha;
	private String gridTypeTag;
	/**
	 * Grayscale card built once and reused; liveCreatureCard keeps a copy of the colour card so it
	 * can be restored.
	 */
	private Bitmap deadCreatureCard;
	private int creatureCardId;
	/**
	 * Divisor for every animation duration and delay; it applies only to animations started after
	 * it is set.
	 */
	private int speed = 1;
	private Bitmap liveCreatureCard;

	/**
	 * Reads the card resource from attribute index 0 and the small flag from index 1. No soldier
	 * or image is set on this path, so init skips the bars and onDraw draws nothing.
	 */
	public BattleCreatureView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BattleCreatureView);
		creatureCardId = ta.getResourceId(0, 0);
		isSmall = ta.getBoolean(1, false);

		// The TypedArray is returned before init, which does not need it.
		ta.recycle();

		init();
	}

	public BattleCreatureView(Context context, BattleGroundEntity.Soldier soldier) {
		super(context);

		this.soldier = soldier;
		// Rewrites the grid coordinates on the Soldier object passed in, not on a copy.
		setNewXYForSoldier();

		image = DravaNexApp.getInstance().getImageUtil()
				.getImage(this.soldier.getAvatar());

		// With no avatar, creatureCard stays null and onDraw draws nothing, because it checks
		// image.
		if (image != null) {
			// Scale the card to the device's creature block size
			scaleCardDependingOnDP(image);
			creatureCard = PhotoShopUtil.getBitmapWithDropShadow(getContext(),
					creatureCard);
		}

		// creatureCardId is still 0 here, so init keeps the scaled avatar card.
		init();

		checkIfIsSmallCreature();
	}

	/**
	 * A soldier one cell wide or tall gets every bitmap halved and smaller offsets. The glow and
	 * ray bitmaps are resized to the already halved card so the overlays still cover it exactly.
	 */
	private void checkIfIsSmallCreature() {

		if (soldier.getWidth() == 1 || soldier.getHeight() == 1) {
			isSmall = true;

			if (creatureCard != null) {
				creatureCard = scaleCreatureCard(creatureCard);
			}

			creatureStatBgr = PhotoShopUtil.getResizedBitmap(creatureStatBgr,
					creatureStatBgr.getWidth() / 2,
					creatureStatBgr.getHeight() / 2);

			creatureHealth = PhotoShopUtil.getResizedBitmap(creatureHealth,
					creatureHealth.getWidth() / 2,
					creatureHealth.getHeight() / 2);

			creatureSpirit = PhotoShopUtil.getResizedBitmap(creatureSpirit,
					creatureSpirit.getWidth() / 2,
					creatureSpirit.getHeight() / 2);

			if (creatureCard != null) {
				cardGlowBlue = PhotoShopUtil.getResizedBitmap(cardGlowBlue,
						creatureCard.getWidth(), creatureCard.getHeight());

				glowOrange = PhotoShopUtil.getResizedBitmap(glowOrange,
						creatureCard.getWidth(), creatureCard.getHeight());

				cardRay = PhotoShopUtil.getResizedBitmap(cardRay,
						creatureCard.getWidth(), creatureCard.getHeight());
			}

			// Replaces the 4, 3 and 1.4 dp defaults that initOffsetValues set during init.
			statusXoffset = PhotoShopUtil.dpToPx(getContext(), 2);
			barsXoffset = PhotoShopUtil.dpToPx(getContext(), 1);
			barYoffset = PhotoShopUtil.dpToPx(getContext(), 0.6f);
		}
	}

	/**
	 * Integer division floors odd sizes, so 101 px becomes 50; the false flag scales without
	 * bilinear filtering.
	 */
	private Bitmap scaleCreatureCard(Bitmap creatureCard) {

		return Bitmap.createScaledBitmap(creatureCard,
				creatureCard.getWidth() / 2, creatureCard.getHeight() / 2,
				false);
	}

	/**
	 * Stretches the avatar to the block width and height without keeping its aspect ratio.
	 */
	private void scaleCardDependingOnDP(BitmapDrawable image) {
		int screenWidth = PhotoShopUtil.getCreatureBlockWidth(getContext());
		int screenHeight = PhotoShopUtil.getCreatureBlockHeight(getContext());

		creatureCard = Bitmap.createScaledBitmap(
				PhotoShopUtil.drawableToBitmap(image), screenWidth,
				screenHeight, false);
	}

	/**
	 * Bitmaps must load before setHealth, because getPosition divides by the health bar width. The
	 * first setHealth animates from position 0, since currentHealth starts at 0.
	 */
	private void init() {

		setDrawingCacheEnabled(true);

		// ***************** Bitmaps ********************
		if (creatureCardId != 0) {
			creatureCard = getBitmap(creatureCardId);
		}

		initBitmaps();

		// ***************** Paints *********************
		initPaints();
		// ----------------------------------------------
		if (soldier != null) {
			setHealth(soldier.getMaxHealth(), soldier.getHealth());
			setSpirit(soldier.getMaxSpirit(), soldier.getSpirit());
		}

		initOffsetValues();
	}

	private void initBitmaps() {
		creatureStatBgr = getBitmap(R.drawable.battle_hero_stat_bgr);
		creatureHealth = getBitmap(R.drawable.battle_hero_stat_fill);
		// The cast throws ClassCastException if the resource is not a nine-patch.
		creatureWageBgr = (NinePatchDrawable) getResources().getDrawable(
				R.drawable.battle_wage_bgr);
		coinsBtm = getBitmap(R.drawable.icon_coins);
		skullBtm = getBitmap(R.drawable.skull);
		cardGlowBlue = getBitmap(R.drawable.card_glow_blue);
		glowOrange = getBitmap(R.drawable.card_glow_orange);
		cardRay = getBitmap(R.drawable.card_ray);

		// Spirit is the health fill turned 180 degrees about its centre, so both bars share one
		// size.
		Matrix spiritRotate = new Matrix();
		spiritRotate.postRotate(180, creatureHealth.getWidth() / 2,
				creatureHealth.getHeight() / 2);

		creatureSpirit = Bitmap.createBitmap(creatureHealth, 0, 0,
				creatureHealth.getWidth(), creatureHealth.getHeight(),
				spiritRotate, true);
	}

	private void initOffsetValues() {
		statusXoffset = PhotoShopUtil.dpToPx(getContext(), 4);
		barsXoffset = PhotoShopUtil.dpToPx(getContext(), 3);
		barYoffset = PhotoShopUtil.dpToPx(getContext(), 1.4f);
	}

	/**
	 * Text size is 12 dp converted to pixels and rounded up.
	 */
	private void initPaints() {
		textPaint = createTextPaint(WAGE_COLOR);
		textSize = getScaledMetric(12);
		textPaint.setTextSize(textSize);

		// Filtering smooths the bars when they are stretched into destination rectangles.
		filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

		cardGlowPaint = getCardGlowPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// While getIsDead returns 10, the first frame keeps a mutable colour copy and builds the
		// grayscale card once. Later frames reuse it, and the copy is put back when the value
		// changes.
		if(image != null) {
			// Check dead
			if (soldier.getIsDead() == 10) {
				if (deadCreatureCard == null) {
					liveCreatureCard = creatureCard.copy(creatureCard.getConfig(), true);
					deadCreatureCard = PhotoShopUtil.toGrayscale(creatureCard);
				}

				creatureCard = deadCreatureCard;
			} else {
				if(liveCreatureCard != null) {
					creatureCard = liveCreatureCard;
				}
			}

			// ****************CREATURE CARD****************
			if (isHighLighted && highLightItem != null) {
				canvas.drawBitmap(highLightItem, 0, 0, filterPaint);
			} else {
				canvas.drawBitmap(creatureCard, 0, 0, filterPaint);
			}

			// x is the stat background's centred left edge shifted left by statusXoffset; y starts
			// the bars directly under the card.
			int x = getXCenter() - statusXoffset;
			int y = creatureCard.getHeight();
			// ******************CREATURE HEALTH****************
			if (drawWage) {
				// Moves the wage panel up 10 dp so it overlaps the bottom of the card.
				y = y - PhotoShopUtil.dpToPx(getContext(), 10);

				creatureWageBgr.setBounds(getNPDBounds(x, y));
				creatureWageBgr.draw(canvas);

				// Places the coin icon near the right end of the panel, measured from its
				// intrinsic width, minus half the icon and 8 dp.
				int leftCoinsPosition = creatureWageBgr.getIntrinsicWidth() + x
						- coinsBtm.getWidth() / 2
						- PhotoShopUtil.dpToPx(getContext(), 8);

				int topCoinsPosition = y
						+ PhotoShopUtil.dpToPx(getContext(), 2);

				canvas.drawBitmap(coinsBtm, leftCoinsPosition,
						topCoinsPosition, filterPaint);

				String wageString = Integer.toString(soldier.getWage());

				// Right-aligns the wage text 4 dp left of the coins by measuring the string.
				int textLeftPosition = leftCoinsPosition
						- (int) (textPaint.measureText(wageString))
						- PhotoShopUtil.dpToPx(getContext(), 4);

				// drawText takes a baseline, so y is moved down by the text size plus 1 dp.
				int textTopPosition = textSize + y
						+ PhotoShopUtil.dpToPx(getContext(), 1);

				canvas.drawText(wageString, textLeftPosition, textTopPosition,
						textPaint);

			} else {
				canvas.drawBitmap(creatureStatBgr, x, y, filterPaint);

				Rect healthSrcRect = getBarSource(creatureHealth, healthX);

				RectF healthDstRect = getBarDest(barsXoffset, y + barYoffset,
						creatureHealth, healthX);

				canvas.drawBitmap(creatureHealth, healthSrcRect, healthDstRect,
						filterPaint);

				Rect spiritSrcRect = getBarSource(creatureSpirit, spiritX);

				// Spirit sits directly under the health bar, one health bar height lower.
				RectF spiritDstRect = getBarDest(barsXoffset, y + barYoffset
						+ creatureHealth.getHeight(), creatureSpirit, spiritX);

				canvas.drawBitmap(creatureSpirit, spiritSrcRect, spiritDstRect,
						filterPaint);
			}

			// ************************************************************

			cardGlowPaint.setAlpha(cardGlowAlpha);

			// Draw block glow
			if (isBlock) {
				canvas.drawBitmap(cardGlowBlue, 0, 0, cardGlowPaint);
			}

			// Draw dead glow
			if (isDead) {
				canvas.drawBitmap(glowOrange, 0, 0, cardGlowPaint);
				// A new paint is built each frame from the current cardRayAlpha.
				canvas.drawBitmap(cardRay, 0, 0, getCardRayPaint());
			}

			if (soldier.getIsDead() == 10) {
				// The skull is drawn at the stat bar's centred x with its bottom on the card's
				// bottom edge.
				canvas.drawBitmap(skullBtm, getXCenter(), creatureCard.getHeight() - skullBtm.getHeight(), filterPaint);
			}
		}
	}

	private Paint getCardGlowPaint() {
		Paint cardGlowPaint = new Paint();
		cardGlowPaint.setAlpha(cardGlowAlpha);
		return cardGlowPaint;
	}

	private Paint getCardRayPaint() {
		Paint cardRayPaint = new Paint();
		cardRayPaint.setAlpha(cardRayAlpha);
		return cardRayPaint;
	}

	/**
	 * Fades the blue glow from 0 to 255 and reverses once, so speed 2 gives 150 ms each way. At
	 * the end it clears the flag and resets the alpha.
	 */
	public void activateBlockAnimation() {

		isBlock = true;

		ObjectAnimator blockGlowAnim = ObjectAnimator.ofInt(this,
				"cardGlowAlpha", 0, 255);
		blockGlowAnim.setDuration(300 / speed);
		blockGlowAnim.setRepeatMode(ObjectAnimator.REVERSE);
		blockGlowAnim.setRepeatCount(1);
		blockGlowAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isBlock = false;
				setCardGlowAlpha(0);
			}
		});

		blockGlowAnim.start();
	}

	/**
	 * With speed 1, the glow fades in from 0 to 400 ms and out from 500 to 900 ms. The ray fades
	 * in from 300 to 500 ms, then fires the callback and hides the view. It fades out from 500 to
	 * 1200 ms, after which the set resets the flag and the glow alpha.
	 */
	public void activateDeadAnimation(
			final BattleAnimationHelper.IDeathAnimationInterface deathInterface) {
		isDead = true;
		ObjectAnimator cardGlowGreenAnim = ObjectAnimator.ofInt(this,
				"cardGlowAlpha", 0, 255);
		cardGlowGreenAnim.setDuration(400 / speed);

		ObjectAnimator cardGlowHideAnim = ObjectAnimator.ofInt(this,
				"cardGlowAlpha", 255, 0);
		cardGlowHideAnim.setDuration(400 / speed);
		cardGlowHideAnim.setStartDelay(500 / speed);

		ObjectAnimator cardRayShowAnim = ObjectAnimator.ofInt(this,
				"cardRayAlpha", 0, 255);
		cardRayShowAnim.setDuration(200 / speed);
		cardRayShowAnim.setStartDelay(300 / speed);
		cardRayShowAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

				deathInterface.onDeathAnimation(BattleCreatureView.this);
				BattleCreatureView.this.setVisibility(View.INVISIBLE);
			}
		});

		ObjectAnimator cardRayHideAnim = ObjectAnimator.ofInt(this,
				"cardRayAlpha", 255, 0);
		cardRayHideAnim.setDuration(700 / speed);
		cardRayHideAnim.setStartDelay(500 / speed);

		AnimatorSet cardSet = new AnimatorSet();
		cardSet.playTogether(cardGlowGreenAnim, cardGlowHideAnim,
				cardRayShowAnim, cardRayHideAnim);
		cardSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isDead = false;
				setCardGlowAlpha(0);
			}
		});
		cardSet.start();
	}

	public int getCardRayAlpha() {
		return cardRayAlpha;
	}

	/**
	 * ObjectAnimator finds this setter by the name "cardRayAlpha", so renaming it stops the ray
	 * animation; invalidate redraws each step.
	 */
	public void setCardRayAlpha(int cardRayAlpha) {
		this.cardRayAlpha = cardRayAlpha;
		invalidate();
	}

	public int getCardGlowAlpha() {
		return cardGlowAlpha;
	}

	/**
	 * Found by the name "cardGlowAlpha" in both animations; it must keep matching that string.
	 */
	public void setCardGlowAlpha(int cardGlowAlpha) {
		this.cardGlowAlpha = cardGlowAlpha;
		invalidate();
	}

	/**
	 * Besides building the paint, this switches the whole view to a software layer on API 11 and
	 * up.
	 */
	@SuppressLint("NewApi")
	private Paint createTextPaint(int color) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
		}
		return mPaint;
	}

	/**
	 * Used to scale pixel sizes.
	 */
	private int getScaledMetric(int base) {
		float factor = getResources().getDisplayMetrics().density;
		return (int) Math.ceil(base * factor);
	}

	/**
	 * Width is 40 dp plus the coin icon, and height is the coin icon plus 8 dp, both from x and y.
	 */
	private Rect getNPDBounds(int x, int y) {
		int right = PhotoShopUtil.dpToPx(getContext(), 40) + coinsBtm.getWidth()
				+ x;
		int bottom = coinsBtm.getHeight()
				+ PhotoShopUtil.dpToPx(getContext(), 8) + y;
		Rect bounds = new Rect(x, y, right, bottom);

		return bounds;
	}

	/**
	 * Switches onDraw between the wage panel and the health and spirit bars.
	 */
	public void drawWage(boolean needToDraw) {
		this.drawWage = needToDraw;

		invalidate();
	}

	/**
	 * Left offset that centres the stat background under the card; it is negative if the
	 * background is wider.
	 */
	private int getXCenter() {
		return (creatureCard.getWidth() - creatureStatBgr.getWidth()) / 2;
	}

	/**
	 * Moves only the left edge by offset, so the cropped source maps pixel for pixel: offset 60 on
	 * a 120 px bar draws source 60 to 120 at left+60 to left+120.
	 */
	private RectF getBarDest(int XOffset, float YOffset, Bitmap bitmap,
			int offset) {
		int left = getXCenter() - XOffset;
		int right = left + bitmap.getWidth();
		float bottom = YOffset + bitmap.getHeight();

		return new RectF(left + offset, YOffset, right, bottom);
	}

	private Rect getBarSource(Bitmap bitmap, int offset) {
		return new Rect(0 + offset, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Both values become bar pixels first; no animator starts when they land on the same pixel,
	 * e.g. 50 and 51 of 1000 on a 20 px bar both give 1.
	 */
	private void startBarAnimation(final int type, int startSoldierValue,
			int toSoldierValue, int maxSoldierValue) {

		int start = getPosition(startSoldierValue, maxSoldierValue);
		int finish = getPosition(toSoldierValue, maxSoldierValue);

		if (start != finish) {
			ValueAnimator anim = ValueAnimator.ofInt(start, finish);

			anim.setDuration(BAR_ANIMATION_DURATION / speed);
			anim.setInterpolator(new DecelerateInterpolator());

			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int progress = (Integer) animation.getAnimatedValue();

					if (type == HEALTH_TYPE) {
						updateHealtProgress(progress);
					} else {
						updateSpiritProgress(progress);
					}
				}
			});

			anim.start();
		}
	}

	/**
	 * Both bar types scale against the health bar width. A max of 0 gives Integer.MAX_VALUE for a
	 * positive value and 0 for a value of 0.
	 */
	private int getPosition(int currentValue, int maxValue) {
		return (int) ((float) currentValue * ((float) creatureHealth.getWidth() / (float) maxValue));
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
	 * Only the upper bound is clamped, and the soldier is not updated, unlike updateHelath.
	 */
	public void setHealth(int max, int current) {
		maxHealth = max;

		if (current > maxHealth) {
			current = maxHealth;
		}

		startBarAnimation(HEALTH_TYPE, this.currentHealth, current, maxHealth);

		this.currentHealth = current;
	}

	public void setSpirit(int max, int current) {
		maxSpirit = max;

		if (current > maxSpirit) {
			current = maxSpirit;
		}

		startBarAnimation(SPIRIT_TYPE, this.currentSpirit, current, maxSpirit);

		this.currentSpirit = current;
	}

	/**
	 * Keeps the stored maximum, clamps to it and writes the result back into the soldier before
	 * animating.
	 */
	public void updateHelath(int toHelath) {

		if (toHelath > maxHealth) {
			toHelath = maxHealth;
		}

		this.soldier.setHealth(toHelath);
		startBarAnimation(HEALTH_TYPE, this.currentHealth, toHelath, maxHealth);

		this.currentHealth = toHelath;
	}

	public void updateSpirit(int toSpirit) {

		if (toSpirit > maxSpirit) {
			toSpirit = maxSpirit;
		}
		this.soldier.setSpirit(toSpirit);
		startBarAnimation(SPIRIT_TYPE, this.currentSpirit, toSpirit, maxSpirit);

		this.currentSpirit = toSpirit;
	}

	private void updateSpiritProgress(int progress) {
		spiritX = progress;

		invalidate();
	}

	private void updateHealtProgress(int progress) {
		healthX = progress;

		invalidate();
	}

	public void setUpdateSpeed(int speed) {
		this.speed = speed;
	}

	private Bitmap getBitmap(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	/**
	 * Built from the current card, but shown only after setHighLight(true).
	 */
	public void highLight(int color) {
		highLightItem = PhotoShopUtil.highLightItem(getContext(), creatureCard,
				color, true);
	}

	public void setHighLight(boolean highLight) {
		isHighLighted = highLight;

		invalidate();
	}

	public boolean getIsHighLight() {
		return isHighLighted;
	}

	/**
	 * The desired size is the avatar's intrinsic size, halved for small creatures, plus the stat
	 * bar height. Without an avatar, it is just the stat background.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int desiredWidth = 0;
		int desiredHeight = 0;

		if (image != null) {
			desiredWidth = image.getIntrinsicWidth();
			desiredHeight = image.getIntrinsicHeight();

			if (isSmall) {
				desiredWidth = desiredWidth / 2;
				desiredHeight = desiredHeight / 2;
			}

			desiredHeight = desiredHeight + creatureStatBgr.getHeight();
		} else {
			desiredWidth = creatureStatBgr.getWidth();
			desiredHeight = creatureStatBgr.getHeight();
		}

		// Measure Width
		int width;
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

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
		int height;
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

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

	public BattleGroundEntity.Soldier getSoldier() {
		return soldier;
	}

	/**
	 * Neither the coordinates nor the bars are updated from the new soldier.
	 */
	public void setSoldier(BattleGroundEntity.Soldier soldier) {
		this.soldier = soldier;
	}

	/**
	 * The new x is the old y, and the new y is the old x shifted by 2 (down if above 1, else up),
	 * so (x 0, y 4) becomes (4, 2).
	 */
	public void setNewXYForSoldier() {
		int originalX = this.soldier.getX();
		int originalY = this.soldier.getY();

		int newX = originalY;
		int newY;

		if (originalX > 1) {
			newY = originalX - 2;
		} else {
			newY = originalX + 2;
		}

		this.soldier.setX(newX);
		this.soldier.setY(newY);
	}

	/**
	 * The old x is rebuilt from y: 0 gives 2, anything else loses 2, so (4, 2) becomes (0, 4).
	 */
	public void resetSoldierXYToOriginal() {
		int newX = this.soldier.getX();
		int newY = this.soldier.getY();

		int originalX;
		int originalY = newX;

		if (newY == 0) {
			originalX = newY + 2;
		} else {
			originalX = newY - 2;
		}

		this.soldier.setX(originalX);
		this.soldier.setY(originalY);
	}

	public boolean isSmall() {
		return isSmall;
	}

	public String getGridTypeTag() {
		return gridTypeTag;
	}

	public void setGridTypeTag(String gridTypeTag) {
		this.gridTypeTag = gridTypeTag;
	}
}
