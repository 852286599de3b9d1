/*
 * Fills the shared shop tab base class with data from a ResultShopEntity, and most getters read
 * directly from the current model. The second constructor presets the model and sets
 * forceUpdateUI. Each reply first has its messages shown; a new ResultShopEntity is then drawn and
 * the tab host adapter is told to reload its pages with a refreshBags argument.
 */
package org.dravanex.android.mvc.view.unishop;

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

public class UniShopTabFragment extends AbstractShopTabFragment<ResultShopEntity, AbstractShopController> {

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public UniShopTabFragment() {
    }

    /**
     * Starts with an already loaded model; forceUpdateUI is a base class flag set so this model
     * gets drawn.
     */
    public UniShopTabFragment(ResultShopEntity model) {
        this.model = model;
        forceUpdateUI = true;
    }

    @Override
    public void updateReceived(BaseEntity model) {
        // Messages are shown for any reply, before its type is checked.
        showMessages(model);
        if (model instanceof ResultShopEntity) {
            ResultShopEntity entity = (ResultShopEntity) model;
            this.model = entity;
            updateUI();
            // The refreshBags argument is handed to the adapter before notifyDataSetChanged, so
            // the rebuilt pages can see it.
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
        // The hero is the first entry of people; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return model.getPeople()[0].getId();
    }

    @Override
    public int getFullRepairPrice() {
        return model.getFullRepairPrice();
    }

    @Override
    public String[] getRequestParams() {
        // Same request as the host fragment, parsed the same way by ShopParser.
        return new String[]{"uniShop"};
    }

    @Override
    public AbstractEntityParser<ResultShopEntity> getParser(JsonElement configResponseElement) {
        return new ShopParser(configResponseElement);
    }

    @Override
    public AbstractShopController getController() {
        return new AbstractShopController(this);
    }

    @Override
    public ResultShopEntity.Reputation getReputation() {
        return model.getReputation();
    }

    @Override
    public int getFlagId() {
        return R.drawable.general_store_golden;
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
