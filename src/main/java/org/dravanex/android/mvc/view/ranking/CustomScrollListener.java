/*
 * Watches a RecyclerView's scroll deltas and tells the registered listener when a scroll brings
 * the last or first item into view. Whether an end is reported depends on two fields together,
 * loading and reportedBorder, and report sets both. The owner must call setLoading(false) once the
 * requested page is in, or that end stays silent.
 */
package org.dravanex.android.mvc.view.ranking;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells a listener when a ranking list, scrolled by the player, reaches one of its ends. The ends
 * are named after the pages they hold: the end of the list holds the highest page loaded (the
 * "top" page), the start holds the lowest (the "bottom" page). Once an end is reported, it is not
 * reported again until setLoading(false) says the asked-for page arrived.
 */
public class CustomScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Told when the list's end (onTopReached) or start (onBottomReached) comes into view.
     */
    public interface OnBorderReachedListener {

        void onTopReached();

        void onBottomReached();
    }

    private static final int NO_BORDER = 0;
    private static final int TOP_BORDER = 1;
    private static final int BOTTOM_BORDER = 2;

    private OnBorderReachedListener onBorderReachedListener;
    private boolean loading;
    private int reportedBorder = NO_BORDER;

    public void setOnBorderReachedListener(OnBorderReachedListener onBorderReachedListener) {
        this.onBorderReachedListener = onBorderReachedListener;
    }

    /**
     * false: the page asked for has arrived, so either end may be reported again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            reportedBorder = NO_BORDER;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only a LinearLayoutManager, or a subclass, exposes the visible positions used below.
        // With another layout manager, or with no listener, nothing is reported.
        if (onBorderReachedListener == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return;
        }
        // dy is positive when the list moves towards later items, so only a downward scroll that
        // shows the last position counts as the top end. A dy of 0, as on a layout pass, reports
        // nothing.
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
            report(TOP_BORDER);
        } else if (dy < 0 && layoutManager.findFirstVisibleItemPosition() <= 0) {
            report(BOTTOM_BORDER);
        }
    }

    private void report(int border) {
        // Only the last reported end is compared. While a page loads, the opposite end can still
        // be reported, and it then replaces reportedBorder.
        if (loading && reportedBorder == border) {
            return;
        }
        loading = true;
        reportedBorder = border;
        if (border == TOP_BORDER) {
            onBorderReachedListener.onTopReached();
        } else {
            onBorderReachedListener.onBottomReached();
        }
    }
}
