/*
 * Runs an inventory screen as a fragment: one pager shows a puppet (equipment) page for each party
 * member, and another pager shows the current member's bags. The data comes from an
 * InventoryEntity loaded with the "heroLoad" request. updateUI builds peoplesHashInventory, the
 * flat itemsArray of bag and puppet items, the hero icon row and both pagers. The action methods
 * set a flag such as isItemUsed, isStacked, isRepairPressed, isItemSold, isSellPressed,
 * isInventoryUpdate or isCraftingPressed and then call the controller, and updateReceived uses
 * those flags to pick how to apply the next server reply. Child fragments report drags, removals
 * and sale selections back through the IBagHost and IUseItemListener methods, and moved items are
 * sent in one JSON map.
 */
package org.dravanex.android.mvc.view.inventory;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.inventory.InventoryBagsPagerAdapter;
import org.dravanex.android.adapter.inventory.InventoryPuppetsPagerAdapter;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.custom.view.WrapContentViewPager;
import org.dravanex.android.custom.view.ZoomOutPageTransformer;
import org.dravanex.android.custom.view.pageindicator.BagsNavigatorView;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.inventory.InventoryEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;
import org.dravanex.android.mvc.controller.inventory.InventoryController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.mvc.entity.moveitem.ActionStatusEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.IUseItemListener;
import org.dravanex.android.mvc.view.UseItemDragListener;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.VersionUtil;

/**
 * Host for the bag and puppet section fragments. They read its current inventory, owner and item
 * list, and push item changes back into it.
 */
public class InventoryView extends AbstractFragmentView<InventoryEntity, InventoryController> implements View.OnClickListener, IBagHost, IUseItemListener {

    private Button repairButton, craftingBtn;
    private TextView repairPriceView, sellBtnPrice;

    /**
     * Normal and grayscale versions of the repair button background. Both are built once in
     * initRepairButton and swapped by updateRepairPrice.
     */
    private Drawable normalHammerBitmap, grayHammerBitmap;
    private List<HeroView> puppetsIconList = new ArrayList<HeroView>();
    /**
     * Gold total of the items now selected for sale. It is kept only through addPrice and reset to
     * 0 after a sale is sent.
     */
    private long sellPrice = 0;
    /**
     * Maps a person id to that person's Inventory. Entries are written only for persons flagged
     * active, and updateCurrentPuppet reads it when the puppet page changes.
     */
    private SparseArray<Inventory> peoplesHashInventory = new SparseArray<Inventory>();
    private List<Inventory.Bags.Bag.Item> itemsArray = new ArrayList<Inventory.Bags.Bag.Item>(); //all items of the bags and the puppet
    private List<Inventory.Bags.Bag.Item> movedItemsList = new ArrayList<Inventory.Bags.Bag.Item>(); //contains all items which position has been changed
    private List<CustomInventoryGridView> bagsList = new ArrayList<CustomInventoryGridView>();
    private List<Inventory.Bags.Bag.Item> itemsForSale = new ArrayList<Inventory.Bags.Bag.Item>();
    private RelativeLayout sellBtnContainer;
    private LinearLayout puppetsIconContaier;
    private BagsNavigatorView bagsNavigatorView;
    private boolean isSellBtnActivated = false;
    /**
     * Stays -1 unless given to the constructor. A value of 1 turns on the shop buttons, and
     * fragments read it through itemActionType().
     */
    private int itemActionType = -1;
    private int backgroundId = R.drawable.bg_inventory;
    private WrapContentViewPager puppetsViewPager, bagsViewPager;
    private InventoryBagsPagerAdapter bagsPageAdapter;
    private InventoryPuppetsPagerAdapter puppetsPageAdapter;
    private boolean isHeaderHidden = false;
    private boolean isRepairPressed = false;
    private boolean isItemUsed = false;
    private boolean isStacked = false;
    private boolean isItemSold = false;
    private boolean isSellPressed = false;
    private boolean isInventoryUpdate = false;
    private boolean isCraftingPressed = false;
    private boolean refreshBags;
    /**
     * Location type that fragments read and write through getLocationPuppetType and
     * setLocationPuppetType. It is separate from the constant returned by getLocationType.
     */
    private int locationType = 1;
    private Hero hero;
    private int pcId;
    private int pcType;
    private boolean toggleCraftPuppet = false;

    /**
     * Index into model.getPeople() that matches the selected puppet page. getOwnerId, getOwnerType
     * and the repair price all read it.
     */
    private int currentPuppet;
    private Inventory currentInventory;
    private Inventory.Puppet puppet;

    private boolean isAnotherPlayerPreviewModeEnabled = false;

    public InventoryView() {
        super();
    }

    /**
     * Embedded variant: a backgroundId of 0 means no background of its own, and itemActionType 1
     * makes setShopBtnsVisibility show the repair controls.
     */
    public InventoryView(boolean isHeaderHidden, int itemActionType) {

        this.itemActionType = itemActionType;
        this.isHeaderHidden = isHeaderHidden;
        backgroundId = 0;
        if (itemActionType == 1) {
            shopBtnsVisibility = true;
        }
    }

