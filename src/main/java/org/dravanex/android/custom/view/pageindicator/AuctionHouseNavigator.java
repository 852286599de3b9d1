/*
 * Page navigator drawn as five circles between a left and a right arrow. The big middle circle
 * shows the current page as a one-based number, and the circles beside it show neighbouring page
 * numbers. Construction inflates the layout, collects the circles and sizes their backgrounds; the
 * host then sets the page count and a listener. Arrow clicks and setCurrentPage share the same
 * clamping and relabelling path, and only the notifying variants call the PageChangeListener.
 * currentPage is zero-based and is kept within 0 to allPages - 1.
 */
package org.dravanex.android.custom.view.pageindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.utils.PhotoShopUtil;

public class AuctionHouseNavigator extends LinearLayout implements View.OnClickListener {

    /**
     * Scale factors are all applied to the same source circle bitmap, so a 20 px source gives big,
     * medium and small backgrounds of 40, 32 and 24 px.
     */
    private static final float BIG_CIRCLE_COEFFICIENT = 2;
    private static final float MEDIUM_CIRCLE_COEFFICIENT = 1.6f;
    private static final float SMALL_CIRCLE_COEFFICIENT = 1.2f;

    /**
     * Circle views in left-to-right order. setupBackgrounds and setCurrentPage index them 0 to 4,
     * so this array must keep five entries in that order.
     */
    private static final int[] CIRCLES_IDS = {R.id.auction_house_navigator_first_circle,
                                              R.id.auction_house_navigator_second_circle,
                                              R.id.auction_house_navigator_third_circle,
                                              R.id.auction_house_navigator_fourth_circle,
                                              R.id.auction_house_navigator_fifth_circle};
    /**
     * Zero-based index of the current page, clamped by setCurrentPage.
     */
    private int currentPage;
    private int allPages;
    private PageChangeListener pageChangeListener;
    private List<TextView> circles = new ArrayList<TextView>();
    private Button leftArrow;
    private Button rightArrow;
    private Drawable bigCircle;
    private Drawable mediumCircle;
    private Drawable smallCircle;

    public AuctionHouseNavigator(Context context) {
        super(context);
        init();
    }

    public AuctionHouseNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AuctionHouseNavigator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
	public AuctionHouseNavigator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflation must come first because every later step looks up children of the inflated layout.
     * addCircles and prepareCirclesBackgrounds must both run before setupBackgrounds, which reads
     * the circle list and the drawables.
     */
    private void init() {
        inflate(getContext(), R.layout.auction_house_page_navigator_layout, this);
        setupArrows();
        addCircles();
        prepareCirclesBackgrounds();
        setupBackgrounds();
    }

