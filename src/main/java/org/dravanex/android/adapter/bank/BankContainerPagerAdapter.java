/*
 * Supplies the two bank pages, both BankPageFragments, which differ only by the "action_type"
 * value 0 or 1 in their arguments. The entity and controller are set through setters and handed to
 * each fragment as getItem creates it. They must therefore be set before the pager first asks for
 * pages, and fragments created earlier keep the references they were given then. Unlike the other
 * pagers here, this one has no tab host.
 */
package org.dravanex.android.adapter.bank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.controller.bank.BankController;
import org.dravanex.android.mvc.entity.bank.BankEntity;
import org.dravanex.android.mvc.view.bank.BankPageFragment;

public class BankContainerPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private static final int[] ICONS = new int[] {
		 R.drawable.bank_deposit_selector,
		 R.drawable.bank_debt_selector
	};
		
	private BankEntity entity;
	private BankController bankController;
	
	public BankContainerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index % ICONS.length];
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		BankPageFragment bankPageFragment = new BankPageFragment();
		
		// Only positions 0 and 1 set an action type, and a getCount of 2 keeps the pager to those
		// two.
		if (position == 0) {			
			args.putInt("action_type", 0);
		} else if (position == 1) {
			bankPageFragment = new BankPageFragment();
			args.putInt("action_type", 1);
		}
		bankPageFragment.setArguments(args);
		// These are whatever the fields hold at this moment, and they are null if the setters have
		// not yet run.
		bankPageFragment.setModel(entity);
		bankPageFragment.setBankController(bankController);
		
		return bankPageFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	public BankEntity getEntity() {
		return entity;
	}

	public void setEntity(BankEntity entity) {
		this.entity = entity;
	}

	public BankController getBankController() {
		return bankController;
	}

	public void setBankController(BankController bankController) {
		this.bankController = bankController;
	}
}
