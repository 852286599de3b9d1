/*
 * Animates one row at a time: onGroupClicked finds the row's ExpandingLayout and reads the item's
 * flag, and expand or collapse flip that flag and drive the layout's height through animateHeight.
 * The shared animating flag is set when an animation starts and cleared in its end listener, and
 * it blocks new taps until then. After opening, the list scrolls just enough to show the whole
 * row.
 */
package org.dravanex.android.custom.view.animatedexpandablelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows open and close with an animation. Each row's adapter item is an
 * ExpandableListItem and the row holds an ExpandingLayout; the row's own click listener calls
 * onGroupClicked.
 */
public class ExpandingListView extends ListView {

    /**
     * In ms; also used as the duration of the follow-up scroll.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * One flag for the whole list, so only one group can move at a time.
     */
    private boolean animating;

    public ExpandingListView(Context context) {
        super(context);
    }

    public ExpandingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Opens a closed group and closes an open one. Taps while a group is moving are ignored.
     */
    public void onGroupClicked(View view, int position) {
        if (animating) {
            return;
        }
        // Throws ClassCastException if the adapter's items are not ExpandableListItem.
        ExpandableListItem item = (ExpandableListItem) getItemAtPosition(position);
        ExpandingLayout expandingPart = findExpandingLayout(view);
        // Rows with no ExpandingLayout are left alone, and nothing about the item changes.
        if (expandingPart == null) {
            return;
        }
        // The choice comes from the item's flag, not the view's visibility, so a row must be bound
        // to match its item's flag.
        if (item.isExpanded()) {
            collapse(expandingPart, item);
        } else {
            expand(view, expandingPart, item);
        }
    }

    private void expand(final View row, final ExpandingLayout expandingPart, final ExpandableListItem item) {
        item.setExpanded(true);
        // A GONE part has width 0, so the row's width is used instead.
        int width = expandingPart.getWidth() > 0 ? expandingPart.getWidth() : row.getWidth();
        // An exact width with an unspecified height yields the part's full natural height as the
        // animation target.
        expandingPart.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int targetHeight = expandingPart.getMeasuredHeight();
        // The height is set to 0 before the part becomes visible, so it does not appear at full
        // height for a frame.
        expandingPart.getLayoutParams().height = 0;
        expandingPart.setVisibility(View.VISIBLE);
        animateHeight(expandingPart, 0, targetHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // WRAP_CONTENT is restored so later content changes resize the part, and so
                // ExpandingLayout starts reporting heights again.
                expandingPart.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandingPart.requestLayout();
                animating = false;
                // Example: header 80 and open part 240 give a row height of 320; if
                // collapsedHeight was never set, only the open part is counted.
                scrollIntoView(row, item.getCollapsedHeight() + targetHeight);
            }
        });
    }

    private void collapse(final ExpandingLayout expandingPart, ExpandableListItem item) {
        item.setExpanded(false);
        // Starts from the current on-screen height.
        animateHeight(expandingPart, expandingPart.getHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The part is hidden before the height goes back to WRAP_CONTENT, so the layout it
                // requests does not show it at full size again.
                expandingPart.setVisibility(View.GONE);
                expandingPart.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandingPart.requestLayout();
                animating = false;
            }
        });
    }

    private void animateHeight(final View view, int from, int to, AnimatorListenerAdapter endListener) {
        // Cleared only by the end listeners passed in from expand and collapse.
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new height and requests layout, so the list lays its rows
                // out again every frame.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(endListener);
        animator.start();
    }

    /**
     * Scrolls the list just enough to show an opened row of the given height.
     */
    private void scrollIntoView(View row, int rowHeight) {
        int bottom = row.getTop() + rowHeight;
        // Example: row top 900, row height 320, list height 1000 with no padding gives bottom 1220
        // and an overflow of 220.
        int overflow = bottom - (getHeight() - getPaddingBottom());
        if (overflow > 0) {
            // The scroll is capped at the row's distance from the top padding, so the row's top
            // never moves above the visible area; in the example, min(220, 900) scrolls 220 px.
            smoothScrollBy(Math.min(overflow, Math.max(0, row.getTop() - getPaddingTop())), (int) ANIMATION_DURATION);
        }
    }

    /**
     * Depth-first, in child order, with the view itself checked first; the first match is
     * returned.
     */
    private static ExpandingLayout findExpandingLayout(View view) {
        if (view instanceof ExpandingLayout) {
            return (ExpandingLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandingLayout found = findExpandingLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
