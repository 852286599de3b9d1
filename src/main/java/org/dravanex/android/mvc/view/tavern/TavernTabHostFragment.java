/*
 * Hosts the tavern's tab pages: it requests tavern quests for the current building, hands the
 * resulting model to a TavernContainerPageAdapter, and keeps the title in step with the selected
 * tab.
 */
package org.dravanex.android.mvc.view.tavern;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.tavern.TavernContainerPageAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.tavern.TavernQuestsEntityParser;
import org.dravanex.android.mvc.controller.tavern.TavernController;
import org.dravanex.android.mvc.entity.tavern.TavernQuestsEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;
import org.dravanex.android.tutorial.TutorialWrapper;

/**
 * Tab host for the tavern pages
 */
public class TavernTabHostFragment extends AbstractTabHostFragmentView<TavernQuestsEntity,TavernController> {

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        // currentBuildingId comes from the superclass and is also sent in getRequestParams.
        return new TavernContainerPageAdapter(getChildFragmentManager(), this, model, currentBuildingId);
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("tavern");
    }

    @Override
    public String[] getRequestParams() {
        // The building name is always the literal "Tavern", unlike the quest tab, which takes it
        // from its arguments.
        return new String[]{"questsTavern", "buildingId", Integer.toString(currentBuildingId),
                "buildingName", "Tavern"};
    }

    @Override
    public AbstractEntityParser<TavernQuestsEntity> getParser(JsonElement configResponseElement) {
        return new TavernQuestsEntityParser(configResponseElement);
    }

    @Override
    public TavernController getController() {
        return new TavernController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public int getTabsLength() {
        // While a tutorial step is set, one fewer tab is reported than the model lists.
        return TutorialWrapper.getTutorialStep() == null ? model.getTabsLength() : model.getTabsLength() -1;
    }

    @Override
    protected void onPageChange(int position) {
        super.onPageChange(position);
        String title = model.getTabs()[position].getTxt();
        // The first tab uses the localized "tavern" text instead of its own tab text.
        if ( position == 0 ) {
            title = model.getTxt().getText("tavern");
        }
        changeTitle(title);
    }
}
