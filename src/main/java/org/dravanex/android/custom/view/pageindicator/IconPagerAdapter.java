package org.dravanex.android.custom.view.pageindicator;

/**
 * Adapter that supplies an icon resource for each page, plus the page count.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
