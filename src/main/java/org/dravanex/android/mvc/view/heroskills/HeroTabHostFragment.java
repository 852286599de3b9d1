/*
 * Hero screen shown as a tabbed pager over an inventory model. The base view requests data with
 * the parameters below and parses the response into an InventoryEntity. The pager adapter then
 * builds its pages from that model and the owner id and type. Tutorial state decides how many tabs
 * exist and which page opens first.
 */
package org.dravanex.android.mvc.view.heroskills;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.heroskills.HeroContainerPageAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.mvc.controller.inventory.InventoryController;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;
import org.dravanex.android.tutorial.TutorialWrapper;

public class HeroTabHostFragment extends AbstractTabHostFragmentView<InventoryEntity, InventoryController> {

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new HeroContainerPageAdapter(getChildFragmentManager(), this, model, pcId, pcType);
    }

    @Override
    public int getTabsLength() {
        // Tutorial step 2 shows only the first tab; with no tutorial step, or any other step, all
        // three tabs exist.
        if(TutorialWrapper.getTutorialStep() != null
                && 2 == TutorialWrapper.getTutorialStep().getTutorialStep())
            return 1;
        return 3;
    }

    @Override
    protected void updateTabs() {
        // During tutorial steps 11 and 12 the pager jumps to index 2, the third tab, which exists
        // at those steps because the tab count is then three.
        if(TutorialWrapper.getTutorialStep() != null
                && (11 == TutorialWrapper.getTutorialStep().getTutorialStep()
                || 12 == TutorialWrapper.getTutorialStep().getTutorialStep())) {
            setCurrentPage(2);
        }
    }

    @Override
    public String getViewTitle() {
       return model.getHero().getName();
    }

    @Override
    public String[] getRequestParams() {
        // For pcId 7 and pcType 1 this yields {heroLoad, pcId, 7, pcType, 1}: a leading entry
        // followed by name/value pairs.
        String[] params = {"heroLoad", "pcId", Integer.toString(pcId), "pcType", Integer.toString(pcType)};
        return params;
    }

    @Override
    public AbstractEntityParser<InventoryEntity> getParser(JsonElement configResponseElement) {
        return new InventoryEntityParser(configResponseElement);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public InventoryController getController() {
        // A new controller bound to this view is created on every call.
        return new InventoryController(this);
    }

    @Override
    public void changeTitle(String title) {
        this.title.setText(title);
    }
}
