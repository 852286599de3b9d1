/*
 * Shows another player's profile in a header plus two tabs. The fragment builds an
 * InventoryController, requests "inspectPC" with the player's pcId and pcType, and parses the
 * reply with InventoryEntityParser. It passes the resulting model, together with the ids, to the
 * tab container adapter.
 */
package org.dravanex.android.mvc.view.ranking;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.ranking.AnotherPlayerProfileViewContainerAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.mvc.controller.inventory.InventoryController;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;

public class AnotherPlayerProfileViewTabHostFragment extends AbstractTabHostFragmentView<InventoryEntity, InventoryController> {

    @Override
    public InventoryController getController() {
        // Returns a new controller instance on each call.
        return new InventoryController(this);
    }

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new AnotherPlayerProfileViewContainerAdapter(getChildFragmentManager(), this, model, pcId, pcType);
    }

    @Override
    public int getTabsLength() {
        return 2;
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public String getViewTitle() {
        // Hides resources as a side effect before returning the title. It needs the model to be
        // loaded, because it reads the hero's name from it.
        hideResources();
        return model.getHero().getName();
    }

    @Override
    public String[] getRequestParams() {
        // The action name comes first, followed by name/value pairs for pcId and pcType.
        String[] stringArray = {"inspectPC", "pcId", Integer.toString(pcId), "pcType", Integer.toString(pcType)};
        return stringArray;
    }

    @Override
    public AbstractEntityParser<InventoryEntity> getParser(JsonElement response) {
        return new InventoryEntityParser(response);
    }
}
