/*
 * Shows the guild stash bags in a pager with a page navigator, plus an upgrade button with its
 * price. When the model carries permissions, it also shows per-bag import and export checkboxes
 * for guild positions 4, 9 and 10. initUI must run before updateUI, which reads otherInventory
 * from the model, flattens its items into itemsArray, then builds or refreshes the bag pages. As
 * the bag host, the view records item moves in movedItemsList, and saveMovedItems sends them as
 * JSON before an upgrade and in onPause. Checkbox changes go to the controller as permission
 * updates for the bag on the current page, and selecting a page reloads that bag's checkboxes.
 */
package org.dravanex.android.mvc.view.guildstash;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.guildstash.GuildStashEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;
import org.dravanex.android.mvc.controller.guildstash.GuildStashController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.guildstash.GuildStashEntity;
import org.dravanex.android.mvc.entity.moveitem.ActionStatusEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.inventory.IBagHost;
import org.dravanex.android.mvc.view.inventory.InventoryBagsSectionFragment;
import org.dravanex.android.utils.NumberUtils;

public class GuildStashFragmentView extends AbstractFragmentView<GuildStashEntity, GuildStashController> implements View.OnClickListener, IBagHost, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {

    // widgets
    private Button upgradeBtn;
    private BagsNavigatorView bagsNavigatorView;
    private WrapContentViewPager bagsViewPager;
    private InventoryBagsPagerAdapter bagsPageAdapter;
    private TextView upgradePrice;

    private CheckBox officerImportItem;
    private CheckBox officerExportItem;
    private TextView officerLabel;
    private TextView trustedMemberLabel;
    private TextView memberLabel;
    private CheckBox trustedMemberImportItem;
    private CheckBox trustedMemberExportItem;
    private CheckBox memberImportItem;
    private CheckBox memberExportItem;
    private LinearLayout permissionsContainer;

    // other fields
    private boolean isFromUpdate;
    /**
     * Holds the very item objects from otherInventory's bags, not copies, so edits made through
     * changeItemPosition also change those bags.
     */
    private List<Inventory.Bags.Bag.Item> itemsArray = new ArrayList<>();
    /**
     * Items moved since the last clearLists call; the same item is added again each time it is
     * moved.
     */
    private List<Inventory.Bags.Bag.Item> movedItemsList = new ArrayList<>();
    private List<CustomInventoryGridView> bagsList = new ArrayList<>();
    private Inventory otherInventory;
    /**
     * Set to true by updateUI once permissions arrive, and read by initBags on a later initUI
     * call.
     */
    private boolean toShowPermissionsLayout;

    public GuildStashFragmentView() {
    }

    /**
     * Lets a caller supply an already loaded model; with isFromUpdate false, the first updateBags
     * builds a fresh pager adapter.
     */
    public GuildStashFragmentView(GuildStashEntity model) {
        isFromUpdate = false;
        this.model = model;
        forceUpdateUI = true;
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.guild_stash_view;
    }

    @Override
    public void initUI(View view) {
        initBags(view);
        initViews(view);
    }

    private void initViews(View v){
        upgradeBtn = (Button) v.findViewById(R.id.upgrade_btn);
        upgradeBtn.setOnClickListener(this);
        upgradePrice = (TextView) v.findViewById(R.id.upgrade_price);
        // Runs only after both upgrade views are found, since setupViewVisibility dereferences
        // them; they stay hidden until updateUI sees a positive price.
        setupViewVisibility(View.INVISIBLE);
        permissionsContainer = (LinearLayout) v.findViewById(R.id.permissions_container);
        officerLabel = (TextView) v.findViewById(R.id.officer_label);
        trustedMemberLabel = (TextView) v.findViewById(R.id.trusted_member_label);
        memberLabel = (TextView) v.findViewById(R.id.member_label);
        officerImportItem = (CheckBox) v.findViewById(R.id.officer_chbox_import);
        officerExportItem = (CheckBox) v.findViewById(R.id.officer_chbox_export);
        trustedMemberImportItem = (CheckBox) v.findViewById(R.id.trusted_member_chbox_import);
        trustedMemberExportItem = (CheckBox) v.findViewById(R.id.trusted_member_chbox_export);
        memberImportItem = (CheckBox) v.findViewById(R.id.member_chbox_import);
        memberExportItem = (CheckBox) v.findViewById(R.id.member_chbox_export);

        // Listeners are attached right away, so any checkbox the user toggles leads to
        // onCheckedChanged.
        setPermissionsCheckboxesListeners(true);
    }

    private void setupViewVisibility(int visibility){
        upgradeBtn.setVisibility(visibility);
        upgradePrice.setVisibility(visibility);
    }

