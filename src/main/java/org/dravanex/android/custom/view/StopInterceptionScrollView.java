/*
 * A ScrollView whose interception of child touch events can be switched off at runtime, so that
 * children receive whole gestures, such as drags, that the scroll view would otherwise take over.
 */
package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StopInterceptionScrollView extends ScrollView {

    private boolean interceptChildrenTouchEvents = true;

    public StopInterceptionScrollView(Context context) {
        super(context);
    }

    public StopInterceptionScrollView(Context context,
                                      AttributeSet attrs) {
        super(context, attrs);
    }

    public StopInterceptionScrollView(Context context,
                                      AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public StopInterceptionScrollView(Context context,
                                      AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning false leaves the event with the child, so the scroll view neither scrolls nor
        // takes the gesture; with the default of true it behaves as a plain ScrollView.
        if (!interceptChildrenTouchEvents) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public boolean isInterceptChildrenTouchEvents() {
        return interceptChildrenTouchEvents;
    }

    public void setInterceptChildrenTouchEvents(boolean interceptChildrenTouchEvents) {
        this.interceptChildrenTouchEvents = interceptChildrenTouchEvents;
    }
}
