/*
 * Supplies the three pages of the stash screen: the stash view, an inventory view and a merc view.
 * getItem builds a new fragment for each position and hands it this adapter. The inventory page
 * gets a fresh InventoryEntity whose hero, people, txt and inventory are copied field by field
 * from the stash entity, so both pages start from the same data.
 */
package org.dravanex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.stash.StashEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.stash.StashFragmentView;
import org.dravanex.android.mvc.view.stash.StashMercFragmentView;

public class StashContainerPagerAdapter extends TabHostPagerAdapter implements IconPagerAdapter {
	private static final int[] ICONS = new int[] {
		 R.drawable.house_tab_selector,
		 R.drawable.inventory_tab_selector,
		 R.drawable.merc_tab_selector
	};
		
	private StashEntity entity;
	
	public StashContainerPagerAdapter(FragmentManager fm, ITabHost host, StashEntity entity) {
		super(fm, host);
		this.entity = entity;
	}

	@Override
	public int getIconResId(int index) {
		// The index wraps around the icon array, so index 4 maps to ICONS[1].
		return ICONS[index % ICONS.length];
	}

	@Override
	public Fragment getItem(int position) {
		AbstractFragmentView<?,?> fragmentView;
		if (position == 0) {
			fragmentView = new StashFragmentView(entity);
		} else if (position == 1) {
			InventoryEntity e = new InventoryEntity();
			e.setHero(entity.getHero());
			e.setPeople(entity.getPeople());
			e.setTxt(entity.getTxt());
			e.setInventory(entity.getInventory());
			fragmentView = new InventoryView(e, true, 4);
		} else {
			fragmentView = new StashMercFragmentView();
		}
		// Gives each fragment a reference to this adapter and, through it, to the tab host.
		fragmentView.setTabHostAdapter(this);

		return fragmentView;
	}

	@Override
	public int getCount() {
		// This fixed count matches the three branches in getItem and the three icons.
		return 3;
	}
}
