/*
 * Shows one chosen item at the top and, below it, the equipped items of a selected hero that share
 * a puppet slot with it, with hero icons for switching heroes and a navigator for paging through
 * those items. updateUI fills per-hero lists of matching items and text tables that run in
 * parallel with the heroes array. Hero switches, buys and sells each push a request tag onto a
 * FIFO queue before calling the controller, and updateReceived polls that tag to decide how to
 * apply the response. The static selected item and top text are read by updateUI and
 * getRequestParams and are cleared in onDestroy. Touch gestures on the bottom item scroll the
 * outer scroll view vertically or page the navigator on horizontal flings.
 */
package org.dravanex.android.mvc.view.comparefragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.custom.view.StopInterceptionScrollView;
import org.dravanex.android.custom.view.pageindicator.CompareNavigatorView;
import org.dravanex.android.custom.view.pageindicator.CompareNavigatorView.ManualController;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.mvc.controller.compare.CompareController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.BaseArmor;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.BaseBlock;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.BaseDamage;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.DamageModifiers;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.TextInfo;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item.Info.Traits;
import org.dravanex.android.mvc.entity.Inventory.Puppet;
import org.dravanex.android.mvc.entity.Inventory.Puppet.PuppetItem;
import org.dravanex.android.mvc.entity.Message;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity.Person;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.PhotoShopUtil;

/**
 * Fragment bound to an InventoryEntity model and a CompareController; it handles clicks on the
 * hero icons and action buttons, and serves as the navigator's ManualController.
 */
public class CompareFragment extends AbstractFragmentView<InventoryEntity, CompareController> implements android.view.View.OnClickListener, ManualController {
    /**
     * A hero id or pcType of 0 blocks switching to that hero on click, and getRequestParams leaves
     * out pcId and pcType when either is 0.
     */
    private static final int LOCKED_HERO = 0;
    /**
     * Request tags 1 to 3 are added to requestsQueue just before a controller call, and
     * updateReceived reads them back to tell which kind of request a response answers.
     */
    private static final int TOP_ITEM_WAITING = 1;
    private static final int BOTTOM_ITEM_WAITING = 2;
    private static final int PUPPET_UPDATE_WAITING = 3;
    public static final String TOUCH_LOG_MESSAGE = "TOUCH EVENTS";
    private static final String HERO_LOAD = "heroLoad";
    private static final String PC_ID = "pcId";
    private static final String PC_TYPE = "pcType";
    /**
     * Static, so the value is shared by every instance; it is read by loadNeededPuppetItems,
     * updateUI and getRequestParams, and onDestroy sets it back to null.
     */
    private static Inventory.Bags.Bag.Item selectedShopItem; 
    /**
     * Text table used to render the top item; it is set through setTopItemTxt and cleared in
     * onDestroy.
     */
    private static Txt topItemTxt;
    
    private StopInterceptionScrollView scrollView;
    private RelativeLayout describedHeroItem;
    private RelativeLayout describedShopItem;
    private RelativeLayout heroItemContainer;
    private RelativeLayout shopItemContainer;
    private LinearLayout heroesIconsContainer;
    private LinearLayout descriptionHeroItemTitleContainer;
    private LinearLayout descriptionShopItemTitleContainer;
    private LinearLayout descriptionHeroItemInfo;
    private LinearLayout descriptionShopItemInfo;
    private TextView descriptionTopActionBtn;
    private TextView descriptionBottomActionBtn;
    private TextView textAboveTopItem;
    private TextView textAboveBottomItem;
    private GestureDetectorCompat gestureDetector;
    private CompareNavigatorView bagsNavigatorView;
    
    /**
     * One slot per hero, in the order of the heroes array; null means that hero's matching items
     * have not been loaded yet, while an empty list means they were loaded and none share a slot.
     */
    private List<ArrayList<Item>> possibleHeroItemsForChange = new ArrayList<ArrayList<Item>>();
    private Person[] heroes;
    private List<HeroView> heroesIconList = new ArrayList<HeroView>();
    
    /**
     * -1 makes the top button sell the item rather than buy it, and makes setupTexts use the bag
     * label instead of the shop label.
     */
    private int shopType = -1;
    /**
     * 1 gives the top button the sell background and keeps the bottom sell button visible; 2 gives
     * the top button the buy background; any other value hides the top button, and any value other
     * than 1 hides the bottom one.
     */
    private int actionType = -1;
    /**
     * Text tables per hero, indexed in step with possibleHeroItemsForChange.
     */
    private List<Txt> txts = new ArrayList<Txt>();
    /**
     * Stays -1 until updateHeroesIcons selects the active hero through saveHeroInfo; getMercName
     * falls back to searching the people array while it is -1.
     */
    private int currentPuppetIndex = -1;
    /**
     * Position within the current hero's candidate list; it is reset to 0 on a hero switch and on
     * each inventory response.
     */
    private int currentHeroItemIndex;
    /**
     * Hero whose inventory is requested; starts from the arguments and is then overwritten by
     * saveHeroInfo whenever a hero is selected.
     */
    private int pcId;
    private int pcType;

