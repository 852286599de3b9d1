/*
 * Armor shop tab that reads all of its shop data from the ResultShopEntity held in the inherited
 * model field; every getter below simply delegates to that model. Requests send the single
 * parameter "armorShop", and the response is parsed by a ShopParser. When updateReceived gets a
 * shop result, it swaps the model, redraws, and asks the tab host adapter to refresh its pages
 * with a refreshBags flag.
 */
package org.dravanex.android.mvc.view.armorshop;

import android.os.Bundle;

import com.google.gson.JsonElement;

import org.dravanex.android.R;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ShopParser;
import org.dravanex.android.mvc.controller.AbstractShopController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.view.AbstractShopTabFragment;

public class ArmorShopTabFragment extends AbstractShopTabFragment<ResultShopEntity, AbstractShopController> {

    public ArmorShopTabFragment() {
        super();
    }

    /**
     * Installs the given entity as the model before any update arrives and sets forceUpdateUI to
     * true; the no-argument constructor leaves both untouched.
     */
    public ArmorShopTabFragment(ResultShopEntity entity) {
        super();
        model = entity;
        forceUpdateUI = true;
    }

    @Override
    public void updateReceived(BaseEntity model) {

        // Messages are shown for any BaseEntity, but only a ResultShopEntity replaces the model
        // and refreshes the UI; other types change nothing else here.
        showMessages(model);

        if (model instanceof ResultShopEntity) {

            ResultShopEntity entity = (ResultShopEntity) model;
            this.model = entity;

            updateUI();
            // The refreshBags flag travels to the tab host adapter as arguments, then
            // notifyDataSetChanged makes the pager rebuild its pages with those arguments.
            Bundle bundle = new Bundle();
            bundle.putBoolean("refreshBags", true);
            getTabHostAdapter().setArgs(bundle);
            getTabHostAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public Inventory getInventory() {
        return model.getInventory();
    }

    @Override
    public Inventory getOtherInventory() {
        return model.getOtherInventory();
    }

    @Override
    public long getTime() {
        return model.getTimer();
    }

    @Override
    public int getShopId() {
        return model.getShopId();
    }

    @Override
    public int getHeroId() {
        // The hero id comes from the first entry of getPeople(), so at least one person must be
        // present or the index throws.
        return model.getPeople()[0].getId();
    }

    @Override
    public int getFullRepairPrice() {
        return model.getFullRepairPrice();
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
    public AbstractShopController getController() {
        // Each call creates a new controller bound to this fragment.
        return new AbstractShopController(this);
    }

    @Override
    public ResultShopEntity.Reputation getReputation() {
        return model.getReputation();
    }

    @Override
    public int getFlagId() {
        return R.drawable.armor_shop_golden;
    }

    @Override
    public int getResetPrice() {
        return model.getShopResetCost();
    }

    @Override
    public Txt getTxt() {
        return model.getTxt();
    }

    @Override
    public int getShopType() {
        return model.getShopType();
    }

}
