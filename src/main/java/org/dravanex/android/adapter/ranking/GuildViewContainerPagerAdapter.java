/*
 * Builds the guild screen pages. The page count comes from the constructor. With exactly one tab
 * the only page is the guild creation view. Otherwise positions 0, 1 and later give the members,
 * info and treasure views, each given the guild id and, for info and treasure, data from the
 * GuildEntity. Every page is linked back to this adapter as its tab host adapter.
 */
package org.dravanex.android.adapter.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.guild.CreateGuildView;
import org.dravanex.android.mvc.view.guild.GuildDetailsTreasure;
import org.dravanex.android.mvc.view.guild.GuildInfoView;
import org.dravanex.android.mvc.view.guild.GuildMembersView;

public class GuildViewContainerPagerAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    private static final int[] ICONS = new int[]{
            R.drawable.guild_members_tab_selector,
            R.drawable.guild_info_tab_icon_selector,
            R.drawable.guild_tab_icon_treasure_selector
    };

    private GuildEntity model;
    private int guildId;
    /**
     * Sets both the page count and the layout; a value of 1 switches getItem to the creation view.
     */
    private int tabsCount;

    public GuildViewContainerPagerAdapter(FragmentManager fm, ITabHost tabHost, int guildId, GuildEntity model, int tabsCount) {
        super(fm, tabHost);
        this.guildId = guildId;
        this.model = model;
        this.tabsCount = tabsCount;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("guildId", guildId);
        AbstractFragmentView<?, ?> view;
        // This is checked before position, so with one tab every position yields the creation
        // view, and the bundle built above is not attached to it.
        if (getCount() == 1) {
            view = new CreateGuildView();
        } else {
            // The members page gets only the guild id; the info page adds the guild text and the
            // treasure page adds the edit permission.
            if (position == 0) {
                view = new GuildMembersView();
            } else if (position == 1) {
                bundle.putString("guildInfo", model.getInfo());
                view = new GuildInfoView();
            } else {
                bundle.putBoolean("isCanEdit", model.isCanEdit());
                view = new GuildDetailsTreasure();
            }
            view.setArguments(bundle);
        }
        view.setTabHostAdapter(this);
        return view;
    }

    @Override
    public int getCount() {
        return tabsCount;
    }

    @Override
    public int getIconResId(int index) {
        // For example, index 4 gives 4 % 3 = 1, the guild info icon.
        return ICONS[index % ICONS.length];
    }
}
