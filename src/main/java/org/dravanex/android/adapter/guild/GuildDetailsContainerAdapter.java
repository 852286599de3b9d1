/*
 * Serves the three pages of a guild details screen: members, info and treasure. getItem chooses
 * the page by index alone. Only the info and treasure pages draw data from the GuildEntity held
 * since construction, and the members page gets an empty bundle. Each page is linked back to this
 * adapter before its arguments are set.
 */
package org.dravanex.android.adapter.guild;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPagerAdapter;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.guild.GuildDetailsTreasure;
import org.dravanex.android.mvc.view.guild.GuildInfoView;
import org.dravanex.android.mvc.view.guild.GuildMembersView;

public class GuildDetailsContainerAdapter extends TabHostPagerAdapter implements IconPagerAdapter {

    /**
     * The last two tabs share one selector, so the info and treasure tabs show the same icon.
     */
    private static final int[] ICONS = {R.drawable.guild_members_tab_selector, R.drawable.guild_info_tab_icon_selector, R.drawable.guild_info_tab_icon_selector};
    private GuildEntity model;
    private int guildId;

    public GuildDetailsContainerAdapter(FragmentManager fm, ITabHost tabHost, GuildEntity model, int guildId) {
        super(fm, tabHost);
        this.model = model;
        this.guildId = guildId;
    }


    @Override
    public Fragment getItem(int index) {
        AbstractFragmentView<?, ?> result;
        // The bundle is created before branching so setArguments always has one, even when it
        // stays empty for the members page.
        Bundle bundle = new Bundle();
        if (index == 0) {
            result = new GuildMembersView();
        } else if (index == 1) {
            bundle.putInt("guildId", guildId);
            bundle.putString("guildInfo", model.getInfo());
            result = new GuildInfoView();
        } else {
            bundle.putBoolean("isCanEdit", model.isCanEdit());
            result = new GuildDetailsTreasure();
        }
        result.setTabHostAdapter(this);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public int getIconResId(int index) {
        return ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        // The page count is fixed and does not depend on the model.
        return 3;
    }
}
