/*
 * A View that draws a filled pie wedge showing progress and a stroked outline whose sweep is
 * circleEndAngle, both beginning at circleStartAngle. Radius, colors, angles and stroke width come
 * from styled attributes. onMeasure picks the radius, unless one was given, and builds the arc
 * rectangle that onDraw needs. setExperienceProgress converts current over max into degrees and
 * animates the wedge from 0 to that sweep over 1500 ms.
 */
package org.dravanex.android.custom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.dravanex.android.R;

public class ExperienceOldView extends View {

	private int expProgress;
	private float currentExp, maxExp;
	/**
	 * circleEndAngle is passed to drawArc as a sweep, not an end position.
	 */
	private int  circleEndAngle, circleStartAngle, circleStrokeColor,
			circleFillColor, circleRadius, circleStrokeWidth;

	private Paint circlePaint, circleStrokePaint;
	private RectF circleArc;

	public ExperienceOldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
		initCirclePaint();
		initCircleStroke();
	}

	private void initCircleStroke() {
		circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circleStrokePaint.setStyle(Paint.Style.STROKE);
		circleStrokePaint.setStrokeWidth(circleStrokeWidth);
		circleStrokePaint.setColor(circleStrokeColor);
	}

	private void initCirclePaint() {
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);
	}

	public void init(AttributeSet attrs) {
		TypedArray styledAttributes = getContext().obtainStyledAttributes(
				attrs, R.styleable.experienceView);

		// attribute indices: radius, fill color, stroke color, start angle, end angle, stroke width
		circleRadius = styledAttributes.getInteger(0, 0);
		// The fill defaults to alpha 0, so it is invisible unless set; the stroke defaults to
		// opaque white.
		circleFillColor = styledAttributes.getColor(1, 0x00FFFFFF);
		circleStrokeColor = styledAttributes.getColor(2, 0xFFFFFFFF);
		circleStartAngle = styledAttributes.getInteger(3, 0);
		circleEndAngle = styledAttributes.getInteger(4, 360);
		circleStrokeWidth = styledAttributes.getInteger(5, 2);

		styledAttributes.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(1, 1);
		circlePaint.setColor(circleFillColor);

		// useCenter true makes both arcs pie slices from the center, and expProgress is the
		// wedge's sweep in degrees.
		canvas.drawArc(circleArc, circleStartAngle, expProgress, true,
				circlePaint);
		canvas.drawArc(circleArc, circleStartAngle, circleEndAngle, true,
				circleStrokePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);

		// calculate the radius from the measure of width
		// if radius is set dont change. else get the smaller radius
		if (circleRadius == 0) {
			circleRadius = measuredWidth / 2;
			int tempRadiusHeight = measureWidth(heightMeasureSpec) / 2;
			if (tempRadiusHeight < circleRadius) {
				circleRadius = tempRadiusHeight;
			}
		}

		// The stroke width is subtracted so the stroke stays inside the bounds; radius 100 with
		// stroke 2 gives 198.
		int circleDiameter = circleRadius * 2 - circleStrokeWidth;
		circleArc = getCircleArc(circleDiameter);

		// Height is measured after the radius is set, so under AT_MOST it becomes 100*2 + 2/2 =
		// 201, while the width stays 300.
		int measuredHeight = measureWidth(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
		Log.d("onMeasure() ::", "measuredHeight =>"+ String.valueOf(measuredHeight) +"px measuredWidth => " + String.valueOf(measuredWidth) +"px");
	}

	private RectF getCircleArc(int circleDiameter) {
		int middlePoint = circleStrokeWidth / 2;
		// With stroke 2 and diameter 198, this gives the rectangle (1, 0, 198, 198).
		return new RectF(middlePoint, 0, circleDiameter, circleDiameter);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// AT_MOST uses specSize only when no radius is set. UNSPECIFIED falls through and yields 0.
		if (specMode == MeasureSpec.AT_MOST) {
			// App decides the size
			result = circleRadius == 0 ? specSize : circleRadius * 2 + circleStrokeWidth / 2;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// must be this size
			result = specSize;
		}

		return result;
	}

	private float getEndAngle() {
		// Example: max 1000 and sweep 360 give about 2.78 per degree, so current 500 maps to 180
		// degrees.
		float angle = currentExp / getValuePerDegree();
		return angle;
	}

	private float getValuePerDegree() {
		return maxExp / circleEndAngle;
	}

	public void setExperienceProgress(float max, float current) {
		this.maxExp = max;
		this.currentExp = current;
		animateExpProgress();
	}

	private void animateExpProgress() {
		// Each call restarts from 0, and the sweep is truncated to whole degrees.
		ValueAnimator animator = ValueAnimator.ofInt(0, (int) getEndAngle());
		animator.setDuration(1500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				expProgress = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});

		animator.start();
	}

}
