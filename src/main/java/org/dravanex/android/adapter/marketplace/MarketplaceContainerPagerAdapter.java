/*
 * Builds the four marketplace pages for a view pager: buy, future orders, sell and all offers.
 * getItem creates a fresh view for each position. It puts the building id and the module string of
 * one of the Tabs, under the key "url", into the view's arguments, and links the view back to this
 * adapter as its tab host adapter. getIconResId supplies the icon for each tab.
 */
package org.dravanex.android.adapter.marketplace;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.marketplace.MarketBuyView;
import org.dravanex.android.mvc.view.marketplace.MarketFutureOrdersView;
import org.dravanex.android.mvc.view.marketplace.MarketSellView;
import org.dravanex.android.mvc.view.marketplace.MarketplaceAllOffersView;

public class MarketplaceContainerPagerAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private int buildingId;
    /**
     * Module strings for the pages. Index 0 feeds both the buy and future orders pages, index 1
     * the sell page and index 2 the all-offers page, so the array needs at least three entries.
     */
    private Tab tabs[];
    private int resourceType;

    public MarketplaceContainerPagerAdapter(FragmentManager fm, ITabHost tabHost, int buildingId, Tab[] tabs,
                                            int resourceType) {
        super(fm, tabHost);
        this.buildingId = buildingId;
        this.tabs = tabs;
        this.resourceType = resourceType;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("buildingId", buildingId);
        String url = null;
        AbstractFragmentView<?, ?> abstractView = null;
        switch (position) {
            case 0:
                url = tabs[0].getModule();
                abstractView = new MarketBuyView();
                break;
            case 1:
                url = tabs[0].getModule();
                abstractView = new MarketFutureOrdersView();
                break;
            case 2:
                url = tabs[1].getModule();
                // Only the sell page receives the resource type.
                bundle.putInt("resource_type", resourceType);
                abstractView = new MarketSellView();
                break;
            case 3:
                url = tabs[2].getModule();
                abstractView = new MarketplaceAllOffersView();
                break;
        }
        bundle.putString("url", url);
        abstractView.setArguments(bundle);
        abstractView.setTabHostAdapter(this);
        return abstractView;
    }

    @Override
    public int getCount() {
        // Four pages, matching the four cases in getItem and the four entries in ICONS.
        return 4;
    }

    private static final int[] ICONS = new int[]{
        R.drawable.marketplace_buy_tab_selector,
        R.drawable.marketplace_future_offers_tab_selector,
        R.drawable.auction_house_my_bids_tab_selector,
        R.drawable.marketplace_all_offers_tab_selector
    };

    @Override
    public int getIconResId(int index) {
        // The modulo wraps any index back into the array, e.g. index 5 gives 5 % 4 = 1, the future
        // offers icon.
        return ICONS[index % ICONS.length];
    }
}
