/*
 * Storehouse screen where the user selects items and moves them to the bag or the stash, sells
 * them, or publishes one as an offer. A click reaches onActionButtonClicked, which opens a
 * confirmation dialog; its positive button gathers the ids of the selected slots into a JSON int
 * array and hands that to the controller. A server update replaces the model only when it carries
 * exactly eight categories, and otherwise the request is sent again. Button activation, the total
 * price and the tick state are recomputed from selectedWeapons and the current category index,
 * which the base class holds.
 */
package org.dravanex.android.mvc.view.storehouse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;

import java.util.Locale;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.storehouse.StoreHouseEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;

public class StoreHouseFragmentView extends AbstractStoreHouseFragmentView {

	@Override
	public void initUI(View contentView) {
		bottomBarContainer = (ViewGroup) contentView.findViewById(R.id.store_house_bottom_bar_container);
		// Inflated with a null parent, so the root layout params from the XML are not applied and
		// the container's defaults are used when the bar is added.
		View bottomBar = getActivity().getLayoutInflater().inflate(R.layout.store_house_bottom_bar_layout, null);
		bottomBarContainer.addView(bottomBar);
		moveToInventoryBtn = (Button) contentView.findViewById(R.id.store_house_move_to_inventory);
		moveToInventoryBtn.setOnClickListener(this);
		moveToStashBtn = (Button) contentView.findViewById(R.id.store_house_move_to_stash);
		moveToStashBtn.setOnClickListener(this);
		sellAndStoreHouseBtn = (Button) contentView.findViewById(R.id.store_house_sell_btn);
		sellAndStoreHouseBtn.setOnClickListener(this);
		publishOfferBtn = (Button) contentView.findViewById(R.id.store_house_publish_offer_btn);
		publishOfferBtn.setOnClickListener(this);
		publishOfferBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("offer"));
		super.initUI(contentView);
	}

	@Override
	protected void setupActionButtonsActivation() {
		// The move and sell buttons are active whenever at least one slot is selected, and
		// inactive for a null or empty selection.
		if (selectedWeapons != null && selectedWeapons.size() > 0) {
			setActionButtonsActivation(true);
		} else {
			setActionButtonsActivation(false);
		}
		// The offer button, taken as index 3 of ACTION_BUTTONS_LIST, is hidden for category id 6
		// and visible otherwise, and it is active only with exactly one selected item; e.g. two
		// selected items leave it visible but deactivated.
		int publishOfferButtonVisibility = View.VISIBLE;
		if (model != null) {
			if (this.model.getCategories()[currentSelectedCategoryIndex].getCategoryId() == 6) {
				publishOfferButtonVisibility = View.INVISIBLE;
			}
		}
		ACTION_BUTTONS_LIST.get(3).setVisibility(publishOfferButtonVisibility);
		if (selectedWeapons != null && selectedWeapons.size() == 1) {
			activateButton(3);
		} else {
			deactivateButton(3);
		}
	}

	@Override
	protected String getDeactivatedActionButtonToast(int viewId) {
		String messageToToast;
		// A null item list gives the "no items here" text; otherwise the offer button with more
		// than one selection explains the single-item limit, and every other case asks for at
		// least one selected item.
		if (this.model.getItems() == null) {
			messageToToast = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("no_items_here");
		} else {
			if ((viewId == R.id.store_house_publish_offer_btn)
					&& (selectedWeapons.size() > 1)) {
				messageToToast = this.model.getTxt().getText("only_1_item_offer");
			} else {
				messageToToast = this.model.getTxt().getText("you_have_to_select_at_least_one_item");
			}
		}
		return messageToToast;
	}

	@Override
	protected int getTimeBarVisibility() {
		return View.VISIBLE;
	}

	@Override
	protected boolean isTickVisible() {
		return true;
	}

	@Override
	protected void updateTickBtnAndTickBorder() {
		// The tick border appears whenever the current category holds any weapon, while the tick
		// itself appears only when every weapon in it is selected.
		if (allWeaponsInCategory != null && allWeaponsInCategory.size() != 0) {
			tickBorder.setVisibility(View.VISIBLE);
		} else {
			tickBorder.setVisibility(View.INVISIBLE);
		}
		if (areAllweaponsSelected() == true) {
			tickBtn.setVisibility(View.VISIBLE);
		} else {
			tickBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getBackgroundResource() {
		return R.drawable.bg_inventory;
	}

	@Override
	public String[] getRequestParams() {
		String[] stringArray = {"storehouse"};
		return stringArray;
	}

	@Override
	protected void setupStoreHouseButton() {
		sellAndStoreHouseBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setupCategoryTextAndCurrentLocationId() {
		StoreHouseEntity.Category currentCategory = this.model.getCategories()[currentSelectedCategoryIndex];
		weaponsCategoryText.setText(currentCategory.getCategoryName());
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}

	@Override
	protected String getEmptyCategoryMessage() {
		// The "no_items" text is a format string that receives the current category name as its
		// argument.
		String format = this.model.getTxt().getText("no_items");
		String categoryName = this.model.getCategories()[currentSelectedCategoryIndex].getCategoryName();
		return String.format(format, categoryName);
	}

	@Override
	protected void updatePrice() {
		// Sums the gold price of each selected item; e.g. items priced 100 and 250 label the sell
		// button with 350, as formatted by NumberUtils.
		int totalPrice = 0;
		for (int i = 0; i < selectedWeapons.size(); i++) {
			WeaponSlot slot = selectedWeapons.get(i);
			int price = 0;
			price = slot.getWeaponView().getItem().getInfo().getPriceGold();
			totalPrice += price;
		}
		String priceString = NumberUtils.formatResource(totalPrice);
		sellAndStoreHouseBtn.setText(priceString);
	}

	protected void doSellOrStoreHouseAction() {
		// Casting alpha to int truncates, so the click animation plays only at full alpha 1.0; any
		// alpha below 1 becomes 0 and skips it.
		if ((int) sellAndStoreHouseBtn.getAlpha() == 1) {
			AnimationUtil.scaleClickAnimation(sellAndStoreHouseBtn);
		}
		// The dialog message puts the lowercase localized "sell" word into the shared confirmation
		// template, and confirming sells the selection.
		ConfirmDialog confirmDialog = new ConfirmDialog() {

			@Override
			public void updateDialogUI() {
				String action = "";
				action = getString(R.string.sell).toLowerCase(Locale.getDefault());
				String message = String.format(
						getString(R.string.sell_move_confirmation_string_unformatted),
						action);
				setMsg(message);
			}

			@Override
			public void positiveBtnAction() {
				sellSelectedItems();
			}
		};
		confirmDialog.show(getChildFragmentManager(),
				"store_house_confirm_dialog");
	}

	@Override
	public void updateReceived(BaseEntity model) {
		showMessages(model);
		// Updates of any other entity type only have their messages shown.
		if (model instanceof StoreHouseEntity) {
			StoreHouseEntity storeHouseEntity = (StoreHouseEntity) model;
			// incomplete category list: request the storehouse again
			if (storeHouseEntity.getCategories().length != 8) {
				// The current model and UI stay unchanged until a response with exactly eight
				// categories arrives.
				executeRequest();
			} else {
				this.model = (StoreHouseEntity) model;
				updateUI();
			}
		}
	}

	@Override
	protected void onActionButtonClicked(int viewId) {
		canPerformClick();
		// An id not listed here falls through the switch and does nothing.
		switch (viewId) {
			case R.id.store_house_move_to_inventory:
				doBagAction();
				break;
			case R.id.store_house_move_to_stash:
				doStashAction();
				break;
			case R.id.store_house_sell_btn:
				doSellOrStoreHouseAction();
				break;
			case R.id.store_house_publish_offer_btn:
				publishOffer();
				break;
		}
	}

	/**
	 * Same dialog flow as selling, using the lowercase "move" word; confirming moves the selection
	 * to "stash".
	 */
	protected void doStashAction() {
		if ((int) moveToStashBtn.getAlpha() == 1) {
			AnimationUtil.scaleClickAnimation(moveToStashBtn);
		}

		ConfirmDialog confirmDialog = new ConfirmDialog() {

			@Override
			public void updateDialogUI() {
				String action = "";
				action = getString(R.string.move).toLowerCase(Locale.getDefault());

				String message = String.format(
						getString(R.string.sell_move_confirmation_string_unformatted),
						action);
				setMsg(message);
			}

			@Override
			public void positiveBtnAction() {
				moveSelectedItem("stash");
			}
		};
		confirmDialog.show(getChildFragmentManager(),
				"store_house_confirm_dialog");
	}

	/**
	 * Same dialog flow as the stash move; confirming moves the selection to "bag".
	 */
	protected void doBagAction() {
		if ((int) moveToInventoryBtn.getAlpha() == 1) {
			AnimationUtil.scaleClickAnimation(moveToInventoryBtn);
		}
		ConfirmDialog confirmDialog = new ConfirmDialog() {
			@Override
			public void updateDialogUI() {
				String action = "";
				action = getString(R.string.move).toLowerCase(Locale.getDefault());

				String message = String.format(
						getString(R.string.sell_move_confirmation_string_unformatted),
						action);
				setMsg(message);
			}

			@Override
			public void positiveBtnAction() {
				moveSelectedItem("bag");
			}
		};
		confirmDialog.show(getChildFragmentManager(),
				"store_house_confirm_dialog");
	}

	private void moveSelectedItem(String placeToMove) {
		Gson gson = new Gson();
		if (selectedWeapons != null) {
			// The array matches the selection size, so a slot whose item is null leaves 0 at its
			// position; e.g. ids 12 and 7 around a null item serialize as [12,0,7].
			int[] items = new int[selectedWeapons.size()];
			for (int i = 0; i < selectedWeapons.size(); i++) {
				Inventory.Bags.Bag.Item item = selectedWeapons.get(i).getWeaponView().getItem();
				if (item != null) {
					items[i] = item.getId();
				}
			}
			// Gson writes the int array as a JSON array such as [12,7], which goes to the
			// controller together with the destination name.
			String json = gson.toJson(items);
			controller.move(json, placeToMove);
		}
	}

	private void sellSelectedItems() {
		Gson gson = new Gson();
		if (selectedWeapons != null) {
			int[] itemsToSell = new int[selectedWeapons.size()];
			for (int i = 0; i < selectedWeapons.size(); i++) {
				Inventory.Bags.Bag.Item item = selectedWeapons.get(i).getWeaponView().getItem();
				if (item != null) {
					// Each sold item's location type is set to 8 locally before the ids are sent,
					// before any server answer.
					item.setLocationType(8);
					itemsToSell[i] = item.getId();
				}
			}
			String json = gson.toJson(itemsToSell);
			controller.sellItem(json);
		}
	}
}
