/*
 * Base for pager adapters whose pages are AbstractFragmentViews tied to an ITabHost. It keeps the
 * host and a shared argument Bundle. When the pager re-queries positions after a data change,
 * getItemPosition makes every page that is not currently visible reload using those arguments.
 */
package org.dravanex.android.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;

public abstract class TabHostPagerAdapter extends FragmentPagerAdapter {
	protected ITabHost host;
	protected Bundle args;
	
	public TabHostPagerAdapter(FragmentManager fm, ITabHost host) {
		super(fm);
		this.host = host;
	}
		
	/**
	 * Arguments set here reach the pages only on the next pass through getItemPosition.
	 */
	public void setArgs(Bundle args) {
		this.args = args;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// The cast assumes every page this adapter produces is an AbstractFragmentView.
		AbstractFragmentView<?, ?> fragment = (AbstractFragmentView<?, ?>) object;
		// Only pages that are not visible are refreshed, and they skip the loading dialog, so the
		// refresh stays quiet in the background.
		if (fragment != null && !fragment.getUserVisibleHint()) {
			fragment.setShowLoadingDialogOnTab(false);
			fragment.setBundle(args);
			fragment.executeRequest();
		}

		// The default answer keeps each page where it is, so pages are refreshed in place rather
		// than recreated.
		return super.getItemPosition(object);
	}
	
	public ITabHost getHost() {
		return host;
	}

	public void setTabHostTitle(String title) {
		host.changeTitle(title);
	}
}
