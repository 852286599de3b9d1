/*
 * Hosts the marketplace tabs for one building. It requests "marketResource" with the building id,
 * parses the response into a MarketplaceSellResourcesEntity and builds a pager adapter from the
 * model's tabs and a resource type. The starting page and the resource type come from the fragment
 * arguments; the starting page is applied once, after the tabs are updated. Each updateUI installs
 * a listener that records the position, retitles the screen and hides the keyboard once a swipe
 * settles.
 */
package org.dravanex.android.mvc.view.marketplace;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.marketplace.MarketplaceContainerPagerAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.marketplace.MarketplaceResourceEntityParser;
import org.dravanex.android.mvc.controller.marketplace.MarketplaceController;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceSellResourcesEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;

public class MarketplaceTabHostFragment extends AbstractTabHostFragmentView<MarketplaceSellResourcesEntity, MarketplaceController> {

	/**
	 * A value of -1 means "not given". startingPage is cleared back to -1 once updateTabs has
	 * applied it.
	 */
	private int startingPage = -1;	
	private int resourceType = -1;
	
	@Override
	public void updateUI() {
		super.updateUI();
		ViewPager.SimpleOnPageChangeListener simpleOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				pageCurrentPosition = position;
				onPageChange(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				// The keyboard is hidden only once scrolling has settled, so input opened on one
				// page does not stay up on the next.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					InputMethodManager imm = (InputMethodManager) containerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
				}
			}
		};
		tabSelector.setOnPageChangeListener(simpleOnPageChangeListener);
	}
	
	@Override
	public TabHostPagerAdapter getContainerAdapter() {
		return new MarketplaceContainerPagerAdapter(getChildFragmentManager(),
								this,
								currentBuildingId,
								model.getTabs(),
								resourceType);
	}

	@Override
	public int getTabsLength() {
		return model.getTabsLength();
	}
	
	@Override
	protected void initArguments(Bundle args) {
		super.initArguments(args);
		if (args != null) {
			// Bundle.getInt returns 0 for a missing key, so a non-null bundle without these keys
			// yields page 0 and type 0 rather than -1.
			startingPage = args.getInt("starting_page");
			resourceType = args.getInt("resource_type");
		}
	}
	
	@Override
	public String[] getRequestParams() {
		return new String[]{ "marketResource", "buildingId", Integer.toString(currentBuildingId) };
	}

	@Override
	public AbstractEntityParser<MarketplaceSellResourcesEntity> getParser(
			JsonElement configResponseElement) {
		return new MarketplaceResourceEntityParser(configResponseElement);
	}

	@Override
	public MarketplaceController getController() {
		return new MarketplaceController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}
	
	@Override 
	public String getViewTitle() {
		int titleTabIndex;
		// Page 1 has no tab text and uses the "order_resources" text. Pages 2 and 3 use tabs 1 and
		// 2. Page 0 and any other value use tab 0.
		switch(getCurrentPage()) {
			case 3: {
				titleTabIndex = 2;
				break;
			}
			case 2: {
				titleTabIndex = 1;
				break;
			}
			case 1: {
				return model.getTxt().getText("order_resources");
			}
			default: {
				titleTabIndex = 0;
				break;
			}
		}
		return model.getTabs()[titleTabIndex].getTxt();
	}
	
	@Override
	protected void onPageChange(int page) {
		String title = null;
		Tab[] tabs = model.getTabs();
		// This uses the same mapping as getViewTitle, except that a page outside 0 to 3 passes a
		// null title to changeTitle.
		switch (page) {
			case 3: {
				title = tabs[2].getTxt();
				break;
			}
			case 2: {
				title = tabs[1].getTxt();
				break;
			}
			case 1: {
				title = model.getTxt().getText("order_resources");
				break;
			}
			case 0: {
				title = tabs[0].getTxt();
				break;
			}
		}
		changeTitle(title);
	}

	@Override
	protected void updateTabs() {
		super.updateTabs();
		if (startingPage != -1) {
			setCurrentPage(startingPage);
			// Resetting to -1 keeps later tab updates from pulling the user back to the starting
			// page.
			startingPage = -1;
		}
	}
}
