/*
 * Gives tutorial code the host screen's root view group, support fragment manager and activity.
 */
package org.dravanex.android.tutorial;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

public interface IHTutorialView {

	public ViewGroup getRootView();

	public FragmentManager getTutorialSupportFragmentManager();

	public Activity getViewActivity();
}
