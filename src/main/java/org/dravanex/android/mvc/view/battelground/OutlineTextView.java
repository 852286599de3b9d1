/*
 * Draws text with an outline by rendering it twice in onDraw: first as a stroke in the outline
 * color and width, then filled in the text color on top. The outline comes from XML attributes
 * read in initView or from setStroke. Without either, strokeColor stays null and the text draws
 * normally.
 */
package org.dravanex.android.mvc.view.battelground;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import org.dravanex.android.R;

public class OutlineTextView extends TextView {

	private Integer strokeColor;
	private float strokeWidth;
	private Integer textColor;

	public OutlineTextView(Context context) {
		super(context);
		initView(null);
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public void initView(AttributeSet attrs) {
		// The color is captured once here, and the fill pass uses this stored value.
		textColor = getTextColors().getDefaultColor();
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OutlineTextView);
			// index 0: outline width, index 1: outline color
			if (a.hasValue(0)) {
				// Width defaults to 1 px and color to black; the outline is applied only when the
				// width attribute is present.
				float strokeWidth = a.getDimensionPixelSize(0, 1);
				int strokeColor = a.getColor(1, Color.BLACK);
				setStroke(strokeWidth, strokeColor, textColor);
			}
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While a stroke is set, each draw resets the text color to the stored textColor, so a
		// color set later through setTextColor is replaced on the next draw unless it goes through
		// setStroke. The stroke pass runs first so that the fill covers the inner half of the
		// stroke.
		if (strokeColor != null) {
			setTextColor(strokeColor);
			getPaint().setStrokeWidth(strokeWidth);
			getPaint().setStyle(Paint.Style.STROKE);
			super.onDraw(canvas);

			setTextColor(textColor);
			getPaint().setStrokeWidth(0);
			getPaint().setStyle(Paint.Style.FILL);
			super.onDraw(canvas);
		} else {
			super.onDraw(canvas);
		}
	}

	/**
	 * Sets the outline width, outline color and fill color together, then redraws.
	 */
	public void setStroke(float width, int strokeColor, int textColor) {
		this.strokeWidth = width;
		this.strokeColor = strokeColor;
		this.textColor = textColor;
		invalidate();
	}
}
