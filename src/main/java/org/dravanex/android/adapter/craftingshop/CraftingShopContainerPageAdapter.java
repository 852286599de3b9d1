/*
 * Builds the pages of the crafting shop's pager from a tab list that the caller supplies. Each
 * page is chosen by the tab's icon name rather than its module. A "coin" tab becomes the shop page
 * holding the result entity. A "news" tab becomes the quests page, with the building id, name and
 * url in its arguments. Any other icon falls through to an inventory page. The list, entity and
 * building id are fixed at construction and read on every getItem call.
 */
package org.dravanex.android.adapter.craftingshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.craftingshop.CraftingShopTabFragment;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;

public class CraftingShopContainerPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private static final int[] ICONS = {R.drawable.crafting_shop_tab_selector,R.drawable.inventory_tab_selector,R.drawable.quest_tab_selector};

    private ResultShopEntity entity;

    private ArrayList<Tab> tabs;

    private int buildingId;

    public CraftingShopContainerPageAdapter(FragmentManager fm, ITabHost tabHost, ResultShopEntity entity, ArrayList<Tab> tabs, int buildingId) {
        super(fm, tabHost);
        this.entity = entity;
        this.tabs = tabs;
        this.buildingId = buildingId;
    }

    @Override
    public int getIconResId(int index) {
        // The drawable is chosen by position alone, apart from the tab's own icon name that
        // getItem uses; for example, index 4 gives 4 % 3 = 1, the inventory icon.
        return ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        // The count comes from the list, so an empty list yields no pages.
        return tabs.size();
    }

    @Override
    public Fragment getItem(int index) {
        AbstractFragmentView<?, ?> currentFragmentView;

        Tab currentTab = tabs.get(index);
        // The icon string, not the module, selects the page, and it must be non-null because
        // equals is called on it.
        String moduleName = currentTab.getIcon();
        if (moduleName.equals("coin")) {
            currentFragmentView = new CraftingShopTabFragment(entity);
        } else if(moduleName.equals("news")){
            Bundle bundle = new Bundle();
            bundle.putInt("buildingId", buildingId);
            bundle.putString("buildingName", currentTab.getParams().getBuildinName());
            bundle.putString("url", currentTab.getParams().getUrl());
            currentFragmentView = new TavernQuestsTabFragmentView();
            currentFragmentView.setArguments(bundle);
        }else{
            // item use type 1: crafting shop inventory
            currentFragmentView = new InventoryView(true, 1);
            Bundle bundle = new Bundle();
            // This flag is set only for the inventory page, not for the shop or quests pages.
            bundle.putBoolean("toggle_craft_puppet", true);
            currentFragmentView.setArguments(bundle);
        }
        // Every branch assigns currentFragmentView, so each page returned is linked back to this
        // adapter.
        currentFragmentView.setTabHostAdapter(this);
        return currentFragmentView;
    }
}
