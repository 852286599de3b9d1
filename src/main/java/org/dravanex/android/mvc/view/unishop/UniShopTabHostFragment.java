/*
 * Hosts the shop's tab pages, building a pager adapter from the model, the hosted tabs and the
 * current building id. It requests the same uniShop data as its tab pages and parses it with
 * ShopParser. The header stays visible, and the title changes with the selected page.
 */
package org.dravanex.android.mvc.view.unishop;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.unishop.UniShopContainerPageAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ShopParser;
import org.dravanex.android.mvc.controller.AbstractShopController;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.view.AbstractShopTabHostFragmentView;

public class UniShopTabHostFragment extends AbstractShopTabHostFragmentView<ResultShopEntity, AbstractShopController> {

    @Override
    public TabHostPagerAdapter getContainerAdapter() {
        return new UniShopContainerPageAdapter(getChildFragmentManager(), this, model, getHostedTabs(), currentBuildingId);
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("uni_shop");
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"uniShop"};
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
        // Pages 0 and 1 show the shop title; from page 2 on the title is the text of tab 1, e.g.
        // page 3 shows tabs[1]. The array needs at least two entries, or this line throws.
        String title = model.getTabs()[1].getTxt();
        if (page < 2) {
            title = model.getTxt().getText("uni_shop");
        }
        changeTitle(title);
    }
}
