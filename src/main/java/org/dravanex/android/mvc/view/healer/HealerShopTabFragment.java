/*
 * Healer's shop tab. Its shop data, such as inventories, timer, shop id, reputation, prices and
 * texts, is read straight from the current ResultShopEntity. It requests the "healerShop" data and
 * parses it with ShopParser. When a new shop entity arrives, it redraws and tells the tab host
 * adapter to refresh the bags on its pages.
 */
package org.dravanex.android.mvc.view.healer;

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

public class HealerShopTabFragment extends AbstractShopTabFragment<ResultShopEntity, AbstractShopController> {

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
		// The single request parameter that selects the healer shop data.
		String[] params = { "healerShop" };
		return params;
	}

	@Override
	public AbstractEntityParser<ResultShopEntity> getParser(JsonElement configResponseElement) {
		return new ShopParser(configResponseElement);
	}

	/**
	 * After redrawing, passes refreshBags=true to the tab host adapter and calls
	 * notifyDataSetChanged on it, so its pages rebind with that argument.
	 */
	@Override
	public void updateReceived(BaseEntity model) {
		super.updateReceived(model);
		if(model instanceof ResultShopEntity) {
			ResultShopEntity entity = (ResultShopEntity) model; 
			this.model = entity; 
			updateUI();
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

	/**
	 * Uses the first person in the model; an empty people array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public int getHeroId() {
		return model.getPeople()[0].getId();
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
		return R.drawable.healer_golden;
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
