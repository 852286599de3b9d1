/*
 * Shows one crafting-shop tab by exposing fields of a ResultShopEntity to the shared shop-tab base
 * class, which drives loading and drawing. The model either comes in through the constructor,
 * which also sets forceUpdateUI, or is replaced in updateReceived after a server reply. Every
 * getter reads the current model, so a model has to be set before any of them is called. Requests
 * name "craftingShop", replies are parsed by ShopParser, and actions go through a new
 * AbstractShopController. After each shop result, the tab also makes the tab host adapter refresh
 * its pages with a "refreshBags" flag.
 */
package org.dravanex.android.mvc.view.craftingshop;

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

public class CraftingShopTabFragment extends AbstractShopTabFragment<ResultShopEntity, AbstractShopController>{

	public CraftingShopTabFragment() {
	}

	/**
	 * Stores a model given by the caller and sets forceUpdateUI, a flag that the base class reads.
	 */
	public CraftingShopTabFragment(ResultShopEntity model) {
		super();
		this.model = model;
		this.forceUpdateUI = true;
	}

	@Override
	public void updateReceived(BaseEntity model) {
        showMessages(model);
        // Messages are shown for any entity, but only a ResultShopEntity replaces the model and
        // triggers the redraw and the page refresh.
        if (model instanceof ResultShopEntity) {
            this.model = (ResultShopEntity) model;
            updateUI();
            
            // The bundle is given to the tab host adapter before notifyDataSetChanged, so the
            // refresh that follows carries refreshBags set to true.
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
	public long getTime(){
		return model.getTimer();
	}

	@Override
	public int getShopId() {
		return model.getShopId();
	}

	@Override
	public int getHeroId() {
		// The hero id comes from the first entry of the people array, so the model must hold at
		// least one person.
		return model.getPeople()[0].getId();
	}

	@Override
	public int getFullRepairPrice() {
		return model.getFullRepairPrice();
	}

	@Override
	public int getResetPrice(){
	    return model.getShopResetCost();
	}
	
	@Override
	public String[] getRequestParams() {
		final String[] params = new String[] { "craftingShop" };
		return params;
	}

	@Override
	public AbstractEntityParser<ResultShopEntity> getParser(JsonElement param) {
		return new ShopParser(param);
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
		return R.drawable.crafting_shop_golden;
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
