/*
 * Hosts the crafting shop's tabbed pager and builds its pages with
 * CraftingShopContainerPageAdapter from the current model, the hosted tabs and the building id.
 * Titles come from the model's Txt, and onPageChange switches the header between the shop title
 * and the label of the second tab.
 */
package org.dravanex.android.mvc.view.craftingshop;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.adapter.craftingshop.CraftingShopContainerPageAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.ShopParser;
import org.dravanex.android.mvc.controller.AbstractShopController;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Tab;
import org.dravanex.android.mvc.view.AbstractShopTabHostFragmentView;

public class CraftingShopTabHostFragment extends AbstractShopTabHostFragmentView<ResultShopEntity, AbstractShopController> {

	@Override 
    public TabHostPagerAdapter getContainerAdapter(){
    	return new CraftingShopContainerPageAdapter(getChildFragmentManager(), this, model, getHostedTabs(), currentBuildingId);
    }
	
	@Override
	public Tab[] getCurrentTabs(){
		return model.getTabs();
	}

	@Override
	public String getViewTitle() {
		return model.getTxt().getText("crafting_shop");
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
	public boolean getIsHeaderHidden() {
		return false;
	}
	
	@Override
	protected void onPageChange(int position){
		// Positions 0 and 1 show the "crafting_shop" text, and from position 2 on the label of tab
		// index 1 is used; for example, position 3 shows model.getTabs()[1].getTxt(). The tabs
		// array is read before the position check, so it needs at least two entries even on the
		// first pages.
		String title = model.getTabs()[1].getTxt();
		if(position<2){
			title = model.getTxt().getText("crafting_shop");
		}
		changeTitle(title);
	}
}
