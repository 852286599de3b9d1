/*
 * Supplies the pages and tab icons for a two-tab pager from the tab list in a ChooseClassEntity.
 * getItem reads the module name of the tab at the requested index. A class tab becomes a page that
 * holds the whole entity. A quests tab becomes a page whose arguments carry the building id, the
 * tab's building name and its url.
 */
package org.dravanex.android.adapter.chooseclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.entity.chooseclass.ChooseClassEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.chooseclass.ChooseClassFragment;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;

public class ChooseClassPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private static final int[] ICONS = {R.drawable.quest_tab_selector, R.drawable.choose_class_selector};

    private static final String MODULE_CLASS = "trainersHouse";

    private static final String MODULE_QUESTS = "quests";

    private ChooseClassEntity entity;

    public ChooseClassPageAdapter(FragmentManager fm, ITabHost tabHost, ChooseClassEntity entity) {
        super(fm, tabHost);
        this.entity = entity;
    }

    @Override
    public int getIconResId(int index) {
        // The modulo wraps the index over the two icons; for example, index 3 gives 3 % 2 = 1,
        // which is the second icon.
        return ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        // The page count follows the icon array, not the entity's tabs, so getTabs() needs at
        // least two entries.
        return ICONS.length;
    }

    @Override
    public Fragment getItem(int index) {
        // A module name that matches neither constant leaves this null, and getItem returns that
        // null.
        AbstractFragmentView<?, ?> result = null;
        Tab currentTab = entity.getTabs()[index];
        String moduleName = currentTab.getModule();
        if (moduleName.equals(MODULE_CLASS)) {
            result = new ChooseClassFragment(entity);
        } else if (moduleName.equals(MODULE_QUESTS)) {
            Bundle bundle = new Bundle();
            bundle.putInt("buildingId", entity.getBuildingId());
            bundle.putString("buildingName", currentTab.getParams().getBuildinName());
            bundle.putString("url", currentTab.getParams().getUrl());
            result = new TavernQuestsTabFragmentView();
            result.setArguments(bundle);
        }

        return result;
    }
}
