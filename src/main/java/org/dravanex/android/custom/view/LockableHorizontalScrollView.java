/*
 * Gates both touch entry points of the scroll view on one flag, so that with the flag off the view
 * neither takes a gesture away from its children nor handles one itself.
 */
package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView whose scrolling by touch can be switched off (for example while the
 * tutorial points at one of its buttons); its children still get their taps, and scrolling from
 * code still works.
 */
public class LockableHorizontalScrollView extends HorizontalScrollView {

    /**
     * Starts true, so the view acts as a plain HorizontalScrollView until told otherwise.
     */
    private boolean enableScrolling = true;

    public LockableHorizontalScrollView(Context context) {
        super(context);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        // The flag is read on every touch event rather than cached, so a change applies from the
        // next event.
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, super is never asked, and the touches stay with the children.
        return enableScrolling && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super leaves the event unconsumed, so it goes back up to
        // the parent instead of scrolling.
        return enableScrolling && super.onTouchEvent(event);
    }
}
