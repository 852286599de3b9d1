/*
 * Supplies a hero screen's inventory, hero and skills pages. Each page is chosen by position and
 * carries the pc id and type given at construction. The page count depends on the tutorial's
 * current step. While the tutorial is at step 2, only the first page, the inventory, is exposed.
 */
package org.dravanex.android.adapter.heroskills;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.heroskills.HeroTabFragmentView;
import org.dravanex.android.mvc.view.heroskills.SkillsTabFragmentView;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.tutorial.TutorialWrapper;

public class HeroContainerPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private InventoryEntity entity;
    private int pcId;
    private int pcType;

    public HeroContainerPageAdapter(FragmentManager fm, ITabHost tabHost, InventoryEntity entity,
            int pcId, int pcType) {
        super(fm, tabHost);
        this.entity = entity;
        this.pcId = pcId;
        this.pcType = pcType;
    }

    @Override
    public Fragment getItem(int position) {
        AbstractFragmentView<?, ?> fragmentView = null;

        // One bundle is filled per call and handed to the inventory and hero pages only. The
        // skills page at position 2 receives no arguments.
        Bundle args = new Bundle();
        args.putInt("pcId", pcId);
        args.putInt("pcType", pcType);
        // Always true here; the inventory and hero pages read it from their arguments.
        args.putBoolean("can_be_merc_moved_to_stash", true);

        if (position == 0) {
            // The last argument is -1, unlike the healer adapter's inventory page, which passes 1.
            fragmentView = new InventoryView(entity, true, -1);
            fragmentView.setArguments(args);
        } else if (position == 1) {
            fragmentView = new HeroTabFragmentView(entity);
            fragmentView.setArguments(args);
        } else if (position == 2) {
            fragmentView = new SkillsTabFragmentView();
        }

        fragmentView.setTabHostAdapter(this);

        return fragmentView;
    }

    @Override
    public int getCount() {

        // The null check lets getTutorialStep() return null, meaning no step is active, without
        // throwing. In that case all three pages are shown.
        if ((TutorialWrapper.getTutorialStep() != null) &&
                (2 == TutorialWrapper.getTutorialStep().getTutorialStep())) {
            // At tutorial step 2 the pager holds a single page, so getItem is asked only for
            // position 0, the inventory.
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public int getIconResId(int index) {
        // Wraps over the three icons, so index 3 maps back to the inventory selector.
        return ICONS[index % ICONS.length];
    }

    /*
        Menu icons...
     */

    private static final int[] ICONS = new int[]{
            R.drawable.inventory_tab_selector,
            R.drawable.skills_tab_selector,
            R.drawable.skills_tree_tab_selector
    };


}
