/*
 * Supplies two pages for viewing another player's profile: a hero skills page at index 0 and an
 * inventory page at every other index. Both pages share one InventoryEntity and get the same
 * arguments. The arguments carry the player id and type, plus flags that put the views in preview
 * mode and keep mercenaries from being moved to the stash.
 */
package org.dravanex.android.adapter.ranking;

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
import org.dravanex.android.mvc.view.inventory.InventoryView;

public class AnotherPlayerProfileViewContainerAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private static final int[] ICONS = new int[]{
            R.drawable.skills_tree_tab_selector,
            R.drawable.inventory_tab_selector
    };
    private int pcId;
    private int pcType;
    private InventoryEntity entity;

    public AnotherPlayerProfileViewContainerAdapter(FragmentManager fm, ITabHost tabHost, InventoryEntity entity, int pcId, int pcType) {
        super(fm, tabHost);
        this.entity = entity;
        this.pcId = pcId;
        this.pcType = pcType;
    }

    @Override
    public Fragment getItem(int i) {
        AbstractFragmentView<?, ?> abstractFragmentView;
        Bundle bundle = new Bundle();
        bundle.putInt("pcId", pcId);
        bundle.putInt("pcType", pcType);
        // Both flags go to both pages, marking them as a read-only look at another player.
        bundle.putBoolean("can_be_merc_moved_to_stash", false);
        bundle.putBoolean("another_player_preview_mode", true);
        if (i == 0) {
            // Only the hero skills page is linked back to this adapter as its tab host adapter.
            abstractFragmentView = new HeroTabFragmentView(entity);
            abstractFragmentView.setArguments(bundle);
            abstractFragmentView.setTabHostAdapter(this);
        } else {
            // Any index other than 0 lands here; getCount of 2 keeps this to index 1.
            abstractFragmentView = new InventoryView(entity, true, -1);
            abstractFragmentView.setArguments(bundle);
        }
        return abstractFragmentView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getIconResId(int i) {
        // The index wraps with modulo, so index 2 would map to 0, the skills tree icon.
        return ICONS[i % ICONS.length];
    }
}
