/*
 * Arrow buttons around a ComparePageIndicator step through items supplied by a ManualController
 * instead of a ViewPager. Each arrow step updates currentPage, pushes it to the indicator and
 * reports it to the controller, which also provides the item count used as the right-hand bound.
 * Arrows respond only once a controller is set. setManualController and setCurrentPage both need
 * the views that init inflates, which does not happen in edit mode.
 */
package org.dravanex.android.custom.view.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.dravanex.android.R;

public class CompareNavigatorView extends LinearLayout implements View.OnClickListener {

    private ComparePageIndicator indicator;
    private Button leftArrow;
    private Button rightArrow;
    private int currentPage;
    private ManualController manualController;

    public CompareNavigatorView(Context context) {
        super(context);
        init();
    }

    public CompareNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
    	if (!isInEditMode()) {
	        setOrientation(HORIZONTAL);
	        inflate(getContext(), R.layout.compare_navigator_components, this);
	        leftArrow = (Button) findViewById(R.id.left_arrow_btn_compare_screen);
	        leftArrow.setOnClickListener(this);
	        
	        rightArrow = (Button) findViewById(R.id.right_arrow_btn_compare_screen);
	        rightArrow.setOnClickListener(this);
	        indicator = (ComparePageIndicator) findViewById(R.id.page_indicator_compare_screen);
    	}
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Moves the indicator to the given index without calling currentItemIndexChanged on the
     * controller.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        indicator.setCurrentPageManually(currentPage);
    }

    @Override
    public void onClick(View v) {
        // Left stops at 0 and right stops at getItemsCount() - 1; with 3 items, right clicks go 0,
        // 1, 2 and then stop. The indicator is updated before the controller is told.
        if (manualController != null) {
	    	switch (v.getId()) {
	    	case R.id.left_arrow_btn_compare_screen : {
	    		if (currentPage != 0) {
	    			currentPage--;
	    		} else {
	    			break;
	    		}
	    		if (manualController != null) {
	    		    indicator.setCurrentPageManually(currentPage);
	    		    manualController.currentItemIndexChanged(currentPage);
	    		}
	    		break;
	    	}
	    	case R.id.right_arrow_btn_compare_screen : {
	    		if (manualController != null && manualController.getItemsCount() - 1 > currentPage) {
	    			currentPage++;
	    			indicator.setCurrentPageManually(currentPage);
	    			manualController.currentItemIndexChanged(currentPage);
	    		}
	    		break;
	    	}
	    	}
        }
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

    public ManualController getManualController() {
        return manualController;
    }

    /**
     * The controller is also handed to the indicator, so both read items from the same source.
     */
    public void setManualController(ManualController manualController) {
        this.manualController = manualController;
        indicator.setManualController(manualController);
    }




    /**
     * Item source and change sink for the compare screen; all indices are zero-based.
     */
    public static interface ManualController {
        public int getItemsCount();
        public int getCurrentItemIndex();
        public void currentItemIndexChanged(int currentItemIndex);
    }
}
