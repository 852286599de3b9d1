/*
 * Lays out loot views in centered horizontal rows inside a vertical container and plays a
 * staggered drop-in animation for each one. Children inflated from XML are pulled out in
 * onFinishInflate and passed back through addViews. addViews puts them into rows built by getRow,
 * hides each view and starts animateDrop. Partway through the drop, a listener brightens the
 * view's background with an additive blend and emits a particle burst. Tapping a view plays a
 * click scale, another burst and an alpha animation. The field currentRow carries the open row
 * from one getRow call to the next.
 */
package org.dravanex.android.mvc.view.battelground;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class BattleLootLayout extends LinearLayout {

	/**
	 * These are the bounds of the additive blend value: the glow climbs from LOW_BLENDING to
	 * HIGH_BLENDING and then falls back.
	 */
	private static final int HIGH_BLENDING = 255;
	private static final int LOW_BLENDING = 100;
	/**
	 * This sets the 200 ms zoom step; the glow splits it as 150 ms up and 250 ms down, so the 400
	 * ms glow outlasts the zoom.
	 */
	private static final int SECOND_ANIMATION_DURATION = 200;
	private static final int TRANSITION_DURATION = 500;
	/**
	 * Scratch list used only by reinitView to hold the inflated children while they are detached.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * getRow reads this on each call, so a change applies only to later addViews calls; rows that
	 * already exist are not rebuilt.
	 */
	private int numberOfColumns = 3;
	/**
	 * Row currently being filled; addViews and getRow share it so that consecutive indices land in
	 * the same row until the next row boundary.
	 */
	private LinearLayout currentRow;

	public BattleLootLayout(Context context) {
		this(context, null);
	}

	public BattleLootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        
        // Clipping is turned off here and on each row so that views scaled to 2x or raised 13 dp
        // during the animation can draw outside their bounds.
        setClipToPadding(false);
        setClipChildren(false);
	}

    @Override
    protected void onFinishInflate() {
        // Runs before super so that the children inflated from XML are regrouped into rows before
        // inflation completes.
        reinitView();
        super.onFinishInflate();
    }

    private void reinitView() {
        synchronized (this) {
            viewList.clear();
 
            // Save the views
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                viewList.add(v);
            }
            // The children must be detached from this layout before addViews adds them to rows,
            // because Android refuses to add a view that already has a parent.
            removeAllViews();
            addViews(viewList);
        }
    }

	/**
	 * Replaces all content with the given views, filling rows from left to right; a null or empty
	 * list leaves the layout empty. Each view gets a fresh click listener and a 16 dp right
	 * margin, starts INVISIBLE, and gets a drop animation delayed by 200 ms per index.
	 */
	public void addViews(List<? extends View> viewList) {
        removeAllViews();
        if (viewList == null || viewList.isEmpty()) {
            return;
        }
        for (int i = 0; i < viewList.size(); i++) {
            final View currView = viewList.get(i);
            currView.setOnClickListener(getOnClickListener());
            currView.setLayoutParams(getViewParams(currView));
            currentRow = getRow(i);
			// The view stays hidden until its translate animator starts. animateDrop makes a view
			// visible only when it has a background, so a view without one stays invisible.
			currView.setVisibility(View.INVISIBLE);
            currentRow.addView(currView);
            animateDrop(currView, i);
        }
    }

	/**
	 * Click feedback is a scale pulse, then a particle burst from the tapped view, then
	 * AnimationUtil.alphaAnimation with 0 on that view.
	 */
	private OnClickListener getOnClickListener() {
		return new OnClickListener() {
        	
        	@Override
			public void onClick(final View currView) {
        		AnimationUtil.scaleClickAnimation(currView);
        		getParticles(currView);
        		AnimationUtil.alphaAnimation(0, new View[]{currView});
			}
		};
	}

	/**
	 * Reuses the view's existing params, cast to LinearLayout.LayoutParams, or creates
	 * wrap-content ones. Any margins already set are replaced by a 16 dp right margin converted to
	 * pixels.
	 */
	private LinearLayout.LayoutParams getViewParams(View currentView) {
		LayoutParams params = (LayoutParams) currentView.getLayoutParams();
		
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		int marginLeft = 0;
		int marginTop = 0;
		int marginRight = PhotoShopUtil.dpToPx(getContext(), 16);
		int marginBottom = 0;
		
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		
		return params;
	}

	/**
	 * Starts a new row at each multiple of the column count, or when no row exists yet. With 3
	 * columns and 5 views, indices 0 and 3 open rows, giving [0,1,2] and [3,4]. When
	 * DisplayUtil.getDimentions() is below 3 the count is 2, giving [0,1], [2,3] and [4]. On the
	 * other path, a column count of 0 makes the modulo throw ArithmeticException.
	 */
	private LinearLayout getRow(int index) {
		
		int smallScreenCorrector = numberOfColumns;
		
		if (DisplayUtil.getDimentions() < 3) {
			smallScreenCorrector = 2;
		}
		
        if (index % smallScreenCorrector == 0 || currentRow == null) {
            currentRow = new LinearLayout(getContext());
            currentRow.setGravity(Gravity.CENTER);
            currentRow.setOrientation(HORIZONTAL);
            currentRow.setClipChildren(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Puts a 12 dp gap below each row.
            params.bottomMargin = PhotoShopUtil.dpToPx(getContext(), 12);
            currentRow.setLayoutParams(params);
            addView(currentRow);
        }
       
        return currentRow;
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int newNumberOfColumns) {
        this.numberOfColumns = newNumberOfColumns;
    }
    
    /**
     * Builds one timeline, measured from the set's start. From 0 to 500 ms the view drops from 100
     * dp above, shrinks from 2x to 1x and fades in over the first 400 ms. From 500 to 700 ms it
     * zooms to 1.1x and rises 13 dp. From 700 to 900 ms it returns to 1x and drops back. The whole
     * set waits index * 200 ms, so the view at index 2 starts 400 ms after the first.
     */
    private void animateDrop(final View view, int index) {
    	Drawable background = view.getBackground();
    	if (background != null) {
			// The original background is captured once, so every glow frame is blended from it and
			// not from a frame that is already brightened.
			final Bitmap src = PhotoShopUtil.drawableToBitmap(background);
			
            ObjectAnimator translateToSecondAnimator = AnimationUtil.translateYFromTo(view, -PhotoShopUtil.dpToPx(getContext(), 100), 0f);
            translateToSecondAnimator.setDuration(TRANSITION_DURATION);
            translateToSecondAnimator.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// Visibility flips here and not earlier, so the view is not seen at rest
					// during the index-based start delay.
					view.setVisibility(View.VISIBLE);
				}
				
			});
            
			ObjectAnimator translateThirdAnimator = AnimationUtil.scaleAnimation(view, 2f, 1f);
			translateThirdAnimator.setDuration(TRANSITION_DURATION);
			
			ObjectAnimator alphaAnimation = AnimationUtil.alphaAnimation(view, 0f, 1f);
			alphaAnimation.setDuration(TRANSITION_DURATION - 100);
			
			ObjectAnimator zoomAndLightUpAnimator = AnimationUtil.scaleAnimation(view, 1.1f);
			zoomAndLightUpAnimator.setStartDelay(TRANSITION_DURATION);
			zoomAndLightUpAnimator.setDuration(SECOND_ANIMATION_DURATION);
			// This zoom starts at 500 ms, and its start triggers the glow and a particle burst.
			zoomAndLightUpAnimator.addListener(getScaleUpAnimatorListener(view, src));
			
			ObjectAnimator translateTo = AnimationUtil.translateYFromTo(view, 0f, -PhotoShopUtil.dpToPx(getContext(), 13));
			translateTo.setDuration(200);
			translateTo.setStartDelay(500);
			
			ObjectAnimator translateReset = AnimationUtil.scaleAnimation(view, 1f);
			translateReset.setDuration(200);
			translateReset.setStartDelay(700);
			
			ObjectAnimator translateTo1 = AnimationUtil.translateYFromTo(view, -PhotoShopUtil.dpToPx(getContext(), 13), 0f);
			translateTo1.setDuration(200);
			translateTo1.setStartDelay(700);
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(translateThirdAnimator, translateToSecondAnimator, alphaAnimation, zoomAndLightUpAnimator, translateTo, translateReset, translateTo1);
			animatorSet.setStartDelay(index * 200);
			animatorSet.start();
    	}
    }

	private AnimatorListenerAdapter getScaleUpAnimatorListener(final View view, final Bitmap src) {
		return new AnimatorListenerAdapter() {
            	
        	@Override
        	public void onAnimationStart(Animator animation) {
        		startAdditiveBlendingAnimation(view, src);
        		getParticles(view);
        	}
        };
	}

	private void startAdditiveBlendingAnimation(final View view, final Bitmap src) {
		// Each frame rebuilds the background from src at the current blend value. The value goes
		// from 100 to 255 over 150 ms; when that ends, a second animator takes it from 255 back to
		// 100 over 250 ms. Afterwards the view keeps the level-100 bitmap as its background, not
		// the original drawable.
		ValueAnimator additiveBlendingAnimator = ValueAnimator.ofInt(LOW_BLENDING, HIGH_BLENDING);
		additiveBlendingAnimator.setDuration(SECOND_ANIMATION_DURATION - 50);
		
		additiveBlendingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer animatedValue = (Integer) animation.getAnimatedValue();
				Bitmap addtiveBlendingEffect = PhotoShopUtil.addtiveBlendingEffect(src, animatedValue);
				
				Drawable bitmapToDrawable = PhotoShopUtil.bitmapToDrawable(getResources(), addtiveBlendingEffect);
				view.setBackgroundDrawable(bitmapToDrawable);
			}
		});
		
		additiveBlendingAnimator.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				ValueAnimator additiveBlendingAnimator = ValueAnimator.ofInt(HIGH_BLENDING, LOW_BLENDING);
				additiveBlendingAnimator.setDuration(SECOND_ANIMATION_DURATION + 50);
				
				additiveBlendingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Integer animatedValue = (Integer) animation.getAnimatedValue();
						Bitmap addtiveBlendingEffect = PhotoShopUtil.addtiveBlendingEffect(src, animatedValue);
						
						Drawable drawable = PhotoShopUtil.bitmapToDrawable(getResources(), addtiveBlendingEffect);	
						view.setBackgroundDrawable(drawable);
					}
				});
				
				additiveBlendingAnimator.start();
			}
		});
		
	    additiveBlendingAnimator.start();
	}

	/**
	 * Emits a one-shot burst of the magic_blue drawable, blended at full level 255, from the given
	 * view. getContext() is cast to Activity, so this layout must be created with an Activity
	 * context or the cast throws ClassCastException.
	 */
	private void getParticles(View view) {
		Drawable drawable = getResources().getDrawable(R.drawable.magic_blue);
		Bitmap src = PhotoShopUtil.drawableToBitmap(drawable);
		int alpha = 255;
		Bitmap addtiveBlendingEffect = PhotoShopUtil.addtiveBlendingEffect(src, alpha);
		
		// Allows at most 10 particles, each living 1000 ms, with a 500 ms fade-out.
		ParticleSystem ps = new ParticleSystem((Activity) getContext(), 10, addtiveBlendingEffect, 1000);
		ps.setScaleRange(0.2f, 0.7f);
		ps.setSpeedRange(0.03f, 0.1f);
		ps.setAcceleration(0.0001f, 90);
		ps.setRotationSpeedRange(30, 180);
		ps.setFadeOut(500, new AccelerateInterpolator());
		ps.oneShot(view, 100);		
	}
}
