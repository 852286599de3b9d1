/*
 * Makes a grid that always reports the full height of all its rows instead of a scrolling window,
 * by replacing the height spec its parent passes in.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures all its cells, so it can sit inside a ScrollView at its full height.
 */
public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size makes the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced, so the column layout still follows the parent's width;
        // even an exact height from the parent is overridden.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
