/*
 * Container whose height ExpandingListView animates; whenever it settles at its natural height, it
 * reports that height to one listener.
 */
package org.dravanex.android.custom.view.animatedexpandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The part of an ExpandingListView row that opens and closes; it reports each new height of its
 * own to the listener (the row's ExpandableListItem).
 */
public class ExpandingLayout extends LinearLayout {

    /**
     * A single listener; setting one replaces the last, and a recycled row keeps the old listener
     * until it is given a new one.
     */
    private OnSizeChangedListener sizeChangedListener;

    public ExpandingLayout(Context context) {
        super(context);
        // Set after super, so this overrides any orientation given in XML; the same holds in the
        // other constructor.
        setOrientation(VERTICAL);
    }

    public ExpandingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Heights seen while the part is animating closed are not its open height.
        if (sizeChangedListener != null && h > 0 && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // During an animation the height is a fixed number rather than WRAP_CONTENT, so
            // nothing is reported; once the end listener restores WRAP_CONTENT, the next layout
            // reports the full height. A zero height is never reported.
            sizeChangedListener.onSizeChanged(h);
        }
    }
}
