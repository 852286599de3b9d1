/*
 * Contract for views that track a ViewPager: they receive its page-change callbacks and can be
 * bound to a pager, moved, given a listener and refreshed.
 */
package org.dravanex.android.custom.view.pageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
