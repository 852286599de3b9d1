/*
 * Supplies the stash screen's parts to the generic tab host base class: a pager adapter built over
 * the loaded model, a parser for the JSON response, a controller bound to this fragment, and the
 * single "stash" request parameter. The header title comes from the model's tab texts, and page
 * changes switch it between the first two tab entries.
 */
package org.dravanex.android.mvc.view.stash;

import com.google.gson.JsonElement;

import org.dravanex.android.adapter.StashContainerPagerAdapter;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.stash.StashEntityParser;
import org.dravanex.android.mvc.controller.stash.StashController;
import org.dravanex.android.mvc.entity.stash.StashEntity;
import org.dravanex.android.mvc.view.AbstractTabHostFragmentView;

public class StashTabHostFragment extends
		AbstractTabHostFragmentView<StashEntity, StashController> {

	@Override
	public TabHostPagerAdapter getContainerAdapter() {
		return new StashContainerPagerAdapter(getChildFragmentManager(), this,
				this.model);
	}

	@Override
	public int getTabsLength() {
		return 3;
	}

	@Override
	public String getViewTitle() {
		return this.model.getTabs()[0].getTxt();
	}

	@Override
	public String[] getRequestParams() {
		String[] stringArray = {"stash"};
		return stringArray;
	}

	@Override
	public AbstractEntityParser<StashEntity> getParser(
			JsonElement configResponseElement) {
		return new StashEntityParser(configResponseElement);
	}

	@Override
	public StashController getController() {
		return new StashController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}

	@Override
	protected void onPageChange(int page) {
		// Pages 0 and 1 share the first tab entry's title and every later page uses the second;
		// e.g. page 2 maps to index 1, so the model needs at least two tabs once paging past page
		// 1.
		int categoryIndex = (page < 2) ? 0 : 1;
		String title = this.model.getTabs()[categoryIndex].getTxt();
		changeTitle(title);
	}
}
