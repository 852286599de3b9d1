/*
 * Provides the guild stash screen's pages, whose number the caller passes in rather than the
 * entity. A count of one replaces the whole pager with a single create-guild page. Its arguments
 * mark it as opened from the stash and carry the building id and the entity's lock state.
 * Otherwise pages go by index: the stash view on the entity, an inventory view fed from the stash
 * entity, and a research page past index 1. Every page is linked to this adapter before it is
 * returned.
 */
package org.dravanex.android.adapter.guildstash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.guildstash.GuildStashEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.guild.CreateGuildView;
import org.dravanex.android.mvc.view.guildstash.GuildResearchFragmentView;
import org.dravanex.android.mvc.view.guildstash.GuildStashFragmentView;
import org.dravanex.android.mvc.view.inventory.InventoryView;

public class GuildStashContainerPagerAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private static final int[] ICONS = {R.drawable.house_tab_selector, R.drawable.inventory_tab_selector, R.drawable.guild_stash_research_tab_selector};

    private GuildStashEntity entity;
    private int tabsCount;
    private int buildingId;

    public GuildStashContainerPagerAdapter(FragmentManager fm, ITabHost tabHost, GuildStashEntity entity, int length, int buildingId) {
        super(fm, tabHost);
        this.entity = entity;
        tabsCount = length;
        this.buildingId = buildingId;
    }

    @Override
    public int getIconResId(int index) {
        // Index 2 selects the research icon; with a count of one, index 0 gives the house icon
        // even though the page is the create-guild view.
        return ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        return tabsCount;
    }

    @Override
    public Fragment getItem(int index) {
        AbstractFragmentView<?, ?> currentFragmentView;
        // This checks the count, not the index, so with one tab, index 0 yields the create-guild
        // page instead of the stash view.
        if (getCount() == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isComingFromGuildStash", true);
            bundle.putInt("buildingId", buildingId);
            bundle.putBoolean("isLocked", entity.isLocked());
            currentFragmentView = new CreateGuildView();
            currentFragmentView.setArguments(bundle);
        } else {
            if (index == 0) {
                currentFragmentView = new GuildStashFragmentView(entity);
            } else if (index == 1) {
                // A new entity is built on each call and set from the stash entity's hero, people,
                // txt and inventory, so the inventory page shows the stash entity's data.
                InventoryEntity inventoryEntity = new InventoryEntity();
                inventoryEntity.setHero(entity.getHero());
                inventoryEntity.setPeople(entity.getPeople());
                inventoryEntity.setTxt(entity.getTxt());
                inventoryEntity.setInventory(entity.getInventory());
                // item use type 7: guild stash inventory
                currentFragmentView = new InventoryView(inventoryEntity, true, 7);
            } else {
                // Index 2 and any higher index reach this branch.
                currentFragmentView = new GuildResearchFragmentView();
            }

        }
        currentFragmentView.setTabHostAdapter(this);
        return currentFragmentView;
    }
}
