/*
 * Armor shop host that builds a pager of shop tabs from the ResultShopEntity model and keeps the
 * header title in step with the visible page. It requests with "armorShop" and parses with a
 * ShopParser. The container adapter gets this host, the model, the hosted tabs and the current
 * building id.
 */
package org.dravanex.android.mvc.view.armorshop;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.armorshop.ArmorShopContainerPageAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ShopParser;
import org.dravanex.android.mvc.controller.AbstractShopController;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.view.AbstractShopTabHostFragmentView;

public class ArmorTabHostFragment extends AbstractShopTabHostFragmentView<ResultShopEntity, AbstractShopController> {

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new ArmorShopContainerPageAdapter(getChildFragmentManager(), this, model, getHostedTabs(), currentBuildingId);
    }

    @Override
    public Tab[] getCurrentTabs() {
        return model.getTabs();
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("armor_shop");
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"armorShop"};
    }

    @Override
    public AbstractEntityParser<ResultShopEntity> getParser(JsonElement configResponseElement) {
        return new ShopParser(configResponseElement);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public AbstractShopController getController() {
        // Each call creates a new controller bound to this host.
        return new AbstractShopController(this);
    }

    @Override
    protected void onPageChange(int page) {
        // tabs[1] is read before the page check, so the model must hold at least two tabs even on
        // the first pages.
        String title = model.getTabs()[1].getTxt();

        // Pages 0 and 1 show the shop name; from page 2 on, the title is the text of tab 1 (page 3
        // shows tabs[1]'s text, not tabs[3]'s).
        if (page < 2) {
            title = model.getTxt().getText("armor_shop");
        }

        changeTitle(title);
    }
}
