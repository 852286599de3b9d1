/*
 * Weapon-shop tab that answers the generic shop tab's queries from its ResultShopEntity model. It
 * requests "weaponShop" data, parses the reply with ShopParser and builds its controller on
 * demand. When a fresh entity arrives it replaces the model, redraws, and asks the tab host
 * adapter to refresh the sibling pages.
 */
package org.dravanex.android.mvc.view.weaponshop;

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

public class WeaponShopTabFragment extends AbstractShopTabFragment<ResultShopEntity, AbstractShopController> {

    public WeaponShopTabFragment() {
    }

    /**
     * Takes a ready model so the tab can draw without its own request; forceUpdateUI marks that
     * the model is already set.
     */
    public WeaponShopTabFragment(ResultShopEntity localModel) {
        this.model = localModel;
        this.forceUpdateUI = true;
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
    public Inventory getInventory() {
        return model.getInventory();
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
    public void updateReceived(BaseEntity model) {
        // Messages are shown for any entity, but only a ResultShopEntity replaces the model and
        // triggers the redraw and refresh below.
        showMessages(model);
        if (model instanceof ResultShopEntity) {
            ResultShopEntity entity = (ResultShopEntity) model;
            this.model = entity;
            updateUI();

            // The "refreshBags" flag goes to the shared tab host adapter before
            // notifyDataSetChanged, so other pages rebuilt by that call can see the inventory
            // changed.
            Bundle bundle = new Bundle();
            bundle.putBoolean("refreshBags", true);
            getTabHostAdapter().setArgs(bundle);
            getTabHostAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public int getShopId() {
        return model.getShopId();
    }

    @Override
    public int getFullRepairPrice() {
        return model.getFullRepairPrice();
    }

    @Override
    public int getHeroId() {
        // The hero is taken as the first entry of the people array, so the model must hold at
        // least one person.
        return model.getPeople()[0].getId();
    }

    @Override
    public AbstractShopController getController() {
        // Each call builds a new controller bound to this fragment; no instance is kept here.
        return new AbstractShopController(this);
    }

    @Override
    public ResultShopEntity.Reputation getReputation() {
        return model.getReputation();
    }

    @Override
    public int getFlagId() {
        return R.drawable.weapon_shop_golden;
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
