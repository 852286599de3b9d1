/*
 * Builds and runs view animations: fades, scales, translations, rotations, a short arrow nudge and
 * a pulsing blend effect on an image. Methods that return an ObjectAnimator only build it, so
 * callers set the duration and listeners and call start. The void methods start at once, either
 * through View.animate(), which begins by itself, or through start or startAnimation. Property
 * animators name the View properties by string, so the constants must match View setters such as
 * setTranslationX.
 */
package org.dravanex.android.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationUtil {

    /**
     * Range of the blend level passed to PhotoShopUtil, animated from LOW_BLENDING up to
     * HIGH_BLENDING and back.
     */
    private static final int HIGH_BLENDING = 255;
    private static final int LOW_BLENDING = 100;
    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";
    private static final String ALPHA = "alpha";
    private static final String ROTATION = "rotation";
    private static final String ROTATION_Y = "rotationY";
    /**
     * Direction codes for playArrowClickAnimation; any value other than RIGHT_ARROW moves the view
     * left.
     */
    public static final int RIGHT_ARROW = 1;
    public static final int LEFT_ARROW = 2;
    private static final String TRANSLATION_Y = "translationY";
    private static final String TRANSLATION_X = "translationX";

    /**
     * Alpha is an int, so inside the 0 to 1 alpha range only fully transparent 0 and opaque 1 can
     * be requested. The enabled state changes at once, not when the fade ends.
     */
    public static void alphaAnimation(int alpha, View view, boolean isEnable) {
        view.animate().alpha(alpha);
        view.setEnabled(isEnable);
    }

    public static void alphaAnimation(final int alpha, final View... view) {
        for (View v : view) {
            // The view is made visible first so a hidden view can fade in. A fade to 0 leaves it
            // visible but transparent and disabled, so it takes no clicks.
            v.setVisibility(View.VISIBLE);
            v.animate().alpha(alpha);

            if (alpha == 0) {
                v.setEnabled(false);
            } else {
                v.setEnabled(true);
            }
        }
    }

    /**
     * Same as the overload above, with an explicit duration in milliseconds.
     */
    public static void alphaAnimation(final int alpha, final long duration, final View... view) {
        for (View v : view) {
            v.setVisibility(View.VISIBLE);
            v.animate().setDuration(duration).alpha(alpha);

            if (alpha == 0) {
                v.setEnabled(false);
            } else {
                v.setEnabled(true);
            }
        }
    }

    public static void alphaAnimationRemoveAndGone(final View view) {
        if (view != null) {
            // Fades from 1 to 0 with the default duration. The view is hidden and detached only
            // when the fade ends, so it stays visible while fading. A null view does nothing.
            final ObjectAnimator animator = alphaAnimation(view, 1, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                }
            });
            animator.start();
        }
    }

    public static void reverseAlphaAnim(final View view, final float fromAlpha, final float toAlpha) {
        ObjectAnimator alphaAnim = alphaAnimation(view, fromAlpha, toAlpha);
        // One reverse repeat plays from fromAlpha to toAlpha and back at 50 ms each way, so the
        // view returns to fromAlpha after 100 ms.
        alphaAnim.setRepeatCount(1);
        alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnim.setDuration(50);
        alphaAnim.start();
    }

    public static void scaleClickAnimation(View v) {
        // Grows to 120% and back around the view's center at 150 ms each way, 300 ms in all.
        Animation anim = scaleClickAnimation(1f, 1.2f, 1f, 1.2f);
        v.startAnimation(anim);
    }

    public static void scaleClickAnimation(View v, float fromX, float toX, float fromY, float toY) {
        Animation anim = scaleClickAnimation(fromX, toX, fromY, toY);
        v.startAnimation(anim);
    }

    private static Animation scaleClickAnimation(float fromX, float toX, float fromY, float toY) {
        Animation anim = new ScaleAnimation(
                fromX, toX, // Start and end values for the X axis scaling
                fromY, toY, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(1);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setDuration(150);
        return anim;
    }

    /**
     * With end values only, the animator starts from the view's current translation, so it lands
     * on the same point wherever the view is.
     */
    public static ObjectAnimator translateToPoint(View v, float toX, float toY) {
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(TRANSLATION_Y, toY);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(TRANSLATION_X, toX);
        return ObjectAnimator.ofPropertyValuesHolder(v, pvhY, pvhX);
    }

    public static ObjectAnimator translateYFromTo(View v, float fromY, float toY) {
        return ObjectAnimator.ofFloat(v, TRANSLATION_Y, fromY, toY);
    }

    /**
     * fromY and toY are the start and end of translationX, whatever their names say.
     */
    public static ObjectAnimator translateXFromTo(View v, float fromY, float toY) {
        return ObjectAnimator.ofFloat(v, TRANSLATION_X, fromY, toY);
    }

    public static ObjectAnimator translateToPoint(View v, float fromX, float toX, float fromY, float toY) {
        PropertyValuesHolder fromTo = PropertyValuesHolder.ofFloat(TRANSLATION_Y, fromY, toY);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(TRANSLATION_X, fromX, toX);
        return ObjectAnimator.ofPropertyValuesHolder(v, fromTo, pvhX);
    }

    /**
     * A single value animates from the current translation to yTo rather than by yTo;
     * translateByXAnimation does the same on X.
     */
    public static ObjectAnimator translateByYAnimation(View v, float yTo) {
        return ObjectAnimator.ofFloat(v, TRANSLATION_Y, yTo);
    }

    public static ObjectAnimator translateByXAnimation(View v, float yTo) {
        return ObjectAnimator.ofFloat(v, TRANSLATION_X, yTo);
    }

    /**
     * Each value is a keyframe on translationX, played in order.
     */
    public static ObjectAnimator translateOnX(View v, float ... yTo) {
        return ObjectAnimator.ofFloat(v, TRANSLATION_X, yTo);
    }

    public static ObjectAnimator alphaAnimation(View view, float fromAlpha, float toAlpha) {
        return ObjectAnimator.ofFloat(view, ALPHA, fromAlpha, toAlpha);
    }

    /**
     * A single scale value picks this overload over the varargs one; X and Y scale together from
     * their current values.
     */
    public static ObjectAnimator scaleAnimation(View view, float scale) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(SCALE_X, scale);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(SCALE_Y, scale);
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
    }

    public static void scaleTo(View v, float x, float y, long duration) {
        // Fails early with its own message rather than on a null view inside animate().
        if(v == null) {
            throw new RuntimeException("AnimationUtil: view can`t be null");
        }
        v.animate().scaleX(x).scaleY(y).setDuration(duration);
    }


    public static ObjectAnimator scaleAnimation(View v, float... level) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(SCALE_X, level);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(SCALE_Y, level);
        return ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY);
    }

    public static ObjectAnimator scaleAnimationOnX(View v, float... level) {
        return ObjectAnimator.ofFloat(v, SCALE_X, level);
    }

    public static ObjectAnimator scaleAnimationOnY(View v, float... level) {
        return ObjectAnimator.ofFloat(v, SCALE_Y, level);
    }

    /**
     * As with the translate helpers, a single value makes the rotation end at level degrees rather
     * than turn by it.
     */
    public static ObjectAnimator rotationBy(View v, float level) {
        return ObjectAnimator.ofFloat(v, ROTATION, level);
    }

    public static ObjectAnimator rotationY(View v, float level) {
        return ObjectAnimator.ofFloat(v, ROTATION_Y, level);
    }

    public static void playArrowClickAnimation(Context context, View view, int direction) {
        float translateDistance = 0.2f;
        float toX = 0;

        // For RIGHT_ARROW, toX becomes 0.2, a fifth of the view's own width to the right; any
        // other direction gives -0.2.
        toX = direction == RIGHT_ARROW ? toX + translateDistance : toX - translateDistance;

        int durationMillis = 200;
        TranslateAnimation animationForward = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, toX,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        animationForward.setDuration(durationMillis);
        // The forward move holds its end offset while the backward move, starting after 200 ms,
        // takes away the same distance, so the view is back in place at 400 ms. Both vertical
        // values are zero, so the view moves only sideways.
        animationForward.setFillAfter(true);

        TranslateAnimation animationBack = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -toX,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        animationBack.setStartOffset(durationMillis);
        animationBack.setDuration(durationMillis);

        // false lets each child keep its own interpolator.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animationForward);
        set.addAnimation(animationBack);

        view.startAnimation(set);
    }

    public static void startAdditiveBlendingAnimation(final ImageView view, final long duration) {
        // The drawable is turned into a bitmap once, and every frame blends from this original, so
        // the effects don't build on one another.
        final Bitmap src = PhotoShopUtil.drawableToBitmap(view.getDrawable());
        // The level rises from 100 to 255 over duration, then the end listener starts a second
        // animator from 255 back to 100. The pulse plays once and takes twice the duration.
        ValueAnimator anim = ValueAnimator.ofInt(LOW_BLENDING, HIGH_BLENDING);
        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame builds a new bitmap at the current level and sets it on the view.
                Integer value = (Integer) animation.getAnimatedValue();
                Bitmap result = PhotoShopUtil.addtiveBlendingEffect(src, value);
                view.setImageBitmap(result);
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator anim = ValueAnimator.ofInt(HIGH_BLENDING, LOW_BLENDING);
                anim.setDuration(duration);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        Bitmap result = PhotoShopUtil.addtiveBlendingEffect(src, value);
                        view.setImageBitmap(result);
                    }
                });
                anim.start();
            }
        });
        anim.start();
    }
}
