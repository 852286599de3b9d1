/*
 * Draws the same row of dots as CirclePageIndicator, but takes the dot count and the starting
 * index from a CompareNavigatorView.ManualController instead of a pager. Nothing notifies it of
 * changes. The owner calls setCurrentPageManually when the index moves and calls
 * setManualController again when the item count changes.
 */
package org.dravanex.android.custom.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One small circle per item of a CompareNavigatorView.ManualController, the current one filled.
 * It has no pager: the current index is set by hand.
 */
public class ComparePageIndicator extends View {

    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private CompareNavigatorView.ManualController manualController;
    private int currentPage;

    public ComparePageIndicator(Context context) {
        this(context, null);
    }

    public ComparePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pageFill.setStyle(Paint.Style.FILL);
        pageFill.setColor(0x66FFFFFF);
        currentFill.setStyle(Paint.Style.FILL);
        currentFill.setColor(Color.WHITE);
    }

    public void setManualController(CompareNavigatorView.ManualController manualController) {
        this.manualController = manualController;
        if (manualController != null) {
            // With a null controller the old currentPage is kept, but the count becomes 0, so
            // nothing is drawn.
            currentPage = manualController.getCurrentItemIndex();
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentPageManually(int currentPage) {
        // This only redraws: the width depends on the count and padding alone, so no new layout is
        // requested. An index outside 0..count-1 leaves every dot unfilled.
        this.currentPage = currentPage;
        invalidate();
    }

    private int getPageCount() {
        return manualController == null ? 0 : manualController.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Same sizing as CirclePageIndicator: count dots of width 2r, count - 1 gaps of r and one
        // spare pixel, plus padding; zero items give padding + 1.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Circles are spaced by three radii and centred in the view.
        float step = 3 * radius;
        float totalWidth = count * 2 * radius + (count - 1) * radius;
        float left = (getWidth() - totalWidth) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? currentFill : pageFill);
        }
    }
}
