/*
 * Supplies the pages of a weapon shop's tabbed screen, one fragment per entry in the given Tab
 * list, picked by the tab's icon string. Shop tabs receive the shop entity directly. Quest tabs
 * get building id, building name and url through a Bundle. All remaining tabs become an inventory
 * view. getCount follows the list size, and getIconResId cycles three drawables by index, so icons
 * line up with the tab kinds only when the list keeps shop, inventory, quest order.
 */
package org.dravanex.android.adapter.weaponshop;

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
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;
import org.dravanex.android.mvc.view.weaponshop.WeaponShopTabFragment;

public class WeaponShopContainerPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

	/**
	 * Indexed by page position; the order here must match the order of tabs in the list.
	 */
	private static final int[] ICONS = new int[]{
	R.drawable.weapon_shop_tab_selector,
			R.drawable.inventory_tab_selector,
			R.drawable.quest_tab_selector
	};
	/**
	 * The caller's list is used as is; entries are read by position in getItem.
	 */
	private ArrayList<Tab> tabs;
	private ResultShopEntity entity;
	private int buildingId;

	public WeaponShopContainerPageAdapter(FragmentManager fm, ITabHost iTabHost, ResultShopEntity entity, ArrayList<Tab> tabs, int buildingId) {
		super(fm, iTabHost);

		this.entity = entity;
		this.tabs = tabs;
		this.buildingId = buildingId;
	}

	@Override
	public Fragment getItem(int position) {

		// Throws if position is outside the list; getCount keeps the pager within its size.
		Tab tab = tabs.get(position);
		AbstractFragmentView<?, ?> fragment = null;

		String module = tab.getIcon();

		if (module.equals("coin")) { // shop tab
			fragment = new WeaponShopTabFragment(entity);
		} else if (module.equals("news")) { // quest tab from Tavern
			Bundle args = new Bundle();
			// Same keys the unishop adapter uses, so the quests fragment reads them the same way
			// from either shop.
			args.putInt("buildingId", buildingId);
			args.putString("buildingName", tab.getParams().getBuildinName());
			args.putString("url", tab.getParams().getUrl());
			TavernQuestsTabFragmentView tavernQuestsTabFragmentView = new TavernQuestsTabFragmentView();
			tavernQuestsTabFragmentView.setArguments(args);
			fragment = tavernQuestsTabFragmentView;
		} else {
			// Fallback for any icon other than "coin" or "news".
			fragment = new InventoryView(true, 1);
		}
		// Every branch ends here, so each page knows its hosting adapter.
		fragment.setTabHostAdapter(this);
		return fragment;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public int getIconResId(int index) {
		// Example: with five tabs, index 4 gives 4 % 3 = 1, the inventory selector.
		return ICONS[index % ICONS.length];
	}

}
