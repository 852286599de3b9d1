/*
 * Supplies the healer building's tabbed pages. Each tab's icon string picks the fragment shown for
 * it. Tab pages and tab count come from the tabs list passed in. Icons come from a fixed drawable
 * table that is independent of the list. Every created page is linked back to this adapter through
 * setTabHostAdapter.
 */
package org.dravanex.android.adapter.healer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.entity.healer.HealerEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.healer.HealerHealTabFragment;
import org.dravanex.android.mvc.view.healer.HealerShopTabFragment;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;

public class HealerContainerPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    /**
     * Handed only to the "healer" tab's fragment.
     */
    private HealerEntity entity;
    private ArrayList<Tab> tabs;
    /**
     * Passed to the "news" tab page as "buildingId".
     */
    private int buildingId;

    public HealerContainerPageAdapter(FragmentManager fm, ITabHost tabHost,
                                      HealerEntity entity, ArrayList<Tab> tabs, int id) {
        super(fm, tabHost);
        this.entity = entity;
        this.tabs = tabs;
        this.buildingId = id;
    }

    @Override
    public Fragment getItem(int position) {

        // The position indexes straight into the tabs list, so it must be within 0 to tabs.size()
        // - 1, which getCount reports to the pager.
        Tab tab = tabs.get(position);

        // The icon string doubles as the page-type key and is compared with equals, so a null icon
        // would throw before any branch is chosen.
        final String viewType = tab.getIcon();
        AbstractFragmentView<?, ?> fragmentView;

        if (viewType.equals("healer")) {
            fragmentView = new HealerHealTabFragment(entity);
        } else if (viewType.equals("coin")) {
            fragmentView = new HealerShopTabFragment();
        } else if (viewType.equals("news")) {

            // The quest page reads its building id, name and URL from arguments rather than
            // constructor parameters; name and URL come from the tab's own params.
            Bundle args = new Bundle();
            args.putInt("buildingId", buildingId);
            args.putString("buildingName", tab.getParams().getBuildinName());
            args.putString("url", tab.getParams().getUrl());

            TavernQuestsTabFragmentView tavernQuestsTabFragmentView = new TavernQuestsTabFragmentView();
            tavernQuestsTabFragmentView.setArguments(args);

            fragmentView = tavernQuestsTabFragmentView;
        } else {
            // Any icon other than "healer", "coin" or "news" falls through to an inventory page.
            fragmentView = new InventoryView(true, 1);
        }

        // Every page, whichever branch built it, gets this adapter as its tab host adapter.
        fragmentView.setTabHostAdapter(this);

        return fragmentView;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public int getIconResId(int index) {
        // The index wraps around the four-entry table, so index 5 gives 5 % 4 = 1, the shop
        // selector, no matter which tab sits there.
        return ICONS[index % ICONS.length];
    }

    /*
        Menu icons...
     */

    private static final int[] ICONS = new int[]{
            R.drawable.healer_healer_tab_icon,
            R.drawable.healer_shop_tab_selector,
            R.drawable.inventory_tab_selector,
            R.drawable.quest_tab_selector
    };

}