    private void setupArrows() {
        leftArrow = (Button) findViewById(R.id.auction_house_navigator_left_arrow);
        rightArrow = (Button) findViewById(R.id.auction_house_navigator_right_arrow);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    /**
     * Gives the row a symmetric small, medium, big, medium, small shape, so the middle circle that
     * holds the current page number stands out. setPadding takes pixels, so the 10 px side padding
     * does not scale with screen density.
     */
    private void setupBackgrounds() {
        circles.get(0).setBackgroundDrawable(smallCircle);
        circles.get(1).setBackgroundDrawable(mediumCircle);
        circles.get(2).setBackgroundDrawable(bigCircle);
        circles.get(3).setBackgroundDrawable(mediumCircle);
        circles.get(4).setBackgroundDrawable(smallCircle);
        for (TextView tv : circles) {
            tv.setPadding(10, 0, 10, 0);
        }
    }

    /**
     * Each size is rescaled from the unscaled source bitmap rather than from an earlier result,
     * and the (int) casts truncate fractional pixels.
     */
    private void prepareCirclesBackgrounds() {
        Drawable originalCircle = getResources().getDrawable(R.drawable.auction_house_navigator_circle);
        Bitmap bigCircleBitmapOriginal = PhotoShopUtil.drawableToBitmap(originalCircle);

        Bitmap bigCircleBitmap = PhotoShopUtil.getResizedBitmap(bigCircleBitmapOriginal
                                                                , (int)(bigCircleBitmapOriginal.getWidth() * BIG_CIRCLE_COEFFICIENT)
                                                                , (int)(bigCircleBitmapOriginal.getHeight() * BIG_CIRCLE_COEFFICIENT));
        bigCircle = PhotoShopUtil.bitmapToDrawable(getResources(), bigCircleBitmap);

        Bitmap mediumCircleTemp = PhotoShopUtil.getResizedBitmap(bigCircleBitmapOriginal
                                                                , (int)(bigCircleBitmapOriginal.getWidth() * MEDIUM_CIRCLE_COEFFICIENT)
                                                                , (int)(bigCircleBitmapOriginal.getHeight() * MEDIUM_CIRCLE_COEFFICIENT));
        mediumCircle = PhotoShopUtil.bitmapToDrawable(getResources(), mediumCircleTemp);

        Bitmap smallCircleTemp = PhotoShopUtil.getResizedBitmap(bigCircleBitmapOriginal
                                                                , (int)(bigCircleBitmapOriginal.getWidth() * SMALL_CIRCLE_COEFFICIENT)
                                                                , (int)(bigCircleBitmapOriginal.getHeight() * SMALL_CIRCLE_COEFFICIENT));
        smallCircle = PhotoShopUtil.bitmapToDrawable(getResources(), smallCircleTemp);
    }

    private void addCircles() {
        for (int i = 0; i < CIRCLES_IDS.length; i++) {
            TextView circle = (TextView)findViewById(CIRCLES_IDS[i]);
            circles.add(circle);
        }
    }

    public PageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * An arrow only moves when a neighbouring page exists; at the first or last page the click is
     * ignored. loadPreviousPage and loadNextPage then notify the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auction_house_navigator_left_arrow: {
                if (currentPage > 0) {
                    loadPreviousPage();
                }
                break;
            }
            case R.id.auction_house_navigator_right_arrow: {
                if (currentPage < allPages - 1) {
                    loadNextPage();
                }
                break;
            }
        }
    }

    public int getAllPages() {
        return allPages;
    }

    /**
     * Re-applies the current page without notifying, so it is clamped into the new range. For
     * example, shrinking from 10 to 4 pages moves page 7 to page 3 and relabels the circles.
     */
    public void setAllPages(int allPages) {
        this.allPages = allPages;
        setCurrentPage(currentPage, false);
    }

    /**
     * Clamps page to 0..allPages - 1; with allPages 0, the first check gives -1 and the second
     * then gives 0. Labels are one-based: the middle circle shows page + 1, and the others show
     * page - 1, page, page + 2 and page + 3. Numbers outside 1..allPages are blanked, so with
     * allPages 5 and page 3 the labels read 2, 3, 4, 5 and an empty last circle.
     */
    public void setCurrentPage(int page, boolean shouldNotifyListener) {
        if (page > allPages - 1) {
            page = allPages - 1;
        }
        if (page < 0) {
            page = 0;
        }
        currentPage = page;
        // The listener is called before the labels change, and it receives the clamped value, not
        // the requested one.
        if (shouldNotifyListener) {
            pageChangeListener.pageChanged(currentPage);
        }
        circles.get(0).setText(String.valueOf(page-1));
        circles.get(1).setText(String.valueOf(page));
        circles.get(2).setText(String.valueOf(page + 1));
        circles.get(3).setText(String.valueOf(page + 2));
        circles.get(4).setText(String.valueOf(page + 3));

        // When page <= 1, page - 1 is 0 or less, so the leftmost circle is cleared; page == 0 also
        // clears the second circle.
        if (page <= 1) {
            circles.get(0).setText("");
        }
        if (page == 0) {
            circles.get(1).setText("");
        }
        // page + 3 exceeds allPages from page allPages - 2 onward, and page + 2 does so on the
        // last page, so the right-hand circles are cleared the same way. With one page, all four
        // checks apply and only the middle label "1" remains.
        if (page >= allPages - 2) {
            circles.get(4).setText("");
        }
        if (page == allPages - 1) {
            circles.get(3).setText("");
        }
    }

    /**
     * Notifying variant, used by the arrow buttons through loadNextPage and loadPreviousPage.
     */
    public void setCurrentPage(int page) {
        setCurrentPage(page, true);
    }

    public void loadNextPage() {
        setCurrentPage(currentPage + 1);
    }

    public void loadPreviousPage() {
        setCurrentPage(currentPage - 1);
    }

    /**
     * Receives the zero-based page index after each notifying page change.
     */
    public static interface PageChangeListener {

        public void pageChanged(int pageNo);
    }

}
