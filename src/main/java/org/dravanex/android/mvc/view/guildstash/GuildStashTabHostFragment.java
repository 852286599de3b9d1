/*
 * Hosts the guild stash screens as tabs, building a GuildStashContainerPagerAdapter from the
 * model, a tab count and a building id, and loading data with the "guildStash" parameter. The tab
 * count starts at 3 and drops to 1 only inside getViewTitle, when the model can be created or is
 * locked. The adapter therefore gets 1 only if the title was computed before getContainerAdapter.
 * onPageChange keeps the header title in step with the selected tab.
 */
package org.dravanex.android.mvc.view.guildstash;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.guildstash.GuildStashContainerPagerAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.guildstash.GuildStashEntityParser;
import org.dravanex.android.mvc.controller.guildstash.GuildStashController;
import org.dravanex.android.mvc.entity.guildstash.GuildStashEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;

public class GuildStashTabHostFragment extends AbstractTabHostFragmentView<GuildStashEntity, GuildStashController>{

    private int buildingId;
    private int tabsCount = 3;

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new GuildStashContainerPagerAdapter(getChildFragmentManager(), this, model, tabsCount, buildingId);
    }

    @Override
    public int getTabsLength() {
        // The length reported here comes from the model, while the adapter receives tabsCount, so
        // the two can differ.
        return model.getTabsLength();
    }

    @Override
    public String getViewTitle() {
        if (model.isCanCreate() || model.isLocked()) {
            // Once lowered to 1, the count is never raised again, even if a later model is neither
            // creatable nor locked.
            tabsCount = 1;
        }

        return tabsCount == 1
                ? model.getTxt().getText("title")
                : model.getTabs()[0].getTxt();
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"guildStash"};
    }

    @Override
    public AbstractEntityParser<GuildStashEntity> getParser(JsonElement configResponseElement) {
        return new GuildStashEntityParser(configResponseElement);
    }

    @Override
    public GuildStashController getController() {
        return new GuildStashController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    protected void onPageChange(int position) {
        super.onPageChange(position);

        if (tabsCount == 1){
            changeTitle(model.getTxt().getText("title"));
        } else {
            String title;

            // Page 0 shows the first tab's text, page 1 the generic "title" text, and every later
            // page the second tab's text.
            if (position == 0) {
                title = model.getTabs()[0].getTxt();
            } else if (position == 1) {
                title = model.getTxt().getText("title");
            } else {
                title = model.getTabs()[1].getTxt();
            }

            changeTitle(title);
        }
    }
}