	/**
	 * Each controller call adds exactly one tag and each response polls exactly one, so a response
	 * is matched to a request by arrival order.
	 */
	private Queue<Integer> requestsQueue = new LinkedList<Integer>();
    
    /**
     * Static accessor for the item being compared; the setter has to be called before the fragment
     * builds its UI.
     */
    public static Item getSelectedShopItem() {
		return selectedShopItem;
	}
    
	public static void setSelectedShopItem(Item selectedShopItem) {
		CompareFragment.selectedShopItem = selectedShopItem;
	}

	/**
	 * Collects the equipped items that share at least one puppet slot id with the selected item.
	 * An equipped item is only considered when its slot count equals the selected item's, or when
	 * either item has blocked slots. For example, a selected item with slots [3] matches an
	 * equipped item with slots [3]. It skips one with slots [3,4] unless one of the two has
	 * blocked slots. Returns an empty list when the puppet has no items or the selected item has
	 * no slots.
	 */
	private ArrayList<Item> loadNeededPuppetItems(Puppet puppet) {
        ArrayList<Item> puppetItems = new ArrayList<Item>();
        PuppetItem[] allItems = puppet.getPuppetItem();
        if (allItems == null || allItems.length == 0) {
            return puppetItems;
        }

        Integer[] selectedItemSlots = selectedShopItem.getPuppetSlot();
        if (selectedItemSlots == null) {
            return puppetItems;
        }

        for (PuppetItem currenIterPuppet: allItems) {
            Item currenIterItem = currenIterPuppet.getItem();
            if (currenIterItem == null) {
                continue;
            }

            boolean shouldAddItem = false;

            // Equal slot counts, or blocked slots on either side, let the slot ids be compared;
            // any other candidate is never added.
            if ((currenIterItem.getPuppetSlot().length == selectedItemSlots.length) || 
                    currenIterItem.getBlockedSlots() != null || selectedShopItem.getBlockedSlots() != null) {
                Integer[] puppetSlot = currenIterItem.getPuppetSlot();
                // Any single shared id sets the flag, and the item is added once however many ids
                // match.
                for (int puppetSlotId: puppetSlot) {
                    for (int selectedItemId: selectedItemSlots) {
                        if (puppetSlotId == selectedItemId) {
                            shouldAddItem = true;
                        }
                    }
                }
            }

            if (shouldAddItem) {
                puppetItems.add(currenIterItem);
            }
        }
        return puppetItems;
    }

    @Override
    public void onClick(View v) {
        // Hero icons carry their array index as a tag; the two action buttons have no tag.
        if (v.getTag() != null) {

            int clickedPuppetIndex = ((Integer) v.getTag());
            // Clicking the already selected hero, or a hero whose id or pcType is 0, does nothing.
            if ((currentPuppetIndex != clickedPuppetIndex) && (heroes[clickedPuppetIndex].getId() != LOCKED_HERO) 
                    && heroes[clickedPuppetIndex].getPcType() != LOCKED_HERO) {

                // currentPuppetIndex still points at the old hero here, so it is deselected before
                // saveHeroInfo moves the index to the clicked one.
                heroesIconList.get(currentPuppetIndex).setIsSelected(false);
                heroesIconList.get(clickedPuppetIndex).setIsSelected(true);
                saveHeroInfo(clickedPuppetIndex);
                currentHeroItemIndex = 0;
                // At this point currentPuppetIndex is the clicked hero. A null entry means its
                // items were never fetched, so a tagged puppet request is sent. Otherwise the
                // cached list is shown again.
                if (possibleHeroItemsForChange.get(currentPuppetIndex) == null) {
                    Person person = heroes[currentPuppetIndex];
                    requestsQueue.add(PUPPET_UPDATE_WAITING);
                    controller.updatePuppet(person.getId(), person.getPcType());
                } else {
                    // Maps the hero back to its position by id, so refreshHeroItemStuffs sees the
                    // position equal to the current index and redraws the bottom item.
                    int heroIdPossition = findHeroIndexById(heroes[currentPuppetIndex].getId());
                    refreshHeroItemStuffs(heroIdPossition);
                    title.setText(getMercName());
                }
            }
        } else {
            AnimationUtil.scaleClickAnimation(v);
            if (v == descriptionTopActionBtn) {
                // The tag is queued before the request, so updateReceived can treat a successful
                // response by stepping back.
                requestsQueue.add(TOP_ITEM_WAITING);
                if (shopType == -1) {
                   sellItem(selectedShopItem);
                } else {
                   controller.buyItem(selectedShopItem.getId(), shopType);
                }
            } else if (v == descriptionBottomActionBtn && possibleHeroItemsForChange.get(currentPuppetIndex) != null) {
                requestsQueue.add(BOTTOM_ITEM_WAITING);
                Item item = possibleHeroItemsForChange.get(currentPuppetIndex).get(currentHeroItemIndex);
                sellItem(item);
            }
        }
    }

