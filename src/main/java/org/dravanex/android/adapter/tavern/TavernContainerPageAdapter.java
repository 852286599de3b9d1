/*
 * Builds the tavern pages from the tab list of a TavernQuestsEntity. getItem picks the view class
 * from the tab's module string: "work" and "quests" map to their own views, and any other module
 * maps to the mercenaries view. The quests page also gets the building name and url from the tab's
 * params. While a tutorial step is set, getCount hides the last tab.
 */
package org.dravanex.android.adapter.tavern;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.tavern.TavernMercsTabFragmentView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;
import org.dravanex.android.mvc.view.tavern.TavernWorkTabFragmentView;
import org.dravanex.android.tutorial.TutorialWrapper;

public class TavernContainerPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private TavernQuestsEntity entity;
    private int buildingId;

    public TavernContainerPageAdapter(FragmentManager fm, ITabHost tabHost, TavernQuestsEntity entity, int buildingId) {
        super(fm, tabHost);
        this.entity = entity;
        this.buildingId = buildingId;
    }

    @Override
    public Fragment getItem(int i) {
        AbstractFragmentView<?, ?> fragment = null;
        // Tabs are read by page index, so the entity's tab order sets the page order.
        Tab tab = entity.getTabs()[i];
        String module = tab.getModule();
        Bundle bundle = new Bundle();
        bundle.putInt("buildingId", buildingId);
        // equals is called on the module, so each tab's module must be non-null.
        if (module.equals("work")) {
            fragment = new TavernWorkTabFragmentView();
        } else if (module.equals("quests")) {
            String buildinName = tab.getParams().getBuildinName();
            bundle.putString("buildingName", buildinName);
            String url = tab.getParams().getUrl();
            bundle.putString("url", url);
            fragment = new TavernQuestsTabFragmentView();
        } else {
            // Any module that is neither "work" nor "quests" ends here.
            fragment = new TavernMercsTabFragmentView();
        }
        fragment.setTabHostAdapter(this);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // For example, with 3 tabs all 3 show when there is no tutorial step, and only the first 2
        // show while one is set.
        return TutorialWrapper.getTutorialStep() == null ? entity.getTabsLength() : entity.getTabsLength() - 1;
    }

    private static final int[] ICONS = new int[]{
            R.drawable.quest_tab_selector,
            R.drawable.work_tab_selector,
            R.drawable.merc_tab_selector
    };

    @Override
    public int getIconResId(int index) {
        // Icons are picked by position, not by module, so they match the pages only when the tabs
        // come in quest, work, merc order.
        return ICONS[index % ICONS.length];
    }
}
