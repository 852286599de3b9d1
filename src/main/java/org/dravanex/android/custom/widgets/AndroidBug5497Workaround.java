/*
 * Resizes the activity's content view to follow the soft keyboard by watching global layouts. The
 * constructor stores the first child of the content frame, its layout params and its original
 * height, then attaches a listener that calls possiblyResizeChildOfContent on each layout pass.
 * That method sets the child's height to the visible window height while the keyboard seems open,
 * and back to the original height otherwise.
 */
package org.dravanex.android.custom.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Works around the platform bug (Android issue 5497) where adjustResize does nothing for
 * full-screen activities: while attached, the activity's content is resized to the part of the
 * window the soft keyboard leaves visible. Call removeAttachedGlobalLayoutListener when the screen
 * pauses.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private final int originalHeight;
    private int usableHeightPrevious;
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        };

    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        // Without a child that has FrameLayout params, nothing is attached and frameLayoutParams
        // stays null, which makes removeAttachedGlobalLayoutListener return at once.
        if (childOfContent != null
            && childOfContent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
            originalHeight = frameLayoutParams.height;
            childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        else {
            frameLayoutParams = null;
            originalHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Stops following the keyboard and gives the content its own height back.
     */
    @SuppressWarnings("deprecation")
    public void removeAttachedGlobalLayoutListener() {
        if (frameLayoutParams == null) {
            return;
        }
        childOfContent.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        if (frameLayoutParams.height != originalHeight) {
            frameLayoutParams.height = originalHeight;
            childOfContent.requestLayout();
        }
        usableHeightPrevious = 0;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Acting only on a change matters: requestLayout triggers another global layout, and
        // without this check every pass would request yet another.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A quarter of the root height separates the keyboard from smaller insets. Root 1920
            // and visible 1100 give 820 > 480, so the height becomes 1100; visible 1845 gives only
            // 75, so originalHeight is restored.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // the keyboard is probably showing
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            }
            else {
                frameLayoutParams.height = originalHeight;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
