/*
 * Shows one tappable icon per page in a horizontally scrolling row, and keeps the current page's
 * icon selected and scrolled to the middle. setViewPager registers the view as the pager's
 * listener and builds the icons from the adapter. Taps go through setCurrentItem and swipes arrive
 * at onPageSelected, and both end in selectIcon. Page callbacks are passed on to the listener
 * given by setOnPageChangeListener.
 */
package org.dravanex.android.custom.view.pageindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of tab icons bound to a ViewPager whose adapter is an IconPagerAdapter. Icon i carries
 * the tag String.valueOf(i) and is in the selected state while its page is shown; tapping an icon
 * opens its page.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout iconsLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    /**
     * One listener serves every icon; it reads the page index back from the tag that
     * notifyDataSetChanged stored.
     */
    private final OnClickListener iconClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setCurrentItem(Integer.parseInt((String) v.getTag()));
        }
    };

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content, so it can grow wider than the scroll view and be scrolled.
        addView(iconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds to the pager (its adapter must already be set) and rebuilds the icons.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        selectIcon(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        // The adapter must implement IconPagerAdapter, or this cast throws ClassCastException. All
        // old icon views are discarded first, so the selection is applied again below.
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            icon.setTag(String.valueOf(i));
            icon.setOnClickListener(iconClickListener);
            iconsLayout.addView(icon);
        }
        selectIcon(viewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * Marks the icon of the given page as selected and scrolls it into view.
     */
    private void selectIcon(int item) {
        int count = iconsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = iconsLayout.getChildAt(i);
            // An item outside the row selects no icon and posts no scroll.
            boolean selected = i == item;
            child.setSelected(selected);
            if (selected) {
                final View icon = child;
                // Posted so the scroll runs after layout, when a freshly built icon has its real
                // left and width. Example: a view width of 300 with an icon at left 400 and width
                // 60 scrolls to 280, placing the icon at 120..180, centred. A negative target for
                // an early icon ends at the start of the row.
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(icon.getLeft() - (getWidth() - icon.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectIcon(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
