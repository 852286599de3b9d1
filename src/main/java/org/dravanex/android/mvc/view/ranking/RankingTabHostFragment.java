/*
 * Hosts the two ranking tabs in a pager supplied by RankingContainerPagerAdapter. It requests the
 * base "ranking" data, keeps the header visible, and retitles the header when the selected tab
 * changes.
 */
package org.dravanex.android.mvc.view.ranking;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.ranking.RankingContainerPagerAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ranking.RankingEntityParser;
import org.dravanex.android.mvc.controller.ranking.RankingController;
import org.dravanex.android.mvc.entity.ranking.RankingEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;
import org.dravanex.android.mvc.view.ITabHost;

public class RankingTabHostFragment extends AbstractTabHostFragmentView<RankingEntity, RankingController> implements ITabHost {

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new RankingContainerPagerAdapter(getChildFragmentManager(), this);
    }

    @Override
    public AbstractEntityParser<RankingEntity> getParser(JsonElement configResponseElement) {
        return new RankingEntityParser(configResponseElement);
    }

    @Override
    public String[] getRequestParams() {
        // Only the ranking name is requested here; the individual tab pages request their own
        // pages.
        return new String[] {"ranking"};
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public int getTabsLength() {
        // Fixed at two tabs, matching the two title cases in onPageChange.
        return 2;
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("title");
    }

    @Override
    public RankingController getController() {
        return new RankingController(this);
    }

    @Override
    protected void onPageChange(int selectedPage) {
        super.onPageChange(selectedPage);
        // Tab 0 uses the "title" text; any other tab index uses the "guild" text.
        if (selectedPage == 0) {
            changeTitle(model.getTxt().getText("title"));
        } else {
            changeTitle(model.getTxt().getText("guild"));
        }
    }
}