    /**
     * Keeps a model that has already been parsed and sets forceUpdateUI together with it.
     */
    public InventoryView(InventoryEntity model, boolean isHeaderHidden, int itemActionType) {
        this(isHeaderHidden, itemActionType);

        this.model = model;
        forceUpdateUI = true;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.view_inventory;
    }

    @Override
    protected void initArguments(Bundle extras) {
        // Missing keys fall back to 0 or false. A pcId or pcType of 0 then makes getRequestParams
        // send the plain request.
        if (extras != null) {
            pcId = extras.getInt("pcId");
            pcType = extras.getInt("pcType");
            toggleCraftPuppet = extras.getBoolean("toggle_craft_puppet");
            isAnotherPlayerPreviewModeEnabled = extras.getBoolean("another_player_preview_mode", false);
        }
    }

    @Override
    public void initUI(View view) {
        // Views are looked up here once. updateUI and the click handlers use these fields later,
        // so initUI has to run before any of them.
        setLoadingDialogMinTime(1000L);

        initPuppet(view);
        initBags(view);
        initViews(view);
    }

    private void initViews(View view) {
        craftingBtn = (Button) view.findViewById(R.id.crafting_btn);
        craftingBtn.setOnClickListener(this);

        initRepairButton();
        repairButton.setOnClickListener(this);
        repairPriceView = (TextView) view.findViewById(R.id.repair_price);

        sellBtnContainer = (RelativeLayout) view.findViewById(R.id.sell_btn_container);
        sellBtnContainer.setOnClickListener(this);
        sellBtnPrice = (TextView) view.findViewById(R.id.sell_btn_price);
    }

    /**
     * Reads repair_btn from rootView instead of the given view. The button starts disabled with
     * the gray hammer until updateRepairPrice finds enough gold.
     */
    private void initRepairButton() {
        repairButton = (Button) rootView.findViewById(R.id.repair_btn);
        repairButton.setEnabled(false);

        normalHammerBitmap = repairButton.getBackground();
        Bitmap bitmap = PhotoShopUtil.drawableToBitmap(normalHammerBitmap);
        bitmap = PhotoShopUtil.toGrayscale(bitmap);
        grayHammerBitmap = PhotoShopUtil.bitmapToDrawable(getResources(), bitmap);
        setImgeBackgroundDrawable(repairButton, grayHammerBitmap);
    }

    private void initBags(View view) {
        bagsNavigatorView = (BagsNavigatorView) view.findViewById(R.id.inventory_bags_navigator);
        bagsViewPager = (WrapContentViewPager) view.findViewById(R.id.bagsViewPager);
    }

    private void initPuppet(View view) {
        puppetsIconContaier = (LinearLayout) view.findViewById(R.id.hero_icon_container);
        puppetsViewPager = (WrapContentViewPager) view.findViewById(R.id.puppetsViewPager);
    }

    /**
     * Returns the name of the last person flagged active, or an empty string when no person is
     * active.
     */
    @Override
    public String getViewTitle() {

        String title = "";

        InventoryEntity.Person[] person = model.getPeople();
        for (int i = 0; i < person.length; i++) {
            if (person[i].isActive()) {
                title = person[i].getName();
            }
        }

        return title;
    }

    /**
     * For example, pcId 5 and pcType 2 give {"heroLoad","pcId","5","pcType","2"}. If either value
     * is 0, only {"heroLoad"} is sent, which loads the default hero.
     */
    @Override
    public String[] getRequestParams() {

        String[] params;
        if (pcId != 0 && pcType != 0) {
            params = new String[]{"heroLoad", "pcId", Integer.toString(pcId), "pcType", Integer.toString(pcType)};
        } else {
            params = new String[]{"heroLoad"};
        }

        return params;
    }

    @Override
    public AbstractEntityParser<InventoryEntity> getParser(JsonElement response) {
        return new InventoryEntityParser(response);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return isHeaderHidden;
    }

    @Override
    public int getBackgroundResource() {
        if (isAnotherPlayerPreviewModeEnabled) {
            return R.drawable.pupper_screen_background;
        }
        return backgroundId;
    }

    @Override
    public InventoryController getController() {
        return new InventoryController(this);
    }

    /**
     * Always returns 2. It does not depend on the locationType field.
     */
    @Override
    public int getLocationType() {
        return 2;
    }

    /**
     * The order of steps matters. The item copy and the person map are filled first, and
     * updatePuppets creates puppetsPageAdapter before updateCurrentPersonPuppet asks it for pages.
     * updateBags sets the adapter that updateBagsNavigator then binds to.
     */
    @Override
    public void updateUI() {
        // A "refreshBags" value in the bundle overrides the true set in onStart.
        if (bundle != null) {
            refreshBags = bundle.getBoolean("refreshBags");
        }

        peoplesHashInventory.clear();

        createCopyArray();

        currentInventory = model.getInventory();
        InventoryEntity.Person[] persons = model.getPeople();
        for (InventoryEntity.Person person : persons) {
            if (person.isActive()) {
                peoplesHashInventory.put(person.getId(), currentInventory);
                if (person.getPcType() == 1) {
                    hero = model.getHero();
                }
            }
        }
        updatePuppetsNavigator();
        updatePuppets();
        updateCurrentPersonPuppet(persons);

        updateBags();
        updateBagsNavigator();

        updatePuppetsAttributes(persons);
        setShopBtnsVisibility();
        updateMercsItems();

        // Simulates a press of the crafting button so that the screen opens with the crafting
        // puppet shown.
        if (toggleCraftPuppet) {
            craftingBtn.performClick();
        }
    }

