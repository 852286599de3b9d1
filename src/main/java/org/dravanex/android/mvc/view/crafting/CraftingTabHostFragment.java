/*
 * Hosts the crafting tabs, which CraftingPageAdapter builds from the same CraftingResourcesEntity
 * and "craftingResources" request that CraftingResourcesFragment uses. The tab count and titles
 * come from the model's tabs, and the title follows each page change. When the hero has no
 * profession info, the resource bar is made invisible and the first server message is shown
 * instead.
 */
package org.dravanex.android.mvc.view.crafting;

import android.view.View;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.crafting.CraftingPageAdapter;
import org.dravanex.android.gson.crafting.CraftingResourcesParser;
import org.dravanex.android.mvc.controller.crafting.CraftingResourcesController;
import org.dravanex.android.mvc.entity.crafting.CraftingResourcesEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;

public class CraftingTabHostFragment extends AbstractTabHostFragmentView<CraftingResourcesEntity, CraftingResourcesController> {

    public CraftingTabHostFragment() {
    }

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new CraftingPageAdapter(getChildFragmentManager(), this, model);
    }

    @Override
    public int getTabsLength() {
        return model.getTabsLength();
    }

    @Override
    public String getViewTitle() {
        // The model's tabs are indexed by the current page, so tabs and pages must stay in the
        // same order.
        return model.getTabs()[getCurrentPage()].getTxt();
    }

    @Override
    protected void updateTabs() {
        // hero has no profession yet: hide resources and show the server message
        if(model.getProfessionInfo() == null) {
            resourcesContainer.setVisibility(View.INVISIBLE);
            // This relies on the model holding at least one message in this case.
            showEmptyViewMsg(model.getMessages()[0].getText());
        }
    }

    @Override
    public String[] getRequestParams() {
        return CraftingResourcesFragment.REQUEST;
    }

    @Override
    public CraftingResourcesParser getParser(JsonElement configResponseElement) {
        return new CraftingResourcesParser(configResponseElement);
    }

    @Override
    public CraftingResourcesController getController() {
        return new CraftingResourcesController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }


    @Override
    protected void onPageChange(int page) {
        changeTitle(model.getTabs()[page].getTxt());
    }

    @Override
    protected boolean getAutoUpdateResources() {
        // Resources are not refreshed automatically for this view.
        return false;
    }
}
