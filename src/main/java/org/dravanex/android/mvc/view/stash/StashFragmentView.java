/*
 * Shows the hero's stash as paged bag grids with an upgrade button, or a buy or move confirmation
 * when there is no stash or it is in another town. updateUI picks the case from the StashEntity
 * model, flattens the stash bags into itemsArray and builds or refreshes the bag pager. IBagHost
 * callbacks such as changeItemPosition and removeItem edit that flat list. Moves wait in
 * movedItemsList until saveMovedItems posts them as JSON, on pause and before an upgrade.
 * updateReceived applies server replies and re-runs updateUI with isFromUpdate set, so the
 * existing bag pages are refreshed rather than rebuilt.
 */
package org.dravanex.android.mvc.view.stash;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.R;
import org.dravanex.android.adapter.inventory.InventoryBagsPagerAdapter;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.WrapContentViewPager;
import org.dravanex.android.custom.view.pageindicator.BagsNavigatorView;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.stash.StashEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;
import org.dravanex.android.mvc.controller.stash.StashController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.moveitem.ActionStatusEntity;
import org.dravanex.android.mvc.entity.stash.StashEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.inventory.IBagHost;
import org.dravanex.android.mvc.view.inventory.InventoryBagsSectionFragment;
import org.dravanex.android.utils.NumberUtils;