    private void initBags(View v) {
        bagsViewPager = (WrapContentViewPager) v.findViewById(R.id.stashBagsViewPager);
        bagsNavigatorView = (BagsNavigatorView) v.findViewById(R.id.stash_bags_navigator);
        // The flag is only set by updateUI, which also attaches the page listener once permissions
        // are received.
        if (toShowPermissionsLayout) {
            bagsNavigatorView.setOnPageChangeListenerPage(this);
        }
    }

    @Override
    public int getBackgroundResource() {
        return 0;
    }

    @Override
    public String[] getRequestParams() {
        return new String[]{"guildStash"};
    }


    @Override
    public void updateUI() {
        // When arguments exist, their "move_to_stash" value replaces whatever isFromUpdate held,
        // including the true set by updateReceived; Bundle.getBoolean gives false for a missing
        // key.
        if (bundle != null) {
            isFromUpdate = bundle.getBoolean("move_to_stash");
        }

        otherInventory = model.getOtherInventory();

        if(otherInventory != null){
            // The flat item list is rebuilt before the pager, so the bag host callbacks search the
            // current inventory's items.
            createCopyArray();
            updateBags();
        }

        updateBagsNavigator();
        updateViews();

        // Only a positive price shows the button and price; zero or a negative value hides both.
        if(model.getUpgradePrice() > 0){
            setupViewVisibility(View.VISIBLE);
        } else {
            setupViewVisibility(View.INVISIBLE);
        }

        if(model.getPermissions() != null){
            toShowPermissionsLayout = true;
            permissionsContainer.setVisibility(View.VISIBLE);
            // The listener is attached only here because permissions are known only after data
            // arrives; onPageSelected then needs otherInventory to map pages to bag ids.
            bagsNavigatorView.setOnPageChangeListenerPage(this);

            // Fills the checkboxes for the first bag when another inventory with at least one bag
            // exists.
            if (otherInventory != null) {
                onPageSelected(0);
            }

            // position ids: 4 officer, 9 trusted member, 10 member
            officerLabel.setText(model.getPositions().get(4));
            trustedMemberLabel.setText(model.getPositions().get(9));
            memberLabel.setText(model.getPositions().get(10));
        } else if (getView() != null) {
            // Without permissions, the root view gets the stash background instead; getView() is
            // null when the fragment has no view.
            getView().setBackgroundResource(R.drawable.pupper_screen_background);
        }
    }

    private void setPermissionsCheckboxesListeners(boolean setOnCheckListener){
        // Passing false installs null on every checkbox, which detaches the listeners so that
        // setChecked calls send no requests.
        GuildStashFragmentView GuildStashFragmentViewRef = setOnCheckListener
                ? this
                : null;

        officerImportItem.setOnCheckedChangeListener(GuildStashFragmentViewRef);
        officerExportItem.setOnCheckedChangeListener(GuildStashFragmentViewRef);
        trustedMemberImportItem.setOnCheckedChangeListener(GuildStashFragmentViewRef);
        trustedMemberExportItem.setOnCheckedChangeListener(GuildStashFragmentViewRef);
        memberImportItem.setOnCheckedChangeListener(GuildStashFragmentViewRef);
        memberExportItem.setOnCheckedChangeListener(GuildStashFragmentViewRef);
    }

    /**
     * The button text and formatted price are refreshed on every updateUI, even while the two
     * views are hidden.
     */
    private void updateViews() {
        upgradeBtn.setText(model.getTxt().getText("upgrade"));
        upgradePrice.setText(NumberUtils.formatNumberWithSpaces(model.getUpgradePrice()));
    }

