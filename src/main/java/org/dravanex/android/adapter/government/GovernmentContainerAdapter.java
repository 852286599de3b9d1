/*
 * Gives a government building one or two pager pages: a members list always, and a faction-choice
 * page only for one building type. Both pages receive the same arguments: the building type and
 * the building id. The type given at construction alone decides the page count, and that count in
 * turn decides whether icons are returned.
 */
package org.dravanex.android.adapter.government;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.government.ChooseFactionFragmentView;
import org.dravanex.android.mvc.view.government.MembersListFragmentView;

public class GovernmentContainerAdapter extends TabHostPagerAdapter implements IconPagerAdapter {
    private static final int[] ICONS = {R.drawable.leaderboard_players_tab_selector, R.drawable.leaderboard_guilds_tab_selector};
    private int currentBuildingType;
    private int buildingID;

    public GovernmentContainerAdapter(FragmentManager fm, ITabHost tabHost, int buildingType, int buildingId) {
        super(fm, tabHost);
        currentBuildingType = buildingType;
        buildingID = buildingId;
    }

    @Override
    public int getIconResId(int index) {
        // With a single page this returns 0 rather than the players drawable; with two pages,
        // index 1 maps to the guilds icon.
        return getCount() == 1 ? 0 : ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        // only building type 24 has the extra faction tab
        return currentBuildingType == 24 ? 2 : 1;
    }

    @Override
    public Fragment getItem(int index) {
        AbstractFragmentView<?, ?> result = null;
        // A new bundle is built on each call, so every page gets its own bundle with the two ids.
        Bundle bundle = new Bundle();
        bundle.putInt("buildingType", currentBuildingType);
        bundle.putInt("buildingId", buildingID);
        if (index == 0) {
            result = new MembersListFragmentView();
        } else if (index == 1) {
            result = new ChooseFactionFragmentView();
        }
        // getCount never exceeds 2, so indexes 0 and 1 cover every page and result is set before
        // this call.
        result.setArguments(bundle);
        return result;
    }
}