public class StashFragmentView
        extends AbstractFragmentView<StashEntity, StashController>
        implements View.OnClickListener, IBagHost {

    private static final int BUY_STASH_ACTION = 1;
    private static final int MOVE_STASH_ACTION = 2;
    private BagsNavigatorView bagsNavigatorView;
    private InventoryBagsPagerAdapter bagsPageAdapter;
    private WrapContentViewPager bagsViewPager;
    private Button upgradeBtn;
    private TextView upgradePrice;
    // created to get access to the single list of items contained in all bags
    private Inventory otherInventory;
    /**
     * Flat list of the items from every bag of otherInventory, rebuilt by createCopyArray; it may
     * hold null entries, which the lookups skip.
     */
    private List<Inventory.Bags.Bag.Item> itemsArray = new ArrayList<Inventory.Bags.Bag.Item>();
    /**
     * Items whose position changed since the last save; an item moved twice is listed twice, but
     * saveMovedItems keys by id, so it is sent once.
     */
    private List<Inventory.Bags.Bag.Item> movedItemsList = new ArrayList<Inventory.Bags.Bag.Item>();

    private List<CustomInventoryGridView> bagsList = new ArrayList<CustomInventoryGridView>();

    /**
     * When true, the next updateBags refreshes the existing adapter instead of building a new one;
     * updateBags clears it once used.
     */
    private boolean isFromUpdate = false;


    public StashFragmentView() {
    }

    public StashFragmentView(StashEntity model) {
        this.model = model;
        forceUpdateUI = true;
    }

    @Override
    public String getViewTitle() {
        return model.getHero().getName();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.stash_view;
    }

    @Override
    public void initUI(View contentView) {
        initBags(contentView);
        initViews(contentView);
    }

    private void initViews(View contentView) {
        upgradeBtn = (Button) contentView.findViewById(R.id.upgrade_btn);
        upgradeBtn.setOnClickListener(this);
        upgradePrice = (TextView) contentView.findViewById(R.id.upgrade_price);
        setupViewVisibility(View.INVISIBLE);
    }

    private void setupViewVisibility(int status) {
        upgradeBtn.setVisibility(status);
        upgradePrice.setVisibility(status);
    }

    private void initBags(View contentView) {
        bagsViewPager = (WrapContentViewPager) contentView.findViewById(R.id.stashBagsViewPager);
        bagsNavigatorView = (BagsNavigatorView) contentView.findViewById(R.id.stash_bags_navigator);
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"stash"};
    }

    @Override
    public void updateUI() {
        // When a bundle is present, its "move_to_stash" flag replaces isFromUpdate on every call,
        // including a true value just set by updateReceived.
        if(bundle!=null){
            isFromUpdate = bundle.getBoolean("move_to_stash");
        }

        // There are three cases: no stash asks to buy one, a stash in another town asks to move
        // it, and otherwise the bags are shown; the upgrade controls stay hidden in the first two.
        if (!model.isHaveStash()) {
            showMoveOrBuyStashDialog(BUY_STASH_ACTION);
            setupViewVisibility(View.INVISIBLE);
        } else {
            if (model.isInThisTown()) {
                otherInventory = model.getOtherInventory();
                if (otherInventory != null) {
                    createCopyArray();
                    updateBags();
                }
                updateBagsNavigator();
                updateViews();
                // The upgrade controls are shown only for a price above zero: a price of 1500
                // shows them and 0 hides them.
                if (model.getUpgradePrice() > 0) {
                    setupViewVisibility(View.VISIBLE);
                } else {
                    setupViewVisibility(View.INVISIBLE);
                }
            } else {//show move
                setupViewVisibility(View.INVISIBLE);
                showMoveOrBuyStashDialog(MOVE_STASH_ACTION);
            }
        }
    }

    /**
     * The same dialog serves both actions; its text, its confirm call and its dismissal all branch
     * on action, with the buy text formatted with the upgrade price and the move text with the
     * town name and move price.
     */
    private void showMoveOrBuyStashDialog(final int action) {
        ConfirmDialog dialog = new ConfirmDialog() {
            @Override
            public void updateDialogUI() {
                Txt txt = model.getTxt();
                String msg = null;
                String txtString = null;
                if (action == BUY_STASH_ACTION) {
                    txtString = txt.getText("buyStashConfirm");
                    msg = String.format(txtString, model.getUpgradePrice());
                } else if (action == MOVE_STASH_ACTION) {
                    txtString = txt.getText("moveStash");
                    msg = String.format(txtString, model.getInTownName(), model.getMovePrice());
                }
                setMsg(msg, R.drawable.icon_coins);
            }

            @Override
            public void positiveBtnAction() {
                if (action == BUY_STASH_ACTION) {
                    controller.upgradeStash();
                } else if (action == MOVE_STASH_ACTION) {
                    controller.moveStash();
                }
                // After the request, the tab host adapter and the host are both told to refresh so
                // they redraw after the change.
                getTabHostAdapter().notifyDataSetChanged();
                appEventListener.refreshHost();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal other than the close action leaves this screen with a back press
                // after 500 ms. The activity check is needed because the fragment may be detached
                // by the time the delayed runnable runs.
                super.onDismiss(dialog);
                // 1 is the close action of the dialog
                if (getCurrentAction() != 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (StashFragmentView.this.getActivity() != null) {
                                StashFragmentView.this.getActivity().onBackPressed();
                            }
                        }
                    }, 500);
                }
            }
        };
        // Show the dialog.
        dialog.show(getChildFragmentManager(), "buy_stash_dialog");
    }

    private void updateViews() {
        updateBtn();
        upgradePrice.setText(NumberUtils.formatNumberWithSpaces(model.getUpgradePrice()));
    }

    /**
     * The adapter is reused only when one exists and isFromUpdate is set, and the flag is cleared
     * so the next call rebuilds. A rebuild keeps five pages on each side alive, restores the
     * navigator's page and rotates each page by -5 degrees per unit of offset: a page at position
     * 1 turns -5 degrees about Y, one at -0.5 turns 2.5.
     */
    private void updateBags() {
        if (bagsPageAdapter != null && isFromUpdate) {
            isFromUpdate = false;
            updateOnItemUse();            // called only if update originated from item use
        } else {
            bagsPageAdapter = new InventoryBagsPagerAdapter(getChildFragmentManager(), this);
            bagsViewPager.setAdapter(bagsPageAdapter);
            bagsViewPager.setOffscreenPageLimit(5);
            bagsViewPager.setCurrentItem(bagsNavigatorView.getCurrentPage());
            bagsViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setRotationY(-5 * position);
                }
            });
        }
    }

    /**
     * This method only ever makes the navigator visible, and only when there is more than one bag;
     * it is linked to the pager only after updateBags has set an adapter.
     */
    private void updateBagsNavigator() {
        if (otherInventory != null && otherInventory.getBags().length > 1) {
            bagsNavigatorView.setVisibility(View.VISIBLE);
        }

        if (bagsViewPager.getAdapter() != null) {
            bagsViewPager.setCurrentItem(bagsNavigatorView.getCurrentPage());
            bagsNavigatorView.setViewPager(bagsViewPager);
        }
    }

    private void updateBtn() {
        boolean isFisrstBagPurchase = false;
        Txt txt = model.getTxt();
        // The label is "buy" only when exactly one bag grid is registered and it has fewer than 10
        // rows: one 6-row grid gives "buy", while one 10-row grid or two grids give "upgrade".
        if (bagsList != null && bagsList.size() == 1 && bagsList.get(0).getRows() < 10) {
            isFisrstBagPurchase = true;
        }

        if (isFisrstBagPurchase) {
            upgradeBtn.setText(txt.getText("buy"));
        } else {
            upgradeBtn.setText(txt.getText("upgrade"));
        }
    }

    @Override
    public AbstractEntityParser<StashEntity> getParser(JsonElement configResponseElement) {
        return new StashEntityParser(configResponseElement);
    }

    @Override
    public StashController getController() {
        return new StashController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    @Override
    public void onClick(View v) {
        boolean canPerformClick = canPerformClick();
        if (canPerformClick) {
            int id = v.getId();
            switch (id) {
                // Pending moves are sent before the upgrade request, so they go out first.
                case R.id.upgrade_btn:
                    saveMovedItems();
                    controller.upgradeStash();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * The list is cleared first so repeated updates don't duplicate entries, then filled bag by
     * bag; bags whose item array is null are skipped.
     */
    private void createCopyArray() {
        itemsArray.clear();
        Inventory.Bags.Bag[] bags = otherInventory.getBags();
        for (int i = 0; i < bags.length; i++) {
            if (bags[i].getItems() != null){
                for (int j = 0; j < bags[i].getItems().length; j++) {
                    itemsArray.add(bags[i].getItems()[j]);
                }
            }
        }
    }

    /**
     * Looks up the item by id, writes the new column into x and the row into y along with owner
     * and location, and records it for saving; an id not in itemsArray is ignored.
     */
    @Override
    public void changeItemPosition(int itemId, int row, int col, int ownerType, int ownerId, int locationType, int locationId) {

        for (Inventory.Bags.Bag.Item i : itemsArray) {
            if (i == null) continue;
            if (i.getId() == itemId) {
                i.setX(col);
                i.setY(row);
                i.setOwnerType(ownerType);
                i.setOwnerId(ownerId);
                i.setLocationType(locationType);
                i.setLocationId(locationId);
                movedItemsList.add(i);
                break;
            }
        }
    }

    /**
     * Only the first item with the id is removed. The loop breaks right after the removal, so the
     * iterator is never advanced over the changed list.
     */
    @Override
    public void removeItem(int id) {
        for (Inventory.Bags.Bag.Item i : itemsArray) {
            if (i != null && i.getId() == id) {
                itemsArray.remove(i);
                break;
            }
        }
    }

    /**
     * Serialises the moves as {"items": {...}} keyed by the id as a string, so item 42 gets the
     * key "42"; a later entry for the same id replaces an earlier one and nulls are dropped. The
     * owner comes from the first person in the model, and nothing is sent when no item moved.
     */
    private void saveMovedItems() {
        if (movedItemsList.size() != 0) {
            Gson gson = new Gson();
            Map<String, Inventory.Bags.Bag.Item> itemMap = new HashMap<String, Inventory.Bags.Bag.Item>();
            for (Inventory.Bags.Bag.Item i : movedItemsList) {
                if (i != null) {
                    itemMap.put(i.getId() + "", i);
                }
            }
            String json = "{ \"items\" : " + gson.toJson(itemMap) + "}";
            controller.saveMovedItems(json, getOwnerId(), getOwnerType());
        }
    }

    /**
     * Moves are saved before the lists are cleared; after this, changeItemPosition finds nothing
     * until updateUI rebuilds itemsArray.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveMovedItems();
        clearLists();
    }

    private void clearLists() {
        itemsArray.clear();
        movedItemsList.clear();
    }

    /**
     * A StashEntity reply replaces the model: without a stash the screen is left, otherwise the UI
     * is redrawn with isFromUpdate set, plus an updateOnItemUse call when otherInventory was
     * already set before this reply. A successful ActionStatusEntity reloads the stash and passes
     * "refreshBags" to the tab host adapter.
     */
    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        if (model instanceof StashEntity) {
            StashEntity entity = (StashEntity) model;
            this.model = entity;
            if (!entity.isHaveStash()){
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
            else {
                if (otherInventory == null) {
                    isFromUpdate = true;
                    updateUI();
                }else {
                    isFromUpdate = true;
                    updateUI();
                    updateOnItemUse();
                }
            }
        }
        else if (model instanceof ActionStatusEntity){
            ActionStatusEntity entity = (ActionStatusEntity) model;
            if (entity.getStatus()){
                controller.refreshStash();
                Bundle bundle = new Bundle();
                bundle.putBoolean("refreshBags", true);
                getTabHostAdapter().setArgs(bundle);
                getTabHostAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs an adapter and otherInventory. It notifies the adapter, then gets each bag's
     * InventoryBagsSectionFragment from the adapter by index and hands it the current inventory.
     */
    private void updateOnItemUse() {
        bagsPageAdapter.notifyDataSetChanged();
        for (int i = 0; i < otherInventory.getBags().length; i++) {
            InventoryBagsSectionFragment fragment = (InventoryBagsSectionFragment) bagsPageAdapter.instantiateItem(bagsViewPager, i);
            fragment.updateBag(otherInventory);
        }
    }

    @Override
    public int getLocationType() {
        return 3;
    }

    @Override
    public List<CustomInventoryGridView> getBags() {
        return bagsList;
    }

    @Override
    public void addBag(CustomInventoryGridView bag) {
        bagsList.add(bag);
    }

    /**
     * Owner id and owner type both come from the first entry of the model's people array, which
     * must not be empty.
     */
    @Override
    public int getOwnerId() {
        return model.getPeople()[0].getId();
    }

    @Override
    public int getOwnerType() {
        return model.getPeople()[0].getPcType();
    }

    @Override
    public void fireInventoryUpdate() {
    }

    @Override
    public Inventory getInventory() {
        return  model.getInventory();
    }

    @Override
    public void stackItems(int stackOnThisId, int stackedId) {
    }

    @Override
    public Txt getTxt() {
        return model.getTxt() ;
    }

    /**
     * The action controller and the host controller are the same StashController.
     */
    @Override
    public AbstractItemActionControllerInterface getActionController() {
        return controller;
    }

    @Override
    public ViewPager getViewPager() {
        return bagsViewPager;
    }


    @Override
    public void notifyOnItemSell() {
    }

    @Override
    public void addItemForSale(CustomInventoryItemImageView draggedItem) {
    }

    /**
     * Valid only after updateUI has set otherInventory.
     */
    @Override
    public Inventory.Bags.Bag[] getBagsArray() {
        return otherInventory.getBags();
    }

    @Override
    public Hero getHero() {
        return null;
    }

    @Override
    public int itemActionType() {
        return 3;
    }

    @Override
    public void setLocationPuppetType(int locationType) {
    }

    @Override
    public int getLocationPuppetType() {
        return 1;
    }

    @Override
    public AbstractController getHostController() {
        return controller;
    }

    @Override
    public AppEventListener getAppEventListener() {
        return appEventListener;
    }
}