    /**
     * Keeps the index, pcId and pcType in step, so the next getRequestParams asks for the hero now
     * selected.
     */
    private void saveHeroInfo(int clickedPuppetIndex) {
        this.currentPuppetIndex = clickedPuppetIndex;
        this.pcId = heroes[currentPuppetIndex].getId();
        this.pcType = heroes[currentPuppetIndex].getPcType();
    }

    /**
     * Marks the item with location type 8 and serialises it with Gson as a one-entry map keyed by
     * its id as a string; an item with id 42 becomes {"42":{...}}. The item's owner id and owner
     * type go along with the JSON.
     */
    private void sellItem(Item item) {
        item.setLocationType(8);
        Gson gson = new Gson();

        Map<String, Item> itemMap = new HashMap<String, Item>();
        if (item != null) {
            itemMap.put("" + item.getId(), item);
        }
        String json = gson.toJson(itemMap);
        controller.sellItem(json, item.getOwnerId(), item.getOwnerType());
    }

    /**
     * Linear search over heroes; returns -1 when no hero has that id.
     */
    private int findHeroIndexById(int heroId) {
        for (int i = 0; i < heroes.length; i++) {
            if (heroId == heroes[i].getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws the bottom item only when the given position is the current hero and that hero's
     * list is loaded. An empty list hides the bottom section; otherwise the item at
     * currentHeroItemIndex is drawn with that hero's texts. The navigator visibility is refreshed
     * in every case.
     */
    private void refreshHeroItemStuffs(int heroIdPossition) {
        if (possibleHeroItemsForChange.get(currentPuppetIndex) != null) {
            ArrayList<Item> puppetItems = possibleHeroItemsForChange.get(heroIdPossition);
            if (puppetItems == null || puppetItems.size() <= 0) {
                if (heroIdPossition == currentPuppetIndex) {
                    setHeroItemStuffsVisibility(View.GONE);
                }
            } else {
                if (heroIdPossition == currentPuppetIndex) {
                    Item item = possibleHeroItemsForChange.get(currentPuppetIndex).get(currentHeroItemIndex);
                    updateItemInfo(item, 
                            heroItemContainer, 
                            descriptionHeroItemInfo, 
                            describedHeroItem,
                            descriptionHeroItemTitleContainer, 
                            descriptionBottomActionBtn, 
                            txts.get(currentPuppetIndex));
                    setHeroItemStuffsVisibility(View.VISIBLE);
                    // A freshly drawn list always starts on the first page.
                    bagsNavigatorView.setCurrentPage(0);
                }
            }
        }
        setupBagsNavigatorVisibility();
    }

    /**
     * The navigator shows only when the current hero has two or more candidates: for 2 items it is
     * visible, while for 0 or 1 items, or a list not yet loaded, it is gone.
     */
    private void setupBagsNavigatorVisibility() {
       if (possibleHeroItemsForChange.get(currentPuppetIndex) == null) {
           bagsNavigatorView.setVisibility(View.GONE);
       } else {
           bagsNavigatorView.setVisibility(possibleHeroItemsForChange.get(currentPuppetIndex).size() > 1 ? View.VISIBLE : View.GONE);           
       }
    }

    @Override
    public String getViewTitle() {
        String title = getMercName();
        return title;
    }

    /**
     * Returns the current hero's name from the model's people. Before a hero is chosen it takes
     * the last active person in the array, and it returns "" when none is active.
     */
    private String getMercName() {
        String title = "";
        if (currentPuppetIndex != -1) {
            title = model.getPeople()[currentPuppetIndex].getName();
        } else {
            Person[] people = model.getPeople();
            for (int i = 0; i < people.length; i++) {
                if (people[i].isActive()) {
                    title = people[i].getName();
                }
            }
        }
        return title;
    }

    @Override
    protected void initArguments(Bundle args) {
        super.initArguments(args);
        if (args != null) {
            this.shopType = args.getInt("shopType", -1);
            this.actionType = args.getInt("actionKey", -1);
            this.pcId = args.getInt(PC_ID, 0);
            this.pcType = args.getInt(PC_TYPE, 0);
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.compare_fragment_layout;
    }

    @Override
    public void initUI(View contentView) {
        // The touch listener only reads gestureDetector when a touch arrives, but the detector is
        // created first so it exists by then.
        gestureDetector = new GestureDetectorCompat(getActivity(), new DescriptionGestureListener());
        OnTouchListener touchListener = getTouchListener();
        heroesIconsContainer = (LinearLayout) contentView.findViewById(R.id.heroes_icons_container);
        bagsNavigatorView = (CompareNavigatorView) contentView.findViewById(R.id.bags_navigator);
        bagsNavigatorView.setManualController(this);

        // bottom item part
        setupBottomItemContainer(contentView, touchListener);

        // top item part
        setupTopItemLayout(contentView, touchListener);

        setupTexts(contentView);

        // The inherited frame and header views, then the hero icons, are raised above the item
        // layouts.
        buildingRamk.bringToFront();
        buildingHeader.bringToFront();
        heroesIconsContainer.bringToFront();
        scrollView = (StopInterceptionScrollView) contentView.findViewById(R.id.scrollable_container);
        // The scroll view does not intercept its children's touches, so drags on the bottom item
        // reach the gesture listener, which scrolls the view by hand.
        scrollView.setInterceptChildrenTouchEvents(false);
    }

    private void setupTexts(View contentView) {
        textAboveTopItem = (TextView) contentView.findViewById(R.id.shop_item_text);

        String shopItem = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("shop_item");
        String bagItem = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("bag_items");
        // The shop label is used when a shop type was passed; otherwise the bag label is used.
        String s = (shopType != -1) ? shopItem : bagItem;
        textAboveTopItem.setText(s);

        textAboveBottomItem = (TextView) contentView.findViewById(R.id.you_have_equiped_text);
        textAboveBottomItem.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("you_have_equiped"));
    }

    /**
     * A ViewStub can be inflated only once, so this and setupTopItemLayout each run a single time
     * from initUI. Only the bottom container and its info area get the gesture listener.
     */
    private void setupBottomItemContainer(View contentView, OnTouchListener touchListener) {
        ViewStub heroItemContainerViewStub = (ViewStub) contentView.findViewById(R.id.current_showed_hero_item_layout_stub);
        heroItemContainer = (RelativeLayout) heroItemContainerViewStub.inflate();
        heroItemContainer.setOnTouchListener(touchListener);
        descriptionHeroItemInfo = (LinearLayout) heroItemContainer.findViewById(R.id.description_info_compare_screen);
        descriptionHeroItemInfo.setOnTouchListener(touchListener);
        describedHeroItem = (RelativeLayout) heroItemContainer.findViewById(R.id.described_item_compare_screen);
        descriptionHeroItemTitleContainer = (LinearLayout) heroItemContainer.findViewById(R.id.description_title_continer_compare_screen);
        setupBottomDescriptionActionButton();
    }

    private void setupTopItemLayout(View contentView, OnTouchListener touchListener) {
        ViewStub shopItemContainerViewStub = (ViewStub) contentView.findViewById(R.id.chosen_shop_item_layout_stub);
        // Both stubs inflate layouts with the same inner ids, so each lookup is scoped to its own
        // container to keep the top and bottom views apart.
        shopItemContainer = (RelativeLayout) shopItemContainerViewStub.inflate();
        descriptionShopItemInfo = (LinearLayout) shopItemContainer.findViewById(R.id.description_info_compare_screen);
        describedShopItem = (RelativeLayout) shopItemContainer.findViewById(R.id.described_item_compare_screen);
        descriptionShopItemTitleContainer = (LinearLayout) shopItemContainer.findViewById(R.id.description_title_continer_compare_screen);
        setupTopActionButton();
    }

    private void setupBottomDescriptionActionButton() {
        descriptionBottomActionBtn = (TextView) heroItemContainer.findViewById(R.id.description_action_cost_compare_screen);
        // The bottom button always carries the sell background; whether it shows depends on
        // actionType.
        descriptionBottomActionBtn.setBackgroundResource(R.drawable.sell_btn);
        descriptionBottomActionBtn.setOnClickListener(this);
    }

    private void setupTopActionButton() {
        descriptionTopActionBtn = (TextView) shopItemContainer.findViewById(R.id.description_action_cost_compare_screen);
        descriptionTopActionBtn.setOnClickListener(this);
    }


    @Override
    public void updateUI() {
        this.heroes = model.getPeople();
        ArrayList<Item> activeHeroNeededItems = loadNeededPuppetItems(model.getInventory().getPuppet());
        if (activeHeroNeededItems.size() == 0) {
            setHeroItemStuffsVisibility(View.GONE);
        }

        // Padding happens only while a list is empty; later calls reuse the existing per-hero
        // slots.
        if ((possibleHeroItemsForChange.size() == 0) || (txts.size() == 0)) {
            for (int i = 0; i < heroes.length; i++) {
                possibleHeroItemsForChange.add(null);
                txts.add(null);
            }
        }

        // Must run before the set calls below, since it is what moves currentPuppetIndex off -1 to
        // the active hero.
        updateHeroesIcons();
        possibleHeroItemsForChange.set(currentPuppetIndex, activeHeroNeededItems);
        txts.set(currentPuppetIndex, model.getTxt());
        // The top item always comes from the static selectedShopItem and topItemTxt.
        updateItemInfo(selectedShopItem, 
                shopItemContainer, 
                descriptionShopItemInfo, 
                describedShopItem,
                descriptionShopItemTitleContainer,
                descriptionTopActionBtn, 
                topItemTxt);

        // The bottom section shows the first candidate, matching navigator page 0 below.
        if (possibleHeroItemsForChange.get(currentPuppetIndex).size() > 0) {
            updateItemInfo(possibleHeroItemsForChange.get(currentPuppetIndex).get(0), 
                    heroItemContainer, 
                    descriptionHeroItemInfo,
                    describedHeroItem, 
                    descriptionHeroItemTitleContainer,
                    descriptionBottomActionBtn,
                    model.getTxt());
        }

        bagsNavigatorView.setCurrentPage(0);
        setupBagsNavigatorVisibility();
        updateTopActionButton();
        updateBottomActionButton();
    }


    // the bottom action button stays visible only for action type 1
    private void updateBottomActionButton() {
        if (actionType != 1) {
            descriptionBottomActionBtn.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * actionType 1 gives the sell background, 2 gives the buy background, and any other value
     * hides the button.
     */
    private void updateTopActionButton() {
        if (actionType == 1 || actionType == 2) {
            int topButtonDrawableId;
            if (actionType == 1) {
                topButtonDrawableId = R.drawable.sell_btn;
            } else {
                topButtonDrawableId =  R.drawable.buy_btn;
            }
            descriptionTopActionBtn.setBackgroundResource(topButtonDrawableId);
        } else {
            descriptionTopActionBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the three target views and rebuilds them in display order: first the image, then the
     * name and level in the title, then the info rows. Those rows are quantity, base damage,
     * damage modifiers, armor and block, traits, text info, durability, crafted by and bound to,
     * with a trailing dummy view. The price goes last. Each row is skipped when its data is null,
     * empty or zero as checked in its method.
     */
    private void updateItemInfo(Item item, 
            RelativeLayout itemContainer,
            LinearLayout descriptionInfo, 
            RelativeLayout describedItem, 
            LinearLayout descriptionTitleContainer, 
            TextView descriptionActionCost,
            Txt txt) {

        Info info = item.getInfo();

        clearDescriptionViews(descriptionInfo, describedItem, descriptionTitleContainer);
        updateItemImage(item, describedItem);
        updateItemName(info, descriptionTitleContainer);
        updateItemLevel(item, info, descriptionTitleContainer);
        updateItemQuantity(info, item, descriptionInfo);
        updateBaseDamage(info, descriptionInfo, txt);
        updateDamageModifiers(info, descriptionInfo, txt);
        updateArmorAndBlock(info, descriptionInfo, txt);
        updateTraits(info, descriptionInfo, txt);
        updateTextInfo(info, descriptionInfo, txt);
        updateDurability(info, descriptionInfo, txt);
        updateCraftedBy(info, descriptionInfo);
        updateBoundTo(info, descriptionInfo);
        descriptionInfo.addView(DescriptionViewFactory.getDummyView(getActivity()));

        updateActionPrice(info, descriptionActionCost);
    }

    /**
     * Every update appends views, so without clearing first, paging through candidates would stack
     * old rows under new ones.
     */
    private void clearDescriptionViews(LinearLayout descriptionInfo,
            RelativeLayout describedItem, 
            LinearLayout descriptionTitleContainer) {
        descriptionInfo.removeAllViews();
        describedItem.removeAllViews();
        descriptionTitleContainer.removeAllViews();
    }

    private void updateItemQuantity(Info info, Item item, LinearLayout descriptionInfo) {
        int quantity = item.getQuantity();
        // A quantity of 1 or less adds no row.
        if (quantity > 1) {
            descriptionInfo.addView(DescriptionViewFactory.getItemQuantity(getActivity(), quantity));
        }
    }

    private void updateBoundTo(Info info, LinearLayout descriptionInfo) {
        String boundTo = info.getBoundTo();
        if (boundTo != null && boundTo.length() > 0) {
            descriptionInfo.addView(DescriptionViewFactory.getItemBoundTo(getActivity(), boundTo));
        }
    }

    private void updateCraftedBy(Info info, LinearLayout descriptionInfo) {
        String craftedBy = info.getCraftedBy();
        if (craftedBy != null && craftedBy.length() > 0) {
            descriptionInfo.addView(DescriptionViewFactory.getItemCraftedBy(getActivity(), craftedBy));
        }
    }

    private void updateDurability(Info info, LinearLayout descriptionInfo, Txt txt) {
        Info.Durability durability = info.getDurability();
        if (durability != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemDurability(getActivity(), txt.getText("durability"), durability));
        }
    }

    private void updateTextInfo(Info info, LinearLayout descriptionInfo, Txt txt) {
        Map<String, TextInfo> textInfoMap = info.getTextInfo();
        if (textInfoMap != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemTextInfo(getActivity(), textInfoMap, txt));
        }
    }

    private void updateTraits(Info info, LinearLayout descriptionInfo, Txt txt) {
        Map<String, Traits> traitsMap = info.getTraits();
        if (traitsMap != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemTraits(getActivity(), traitsMap, txt));
        }
    }

    private void updateArmorAndBlock(Info info, LinearLayout descriptionInfo, Txt txt) {
        BaseArmor baseArmor = info.getBaseArmor();
        BaseBlock baseBlock = info.getBaseBlock();
        if (baseArmor != null || baseBlock != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemArmorAndBlock(getActivity(),
                    txt.getText("armor"), baseArmor, txt.getText("block"), baseBlock));
        }
    }

    private void updateDamageModifiers(Info info, LinearLayout descriptionInfo, Txt txt) {
        Map<String, DamageModifiers> damageModifiersMap = info.getDamageModifiers();
        if (damageModifiersMap != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemDamageModifiers(getActivity(), damageModifiersMap, txt));
        }
    }

    private void updateBaseDamage(Info info, LinearLayout descriptionInfo, Txt txt) {
        BaseDamage baseDamage = info.getBaseDamage();
        if (baseDamage != null) {
            descriptionInfo.addView(DescriptionViewFactory.getItemBaseDamage(getActivity(), 
                    txt.getText("baseDamage"), 
                    txt.getText("cooldown"), baseDamage));
        }
    }

    private void updateItemLevel(Item item, Info info, LinearLayout descriptionTitleContainer) {
        int level = info.getLevel();
        String typeName = info.getTypeName();
        // A level of 0 adds no level row to the title.
        if (level != 0) {
            descriptionTitleContainer.addView(DescriptionViewFactory.getItemLevelView(getActivity(), typeName, level, item.isCanBeEquiped()));   
        }
    }

    private void updateItemName(Info info, LinearLayout descriptionTitleContainer) {
        descriptionTitleContainer.addView(DescriptionViewFactory.getItemNameView(getActivity(), info.getName(), info.getRarity()));
    }

    /**
     * A nonzero diamond price is shown with the diamond icon on the right; otherwise the gold
     * price is shown with no icon. For example, a diamond price of 0 and a gold price of 150 shows
     * 150, formatted by NumberUtils.formatResource, without an icon.
     */
    private void updateActionPrice(Info info, TextView descriptionActionCost) {
        int price;
        if ((price = info.getPriceDimonds()) != 0) {
            descriptionActionCost.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_diamond, 0);
        } else {
            descriptionActionCost.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            price = info.getPriceGold();
        }
        String priceStr = NumberUtils.formatResource(price);
        descriptionActionCost.setText(priceStr);
    }

    /**
     * The image size is the item's grid cells times the inventory block size. A 1x1 item gets the
     * small frame at one block. A 2x3 item with 50px blocks gets a 100x150 image centred on a
     * 100x200 background, which is always 2x4 blocks, in the big frame.
     */
    private void updateItemImage(Item item, RelativeLayout itemImageLayout) {
        int gridWidth = item.getWidth();
        int gridHeight = item.getHeight();
        int inventoryGridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
        int width = gridWidth * inventoryGridBlockSize;
        int height = gridHeight  * inventoryGridBlockSize; 
        LayoutParams backgroundParams;
        if (gridWidth == 1 && gridHeight == 1) {
            itemImageLayout.setBackgroundResource(R.drawable.ramk_item_clear);
            backgroundParams = new RelativeLayout.LayoutParams(width, height);
        } else {
            itemImageLayout.setBackgroundResource(R.drawable.ramk_big_clear);
            backgroundParams = new RelativeLayout.LayoutParams(inventoryGridBlockSize * 2, inventoryGridBlockSize * 4);
        }

        ImageView itemBackground = new ImageView(getActivity());
        ImageView itemImage = new ImageView(getActivity());
        LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemImage.setLayoutParams(params);
        itemBackground.setLayoutParams(backgroundParams);

        // Items that cannot be equipped get a red background behind the image.
        if (!item.isCanBeEquiped()) {
            int color = getResources().getColor(R.color.InventoryRed);
            itemBackground.setBackgroundColor(color);
        }

        // The bitmap is tinted with the highlight colour for the item's rarity before display.
        if (item.getImage() != null) {
            Drawable tempBackgroundDrawable = DravaNexApp.getInstance().getImageUtil().getImage(item.getImage());
            Bitmap drawableToBitmap = PhotoShopUtil.drawableToBitmap(tempBackgroundDrawable);
            int colorHighLight = PhotoShopUtil.getColorHighLight(item.getInfo().getRarity());
            Bitmap highLightItem = PhotoShopUtil.highLightItem(getActivity(), drawableToBitmap, colorHighLight, true);
            itemImage.setImageBitmap(highLightItem);
        }

        itemImageLayout.addView(itemBackground);
        itemImageLayout.addView(itemImage);
    }
    
    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public String[] getRequestParams() {
        return isCrafting(selectedShopItem.getInfo().getType()) 
                ? new String[]{HERO_LOAD, "crafting", "true"}
                : (pcType != LOCKED_HERO && pcId != LOCKED_HERO) 
                ? new String[]{HERO_LOAD, PC_ID,Integer.toString(pcId), PC_TYPE, Integer.toString(pcType)} 
                : new String[]{HERO_LOAD};
    }

    @Override
    public AbstractEntityParser<InventoryEntity> getParser(JsonElement configResponseElement) {
        return new InventoryEntityParser(configResponseElement);
    }

    @Override
    public CompareController getController() {
        return new CompareController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    @Override
    public void updateReceived(BaseEntity model) {
        super.updateReceived(model);
        Message[] messages = model.getMessages();
        int responseType = requestsQueue.poll();
        if (model instanceof InventoryEntity) {
            InventoryEntity stashEntity = (InventoryEntity) model;
            this.model = stashEntity;
            int loadedHeroId = stashEntity.getHero().getId();
            int heroPossition = findHeroIndexById(loadedHeroId);

            if (responseType == TOP_ITEM_WAITING && messages == null) {
                stepBack();
            } else {
                if (responseType == PUPPET_UPDATE_WAITING && messages == null) {
                    Puppet puppet = stashEntity.getInventory().getPuppet();
                    ArrayList<Item> item = loadNeededPuppetItems(puppet);
                    // The list is stored at the responding hero's position rather than at
                    // currentPuppetIndex, so the response lands on the hero it was fetched for.
                    possibleHeroItemsForChange.set(heroPossition, item);
                    txts.set(heroPossition, stashEntity.getTxt());
                    title.setText(this.model.getHero().getName());
                    stashEntity.getHero().getId();
                } else if (responseType == BOTTOM_ITEM_WAITING && messages == null) {
                    // After a bottom sell, the hero is located through the icons' pcId, and the
                    // recomputed list replaces that hero's entry.
                    ArrayList<Item> items = loadNeededPuppetItems(stashEntity.getInventory().getPuppet());
                    int responseHeroId = stashEntity.getHero().getId();
                    for (int i = 0; i < heroesIconList.size(); i++) {
                        if (heroesIconList.get(i).getPcId() == responseHeroId) {
                            possibleHeroItemsForChange.set(i, items);
                            txts.set(i, stashEntity.getTxt());
                        }
                    }
                }
                currentHeroItemIndex = 0;
                bagsNavigatorView.setCurrentPage(0);
                bagsNavigatorView.invalidate();
                refreshHeroItemStuffs(heroPossition);
            }
        } else {
            // Responses of other types only step back, and only after a successful top action.
            if (messages == null && responseType == TOP_ITEM_WAITING) {
                stepBack();
            }
        }
    }

    /**
     * The bottom item and its label are shown or hidden together.
     */
    private void setHeroItemStuffsVisibility(int visibility) {
        heroItemContainer.setVisibility(visibility);
        textAboveBottomItem.setVisibility(visibility);
    }

    /**
     * Rebuilds one icon per hero. Each icon is tagged with its index for onClick, and only icons
     * with a null slot state get the click listener, with the state shown as "normal". pcType 1
     * marks the main hero and selects it. Then each active hero is selected and saved, while
     * inactive ones are deselected, so the last active hero in the array becomes current.
     */
    public void updateHeroesIcons() {
        heroesIconsContainer.removeAllViews();
        heroesIconList.clear();
        for (int i = 0; i < heroes.length; i++) {
            // With attachToRoot true, inflate returns the container itself, so child i is the icon
            // added on pass i.
            LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.base_hero_icon, heroesIconsContainer, true); 
            Person person = heroes[i];
            int maxHelath = person.getHitPoints().getMax();
            int currentHelath = person.getHitPoints().getCurrent();
            int maxSpirit =  person.getSpirit().getMax();
            int currentSpirit = person.getSpirit().getCurrent();
            String heroName = person.getName();
            int pcId = person.getId();
            int pcType = person.getPcType();
            String slotState = person.getSlotState();
            int isDead = person.getIsDead();
            HeroView view = (HeroView) layout.getChildAt(i);
            view.setHealth(maxHelath, currentHelath);
            view.setSpirit(maxSpirit, currentSpirit);
            view.setHeroName(heroName);
            view.setPcId(pcId);
            view.setPcType(pcType);
            view.setIsDead(isDead);
            view.setHeroImage(ImageUtil.getHeroHead(person.getAvatar()));
            view.setTag(i);
            updateStrengthPenalty(person, view);
            if (person.getPcType() == 1) {
                view.setIsMainHero(true);
                view.setIsSelected(true);
            } else {
                view.setIsMainHero(false);
            }

            // Icons that come with a slot state keep it and get no click listener, so they cannot
            // be chosen.
            if (slotState == null) {
                slotState = "normal";
                view.setOnClickListener(this);
            }

            view.setSlotState(slotState);
            heroesIconList.add(view);
            // Selection here overrides the main-hero selection above, so an inactive main hero
            // ends up deselected.
            if (person.isActive()) {
                view.setIsSelected(true);
                saveHeroInfo(i);
            } else {
                view.setIsSelected(false);
            }
        }
    }

    private void updateStrengthPenalty(Person person, HeroView heroView) {
        boolean underStrengthPenalty = person.isUnderStrengthPenalty();
        heroView.setStrengthPenalty(underStrengthPenalty);
    }

    @Override
    public int getCurrentItemIndex() {
        return currentHeroItemIndex;
    }

    @Override
    public int getItemsCount() {
        return (possibleHeroItemsForChange != null && possibleHeroItemsForChange.size() > 0) 
                ? possibleHeroItemsForChange.get(currentPuppetIndex).size() 
                        : 0;
    }

    /**
     * Passes every touch on the bottom item to the gesture detector and reports whatever it
     * consumed.
     */
    private OnTouchListener getTouchListener() {
        return new OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              return gestureDetector.onTouchEvent(event);
            }
        };
    }

    @Override
    public void currentItemIndexChanged(int currentIndex) {
        currentHeroItemIndex = currentIndex;
        updateItemInfo(possibleHeroItemsForChange.get(currentPuppetIndex).get(currentHeroItemIndex), 
                heroItemContainer, 
                descriptionHeroItemInfo, 
                describedHeroItem, 
                descriptionHeroItemTitleContainer, 
                descriptionBottomActionBtn, 
                txts.get(currentPuppetIndex));
    }

    private boolean isCrafting(int itemType) {
        // Item types 401, 402 and 403 are treated as crafting, which changes the request
        // parameters.
        return (itemType == 401 || itemType == 402 || itemType == 403);
    }
    
    @Override
    public void onDestroy() {
        selectedShopItem = null;
        topItemTxt = null;
        super.onDestroy();
    }
    
    /**
     * Turns drags on the bottom item into vertical scrolls of the outer scroll view, and
     * horizontal flings into navigator page clicks.
     */
    private class DescriptionGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distance in pixels: a fling must move more than this horizontally and less than this
         * vertically.
         */
        private static final float FLING_FACTOR = 100f;

        /**
         * isFirstScroll ignores the opening drag until it passes 20px vertically. justScrolled
         * makes every other onScroll event a no-op, starting with the first one after onDown. The
         * doubled distance in onScroll makes up for the skipped events.
         */
        private boolean isFirstScroll;
        private boolean justScrolled;

        @Override
        public boolean onDown(MotionEvent event) {
            isFirstScroll = true;
            justScrolled = true;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (justScrolled) {
                justScrolled = false;
                return true;
            }
            
            if (e1 == null || e2 == null) {
                return true;
            }

            // Until the finger has moved 20px vertically from the down point, small drags such as
            // taps or sideways swipes do not scroll.
            if (isFirstScroll && Math.abs(e1.getY() - e2.getY()) < 20f) {
                return true;
            }

            isFirstScroll = false; 
            // distanceY is the movement since the previous scroll event, positive when the finger
            // moves up; it is doubled because only alternate events get here.
            scrollView.scrollBy(0, (int) (2 * distanceY));
            justScrolled = true;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            if (event1 != null && event2 != null) {
                float deltaX = event1.getX() - event2.getX();
                float deltaY = event1.getY() - event2.getY();
                if ((Math.abs(deltaX) > FLING_FACTOR) && (Math.abs(deltaY) < FLING_FACTOR)) {
                    if (velocityX < 0) {
                        bagsNavigatorView.getRightArrow().performClick();
                    } else {
                        bagsNavigatorView.getLeftArrow().performClick();
                    }
                }
            }
            return true;
        }
    }

    /**
     * Static setter for the top item's text table; it has to be set before updateUI renders the
     * top item.
     */
    public static void setTopItemTxt(Txt txt) {
        topItemTxt = txt;
    }

}