    private boolean shopBtnsVisibility;

    /**
     * Only changes the views when shopBtnsVisibility is set; otherwise the layout's own visibility
     * stays.
     */
    private void setShopBtnsVisibility() {
        if (shopBtnsVisibility) {
            sellBtnContainer.setVisibility(View.GONE);
            repairButton.setVisibility(View.VISIBLE);
            repairPriceView.setVisibility(View.VISIBLE);
            sellBtnPrice.setText("0");
        }
    }
    
    @Override
    public void onStart() {
        // Set before super.onStart. When the screen comes back and the bag adapter already exists,
        // updateBags then reloads the bag data into it instead of building a new adapter.
        refreshBags = true;
        super.onStart();
    }

    private void updateBags() {
        if (isAnotherPlayerPreviewModeEnabled) {
            bagsViewPager.setVisibility(View.GONE);
        } else if (model.getInventory().getBags() != null && model.getInventory().getBags().length != 0) {
            // The flag is cleared first, so only one update reuses the adapter. The first time,
            // when bagsPageAdapter is null, a new adapter, page limit and transformer are set up
            // instead.
            if (refreshBags && bagsPageAdapter != null) {
                refreshBags = false;

                refreshBags(model, model.getPeople());
                bagsViewPager.setAdapter(bagsPageAdapter);
            } else {
                bagsPageAdapter = new InventoryBagsPagerAdapter(getChildFragmentManager(), this);
                bagsViewPager.setAdapter(bagsPageAdapter);
                bagsViewPager.setOffscreenPageLimit(5);
                bagsViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // Tilts each page in proportion to its offset. A page one step to the
                        // right (position 1) is turned -5 degrees around Y, and the centred page
                        // (position 0) is not turned.
                        page.setRotationY(position * -5);
                    }
                });
            }
        }
    }

    private void updateBagsNavigator() {
        if (isAnotherPlayerPreviewModeEnabled) {
            bagsNavigatorView.setVisibility(View.GONE);
        } else if (model.getInventory().getBags() != null && model.getInventory().getBags().length != 0) {
            bagsNavigatorView.setViewPager(bagsViewPager);
            // With a single bag the navigator is made INVISIBLE, not GONE, so it still takes up
            // its space in the layout.
            if (model.getInventory().getBags().length <= 1) {
                bagsNavigatorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only hero icons carry a tag (their index, set in updatePuppetsNavigator). Any tagged
        // view therefore selects a puppet page, and the buttons go to the switch below.
        if (view.getTag() != null) {
            currentPuppet = (Integer) view.getTag();
            puppetsViewPager.setCurrentItem(currentPuppet);

            puppetsViewPager.getAdapter().notifyDataSetChanged();
        } else {
            boolean isPerformClick = canPerformClick();
            if (isPerformClick) {
                switch (view.getId()) {
                    case R.id.repair_btn:
                        AnimationUtil.scaleClickAnimation(view);
                        repairPuppetItems();
                        getTabHostAdapter().notifyDataSetChanged();

                        break;
                    case R.id.crafting_btn:
                        isCraftingPressed = true;

                        // The crafting view always lives on puppet page 0. The button's icon
                        // follows the toggle state after togglePuppet: craft when toggled, armor
                        // when not.
                        InventoryPuppetsSectionFragment puppetFragment = (InventoryPuppetsSectionFragment) puppetsPageAdapter.instantiateItem(puppetsViewPager, 0);
                        puppetFragment.togglePuppet();
                        boolean isToggle = puppetFragment.isToggle();

                        if (isToggle) {
                            setImgeBackground(craftingBtn, R.drawable.craft);
                        } else {
                            setImgeBackground(craftingBtn, R.drawable.armor);
                        }

                        break;
                    case R.id.sell_btn_container:
                        AnimationUtil.scaleClickAnimation(view);
                        activateSellOption();

                        break;

                }
            }
        }
    }

    /**
     * The first press only turns the sell glow on. The second press sends pending moves, sends the
     * selected items, and turns the glow off.
     */
    private void activateSellOption() {
        if (isSellBtnActivated) {
            fireInventoryUpdate();
            sellItems();
        }
        isSellBtnActivated = !isSellBtnActivated;

        // Every bag page and every puppet page for a person with a non-zero id and type get the
        // same glow state. These are the pages that getActivePuppets counts.
        for (int i = 0; i < currentInventory.getBags().length; i++) {
            InventoryBagsSectionFragment bagsFragment = (InventoryBagsSectionFragment) bagsPageAdapter.instantiateItem(bagsViewPager, i);
            bagsFragment.activateSellGlow(isSellBtnActivated);
        }

        InventoryEntity.Person[] people = model.getPeople();
        int personsLength = people.length;
        for (int i = 0; i < personsLength; i++) {
            if (people[i].getId() != 0 && people[i].getPcType() != 0) {

                InventoryPuppetsSectionFragment frag = (InventoryPuppetsSectionFragment) puppetsPageAdapter.instantiateItem(puppetsViewPager, i);
                frag.activateSellGlow(isSellBtnActivated);
            }
        }
    }

    private void updateCurrentPuppet(int pageIndex) {
        // The page index is compared with the number of map entries, not with the number of
        // people. For example, with 3 people and 1 active entry, only page 0 updates the bags and
        // the repair price.
        if (pageIndex < peoplesHashInventory.size()) {

            InventoryEntity.Person person = model.getPeople()[pageIndex];

            currentInventory = peoplesHashInventory.get(person.getId());

            bagsPageAdapter.updateFragments(currentInventory);
            bagsPageAdapter.notifyDataSetChanged();

            //update repair price for the selected puppet
            updateRepairPrice(person);
        }
    }

    /**
     * Uses the pager's current page, not the stored index, to choose whose items to repair.
     * isRepairPressed routes the next InventoryEntity reply to updateOnRepair.
     */
    private void repairPuppetItems() {
        if (model != null) {
            isRepairPressed = true;

            InventoryEntity.Person[] people = model.getPeople();
            currentPuppet = puppetsViewPager.getCurrentItem();

            int pcId = people[currentPuppet].getId();
            int pcType = people[currentPuppet].getPcType();

            String txt = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("your_equipment_was_repaired");
            Toast.makeText(getActivity(), txt, Toast.LENGTH_LONG).show();

            controller.repairPuppetItems(pcId, pcType);
        }
    }

    /**
     * Hands currentInventory to the puppet page of each active person; pages of inactive persons
     * are left as they are.
     */
    private void updateCurrentPersonPuppet(InventoryEntity.Person[] peoples) {

        int size = peoples.length;

        for (int i = 0; i < size; i++) {

            if (peoples[i].isActive()) {

                InventoryPuppetsSectionFragment puppetFragment = (InventoryPuppetsSectionFragment) puppetsPageAdapter.instantiateItem(puppetsViewPager, i);

                puppetFragment.updateUI(currentInventory);
            }

        }

    }

    /**
     * Asks the controller, on a separate thread, to load each inactive person whose id and type
     * are both non-zero. The replies arrive later through updateReceived.
     */
    private void updateMercsItems() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                InventoryEntity.Person[] people = model.getPeople();

                int length = people.length;

                for (int i = 0; i < length; i++) {

                    if (!people[i].isActive()) {

                        if(people[i].getId() != 0 && people[i].getPcType() != 0) {
                            controller.updatePuppet(people[i].getId(), people[i].getPcType());
                        }

                    }

                }
            }
        }).start();



    }

    private void updatePuppets() {
        // The crafting button is removed completely (GONE) in preview mode or when the hero has no
        // crafting bench. The page listener below only switches it between VISIBLE and INVISIBLE.
        if (isAnotherPlayerPreviewModeEnabled || !model.getHero().hasCraftingBench()) {
            craftingBtn.setVisibility(View.GONE);
        }
        puppetsPageAdapter = new InventoryPuppetsPagerAdapter(getChildFragmentManager(), getActivePuppets(), this, isAnotherPlayerPreviewModeEnabled);
        puppetsViewPager.setAdapter(puppetsPageAdapter);
        puppetsViewPager.setOffscreenPageLimit(6);
        puppetsViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // When the page changes, the icon selection, tab title, crafting button and bag contents
        // are all brought in line with the newly selected puppet.
        puppetsViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                InventoryView.this.currentPuppet = position;
                for (HeroView puppet : puppetsIconList) {
                    puppet.setIsSelected(false);
                }
                puppetsIconList.get(currentPuppet).setIsSelected(true);
                getTabHostAdapter().setTabHostTitle(puppetsIconList.get(currentPuppet).getHeroName());

                // Crafting is offered only on page 0, and only when not previewing and the hero
                // has a crafting bench.
                if (currentPuppet == 0 && !isAnotherPlayerPreviewModeEnabled && model.getHero().hasCraftingBench()) {
                    craftingBtn.setVisibility(View.VISIBLE);
                } else {
                    craftingBtn.setVisibility(View.INVISIBLE);
                }
                updateCurrentPuppet(currentPuppet);
            }
        });
    }

    /**
     * Counts persons whose id and pcType are both non-zero. For example, people (7,1), (0,0),
     * (12,2) give 2 pages.
     */
    private int getActivePuppets() {
        InventoryEntity.Person[] people = model.getPeople();
        int activePuppets = 0;
        for (InventoryEntity.Person person : people) {
            if(person.getId() != 0 && person.getPcType() != 0) {
                activePuppets++;
            }
        }
        return activePuppets;
    }

    private void updatePuppetsNavigator() {
        if (isAnotherPlayerPreviewModeEnabled) {
            puppetsIconContaier.setVisibility(View.GONE);
        }
        // The icon list and the container are cleared together so that puppetsIconList indexes
        // match the child order in the container.
        puppetsIconList.clear();
        puppetsIconContaier.removeAllViews();
        InventoryEntity.Person[] people = model.getPeople();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < people.length; i++) {
            // Because attachToRoot is true, inflate returns the container itself. getChildAt(i) is
            // therefore the icon just added for person i.
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.base_hero_icon, puppetsIconContaier, true);

            InventoryEntity.Person person = people[i];

            int maxHelath = person.getHitPoints().getMax();
            int currentHelath = person.getHitPoints().getCurrent();
            int maxSpirit = person.getSpirit().getMax();
            int currentSpirit = person.getSpirit().getCurrent();

            String heroName = person.getName();
            int pcId = person.getId();
            int pcType = person.getPcType();
            String slotState = person.getSlotState();
            int isDead = person.getIsDead();

            HeroView heroView = (HeroView) layout.getChildAt(i);

            heroView.setHealth(maxHelath, currentHelath);
            heroView.setSpirit(maxSpirit, currentSpirit);
            heroView.setHeroName(heroName);
            heroView.setPcId(pcId);
            heroView.setPcType(pcType);
            heroView.setIsDead(isDead);

            String heroImage = person.getAvatar();
            heroView.setHeroImage(ImageUtil.getHeroHead(heroImage));

            //tag is used to track the index of current puppet
            heroView.setTag(i);

            updateStrengthPenalty(person, heroView);

            // The main hero (pcType 1) is marked selected at build time; onPageSelected moves the
            // selection later.
            if (person.getPcType() == 1) {
                heroView.setIsMainHero(true);
                heroView.setIsSelected(true);
            } else {
                heroView.setIsMainHero(false);
            }

            // Only persons without a slot state get the default "normal" state plus click and drop
            // listeners. Persons with a slot state from the server get no listeners.
            if (slotState == null) {
                slotState = "normal";
                heroView.setOnClickListener(this);
                heroView.setOnDragListener(new UseItemDragListener(this));
            }
            heroView.setSlotState(slotState);

            String displayDensity = DisplayUtil.getDisplayDensity();
            // On hdpi screens each icon is scaled down to 85 percent.
            if (displayDensity.equals("hdpi")) {
                heroView.scaleHeroView(0.85F, true);
            }

            puppetsIconList.add(heroView);
        }
    }

    private void updatePuppetsAttributes(InventoryEntity.Person[] peoples) {
        // Selects the first active person's page. If no one is active, the pager keeps its current
        // page.
        for (int i = 0; i < peoples.length; i++) {
            if (peoples[i].isActive()) {
                puppetsViewPager.setCurrentItem(i);
                break;
            }
        }
        currentPuppet = puppetsViewPager.getCurrentItem();

        updateRepairPrice(peoples[currentPuppet]);
    }

    private void updateRepairPrice(InventoryEntity.Person person) {

        int repairPrice = person.getRepairPrice();
        int heroGold = DravaNexApp.getInstance().getUiEntity().getGold();

        // For example, a price of 120 with 100 gold disables the button and shows the gray hammer,
        // while 150 gold enables it. A price of 0 always disables it, and the label shows the
        // price either way.
        if(repairPrice == 0 || heroGold < repairPrice) {
            repairButton.setEnabled(false);
            setImgeBackgroundDrawable(repairButton, grayHammerBitmap);
        } else {
            repairButton.setEnabled(true);
            setImgeBackgroundDrawable(repairButton, normalHammerBitmap);
        }

        repairPriceView.setText(Integer.toString(repairPrice));
    }

    @Override
    public void updateReceived(BaseEntity object) {
        try {
            super.updateReceived(object);

            // A successful action status counts as a sale. The inventory is reloaded, and the tab
            // host gets "move_to_stash" so other tabs update too.
            if (object instanceof ActionStatusEntity) {
                ActionStatusEntity actionStatus = (ActionStatusEntity) object;

                if (actionStatus.getStatus()) {
                    isItemSold = true;
                    controller.refreshInventory();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("move_to_stash", true);
                    getTabHostAdapter().setArgs(bundle);
                    getTabHostAdapter().notifyDataSetChanged();
                }
            }

            // After the status handling, every reply that is not an InventoryEntity, or that
            // arrives once the fragment is detached, stops here.
            if (!(object instanceof InventoryEntity)) {
                return;
            }
            FragmentActivity activity = getActivity();
            if(activity == null) {
                return;
            }

            final InventoryEntity model = (InventoryEntity) object;
            if (!(model instanceof InventoryEntity)) {
                return;
            }

            InventoryEntity.Person[] peoples = model.getPeople();
            // The flags are checked in a fixed order, and each one is reset once it is handled, so
            // one reply is applied through only one path.
            if (isItemUsed) {
                isItemUsed = false;
                updateOnItemUse(model, peoples);
                return;
            }
            if (isStacked) {
                isStacked = false;
                refreshBags(model, peoples);
                return;
            }
            if (isRepairPressed) {
                updateOnRepair(model);
                updatePuppet(model, peoples);
                //the flag stays set when the repair update was not handled on the main thread
                if (!isRepairPressed) {
                    return;
                }
            }
            // Only one of the following branches runs. When no flag is set and crafting was not
            // pressed, the reply is treated as a plain puppet refresh.
            if (isItemSold) {
                isItemSold = false;
                updateCraftPuppetOnSold();
                updateOnItemUse(model, peoples);
                refreshBags(model, peoples);
            } else if (isSellPressed) {
                isSellPressed = false;
                sellBtnPrice.setText("0"); //reset the price label after a successful sale
                updateCraftPuppetOnSold();
                updateOnItemUse(model, peoples);
                refreshBags(model, peoples);
            } else if (isInventoryUpdate) {
                isInventoryUpdate = false;
                refreshBags(model, peoples);
            } else if (!isCraftingPressed) {
                updatePuppet(model, peoples);
            } else {
                isCraftingPressed = false;
                updateCrafting(model);
            }
        } finally {
            // Runs on every path, including the early returns, so the touch lock taken in
            // saveMovedItems is always released by the next reply.
            enableTouch();
        }
    }

    // reloads the crafting puppet if it is currently toggled on
    private void updateCraftPuppetOnSold() {
        // The crafting toggle lives on puppet page 0. Setting isCraftingPressed sends the crafting
        // puppet reply to updateCrafting.
        InventoryPuppetsSectionFragment puppetFragment = (InventoryPuppetsSectionFragment) puppetsPageAdapter.instantiateItem(puppetsViewPager, 0);
        final boolean toggleState = puppetFragment.getCraftToggleState();
        if (toggleState) {
            isCraftingPressed = true;
            controller.loadCraftingPuppet();
        }
    }

    private void updateCrafting(InventoryEntity model) {
        // Only a non-null profession is copied into the stored hero.
        Hero.Profession profession = model.getHero().getProfession();
        if (profession != null) {
            hero.setProfession(profession);
        }

        // The crafting puppet is kept in the puppet field, so later updatePuppet calls can add its
        // items to itemsArray again.
        puppet = model.getInventory().getPuppet();
        InventoryPuppetsSectionFragment puppetSectionFragment = (InventoryPuppetsSectionFragment) puppetsPageAdapter.instantiateItem(puppetsViewPager, 0);
        puppetSectionFragment.updateItemsOnCraftingPuppet(puppet);

        copyPuppetItems(model);
    }

    private void updatePuppet(InventoryEntity model, InventoryEntity.Person[] peoples) {

        for (int i = 0; i < peoples.length; i++) {
            if (peoples[i].isActive()) {
                InventoryPuppetsSectionFragment puppetSectionFragment = (InventoryPuppetsSectionFragment) puppetsPageAdapter.instantiateItem(puppetsViewPager, i);
                puppetSectionFragment.updateUI(model.getInventory());

                // The active person's map entry is replaced by the new inventory. If that person's
                // page is selected, its bags and repair price are refreshed through
                // updateCurrentPuppet.
                peoplesHashInventory.put(peoples[i].getId(), model.getInventory());
                if (currentPuppet == i) {
                    updateCurrentPuppet(currentPuppet);
                }
                int pcType = peoples[i].getPcType();
                if (pcType == 1) {
                    hero = this.model.getHero();
                }
                HeroView heroView = puppetsIconList.get(i);
                updateStrengthPenalty(peoples[i], heroView);

                PagerAdapter adapter = puppetsViewPager.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // Items on a stored crafting puppet are appended so that position changes and stacking
            // can find them by id.
            if(peoples[i].getPcType() == 1) {
                if(puppet != null) {
                    copyPuppetItems(puppet);
                }
            }
        }

        // Appends to itemsArray without clearing it first, unlike createCopyArray.
        copyPuppetItems(model);
    }

    private void updateOnRepair(InventoryEntity model) {
        // Applies the new model only on the main thread. Otherwise isRepairPressed stays set,
        // which decides the check that follows in updateReceived.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.model = model;

            updatePuppetsAttributes(this.model.getPeople());

            //reset this flag
            isRepairPressed = false;
        }
    }

    /**
     * Full rebuild after an item is used or sold: model, item copy, person map, icon row, puppet
     * pages, selected page and every bag page. The pager adapters are kept.
     */
    private void updateOnItemUse(InventoryEntity model, InventoryEntity.Person[] peoples) {
        this.model = model;
        createCopyArray();

        currentInventory = model.getInventory();

        for (int i = 0; i < peoples.length; i++) {
            if (peoples[i].isActive()) {
                peoplesHashInventory.put(peoples[i].getId(), currentInventory);
            }
        }
        updatePuppetsNavigator();
        updateCurrentPersonPuppet(peoples);
        updatePuppetsAttributes(peoples);

        for (int i = 0; i < model.getInventory().getBags().length; i++) {

            InventoryBagsSectionFragment frag = (InventoryBagsSectionFragment) bagsPageAdapter.instantiateItem(bagsViewPager, i);
            frag.updateBag(model.getInventory());
        }

        updateMercsItems();
    }

    /**
     * Like updateOnItemUse, but it leaves the icon row and puppet pages alone and refreshes only
     * the bag pages.
     */
    private void refreshBags(InventoryEntity model, InventoryEntity.Person[] peoples) {
        this.model = model;
        createCopyArray();

        currentInventory = model.getInventory();

        for (int i = 0; i < peoples.length; i++) {
            if (peoples[i].isActive()) {
                peoplesHashInventory.put(peoples[i].getId(), currentInventory);
            }
        }
        for (int i = 0; i < currentInventory.getBags().length; i++) {

            InventoryBagsSectionFragment frag = (InventoryBagsSectionFragment) bagsPageAdapter.instantiateItem(bagsViewPager, i);
            frag.updateBag(currentInventory);
        }

        updateMercsItems();
    }

    private void updateStrengthPenalty(InventoryEntity.Person person, HeroView heroView) {
        boolean isUnderPenalty = person.isUnderStrengthPenalty();
        heroView.setStrengthPenalty(isUnderPenalty);
    }

    /**
     * Appends the model's puppet items to itemsArray; a null item array adds nothing.
     */
    private void copyPuppetItems(InventoryEntity model) {

        Inventory.Puppet.PuppetItem[] puppetItems = model.getInventory().getPuppet().getPuppetItem();

        if (puppetItems != null) {
            int size = puppetItems.length;
            for (int j = 0; j < size; j++) {
                itemsArray.add(puppetItems[j].getItem());
            }
        }
    }
    
    private void copyPuppetItems(Inventory.Puppet puppet) {
        Inventory.Puppet.PuppetItem[] puppetItems = puppet.getPuppetItem();
        if (puppetItems != null) {
            int size = puppetItems.length;
            for (int j = 0; j < size; j++) {
                itemsArray.add(puppetItems[j].getItem());
            }
        }
    }

    /**
     * Rebuilds itemsArray from scratch: items of every bag in order, then the puppet's items. Bags
     * without items are skipped.
     */
    private void createCopyArray() {
        itemsArray.clear();
        Inventory inventory = model.getInventory();

        Inventory.Bags.Bag[] bags = inventory.getBags();
        if (bags != null) {
            for (int i = 0; i < bags.length; i++) {

                if (bags[i].getItems() != null) {
                    for (int j = 0; j < bags[i].getItems().length; j++) {

                        itemsArray.add(bags[i].getItems()[j]);
                    }
                }
            }
        }

        copyPuppetItems(this.model);
    }

    @Override
    public void changeItemPosition(int id, int y, int x, int ownerType, int ownerId, int locationType, int locationId) {
        Inventory.Bags.Bag.Item item;
        int size = itemsArray.size();
        for (int i = 0; i < size; i++) {
            item = itemsArray.get(i);
            if (item != null) {
                if (item.getId() == id) {
                    //update position of this item
                    item.setX(x);
                    item.setY(y);
                    item.setOwnerType(ownerType);
                    item.setOwnerId(ownerId);
                    item.setLocationType(locationType);
                    item.setLocationId(locationId);

                    movedItemsList.add(item);
                    return;
                }
            }
        }
    }

    @Override
    public void removeItem(int id) {
        Inventory.Bags.Bag.Item itemToRemove;
        int size = itemsArray.size();
        for (int i = 0; i < size; i++) {
            itemToRemove = itemsArray.get(i);
            if (itemToRemove != null && itemToRemove.getId() == id) {
                itemsArray.remove(itemToRemove);
                return;
            }
        }
    }

    @Override
    public void fireInventoryUpdate() {
        // isInventoryUpdate is set only when there are moves to send, so only then does the save
        // reply take the refreshBags path.
        if (movedItemsList.size() != 0) {
            isInventoryUpdate = true;
        }
        saveMovedItems();
        movedItemsList.clear();
    }

    @Override
    public void onDestroy() {
        // Pending moves are sent before the lists are cleared, so moves made just before leaving
        // the screen are still saved.
        super.onDestroy();
        saveMovedItems();
        clearLists();
    }

    private void saveMovedItems() {
        if (movedItemsList.size() != 0) {
            // Touch stays off until updateReceived's finally block runs on the next reply.
            disableTouch();
            Gson gson = new Gson();

            Map<String, Inventory.Bags.Bag.Item> itemMap = new HashMap<String, Inventory.Bags.Bag.Item>();
            for (Inventory.Bags.Bag.Item item : movedItemsList) {
                if (item != null) {
                    // Keys are the item ids as strings, for example {"42": {...}}. A later entry
                    // with the same id replaces the earlier one. The owner comes from the selected
                    // puppet.
                    itemMap.put("" + item.getId(), item);
                }
            }
            String items = gson.toJson(itemMap);
            controller.saveMovedItems(items, getOwnerId(), getOwnerType());
        }
    }

    private void sellItems() {
        if (itemsForSale.size() != 0) {
            isSellPressed = true;

            Gson gson = new Gson();
            Map<String, Inventory.Bags.Bag.Item> itemMap = new HashMap<String, Inventory.Bags.Bag.Item>();
            for (Inventory.Bags.Bag.Item item : itemsForSale) {
                if (item != null) {
                    // Each item is given location type 8 before it is serialized. The list and the
                    // total are then cleared, and isSellPressed makes updateReceived reset the
                    // price label.
                    item.setLocationType(8);
                    itemMap.put("" + item.getId(), item);
                }
            }
            String items = gson.toJson(itemMap);
            controller.sellItem(items, getOwnerId(), getOwnerType());
            itemsForSale.clear();
            sellPrice = 0;

            String txt = "Items successfully sold.";
            Toast.makeText(getActivity(), txt, Toast.LENGTH_LONG).show();
        }
    }

    private void clearLists() {
        itemsArray.clear();
        movedItemsList.clear();
    }

    @Override
    public int getOwnerId() {
        // currentPuppet indexes the people array directly.
        InventoryEntity.Person[] people = model.getPeople();
        return people[currentPuppet].getId();
    }

    @Override
    public int getOwnerType() {
        InventoryEntity.Person[] people = model.getPeople();
        return people[currentPuppet].getPcType();
    }

    @Override
    public List<CustomInventoryGridView> getBags() {
        return bagsList;
    }

    @Override
    public void addBag(CustomInventoryGridView bag) {
        bagsList.add(bag);
    }

    @Override
    public Inventory getInventory() {
        return currentInventory;
    }

    @Override
    public ViewPager getViewPager() {
        return bagsViewPager;
    }

    @Override
    public Inventory.Bags.Bag[] getBagsArray() {
        // Returns null while no inventory has been loaded yet.
        return currentInventory != null ? currentInventory.getBags() : null;
    }

    @Override
    public AppEventListener getAppEventListener() {
        return appEventListener;
    }

    /**
     * Performed when we drop item on some puppet
     */
    @Override
    public void onUseItem(int pcId, int pcType, int itemId) {
        // Pending moves are sent first. isItemUsed then makes updateReceived rebuild the screen
        // through updateOnItemUse.
        fireInventoryUpdate();

        isItemUsed = true;
        controller.useItem(pcId, pcType, itemId);
    }

    @Override
    public void stackItems(int srcItemId, int targetItemId) {
        fireInventoryUpdate();

        Gson gson = new Gson();
        // The linked map keeps the source item first and the target second in the JSON. If both
        // ids are equal, only one entry remains.
        Map<String, Inventory.Bags.Bag.Item> itemMap = new LinkedHashMap<String, Inventory.Bags.Bag.Item>();
        Inventory.Bags.Bag.Item srcItem = null, targetItem = null;
        for (Inventory.Bags.Bag.Item item : itemsArray) {
            if (item != null) {
                if (item.getId() == srcItemId) {
                    srcItem = item;
                }
                if (item.getId() == targetItemId) {
                    targetItem = item;
                }
            }
        }
        itemMap.put("" + srcItem.getId(), srcItem);
        itemMap.put("" + targetItem.getId(), targetItem);

        // Routes the reply to refreshBags, which reloads only the bag pages.
        isStacked = true;

        String items = gson.toJson(itemMap);
        controller.stackItems(items, getOwnerId(), getOwnerType());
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
        return itemActionType;
    }

    @Override
    public void notifyOnItemSell() {
        // Makes the next InventoryEntity reply take the sold path, which reloads bags, puppets and
        // the crafting puppet.
        isItemSold = true;
    }

    //add this price cause items can be unselected too then price in the label should be changed accordingly
    private void addPrice(long price) {
        // A negative price subtracts. For example, selecting a 150-gold item and then unselecting
        // it goes 0, 150, 0.
        sellPrice += price;
        sellBtnPrice.setText(NumberUtils.formatResource(sellPrice));
    }

    @Override
    public void addItemForSale(CustomInventoryItemImageView itemImageView) {
        Inventory.Bags.Bag.Item item = itemImageView.getItem();
        //handle the situation when user unselect the item
        if (itemsForSale != null && itemsForSale.size() > 0) {

            for (Inventory.Bags.Bag.Item saleItem : itemsForSale) {
                //need to find the already selected item with the same id
                if (item.getId() == saleItem.getId()) {
                    itemImageView.setSelectedForSale(false);

                    Drawable drawable = DravaNexApp.getInstance().getImageUtil().getImage(item.getImage());
                    itemImageView.setBackgroundDrawable(drawable);
                    //changes price labels depending on item price
                    addPrice(-item.getInfo().getPriceGold());

                    itemsForSale.remove(saleItem);
                    return;
                }
            }
        }

        itemImageView.setSelectedForSale(true);
        Bitmap itemBcg = PhotoShopUtil.makeItemSelected(itemImageView.getBackground());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), itemBcg);
        itemImageView.setBackgroundDrawable(drawable);
        //changes price labels depending on item price
        addPrice(item.getInfo().getPriceGold());
        itemsForSale.add(item);

    }
    
    @Override
    public Hero getHero() {
    	return hero;
    }
    
    @Override
    public int getLocationPuppetType() {
		return locationType;
	}
    
    @Override
    public void setLocationPuppetType(int locationType) {
		this.locationType = locationType;
	}

    @Override
    public AbstractController getHostController() {
        return controller;
    }

    @TargetApi(16)
    private void setImgeBackgroundDrawable(View btnStash, Drawable stashIcon) {
        if (btnStash != null) {
            if (VersionUtil.hasJellyBean()) {
                btnStash.setBackground(stashIcon);
            } else {
                btnStash.setBackgroundDrawable(stashIcon);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setImgeBackground(View btnStash, int id) {
        if (btnStash != null) {
            if (VersionUtil.hasHoneycomb()) {
                btnStash.setBackgroundResource(id);
            } else {
                btnStash.setBackgroundDrawable(getResources().getDrawable(id));
            }
        }
    }
}
