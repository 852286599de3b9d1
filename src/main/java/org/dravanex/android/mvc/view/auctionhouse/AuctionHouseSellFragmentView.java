/*
 * Shows the auction house sell tab on top of the shared storehouse view, with a bottom bar of
 * location buttons (inventory, stash, store house) and an offer button. A location click stores
 * its id in currentLocationId and asks the controller for that location's items. The reply arrives
 * in updateReceived, which replaces the model and redraws. On each redraw the active location's
 * button is scaled to 1.2 and deactivated, and button 3 is enabled only when exactly one weapon is
 * selected. getRequestParams asks by building id until a location has been picked.
 */
package org.dravanex.android.mvc.view.auctionhouse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.storehouse.StoreHouseEntity;
import org.dravanex.android.mvc.view.storehouse.AbstractStoreHouseFragmentView;
import org.dravanex.android.mvc.view.storehouse.WeaponSlot;
import org.dravanex.android.utils.AnimationUtil;

public class AuctionHouseSellFragmentView extends AbstractStoreHouseFragmentView {

	private static final float ACTION_BUTTONS_SCALE_FACTOR = 1.2f;

	private static final int MOVE_TO_INVENTORY_BUTTON_INDEX = 0;

	private static final int MOVE_TO_STASH_BUTTON_INDEX = 1;

	private static final int SELL_BUTTON_INDEX = 2;

	/**
	 * Maps server location ids to positions in ACTION_BUTTONS_LIST. It belongs to each instance
	 * and is filled in initUI, where a repeated put only overwrites the same three keys.
	 */
	private final Map<Integer, Integer> LOCATION_ID_TO_INDEX_MAP = new HashMap<Integer, Integer>();