    private void updateBags() {
        // The existing adapter is reused only for refreshes flagged by isFromUpdate. The flag is
        // reset, so the next call without it rebuilds the adapter.
        if(bagsPageAdapter != null && isFromUpdate) {
            isFromUpdate = false;
            updateOnItemUse();
        } else {
            bagsPageAdapter = new InventoryBagsPagerAdapter(getChildFragmentManager(), this);
            bagsViewPager.setAdapter(bagsPageAdapter);
            bagsViewPager.setOffscreenPageLimit(5);
            // Starts the new adapter on the navigator's current page rather than the first one.
            bagsViewPager.setCurrentItem(bagsNavigatorView.getCurrentPage());
            bagsViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Tilts each page around its vertical axis by five degrees per page of offset;
                    // for example, the page one step to the right (position 1) turns -5 degrees
                    // and the centred page turns 0.
                    page.setRotationY(-5 * position);
                }
            });
        }
    }

    private void updateBagsNavigator() {
        if(otherInventory != null) {
            // The navigator is made visible only for two or more bags; this method never hides it
            // again.
            if(otherInventory.getBags().length > 1) {
                bagsNavigatorView.setVisibility(View.VISIBLE);
            }
        }

        // Binding the navigator needs an adapter on the pager, which exists only after updateBags
        // has run once with a non-null inventory.
        if (bagsViewPager.getAdapter() != null) {
            bagsViewPager.setCurrentItem(bagsNavigatorView.getCurrentPage());
            bagsNavigatorView.setViewPager(bagsViewPager);
        }
    }

    private void updatePermissionsForBag(int bagId){
        for(Map.Entry<Integer, String> entry : model.getPositions().entrySet()){
            int position = entry.getKey();
            // The permission is dereferenced only for positions 4, 9 and 10, so other positions in
            // the map are fetched but ignored.
            GuildStashEntity.Permission permission = model.getPermissions(bagId, position);

            // Listeners are removed around each setChecked so that loading the saved state is not
            // sent back to the controller as permission changes.
            setPermissionsCheckboxesListeners(false);

            switch (position) {
                case 4:
                    officerImportItem.setChecked((permission.getDoStashImport() != 0));
                    officerExportItem.setChecked((permission.getDoStashExport() != 0));
                    break;
                case 9:
                    trustedMemberImportItem.setChecked((permission.getDoStashImport() != 0));
                    trustedMemberExportItem.setChecked((permission.getDoStashExport() != 0));
                    break;
                case 10:
                    memberImportItem.setChecked((permission.getDoStashImport() != 0));
                    memberExportItem.setChecked((permission.getDoStashExport() != 0));
                    break;
                default:
                    break;
            }

            setPermissionsCheckboxesListeners(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box maps to 1 and an unchecked box to 0, the value sent as the permission.
        int doPermission = isChecked
                ? 1
                : 0;
        // The bag comes from the pager's current page, which assumes otherInventory is loaded and
        // that the pages follow the bags array order.
        int bagId = otherInventory.getBags()[bagsViewPager.getCurrentItem()].getId();
        String requestedPermission = "";
        int position = -1;

        switch(buttonView.getId()){
            case R.id.officer_chbox_import:
                position = 4;
                requestedPermission = "doStashImport";
                break;
            case R.id.officer_chbox_export:
                position = 4;
                requestedPermission = "doStashExport";
                break;
            case R.id.trusted_member_chbox_import:
                position = 9;
                requestedPermission = "doStashImport";
                break;
            case R.id.trusted_member_chbox_export:
                position = 9;
                requestedPermission = "doStashExport";
                break;
            case R.id.member_chbox_import:
                position = 10;
                requestedPermission = "doStashImport";
                break;
            case R.id.member_chbox_export:
                position = 10;
                requestedPermission = "doStashExport";
                break;
            default:
                break;
        }

        // An unrecognized button keeps position at -1 and sends nothing.
        if(position != -1){
            // For example, checking the trusted member export box while the bag with id 7 is shown
            // sends bag 7, "doStashExport[9]" and 1.
            requestedPermission = String.format("%s[%d]", requestedPermission, position);
            controller.guildStashUpdatePermission(bagId, requestedPermission, doPermission);
        }
    }

    @Override
    public AbstractEntityParser<GuildStashEntity> getParser(JsonElement configResponseElement) {
        return new GuildStashEntityParser(configResponseElement);
    }

    @Override
    public GuildStashController getController() {
        return new GuildStashController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }

    @Override
    public void onClick(View v) {
        boolean bPerformClick = canPerformClick();
        if(bPerformClick) {
            int id = v.getId();
            switch (id){
                case R.id.upgrade_btn:
                    // Pending item moves are sent before the upgrade request. movedItemsList is
                    // not cleared here, so onPause sends them again before clearing.
                    saveMovedItems();
                    controller.upgradeGuildStash();
                    break;
                default:
                    break;
            }
        }
    }

    private void createCopyArray() {
        itemsArray.clear();
        Inventory.Bags.Bag[] bags = otherInventory.getBags();
        // Bags whose item array is null are skipped, while null entries inside an array are kept,
        // which is why the searches below check for null items.
        for( int i = 0; i < bags.length; i++) {
            if(bags[i].getItems() != null) {
                for (int j = 0; j < bags[i].getItems().length; j++) {
                    itemsArray.add(bags[i].getItems()[j]);
                }
            }
        }
    }

    @Override
    public void changeItemPosition(int id, int y, int x, int person_id, int owner, int to, int to_id) {
        // Only the first item with the id is updated: person_id becomes the owner type, owner the
        // owner id, to the location type and to_id the location id.
        for(Inventory.Bags.Bag.Item item : itemsArray){
            if(item != null && item.getId() == id) {
                item.setX(x);
                item.setY(y);
                item.setOwnerType(person_id);
                item.setOwnerId(owner);
                item.setLocationType(to);
                item.setLocationId(to_id);
                movedItemsList.add(item);
                break;
            }
        }
    }

    @Override
    public void removeItem(int item_id) {
        for(Inventory.Bags.Bag.Item item : itemsArray){
            if(item != null && item.getId() == item_id) {
                // Breaking right after remove keeps the for-each loop from advancing over the
                // changed list, which would throw ConcurrentModificationException.
                itemsArray.remove(item);
                break;
            }
        }
    }

    private void saveMovedItems(){
        if(movedItemsList.size() != 0) {
            Gson gson = new Gson();
            Map<String, Inventory.Bags.Bag.Item> itemsMap = new HashMap<>();
            for (Inventory.Bags.Bag.Item item : movedItemsList) {
                if(item != null) {
                    // Keys are the item ids as strings, so an item moved twice is sent once;
                    // moving items 12 and 30 gives a body with keys "12" and "30" under "items".
                    itemsMap.put(item.getId() + "", item);
                }
            }

            String itemsContainer = "{ \"items\" : " + gson.toJson(itemsMap) + "}";
            // The owner passed along is the first entry of the model's people array, as getOwnerId
            // and getOwnerType read it.
            controller.saveMovedItems(itemsContainer, getOwnerId(), getOwnerType());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveMovedItems();
        // Saving comes first because clearLists empties movedItemsList; itemsArray is rebuilt on
        // the next updateUI that has an inventory.
        clearLists();
    }

    private void clearLists() {
        itemsArray.clear();
        movedItemsList.clear();
    }

    @Override
    public int getLocationType() {
        return 6;
    }

    @Override
    public List<CustomInventoryGridView> getBags() {
        return this.bagsList;
    }

    @Override
    public void addBag(CustomInventoryGridView bag) {
        bagsList.add(bag);
    }

    @Override
    public int getOwnerId() {
        // Requires the model's people array to have at least one entry.
        return model.getPeople()[0].getId();
    }

    @Override
    public int getOwnerType() {
        return model.getPeople()[0].getPcType();
    }

    @Override
    public Inventory getInventory() {
        // This is the model's own inventory, separate from otherInventory, whose bags the pager
        // shows through getBagsArray.
        return model.getInventory();
    }

    @Override
    public ViewPager getViewPager() {
        return bagsViewPager;
    }

    @Override
    public Inventory.Bags.Bag[] getBagsArray() {
        return otherInventory.getBags();
    }

    @Override
    public AppEventListener getAppEventListener() {
        return appEventListener;
    }

    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        if(model instanceof GuildStashEntity){
            GuildStashEntity stashEntity = (GuildStashEntity) model;
            this.model = stashEntity;
            // The test looks at the inventory from the previous model, because updateUI replaces
            // it. When bags were already shown, their pages are refreshed once more after
            // updateUI.
            if(otherInventory == null) {
                isFromUpdate = true;
                updateUI();
            } else {
                isFromUpdate = true;
                updateUI();
                updateOnItemUse();
            }
        } else if (model instanceof ActionStatusEntity) {
            ActionStatusEntity entity = (ActionStatusEntity) model;
            // On success, the stash is reloaded, and the tab host's adapter gets a "refreshBags"
            // argument before it is told its data changed.
            if(entity.getStatus()) {
                controller.refreshGuildStash();
                Bundle bundle = new Bundle();
                bundle.putBoolean("refreshBags", true);
                getTabHostAdapter().setArgs(bundle);
                getTabHostAdapter().notifyDataSetChanged();
            }
        }
    }

    private void updateOnItemUse() {
        bagsPageAdapter.notifyDataSetChanged();
        // Each bag page fragment is fetched from the adapter by index and handed the current
        // inventory; bagsPageAdapter must already exist.
        for(int i=0; i<otherInventory.getBags().length; i++) {
            InventoryBagsSectionFragment tab = (InventoryBagsSectionFragment) bagsPageAdapter.instantiateItem(bagsViewPager, i);
            tab.updateBag(otherInventory);
        }
    }

    @Override
    public void addItemForSale(CustomInventoryItemImageView cell) {
    }

    @Override
    public Hero getHero() {
        return null;
    }

    @Override
    public void fireInventoryUpdate() {
    }

    @Override
    public Txt getTxt() {
        return model.getTxt();
    }

    @Override
    public AbstractItemActionControllerInterface getActionController() {
        return controller;
    }

    @Override
    public int itemActionType() {
        return 3;
    }

    @Override
    public void stackItems(int movedItemId, int givenItemId) {
    }

    @Override
    public void notifyOnItemSell() {
    }

    @Override
    public void setLocationPuppetType(int type) {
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the page index to the bag's id, then reloads the checkboxes for every listed
        // position of that bag.
        int bagId = otherInventory.getBags()[position].getId();
        updatePermissionsForBag(bagId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
