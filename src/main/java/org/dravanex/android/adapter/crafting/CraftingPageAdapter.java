/*
 * Feeds a tab pager with one fragment per tab of a CraftingResourcesEntity and picks the
 * processing or crafting icon by position. getItem maps each tab's module name to a page. The
 * resources page receives the entity, and the items page is built with no data. Each page is
 * linked back to this adapter before it is returned.
 */
package org.dravanex.android.adapter.crafting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.crafting.CraftingItemsFragment;
import org.dravanex.android.mvc.view.crafting.CraftingResourcesFragment;

public class CraftingPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {
    private static final int[] ICONS = {R.drawable.tab_selector_processing, R.drawable.tab_selector_crafting};

    private static final String CRAFTING_RESOURCES_TAB = "craftingResources";
    private static final String CRAFTING_ITEMS_TAB = "craftingItems";

    private CraftingResourcesEntity entity;


    public CraftingPageAdapter(FragmentManager fm, ITabHost tabHost, CraftingResourcesEntity entity) {
        super(fm, tabHost);
        this.entity = entity;
    }

    @Override
    public int getIconResId(int index) {
        // The index wraps over the two icons, so a third tab at index 2 reuses the processing
        // icon.
        return ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        // getItem indexes getTabs() by position, so this length must not exceed that array's size.
        return entity.getTabsLength();
    }

    @Override
    public Fragment getItem(int index) {
        AbstractFragmentView<?, ?> result = null;
        Tab currentTab = entity.getTabs()[index];
        String moduleName = currentTab.getModule();

        if (moduleName.equals(CRAFTING_RESOURCES_TAB)) {
            result = new CraftingResourcesFragment(entity);
        } else if (moduleName.equals(CRAFTING_ITEMS_TAB)) {
            result = new CraftingItemsFragment();
        }

        // result must be non-null here, so each tab's module must equal one of the two constants.
        result.setTabHostAdapter(this);

        return result;
    }
}
