/*
 * Arrow buttons on either side of a CirclePageIndicator step an attached ViewPager one page at a
 * time. currentPage mirrors the pager: setViewPager copies the pager's current item, and a
 * listener installed on the indicator updates currentPage on each page selection and forwards that
 * event to an optional outside listener. Arrow clicks change currentPage first and then move the
 * pager. In the layout editor nothing is inflated, so every view field stays null.
 */
package org.dravanex.android.custom.view.pageindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.dravanex.android.R;

public class BagsNavigatorView extends LinearLayout implements View.OnClickListener {

    private CirclePageIndicator indicator;
    private ViewPager viewPager;
    private Button leftArrow;
    private Button rightArrow;
    private int currentPage;
    private ViewPager.OnPageChangeListener onPageChangeListenerPage;

    public BagsNavigatorView(Context context) {
        super(context);
        init();
    }

    public BagsNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    @SuppressLint("NewApi")
	private void init() {
    	// Skipped in edit mode, so the layout editor neither inflates the components nor looks
    	// them up.
    	if (!isInEditMode()) {
	        setOrientation(HORIZONTAL);
	        inflate(getContext(), R.layout.bags_navigator_components, this);
	        leftArrow = (Button) findViewById(R.id.left_arrow_btn);
	        leftArrow.setOnClickListener(this);
	        
	        rightArrow = (Button) findViewById(R.id.right_arrow_btn);
	        rightArrow.setOnClickListener(this);
	        indicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
    	}
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Only updates the stored index and does not move the pager, so the next arrow click steps
     * from this value.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until setViewPager has accepted a pager. Left stops at page 0, and
        // right stops at the adapter's last index; with 4 pages, currentPage stays at 3.
        if (viewPager != null) {
	    	switch (v.getId()) {
	    	case R.id.left_arrow_btn : {
	    		if (currentPage != 0) {
	    			currentPage--;
	    		} else {
	    			break;
	    		}
	    		if (viewPager != null) {
	    			viewPager.setCurrentItem(currentPage);
	    		}
	    		break;
	    	}
	    	case R.id.right_arrow_btn : {
	    		if (viewPager != null && currentPage != viewPager.getAdapter().getCount() - 1) {
	    			currentPage++;
	    			
	    			viewPager.setCurrentItem(currentPage);
	    		}
	    		break;
	    	}
	    	}
        }
    }

    /**
     * A null pager, or one without an adapter, is ignored and any earlier pager is kept. The
     * page-change listener is registered on the indicator, and currentPage starts at the pager's
     * current item.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            this.viewPager = viewPager;
            indicator.setViewPager(viewPager);
            indicator.setOnPageChangeListener(getOnpageChangeListener());
            currentPage = viewPager.getCurrentItem();
        }
    }

    /**
     * Builds a new listener on each call. It keeps currentPage in step with swipes and forwards
     * only onPageSelected to onPageChangeListenerPage, not scroll or state events.
     */
    private ViewPager.SimpleOnPageChangeListener getOnpageChangeListener() {
        ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        	@Override
        	public void onPageSelected(int position) {
        		super.onPageSelected(position);
        		currentPage = position;
        		if (onPageChangeListenerPage != null) {
        		    onPageChangeListenerPage.onPageSelected(position);
        		}
        	}
        };
        return onPageChangeListener;
    }
    
	public Button getLeftArrow() {
		return leftArrow;
	}

	public void setLeftArrow(Button leftArrow) {
		this.leftArrow = leftArrow;
	}

	public Button getRightArrow() {
		return rightArrow;
	}

	public void setRightArrow(Button rightArrow) {
		this.rightArrow = rightArrow;
	}

	public ViewPager.OnPageChangeListener getOnPageChangeListenerPage() {
	    return onPageChangeListenerPage;
	}

	public void setOnPageChangeListenerPage(
		ViewPager.OnPageChangeListener onPageChangeListenerPage) {
	    this.onPageChangeListenerPage = onPageChangeListenerPage;
	}
    
}
