/*
 * Supplies the four auction house pages, each carrying a Bundle that holds the building id.
 * Positions 0, 2 and 3 also put "auction_house_mode" into the Bundle, as 3, 1 and 2 respectively.
 * Position 1 is the sell page and gets no mode. Positions 2 and 3 use the same result fragment
 * class and differ only by their mode value. Every page is linked back to this adapter and gets
 * its icon by index.
 */
package org.dravanex.android.adapter.actionhouse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.auctionhouse.AuctionHouseItemSearchTabFragment;
import org.dravanex.android.mvc.view.auctionhouse.AuctionHouseSearchResultFragment;
import org.dravanex.android.mvc.view.auctionhouse.AuctionHouseSellFragmentView;

public class AuctionHousePageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {
    /**
     * The icon order follows the page positions used in getItem.
     */
    private static int[] ICONS = new int[]{
            R.drawable.auction_house_tab_selector,
            R.drawable.auction_house_sell_tab_selector,
            R.drawable.auction_house_my_offers_tab_selector,
            R.drawable.auction_house_my_bids_tab_selector
    };

    private int buildingId;

    public AuctionHousePageAdapter(FragmentManager fm, ITabHost host, int buildingId) {
        super(fm, host);
        this.buildingId = buildingId;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 3 assign a fragment, and a getCount of 4 keeps the pager inside that
        // range.
        AbstractFragmentView<?, ?> fragmentView = null;
        Bundle args = new Bundle();
        args.putInt("buildingId", buildingId);

        if (position == 0) {
            fragmentView = new AuctionHouseItemSearchTabFragment();
            args.putInt("auction_house_mode", 3);
        } else if (position == 1) {
            fragmentView = new AuctionHouseSellFragmentView();
        } else if (position == 2) {
            args.putInt("auction_house_mode", 1);
            fragmentView = new AuctionHouseSearchResultFragment();
        } else if (position == 3) {
            args.putInt("auction_house_mode", 2);
            fragmentView = new AuctionHouseSearchResultFragment();
        }
        // The arguments are attached right after construction, before the pager adds the fragment,
        // since a Fragment refuses new arguments once it is added.
        fragmentView.setArguments(args);
        fragmentView.setTabHostAdapter(this);

        return fragmentView;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getIconResId(int index) {
        // The index wraps modulo 4, so index 5 maps to the sell icon.
        return ICONS[index % ICONS.length];
    }

}
