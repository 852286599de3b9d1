/*
 * A TextView that lowers its text size one sp at a time until the text fits the width inside its
 * padding, checked after each measure and each text change. The size is only ever lowered, never
 * raised again.
 */
package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitScaleTextView extends TextView {

    private static final int NO_SET_TEXT_WIDTH = -1;
    private boolean inComputation = false;
    private int lastTextWidth = NO_SET_TEXT_WIDTH;

    public AutoFitScaleTextView(Context context) {
        super(context);
    }

    public AutoFitScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public AutoFitScaleTextView(Context context, AttributeSet attrs,
                                int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int targetWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(targetWidth);
    }

    private void resizeText(int targetWidth) {

        // Keeps a nested call from starting a second shrink loop while setTextSize is being
        // applied.
        if(!inComputation) {
            inComputation = true;

            Paint textMeasurer = getPaint();
            CharSequence weaponName = getText();
            int textSize = (int) pixelsToSp(getContext(), (int) getTextSize());
            int textWidth = (int) textMeasurer.measureText(weaponName, 0, weaponName.length());

            if(targetWidth > 0) {
                // Stops once the text fits or a step measures the same width as the one before.
                // Example: 130 px of text at 20 sp in a 100 px target goes to 19 sp, 18 sp and so
                // on until under 100 px. lastTextWidth is kept between calls.
                while (textWidth > targetWidth && textWidth!=lastTextWidth) {
                    lastTextWidth = textWidth;
                    --textSize;
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    textWidth = (int) textMeasurer.measureText(weaponName, 0, weaponName.length());
                }
            }

            inComputation = false;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Before the first layout getWidth is 0, so the target is not positive and nothing is
        // resized until onMeasure runs.
        int targetWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(targetWidth);

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public static float pixelsToSp(Context context, float px) {
        // Example: 30 px at a scaled density of 1.5 is 20 sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }
}