	@Override
	public void initUI(View contentView) {
		// The inherited button fields are assigned before super.initUI runs. The location map is
		// filled only after super.initUI returns, so it is still empty during that call.
		bottomBarContainer = (ViewGroup) contentView.findViewById(R.id.store_house_bottom_bar_container);
		// Inflated without a parent, then added to the container by hand on the next line.
		View bottomBar = getActivity().getLayoutInflater().inflate(R.layout.auction_store_house_bottom_bar_layout, null);
		bottomBarContainer.addView(bottomBar);
		moveToInventoryBtn = (Button) bottomBar.findViewById(R.id.auction_house_inventory_btn);
		moveToStashBtn = (Button) bottomBar.findViewById(R.id.auction_house_stash_btn);
		sellAndStoreHouseBtn = (Button) bottomBar.findViewById(R.id.auction_house_store_house_btn);
		publishOfferBtn = (Button) bottomBar.findViewById(R.id.store_house_publish_offer_btn);
		publishOfferBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("offer"));
		moveToInventoryBtn.setOnClickListener(this);
		moveToStashBtn.setOnClickListener(this);
		sellAndStoreHouseBtn.setOnClickListener(this);
		publishOfferBtn.setOnClickListener(this);
		
		
		super.initUI(contentView);
		setupLocationIdToIndexMap();
		
	}

	// location ids: 2 = inventory, 3 = stash, 4 = store house
	private void setupLocationIdToIndexMap(){
		LOCATION_ID_TO_INDEX_MAP.put(2, MOVE_TO_INVENTORY_BUTTON_INDEX);
		LOCATION_ID_TO_INDEX_MAP.put(3, MOVE_TO_STASH_BUTTON_INDEX);
		LOCATION_ID_TO_INDEX_MAP.put(4, SELL_BUTTON_INDEX);
	}
	
	@Override
	protected void setActionButtonActivation(int buttonPosition, boolean activationState) {
		// Positions 0 through size minus 2 are handled here, with selected set to the opposite of
		// activated. For a list of four, positions 0 to 2 land here and position 3 goes to the
		// base class.
		if (buttonPosition >= 0 && buttonPosition <= ACTION_BUTTONS_LIST.size() - 2) {
			TextView button = ACTION_BUTTONS_LIST.get(buttonPosition);
			button.setActivated(activationState);
			button.setSelected(! activationState);
		} else {
			super.setActionButtonActivation(buttonPosition, activationState);
		}
	}
	
	@Override
	protected void setupActionButtonsActivation() {
		// Starts with every button active and then deactivates the current location's button.
		// Button 3 then follows the selection: one selected weapon activates it, and zero or
		// several deactivate it.
		setActionButtonsActivation(true);
		prepareButtonsScaleAndActivation();
		
		if (selectedWeapons != null && selectedWeapons.size() == 1) {
			activateButton(3);
		} else {
			deactivateButton(3);
		}
	}

	/**
	 * For each listed location with a mapped id, the active one is enlarged to 1.2 and
	 * deactivated, and the rest go back to 1.0 and are activated. For example, locations 2
	 * (active), 3 and 4 leave the inventory button enlarged and off, and the stash and store house
	 * buttons normal and on. Unmapped ids are skipped, and a null model or location array changes
	 * nothing.
	 */
	private void prepareButtonsScaleAndActivation() {
		if (model == null || model.getLocations() == null) {
			return;
		}
		
		for (int i=0; i<model.getLocations().length; i++) {
			StoreHouseEntity.Location location = model.getLocations()[i];
			Integer locationButtonIndex = LOCATION_ID_TO_INDEX_MAP.get(location.getLocationId());
			
			if (location.isActive() && locationButtonIndex != null) {
				scaleDownAndDeactivateButton(locationButtonIndex);
				
			} else if (locationButtonIndex != null) {
				restoreScaleAndActivateButton(locationButtonIndex);
				
			}
		}
	}
	
	private void scaleDownAndDeactivateButton(int buttonIndex) {
		AnimationUtil.scaleTo((TextView) ACTION_BUTTONS_LIST.get(buttonIndex), ACTION_BUTTONS_SCALE_FACTOR, ACTION_BUTTONS_SCALE_FACTOR, 100);
		deactivateButton(buttonIndex);
	}

	private void restoreScaleAndActivateButton(int buttonIndex) {
		AnimationUtil.scaleTo((TextView) ACTION_BUTTONS_LIST.get(buttonIndex), 1.f, 1.f, 100);
		activateButton(buttonIndex);
	}

	@Override
	protected String getDeactivatedActionButtonToast(int id) {
		String messageToToast;
		// A null item array decides the message whatever the button id. Otherwise the offer button
		// asks for a selection, and any other inactive button is the current location.
		if (model.getItems() == null) {
			messageToToast = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("no_items_here");
		} else {
			if (id == R.id.store_house_publish_offer_btn) {
				messageToToast = model.getTxt().getText("you_have_to_select_item");
			} else {
				messageToToast = model.getTxt().getText("this_location_is_already_selected");
			}
		}
		return messageToToast;
	}

	@Override
	protected int getTimeBarVisibility() {
		return View.INVISIBLE;
	}

	@Override
	protected boolean isTickVisible() {
		return false;
	}
	
	@Override
	protected void updateTickBtnAndTickBorder() {
		tickBorder.setVisibility(View.INVISIBLE);
		tickBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getBackgroundResource() {
		return 0;
	}

	@Override
	protected void addSelectWeapon(WeaponSlot weaponSlot) {
		// Clearing first keeps a single selected weapon, which setupActionButtonsActivation relies
		// on for button 3.
		unselectAllWeapons();
		super.addSelectWeapon(weaponSlot);
	}

	@Override
	public String[] getRequestParams() {
		// -1 means no location has been picked yet, so the items are requested by building id.
		if (currentLocationId == -1) {
			return new String[] { "auctionItems", "buildingId", String.valueOf(buildingId) };
		}
		return new String[] { "auctionItems", "locationId", String.valueOf(currentLocationId) };
	}

	@Override
	protected void setupStoreHouseButton(){
		// The store house button is shown only when location id 4 is listed. A null array leaves
		// its visibility as it was.
		StoreHouseEntity.Location [] storeHousesLocations = model.getLocations();
		if (storeHousesLocations != null) {
			for (int i=0; i<storeHousesLocations.length; i++) {
				if (storeHousesLocations[i].getLocationId() == 4) {
					sellAndStoreHouseBtn.setVisibility(View.VISIBLE);
					return;
				}
			}
			sellAndStoreHouseBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setupCategoryTextAndCurrentLocationId() {
		StoreHouseEntity.Location [] storeHousesLocations = model.getLocations();
		// The loop stops at the first location whose id has no button mapping, so later entries
		// are not checked. If several active locations come before that point, the last one's name
		// is the one shown.
		for (int i=0; i<storeHousesLocations.length; i++) {
			Integer index = LOCATION_ID_TO_INDEX_MAP.get(storeHousesLocations[i].getLocationId());
			if (index == null) {
				break;
			}
			if (storeHousesLocations[i].isActive()) {
				weaponsCategoryText.setText(storeHousesLocations[i].getName());
			} 
		}
	}

	@Override
	public void updateReceived(BaseEntity data) {
		showMessages(data);

		if (data instanceof StoreHouseEntity) {
			// The flag is cleared before notifying, so the tab host adapter is refreshed only once
			// per time the flag is set.
			if (shouldNotifyTabHost) {
				shouldNotifyTabHost = false;
				getTabHostAdapter().notifyDataSetChanged();
			}
			this.model = (StoreHouseEntity) data;
			updateUI();
		}
	}



	@Override
	public boolean getIsHeaderHidden() {
		return true;
	}

	@Override
	protected String getEmptyCategoryMessage() {
		return model.getTxt().getText("noItemsMessage");
	}

	@Override
	protected void updatePrice() {

	}

	@Override
	protected void onActionButtonClicked(int btnId) {
		canPerformClick();
		switch (btnId) {
		case R.id.auction_house_inventory_btn:
			loadInventory();
			break;
		case R.id.auction_house_stash_btn:
			loadStash();
			break;
		case R.id.auction_house_store_house_btn:
			loadStoreHouse();
			break;
		case R.id.store_house_publish_offer_btn:
			publishOffer();
			break;
		default:
			break;
		}
	}
	
	protected void loadStoreHouse() {
		currentLocationId = 4;
		// The controller receives the category index plus one, so index 0 is sent as 1, together
		// with the location id just stored.
		controller.loadItemsFrom(currentSelectedCategoryIndex + 1, currentLocationId);
	}
	
	protected void loadStash() {
		currentLocationId = 3;
		controller.loadItemsFrom(currentSelectedCategoryIndex + 1, currentLocationId);
	}
	
	protected void loadInventory() {
		currentLocationId = 2;		
		controller.loadItemsFrom(currentSelectedCategoryIndex + 1, currentLocationId);
	}
	
}
