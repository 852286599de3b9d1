/*
 * Builds one bag page per bag reported by the bag host. Each page that implements Observer is
 * registered with a shared observable. updateFragments then forwards data through that observable
 * to the registered pages.
 */
package org.dravanex.android.adapter.inventory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Observable;
import java.util.Observer;

import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.view.inventory.IBagHost;
import org.dravanex.android.mvc.view.inventory.InventoryBagsSectionFragment;
import org.dravanex.android.utils.FragmentObserver;

public class InventoryBagsPagerAdapter extends FragmentPagerAdapter {

	private IBagHost bagHost;

	/**
	 * Shared by every page this adapter creates; a page is added as each one is built.
	 */
	private Observable observable = new FragmentObserver();

	public InventoryBagsPagerAdapter(FragmentManager fragmentManager, IBagHost saveItem) {
		super(fragmentManager);
		this.bagHost = saveItem;
	}

	@Override
	public Fragment getItem(int position) {
		// The bag array is re-read from the host on each call, and the position indexes into it.
		Inventory.Bags.Bag bag = bagHost.getBagsArray()[position];
	    Fragment fragment =  new InventoryBagsSectionFragment(bag, bagHost);

	    // Only pages that implement Observer are registered, so any others never see
	    // updateFragments data.
	    if(fragment instanceof Observer) {
	    	observable.addObserver((Observer) fragment);
	    }

	    return fragment;
	}

	@Override
	public int getCount() {
		Inventory.Bags.Bag[] bagsArray = bagHost.getBagsArray();
		// A null bag array counts as zero pages.
		return bagsArray != null ? bagsArray.length : 0;
	}

	public void updateFragments(Object data) {
		observable.notifyObservers(data);
	}
}
