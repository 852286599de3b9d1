/*
 * Builds the armor shop pages from a list of Tab descriptors, one page per tab. The kind of page
 * comes from the tab's icon string: "coin" gives the shop page built with the shared entity, and
 * "news" gives a quests page whose arguments hold the building id plus the building name and URL
 * from the tab's params. Any other icon gives an inventory view. The drawable comes from the tab's
 * position, not its icon string, so image and page kind match only when the tabs arrive in the
 * order shop, inventory, quests.
 */
package org.dravanex.android.adapter.armorshop;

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
import org.dravanex.android.mvc.view.armorshop.ArmorShopTabFragment;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;

public class ArmorShopContainerPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {
	private static final int[] ICONS = new int[] {
		 R.drawable.armor_shop_tab_selector,
		 R.drawable.inventory_tab_selector,
		 R.drawable.quest_tab_selector
	};
		
	private ResultShopEntity entity;
	private ArrayList<Tab> tabs;
	private int buildingId;
	
	public ArmorShopContainerPageAdapter(FragmentManager fm, ITabHost host, ResultShopEntity entity, ArrayList<Tab> tabs, int buildingId) {
		super(fm, host);
		this.entity = entity;
		this.tabs = tabs;
		this.buildingId = buildingId;
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index % ICONS.length];
	}

	@Override
	public Fragment getItem(int position) {
		AbstractFragmentView<?,?> fragmentView = null;
		// The position is always below tabs.size() because of getCount, and the icon string must
		// not be null because equals is called on it.
		Tab tab = tabs.get(position);
		String icon = tab.getIcon();
		
		if (icon.equals("coin")) {
			fragmentView = new ArmorShopTabFragment(entity);
		} else if (icon.equals("news")) {
			// Only the quests page receives an argument Bundle.
			Bundle args = new Bundle();
			args.putInt("buildingId", buildingId);
			args.putString("buildingName", tab.getParams().getBuildinName());
			args.putString("url", tab.getParams().getUrl());
			fragmentView = new TavernQuestsTabFragmentView();
			fragmentView.setArguments(args);
		} else {
			// Any icon string that is not recognised falls through to the inventory view.
			fragmentView = new InventoryView(true, 1);
		}
		fragmentView.setTabHostAdapter(this);

		return fragmentView;
	}

	@Override
	public int getCount() {
		// The page count follows the tab list, while the icon array wraps, so a fourth tab would
		// get ICONS[0].
		return tabs.size();
	}
}
