/*
 * Hosts the guild screen's tabs. initArguments sets the guild id and marks the own guild, which
 * gets three tabs instead of two. getContainerAdapter cuts this to one tab when it is the own
 * guild and the model can create, then passes the count, id and model to the pager adapter.
 */
package org.dravanex.android.mvc.view.guild;

import android.os.Bundle;

import com.google.gson.JsonElement;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.ranking.GuildViewContainerPagerAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ranking.GuildEntityParser;
import org.dravanex.android.mvc.controller.ranking.RankingController;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;
import org.dravanex.android.mvc.view.ITabHost;

public class GuildPreviewTabHostFragment extends AbstractTabHostFragmentView<GuildEntity, RankingController>
		implements ITabHost {

	private int guildId;
	private boolean isOwnGuild;
	/**
	 * Starts at 2 for other guilds; initArguments raises it to 3 and getContainerAdapter may lower
	 * it to 1.
	 */
	private int tabsCount = 2;

	@Override
	public TabHostPagerAdapter getContainerAdapter() {
		// This changes what getTabsLength returns, so that value depends on whether the adapter
		// has been built yet.
		if (model.isCanCreate() && isOwnGuild) {
			tabsCount = 1;
		}
		return new GuildViewContainerPagerAdapter(getChildFragmentManager(), this, guildId, model, tabsCount);
	}

	@Override
	protected void initArguments(Bundle arguments) {
		if (arguments != null) {
			guildId = arguments.getInt("guildId");
		}

		// Sits outside the null check, so null arguments leave guildId 0 and still mark the own
		// guild.
		if (guildId == 0 || guildId == DravaNexApp.getInstance().getUiEntity().getHero().getGuildId()) {
			tabsCount = 3;
			isOwnGuild = true;
		}
	}

	@Override
	public int getTabsLength() {
		return tabsCount;
	}

	@Override
	public String getViewTitle() {
		return model.getName();
	}

	@Override
	public String[] getRequestParams() {
		return guildId == 0 ?
				new String[]{"guild"} :
				new String[]{"guild", "allianceId", Integer.toString(guildId)};
	}

	@Override
	public AbstractEntityParser<GuildEntity> getParser(JsonElement configResponseElement) {
		return new GuildEntityParser(configResponseElement);
	}

	@Override
	public RankingController getController() {
		return new RankingController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}

}
