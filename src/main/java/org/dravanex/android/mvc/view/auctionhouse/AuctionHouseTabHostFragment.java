/*
 * Hosts the auction house tabs by supplying the base tab host with a page adapter built from
 * currentBuildingId, an auction request, a search parser and an item action controller. After each
 * base updateUI it installs a page listener. The listener records the page position, retitles the
 * view from the model's tab text, and hides the soft keyboard when paging comes to rest.
 */
package org.dravanex.android.mvc.view.auctionhouse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.actionhouse.AuctionHousePageAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.auctionhouse.AuctionHouseItemSearchEntityParser;
import org.dravanex.android.mvc.controller.auctionhouse.AuctionHouseItemActionController;
import org.dravanex.android.mvc.entity.auctionhouse.AuctionHouseEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;

public class AuctionHouseTabHostFragment extends AbstractTabHostFragmentView<AuctionHouseEntity, AuctionHouseItemActionController> {
	
	@Override
	public TabHostPagerAdapter getContainerAdapter() {
		return new AuctionHousePageAdapter(getChildFragmentManager(), this, currentBuildingId);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// A new listener is created on every updateUI call and replaces the previous one on
		// tabSelector.
		ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				pageCurrentPosition = position;
				AuctionHouseTabHostFragment.this.onPageChange(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				// 0 is ViewPager's idle scroll state, reached once a swipe or settle has finished.
				if (state == 0) {
					// hide the keyboard once the pager is idle
					InputMethodManager imm = (InputMethodManager) containerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
				}
			}
		};
		tabSelector.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public int getTabsLength() {
		return model.getTabsLength();
	}

	@Override
	public String getViewTitle() {
		// The current page index picks the tab, so it has to stay below the length of the tabs
		// array.
		return model.getTabs()[getCurrentPage()].getTxt();
	}

	@Override
	public String[] getRequestParams() {
		return new String[] { "auction" };
	}

	@Override
	public AbstractEntityParser<AuctionHouseEntity> getParser(JsonElement configResponseElement) {
		return new AuctionHouseItemSearchEntityParser(configResponseElement);
	}

	@Override
	public AuctionHouseItemActionController getController() {
		return new AuctionHouseItemActionController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}

	@Override
	protected void onPageChange(int page) {
		changeTitle(model.getTabs()[page].getTxt());
	}
	
}
