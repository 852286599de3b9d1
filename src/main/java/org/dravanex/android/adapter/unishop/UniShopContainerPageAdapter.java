/*
 * Builds the pages of a tabbed shop screen from a caller-supplied list of Tab descriptors,
 * choosing each page's fragment by the tab's icon string. "coin" yields the shop fragment built
 * from the shop entity. "news" yields a quests fragment configured through an argument Bundle with
 * the building id, name and url. Any other value yields an inventory view. Every fragment is
 * linked back to this adapter before being returned, the page count follows the tab list, and page
 * icons cycle through three drawable selectors by position.
 */
package org.dravanex.android.adapter.unishop;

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
import org.dravanex.android.mvc.view.unishop.UniShopTabFragment;

public class UniShopContainerPageAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

	/**
	 * The drawable for a page depends only on its position, not on the tab's kind, so the tab
	 * list's order decides which icon a page shows.
	 */
	private static final int[] ICONS = new int[]{
	R.drawable.general_store_tab_selector,
			R.drawable.inventory_tab_selector,
			R.drawable.quest_tab_selector
	};
	/**
	 * Kept as given by the caller, so its order and size define the pages.
	 */
	private ArrayList<Tab> tabs;
	private ResultShopEntity entity;
	private int buildingId;

	public UniShopContainerPageAdapter(FragmentManager fm, ITabHost iTabHost, ResultShopEntity entity, ArrayList<Tab> tabs, int buildingId) {
		super(fm, iTabHost);

		this.entity = entity;
		this.tabs = tabs;
		this.buildingId = buildingId;
	}

	@Override
	public Fragment getItem(int position) {

		// position must lie within tabs; the icon string here acts as the module key for choosing
		// the fragment.
		Tab tab = tabs.get(position);
		AbstractFragmentView<?, ?> fragment = null;

		String module = tab.getIcon();

		if (module.equals("coin")) {
			fragment = new UniShopTabFragment(entity);
		} else if (module.equals("news")) {
			// The quests fragment gets its settings as arguments instead of constructor
			// parameters, so they are read from the Bundle when it runs.
			Bundle args = new Bundle();
			args.putInt("buildingId", buildingId);
			args.putString("buildingName", tab.getParams().getBuildinName());
			args.putString("url", tab.getParams().getUrl());
			TavernQuestsTabFragmentView tavernQuestsTabFragmentView = new TavernQuestsTabFragmentView();
			 tavernQuestsTabFragmentView.setArguments(args);
			 fragment = tavernQuestsTabFragmentView;
		} else {
			// Every icon other than "coin" and "news", including unrecognised ones, falls through
			// to the inventory view.
			fragment = new InventoryView(true, 1);
		}
		// Gives each page a reference back to this adapter, whichever branch created it.
		fragment.setTabHostAdapter(this);
		return fragment;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public int getIconResId(int index) {
		// Wraps with modulo, so a fourth page (index 3) reuses ICONS[0].
		return ICONS[index % ICONS.length];
	}

}
