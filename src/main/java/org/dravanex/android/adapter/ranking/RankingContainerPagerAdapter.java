/*
 * Supplies the two leaderboard pages. Both are the same RankingPageFragment class, told apart only
 * by the "ranking_type" argument: 0 at position 0 and 1 at position 1, matching the players and
 * guilds icons.
 */
package org.dravanex.android.adapter.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.ranking.RankingPageFragment;

public class RankingContainerPagerAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private static final int[] ICONS = new int[]{
            R.drawable.leaderboard_players_tab_selector,
            R.drawable.leaderboard_guilds_tab_selector
    };

    public RankingContainerPagerAdapter(FragmentManager fm, ITabHost tabHost) {
        super(fm, tabHost);
    }


    @Override
    public Fragment getItem(int position) {
        AbstractFragmentView<?, ?> view = new RankingPageFragment();

        Bundle bundle = new Bundle();
        // Any other position would leave the bundle without a ranking type; getCount of 2 keeps
        // positions to 0 and 1.
        if (position == 0) {
            bundle.putInt("ranking_type", 0);
        } else if (position == 1) {
            bundle.putInt("ranking_type", 1);
        }

        view.setArguments(bundle);
        view.setTabHostAdapter(this);
        return view;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getIconResId(int index) {
        // The modulo wraps the index, so index 3 gives 3 % 2 = 1, the guilds icon.
        return ICONS[index % ICONS.length];
    }
}
