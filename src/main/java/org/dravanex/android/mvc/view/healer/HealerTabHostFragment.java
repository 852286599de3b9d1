/*
 * Hosts the healer's tabs in a pager built by HealerContainerPageAdapter from the loaded
 * HealerEntity, which it requests with the "healer" parameter. While a tutorial step is active,
 * the tab with the "news" icon is hidden. The title follows the page shown, using onPageChange to
 * map page indexes to tabs.
 */
package org.dravanex.android.mvc.view.healer;

import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.healer.HealerContainerPageAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.healer.HealerEntityParser;
import org.dravanex.android.mvc.controller.healer.HealerHealTabController;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.entity.healer.HealerEntity;
import org.dravanex.android.mvc.view.AbstractShopTabHostFragmentView;
import org.dravanex.android.tutorial.TutorialWrapper;

public class HealerTabHostFragment extends AbstractShopTabHostFragmentView<HealerEntity,HealerHealTabController> {

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new HealerContainerPageAdapter(getChildFragmentManager(), this, model, getHostedTabs(), currentBuildingId);
    }

    @Override
    public String getViewTitle() {
        // The initial title is the text of the model's first tab.
        return model.getTabs()[0].getTxt();
    }

    @Override
    public String[] getRequestParams() {
        String[] stringParams = { "healer" };
        return stringParams;
    }

    @Override
    public AbstractEntityParser<HealerEntity> getParser(JsonElement configResponseElement) {
        return new HealerEntityParser(configResponseElement);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public HealerHealTabController getController() {
        return new HealerHealTabController(this);
    }

    /**
     * While TutorialWrapper reports a step, returns a filtered copy without any tab whose icon is
     * "news", keeping the order of the rest; outside a tutorial, returns the model's array itself.
     */
    @Override
    public Tab[] getCurrentTabs() {

        Tab[] tabs = model.getTabs();
        if (TutorialWrapper.getTutorialStep() != null) {
            ArrayList<Tab> tutorialTabs = new ArrayList<>();
            for (Tab tab: tabs) {
                if (!tab.getIcon().equals("news")) {
                    tutorialTabs.add(tab);
                }
            }
            tabs = tutorialTabs.toArray(new Tab[tutorialTabs.size()]);
        }

        return tabs;
    }

    /**
     * Maps the page index to a tab index in the unfiltered model array: page 3 shows tab 2's text,
     * page 2 shows tab 0's, and other pages use their own index, so page 1 shows tab 1's.
     */
    @Override
    protected void onPageChange(int page) {
        int i = page;
        if (page == 3) {
            i = 2;
        }else if (page == 2) {
            i = 0;
        }
        String title = model.getTabs()[i].getTxt();
        changeTitle(title);
    }

}
