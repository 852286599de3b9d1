/*
 * Computes each page's scale, shift and alpha from its position relative to the centre, where 0 is
 * centred and -1 or 1 is one page off to either side.
 */
package org.dravanex.android.custom.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that shrinks and fades the pages beside the current one while they slide.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Only alpha is set here; scale and translation keep whatever the page last had.
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0);
            return;
        }
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // Example: position 0 gives 1; any position at least 0.15 from the centre, such as -0.5,
        // gives 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float verticalMargin = pageHeight * (1 - scale) / 2;
        float horizontalMargin = pageWidth * (1 - scale) / 2;
        if (position < 0) {
            // The page is shifted back toward the centre by half its width loss, less a quarter of
            // its height loss; the shift is mirrored for pages on the right.
            page.setTranslationX(horizontalMargin - verticalMargin / 2);
        } else {
            page.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Maps scale 0.85..1 linearly onto alpha 0.5..1; for example, scale 0.925 gives 0.75.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
