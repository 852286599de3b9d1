/*
 * Weapon-shop container screen that loads "weaponShop" data with ShopParser and feeds the model,
 * its tabs and the current building id into a pager adapter. The title follows the selected page:
 * the first two pages show the shop name, later pages show the second tab's text.
 */
package org.dravanex.android.mvc.view.weaponshop;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.weaponshop.WeaponShopContainerPageAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ShopParser;
import org.dravanex.android.mvc.controller.AbstractShopController;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.view.AbstractShopTabHostFragmentView;

public class WeaponTabHostFragment extends AbstractShopTabHostFragmentView<ResultShopEntity, AbstractShopController> {

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new WeaponShopContainerPageAdapter(getChildFragmentManager(), this, model, getHostedTabs(), currentBuildingId);
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("weapon_shop");
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"weaponShop"};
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
        return new AbstractShopController(this);
    }

    @Override
    public Tab[] getCurrentTabs() {
        return model.getTabs();
    }

    @Override
    protected void onPageChange(int page) {

        // The second tab's text is read before the page check, so the model must have at least two
        // tabs even on pages 0 and 1; for example, page 2 shows tabs[1]'s text while page 0 keeps
        // the shop name.
        String title = model.getTabs()[1].getTxt();
        if (page < 2)
            title = model.getTxt().getText("weapon_shop");

        changeTitle(title);

    }
}
