/*
 * Runs the map screen. It builds an isometric map and the widgets around it, fills them from the
 * map-zone model and the app-wide UI entity, and sends taps on tiles, travel buttons, hero slots
 * and bottom-bar entries either to the controller or to fragments. A map switch follows a fixed
 * order. The press stores its target in lastMapBtnPress and starts a fade-out while the controller
 * loads the location. When the new model arrives, updateMap redraws the map, and onRenderFinished
 * picks a fade-in from lastMapBtnPress and resets it to 0. Opening a fragment first slides the
 * widgets off-screen. fragmentCounter counts attached fragments, and when it falls back to zero
 * the widgets slide back and the action points spent are added toward a commercial.
 */
package org.dravanex.android.mvc.view.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.FragmentFactory;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.custom.view.isometric.IsometricMapView;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.dialog.zoneinfo.ProvinceInfoDialog;
import org.dravanex.android.dialog.zoneinfo.ZoneInfoDialogFragment;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.mapzone.MapZoneEntityParser;
import org.dravanex.android.mvc.controller.map.MapController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.mapzone.MapZoneEntity;
import org.dravanex.android.mvc.entity.mapzone.TravelToEntity;
import org.dravanex.android.mvc.entity.ui.UIEntity;
import org.dravanex.android.mvc.entity.zonecontorls.UISubControlsEntity;
import org.dravanex.android.mvc.view.AbstractFragmentActivity;
import org.dravanex.android.mvc.view.mine.MineFragmentView;
import org.dravanex.android.mvc.view.settings.SettingsView;
import org.dravanex.android.tutorial.TutorialStepExecutor;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AddsUtil;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;
import org.pelrirel.android.sdk.feedback.FeedbackService;
import org.pelrirel.android.sdk.feedback.FeedbackServiceFactory;
import org.pelrirel.android.sdk.util.PreferencesUtil;

/**
 * Activity that receives tile taps and render-finished events from the map view (both registered
 * in initMapView) and timer-finished events from the map timer that showMapDialog starts.
 */
public class MapView extends AbstractFragmentActivity<MapZoneEntity, MapController> implements IsometricMapView.OnTileTapListener, AppEventListener, TimerListener,
        IsometricMapView.OnRenderFinishedListener {

    private ImageView townView;
    private ImageView globalMapView;
    private ImageView provinceView;
    private TextView staminaView;
    private ImageView topBarImage;
    private Button provinceBtn;
    private Button globalMapBtn;
    private Button townBtn;
    private Button heroBtn;
    private Button mercOneBtn;
    private Button mercTwoBtn;
    private Button mercThreeBtn;
    private Button mercFourBtn;
    private Button mercFiveBtn;
    private Button buyApBtn;
    /**
     * The five mercenary buttons in slot order; index i belongs with mercSlots[i], and updateMercs
     * and updateHeroOrnaments walk both arrays with one index.
     */
    private Button[] mercBtns;
    private TextView actionTimer;
    private TextView buyEnergyAmount;
    private TextView instantActionBtn;
    private Button cancelActionBtn;
    private ImageView actionImage;
    private ImageView heroOrnaments;
    private TextView heroLevel;
    private ImageView heroLevelAnim;
    private TextView heroStrengthPenalty;
    private RelativeLayout heroSlotsContainer;
    private RelativeLayout mainHeroContainer;
    private RelativeLayout mercOneSlot;
    private RelativeLayout mercTwoSlot;
    private RelativeLayout mercThreeSlot;
    private RelativeLayout mercFourSlot;
    private RelativeLayout mercFiveSlot;
    private VillageBottomBar bottomBar;
    private LinearLayout widgetsContainer;
    private TextView goldView;
    private TextView diamondsView;
    private RelativeLayout resorcesContainer;
    private RelativeLayout travelBtnsContainer;
    private RelativeLayout mapActionDialog;
    private IsometricMapView mapView;
    /**
     * The five mercenary slot containers, in the same order as mercBtns; each slot holds at most
     * one inflated HeroView, as its child 0.
     */
    private RelativeLayout[] mercSlots;
    /**
     * One touch listener and one click listener are shared by many views; each switches on the
     * view id or tag, so they must exist before the init methods attach them.
     */
    private View.OnTouchListener touchInternalListener;
    private View.OnClickListener clickInternalListener;
    /**
     * Built on the first level-up and then reused, so repeated UI updates restart the same
     * animator instead of stacking new ones.
     */
    private ObjectAnimator levelAnimation;
    private FeedbackService<Activity> feedbackService;
    private Animation travelDialogAnimation;
    /**
     * Widget slide-out and slide-in sets, built lazily on first use because they read widget
     * widths and heights, which are only known after layout; the sizes read on that first build
     * stay fixed afterwards.
     */
    private AnimatorSet mapAnimation;
    private AnimatorSet reverseMapAnimation;
    /**
     * The four map transitions, all built once in initUI and targeting mapView; fade-outs are
     * started on a button press, and fade-ins after the next render.
     */
    private AnimatorSet zoomOutFadeInAnim;
    private AnimatorSet zoomInFadeOutAnim;
    private AnimatorSet zoomOutFadeOutAnim;
    private AnimatorSet zoomInFadeInAnim;
    /**
     * Running total of action points spent while fragments were open; it reaches a commercial at
     * ACTION_POINTS_FOR_COMMERCIAL and then resets to 0.
     */
    private int actionPointsNeededForCommercial;
    /**
     * Action points sampled when the first fragment of a session attaches, and compared against
     * the current value when the last one detaches.
     */
    private int currentActionPoints;
    private MapZoneEntity.CurrentLocation currentLocation;
    /**
     * Pending transition target: 0 means none; otherwise a *_TYPE value (or a raw node type from a
     * tile tap) that playMapViewAnimation reads once after the next render and then clears.
     */
    private int lastMapBtnPress = 0;
    /**
     * Node type of the last rendered map, compared with the LOCATION_* values; it starts at 2
     * (LOCATION_VILLAGE), so the town button does nothing before the first render.
     */
    private int lastLocationNodeType = 2;
    /**
     * Set by cancelTravel and cleared by onActionEnd. While it is set, a TravelToEntity reopens
     * the travel dialog, and the dialog hides its cancel button.
     */
    private boolean returnIsPressed;

    private static final int MAP_ANIMATION_DURATION = 400;
    private static final int WIDGETS_ANIMATION_DURATION = 200;
    private static final int ACTION_POINTS_FOR_COMMERCIAL = 100;
    private static final String ZONE_INFO_DIALOG = "zone_info_dialog";
    private static final String MERC_NO_IMAGE = "no-image";
    /**
     * LOCATION_* are node types sent to controller.showLocation and held in lastLocationNodeType.
     * The *_TYPE values below are lastMapBtnPress codes; for example, the province is 1 as a
     * location but 3 as a press type.
     */
    private static final int LOCATION_GLOBALMAP = 0;
    private static final int LOCATION_PROVINCE = 1;
    private static final int LOCATION_VILLAGE = 2;
    private static final int UNLOCK_GLOBAL_MAP_AT_LEVEL = 10;
    private static final int UNLOCK_GUILD_AT_LEVEL = 15;
    private static final int UNLOCK_CRAFTING_AT_LEVEL = 10;
    private static final int GLOBALMAP_TYPE = 1;
    private static final int PROVINCE_TYPE = 3;
    private static final int VILLAGE_TYPE = 2;
    /**
     * Hero state codes handled by updateDialogState; HIDDEN closes the action dialog, and the
     * others choose its image and buttons.
     */
    private static final int HIDDEN = 1;
    private static final int MINING = 3;
    private static final int SMELTING = 4;
    private static final int CRAFTING = 7;
    private static final int TRAVELING = 6;
    private static final int WORKING = 5;
    /**
     * Back presses made while no fragment is open; two presses within 2000 ms close the activity.
     */
    private int numOfBackPresses = 0;
    /**
     * Set to 1 after the first UI update, so the language comparison in updateViewsOnUIUpdateCall
     * runs once per activity instance.
     */
    private int counter = 0;
    /**
     * Number of currently attached fragments. It is raised by onFragmentAttach and lowered by
     * onFragmentDetach, and the 0 boundary triggers the snapshot on attach and the widget restore
     * on detach.
     */
    private int fragmentCounter = 0;

    @Override
    public int getViewLayoutId() {
        return R.layout.map_layout;
    }

    @Override
    public void initUI(View view) {
        initFeedBack();
        initOnClickInternal();
        initOnTouchInternal();
        initMapView(view);
        initResources(view);
        initTravelBtns(view);
        initHeroSlots(view);
        initActionDialog(view);
        initScreenWidgets(view);
        initBottomBar(view);
        initZoomInFadeOutAnim();
        initZoomOutFadeInAnim();
        initZoomInFadeInAnim();
        initZoomOutFadeOutAnim();
    }

    /**
     * The feedback service exists only when the is_config_loaded preference is true; otherwise the
     * field stays null, and every use (bottom-bar entry 9, onResume, onPause) checks for null.
     */
    private void initFeedBack() {
        boolean isConfigLoaded = PreferencesUtil.getBoolean(this, "is_config_loaded", false);
        if (isConfigLoaded) {
            feedbackService = FeedbackServiceFactory.getFeedbackService(this);
        }
    }

    /**
     * The integers 1 and 2 (big buttons) and 3 to 10 (scroll menu) act as view tags. The
     * bottom-bar click listener switches on them, and the update*Btn methods use them to swap
     * images. Entry 3 starts with image -1 until updateStoreHouseBtn sets it.
     */
    private void initBottomBar(View view) {
        bottomBar = (VillageBottomBar) view.findViewById(R.id.village_bottom_bar);
        bottomBar.setBottomBarButtonsListener(getBottomBarOnClickListener());

        bottomBar.updateBigButtonImage(R.drawable.village_bottom_bar_diamond, 1);
        bottomBar.updateBigButtonImage(R.drawable.village_messages_btn, 2);

        bottomBar.addScrollMenuButton(-1, 3);
        bottomBar.addScrollMenuButton(R.drawable.quests_journal, 4);
        bottomBar.addScrollMenuButton(R.drawable.villige_icon_craft, 5);
        bottomBar.addScrollMenuButton(R.drawable.bottom_bar_guild, 6);
        bottomBar.addScrollMenuButton(R.drawable.hero_profile_icon, 7);
        bottomBar.addScrollMenuButton(R.drawable.ranking_icon, 8);
        bottomBar.addScrollMenuButton(R.drawable.bottom_bar_feedback, 9);
        bottomBar.addScrollMenuButton(R.drawable.bottom_bar_settings, 10);
    }

    /**
     * Every entry is ignored while canPerformClick() returns false, and so is a view whose tag is
     * not an Integer. Every other entry opens a fragment through showOtherFragment, except locked
     * guild or crafting entries, which show the tooltip from the UI entity instead.
     */
    public View.OnClickListener getBottomBarOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean canClick = canPerformClick();
                if (canClick) {
                    AnimationUtil.scaleClickAnimation(v);
                    if (v.getTag() instanceof Integer) {
                        int id = (Integer) v.getTag();
                        switch (id) {
                            // Entry 9 opens the feedback dialog only when initFeedBack created the
                            // service; otherwise the tap does nothing.
                            case 9:
                                if (feedbackService != null) {
                                    feedbackService.showDialog(MapView.this, R.layout.feedback_dialog_layout, R.style.FeedbackDialog);
                                }
                                break;
                            case 10:
                                showOtherFragment(-122, -1, null);
                                break;
                            case 6:
                                // Only the exact string "locked" blocks the guild; a null state or
                                // any other value opens it.
                                if (DravaNexApp.getInstance().getUiEntity().getElements().getGuildState() != null
                                        && DravaNexApp.getInstance().getUiEntity().getElements().getGuildState().equals("locked")) {
                                    showToastedMessage(DravaNexApp.getInstance().getUiEntity().getElements().getGuildTooltip());
                                } else {
                                    showOtherFragment(-121, -1, null);
                                }
                                break;
                            case 4:
                                // The journal fragment receives QuestsMode 2 in its arguments
                                // bundle.
                                Bundle bundle = new Bundle();
                                bundle.putInt("QuestsMode", 2);
                                showOtherFragment(-108, -1, bundle);
                                break;
                            case 3:
                                showOtherFragment(-103, -1, null);
                                break;
                            case 7:
                                // While a tutorial step is active, the hero-profile entry opens a
                                // different fragment id.
                                if (TutorialWrapper.getTutorialStep() != null) {
                                    showOtherFragment(-114, -1, null);
                                } else {
                                    showOtherFragment(-104, -1, null);
                                }
                                break;
                            case 8:
                                showOtherFragment(-115, -1, null);
                                break;
                            case 1:
                                showOtherFragment(-118, -1, null);
                                break;
                            case 2:
                                showOtherFragment(-105, -1, null);
                                break;
                            case 5:
                                // Same rule as the guild: the craft state string "locked" shows
                                // the craft tooltip, and any other state, including null, opens
                                // crafting.
                                if (DravaNexApp.getInstance().getUiEntity().getElements().getCraftState() != null
                                        && DravaNexApp.getInstance().getUiEntity().getElements().getCraftState().equals("locked")) {
                                    showToastedMessage(DravaNexApp.getInstance().getUiEntity().getElements().getCraftTooltip());
                                } else {
                                    showOtherFragment(-110, -1, null);
                                }
                                break;
                        }
                    }
                }
            }
        };
    }

    private void initScreenWidgets(View view) {
        // The buy-action-points button goes through the shared click listener; buyEnergyAmount is
        // the label that updateBuyApBtn fills.
        widgetsContainer = (LinearLayout) view.findViewById(R.id.map_widgets_container);
        buyApBtn = (Button) view.findViewById(R.id.map_buy_ap_btn);
        buyEnergyAmount = (TextView) view.findViewById(R.id.map_but_energy_text_view);
        buyApBtn.setOnClickListener(clickInternalListener);
    }

    private void initActionDialog(View view) {
        mapActionDialog = (RelativeLayout) view.findViewById(R.id.map_dialog);

        // Loaded once and replayed by showMapDialog each time the action dialog appears.
        travelDialogAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.travel_dialog_animation);

        actionImage = (ImageView) view.findViewById(R.id.map_action_image);

        // The instant button's text must end in its price, because instantTravel parses the last
        // word of that text.
        instantActionBtn = (TextView) view.findViewById(R.id.map_instant_btn);
        instantActionBtn.setOnClickListener(clickInternalListener);

        cancelActionBtn = (Button) view.findViewById(R.id.map_cancel_btn);
        cancelActionBtn.setOnClickListener(clickInternalListener);

        actionTimer = (TextView) view.findViewById(R.id.map_action_timer);
    }

    private void initHeroSlots(View view) {
        heroSlotsContainer = (RelativeLayout) view.findViewById(R.id.map_hero_container);
        mainHeroContainer = (RelativeLayout) view.findViewById(R.id.village_main_hero_container);
        mercOneSlot = (RelativeLayout) view.findViewById(R.id.village_merc_slot_one);
        mercTwoSlot = (RelativeLayout) view.findViewById(R.id.village_merc_slot_two);
        mercThreeSlot = (RelativeLayout) view.findViewById(R.id.village_merc_slot_three);
        mercFourSlot = (RelativeLayout) view.findViewById(R.id.village_merc_slot_four);
        mercFiveSlot = (RelativeLayout) view.findViewById(R.id.village_merc_slot_five);

        // The slot array order must match mercBtns built below, because the touch listener and
        // updateMercs pair them by position.
        mercSlots = new RelativeLayout[] { mercOneSlot, mercTwoSlot, mercThreeSlot, mercFourSlot, mercFiveSlot };

        heroOrnaments = (ImageView) view.findViewById(R.id.hero_ornaments);
        heroLevel = (TextView) view.findViewById(R.id.village_hero_level);
        heroLevelAnim = (ImageView) view.findViewById(R.id.village_hero_level_up_anim);
        heroStrengthPenalty = (TextView) view.findViewById(R.id.village_hero_strength_penalty_view);

        heroBtn = (Button) view.findViewById(R.id.village_hero_btn);
        // The hero and mercenary buttons use a touch listener rather than a click listener, so
        // that every raw touch can also be forwarded to the HeroView behind them.
        heroBtn.setOnTouchListener(touchInternalListener);

        mercOneBtn = (Button) view.findViewById(R.id.village_merc_one_btn);
        mercOneBtn.setOnTouchListener(touchInternalListener);

        mercTwoBtn = (Button) view.findViewById(R.id.village_merc_two_btn);
        mercTwoBtn.setOnTouchListener(touchInternalListener);

        mercThreeBtn = (Button) view.findViewById(R.id.village_merc_three_btn);
        mercThreeBtn.setOnTouchListener(touchInternalListener);

        mercFourBtn = (Button) view.findViewById(R.id.village_merc_four_btn);
        mercFourBtn.setOnTouchListener(touchInternalListener);

        mercFiveBtn = (Button) view.findViewById(R.id.village_merc_five_btn);
        mercFiveBtn.setOnTouchListener(touchInternalListener);

        mercBtns = new Button[] { mercOneBtn, mercTwoBtn, mercThreeBtn, mercFourBtn, mercFiveBtn };
    }

    private void initTravelBtns(View view) {
        // The three travel buttons share the click listener; the image views next to them get the
        // scale click effect and the locked-level alpha.
        travelBtnsContainer = (RelativeLayout) view.findViewById(R.id.map_travel_container);
        globalMapView = (ImageView) view.findViewById(R.id.global_map_view);
        provinceView = (ImageView) view.findViewById(R.id.province_view);
        townView = (ImageView) view.findViewById(R.id.town_view);

        globalMapBtn = (Button) view.findViewById(R.id.global_map_btn);
        globalMapBtn.setOnClickListener(clickInternalListener);

        provinceBtn = (Button) view.findViewById(R.id.province_btn);
        provinceBtn.setOnClickListener(clickInternalListener);

        townBtn = (Button) view.findViewById(R.id.town_btn);
        townBtn.setOnClickListener(clickInternalListener);
    }

    private void initResources(View view) {
        resorcesContainer = (RelativeLayout) view.findViewById(R.id.village_resources_contaier);

        goldView = (TextView) view.findViewById(R.id.village_resources_gold);
        diamondsView = (TextView) view.findViewById(R.id.village_resources_diamonds);
        staminaView = (TextView) view.findViewById(R.id.village_stamina_view);
        topBarImage = (ImageView) view.findViewById(R.id.map_top_bar_image);
    }

    private void initMapView(View view) {
        // This activity receives tile taps and render-finished callbacks from the map view.
        mapView = (IsometricMapView) view.findViewById(R.id.map_view);
        mapView.setOnTileTapListener(this);
        mapView.setOnRenderFinishedListener(this);
    }

    @Override
    public void updateUI() {
        updateMap(model);
        showPopUpMessage(DravaNexApp.getInstance().getUiEntity());
    }

    /**
     * Rebuilds the map in one pass: it clears the old drawing, sets the background, fog, tiles,
     * current location, location and movement layers, and only then calls redraw, so a render
     * never mixes old and new data. A non-null movement turns the travel animations on; a null one
     * turns them off.
     */
    private void updateMap(MapZoneEntity entity) {
        // The cancel button's label comes from the global text entity under the key "return".
        cancelActionBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("return"));

        mapView.clearOldMapBeforeRedraw();
        currentLocation = entity.getCurrentLocation();
        mapView.setBackgroundImage(entity.getBackground());
        mapView.setFogOfWar(entity.getFogOfWar());
        mapView.setTiles(entity.getObjects());
        // a missing faction (0) falls back to faction 4
        int factionID = entity.getFaction();
        if (factionID == 0) {
            factionID = 4;
        }
        mapView.setCurrentLocation(currentLocation, factionID);
        mapView.setLocation(entity.getLocation());
        MapZoneEntity.Movement movement = entity.getMovement();
        mapView.setMovement(movement);
        if (movement != null) {
            mapView.setShouldDrawTravelAnimations(true);
        } else {
            mapView.setShouldDrawTravelAnimations(false);
        }
        mapView.redraw();
    }

    @Override
    public void onRenderFinished(final int nodeType) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                playMapViewAnimation(nodeType);
            }
        });
    }

    /**
     * Always records the rendered node type, but animates only when a press is pending.
     * GLOBALMAP_TYPE uses zoomInFadeInAnim and VILLAGE_TYPE uses zoomOutFadeInAnim. Any other
     * press chooses by the rendered node: for example, a province press that renders node type 1
     * gets zoomOutFadeInAnim, because 1 is not greater than 1.
     */
    private void playMapViewAnimation(int nodeType) {
        lastLocationNodeType = nodeType;
        if (lastMapBtnPress != 0) {
            if (lastMapBtnPress == GLOBALMAP_TYPE) {
                zoomInFadeInAnim.start();
            } else if (lastMapBtnPress == VILLAGE_TYPE) {
                zoomOutFadeInAnim.start();
            } else {
                if (lastLocationNodeType > 1) {
                    zoomInFadeInAnim.start();
                } else {
                    zoomOutFadeInAnim.start();
                }

            }
            // Clearing the pending press means later renders, such as travel-line redraws, do not
            // replay a fade-in.
            lastMapBtnPress = 0;
        }
    }

    private void initOnTouchInternal() {
        // Finds the slot that belongs to the touched button and forwards the raw event to the
        // HeroView inside it, so the icon reacts to the touch. It returns true only for an
        // ACTION_UP that opened the inventory.
        touchInternalListener = new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                ViewGroup parent = null;
                switch (v.getId()) {
                    case R.id.village_hero_btn:
                        parent = mainHeroContainer;
                        break;
                    case R.id.village_merc_one_btn:
                        parent = mercOneSlot;
                        break;
                    case R.id.village_merc_two_btn:
                        parent = mercTwoSlot;
                        break;
                    case R.id.village_merc_three_btn:
                        parent = mercThreeSlot;
                        break;
                    case R.id.village_merc_four_btn:
                        parent = mercFourSlot;
                        break;
                    case R.id.village_merc_five_btn:
                        parent = mercFiveSlot;
                        break;
                }
                if (parent != null) {
                    View view = parent.getChildAt(0);
                    // A slot with no HeroView (empty or blocked) gets no forwarded event, but the
                    // button still handles ACTION_UP.
                    if (view != null && view instanceof HeroView) {
                        view.dispatchTouchEvent(event);
                    }
                }

                // The inventory opens on finger lift, and only when canPerformClick() allows it;
                // openInvnentory then reads the button's {pcId, pcType} tag.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean canClick = canPerformClick();
                    if (canClick) {
                        openInvnentory(v);
                        result = true;
                    }
                }
                return result;
            }
        };
    }

    private void initOnClickInternal() {
        // Routes the travel buttons, the buy-action-points button and the two action-dialog
        // buttons; when canPerformClick() returns false, every one of them is ignored.
        clickInternalListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean canClick = canPerformClick();
                if (canClick) {
                    switch (v.getId()) {
                        case R.id.global_map_btn:
                            showGlobalMap();
                            break;
                        case R.id.province_btn:
                            showProvinceMap();
                            break;
                        case R.id.town_btn:
                            showTownMap();
                            break;
                        case R.id.map_buy_ap_btn:
                            AnimationUtil.scaleClickAnimation(v);
                            showBuyApDialog();
                            break;
                        case R.id.map_instant_btn:
                            instantTravel();
                            break;
                        case R.id.map_cancel_btn:
                            cancelTravel();
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Ends the current travel at once for diamonds. It ends the travel on the controller, closes
     * the dialog through onActionEnd, and sets the village fade-out, but only if the player holds
     * enough diamonds.
     */
    private void instantTravel() {
        AnimationUtil.scaleClickAnimation(instantActionBtn);
        int diamonds = DravaNexApp.getInstance().getUiEntity().getDiamonds();

        // the price is the last word of the button text
        String s = (String) instantActionBtn.getText();
        String num = "";
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (c == ' ') {
                break;
            }
            num = c + num;
        }

        int requiredDiamonds = Integer.parseInt(num);
        // Not enough diamonds only shows a toast; the travel and the timer continue.
        if (diamonds < requiredDiamonds) {
            showToastedMessage(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("not_enough_diamonds"));
        } else {
            controller.endTravel();
            onActionEnd();
            lastMapBtnPress = VILLAGE_TYPE;
            zoomInFadeOutAnim.start();
        }
    }

    /**
     * The flag is set before endTravel(true), so that when the return trip's TravelToEntity
     * arrives, updateReceived redraws the lines and reopens the dialog without a cancel button.
     */
    private void cancelTravel() {
        AnimationUtil.scaleClickAnimation(cancelActionBtn);
        returnIsPressed = true;
        controller.endTravel(true);
    }

    /**
     * Does nothing when the village is already shown. Otherwise it reloads the hero's current
     * location and marks the press VILLAGE_TYPE, so the render after it uses zoomOutFadeInAnim.
     */
    private void showTownMap() {
        AnimationUtil.scaleClickAnimation(townView);
        if (lastLocationNodeType != LOCATION_VILLAGE) {
            controller.showCurrentLocation();
            lastMapBtnPress = VILLAGE_TYPE;
            zoomInFadeOutAnim.start();
        }
    }

    /**
     * Skipped when the map already shows a province. Coming down from the village (node type 2 >
     * 1) zooms out; coming in from the global map (0) zooms in.
     */
    private void showProvinceMap() {
        AnimationUtil.scaleClickAnimation(provinceView);
        if (lastLocationNodeType != LOCATION_PROVINCE) {
            controller.showLocation(LOCATION_PROVINCE);
            lastMapBtnPress = PROVINCE_TYPE;
            if (lastLocationNodeType > LOCATION_PROVINCE) {
                zoomOutFadeOutAnim.start();
            } else {
                zoomInFadeOutAnim.start();
            }
        }
    }

    /**
     * A global-map state of "locked" only shows the tooltip. The level-based dimming in
     * updateGlobalMapBtnState is separate and does not block this path.
     */
    private void showGlobalMap() {
        AnimationUtil.scaleClickAnimation(globalMapView);
        if (DravaNexApp.getInstance().getUiEntity().getElements().getGlobalMapState() != null
                && DravaNexApp.getInstance().getUiEntity().getElements().getGlobalMapState().equals("locked")) {
            showToastedMessage(DravaNexApp.getInstance().getUiEntity().getElements().getGlobalMapTooltip());
        } else {
            if (lastLocationNodeType != LOCATION_GLOBALMAP) {
                controller.showLocation(LOCATION_GLOBALMAP);
                lastMapBtnPress = GLOBALMAP_TYPE;
                zoomOutFadeOutAnim.start();
            }
        }
    }

    /**
     * The tag is the {pcId, pcType} array set by updateHero or updateMercs. A button that was
     * never filled has a null tag, and the tap does nothing. The fragment comes from
     * FragmentFactory id 1.
     */
    private void openInvnentory(View v) {
        Integer[] tag = (Integer[]) v.getTag();
        if (tag != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("pcId", tag[0]);
            bundle.putInt("pcType", tag[1]);
            Fragment fragment = FragmentFactory.getFragment(1, -1);
            showFragment(fragment, bundle);
        }
    }

    private void initZoomOutFadeInAnim() {
        // Scale values 1.3 then 1.0 over 400 ms, followed by an alpha of 0 to 1 over 300 ms.
        // playSequentially makes the whole fade-in take about 700 ms, with the decelerate
        // interpolator set on the whole set.
        ObjectAnimator zoomIn = AnimationUtil.scaleAnimation(mapView, 1.3f, 1.0f);
        zoomIn.setDuration(MAP_ANIMATION_DURATION);

        ObjectAnimator until = AnimationUtil.alphaAnimation(mapView, 0f, 1f);
        until.setDuration(300);

        zoomOutFadeInAnim = new AnimatorSet();
        zoomOutFadeInAnim.playSequentially(zoomIn, until);
        zoomOutFadeInAnim.setInterpolator(new DecelerateInterpolator());
    }

    private void initZoomInFadeOutAnim() {
        // Scale 1.0 to 1.3 and alpha 1 to 0 run together; the set ends when the 400 ms scale ends,
        // with the map already transparent after 300 ms.
        ObjectAnimator zoomInAnim = AnimationUtil.scaleAnimation(mapView, 1f, 1.3f);
        zoomInAnim.setDuration(MAP_ANIMATION_DURATION);

        ObjectAnimator fadeOut = AnimationUtil.alphaAnimation(mapView, 1f, 0f);
        fadeOut.setDuration(300);

        zoomInFadeOutAnim = new AnimatorSet();
        zoomInFadeOutAnim.playTogether(zoomInAnim, fadeOut);
        zoomInFadeOutAnim.setInterpolator(new DecelerateInterpolator());
    }

    private void initZoomOutFadeOutAnim() {
        // Scale values 1.3 then 1.0 with a fade from 1 to 0, played together; startTravelTo hooks
        // a one-shot listener onto this set.
        ObjectAnimator zoomOutAnim = AnimationUtil.scaleAnimation(mapView, 1.3f, 1.0f);
        zoomOutAnim.setDuration(MAP_ANIMATION_DURATION);

        ObjectAnimator fadeOut = AnimationUtil.alphaAnimation(mapView, 1.0f, 0.0f);
        fadeOut.setDuration(300);

        zoomOutFadeOutAnim = new AnimatorSet();
        zoomOutFadeOutAnim.playTogether(zoomOutAnim, fadeOut);
        zoomOutFadeOutAnim.setInterpolator(new DecelerateInterpolator());
    }

    private void initZoomInFadeInAnim() {
        // Same values and order as zoomOutFadeInAnim: the scale runs first, then the fade from 0
        // to 1.
        ObjectAnimator zoomInAnim = AnimationUtil.scaleAnimation(mapView, 1.3f, 1.0f);
        zoomInAnim.setDuration(MAP_ANIMATION_DURATION);

        ObjectAnimator fadeIn = AnimationUtil.alphaAnimation(mapView, 0.0f, 1.0f);
        fadeIn.setDuration(300);

        zoomInFadeInAnim = new AnimatorSet();
        zoomInFadeInAnim.playSequentially(zoomInAnim, fadeIn);
        zoomInFadeInAnim.setInterpolator(new DecelerateInterpolator());
    }

    /**
     * The tooltip appears only when buying is not allowed and a tooltip text exists. If buying is
     * not allowed and there is no tooltip, the confirm dialog still opens. The dialog reads the
     * current buyAp values when it draws, and the positive button calls controller.buyAp().
     */
    private void showBuyApDialog() {
        if (!DravaNexApp.getInstance().getUiEntity().getBuyAp().isCan()
                && DravaNexApp.getInstance().getUiEntity().getElements().getBuyApTooltip() != null) {
            showToastedMessage(DravaNexApp.getInstance().getUiEntity().getElements().getBuyApTooltip());
        } else {
            ConfirmDialog cd = new ConfirmDialog() {

                @Override
                public void updateDialogUI() {
                    UIEntity.BuyAp buyAp = DravaNexApp.getInstance().getUiEntity().getBuyAp();
                    String confirm = buyAp.getConfirm();
                    int actionPoints = buyAp.getActionPoints();
                    int diamonds = buyAp.getDiamonds();

                    setApMsg(confirm, actionPoints, R.drawable.icon_action_points, diamonds, R.drawable.icon_diamond);
                }

                @Override
                public void positiveBtnAction() {
                    MapView.this.controller.buyAp();
                }
            };
            cd.show(getSupportFragmentManager(), "buy_ap_dialog");
        }
    }

    @Override
    public String[] getRequestParams() {
        // The single request key this screen loads; its response is read by the parser below.
        return new String[] { "mapZone" };
    }

    @Override
    public AbstractEntityParser<MapZoneEntity> getParser(JsonElement jsonElement) {
        return new MapZoneEntityParser(jsonElement);
    }

    @Override
    public void onTileTap(int buildingId, int buildingType, int nodeId, int nodeType) {
        boolean canClick = canPerformClick();
        if (canClick) {
            if (buildingId == 0 && buildingType == 0) {
                if (nodeId != 0 || nodeType != 0) {
                    if (currentLocation.getNodeId() == nodeId && currentLocation.getNodeType() == nodeType) {
                        controller.showLocation(nodeId, nodeType);
                        // Converts the node type to a press code: 0 becomes GLOBALMAP_TYPE (1), 1
                        // becomes PROVINCE_TYPE (3), and any other value is kept, so a village (2)
                        // matches VILLAGE_TYPE.
                        lastMapBtnPress = nodeType == LOCATION_GLOBALMAP ? GLOBALMAP_TYPE : nodeType == LOCATION_PROVINCE ? PROVINCE_TYPE : nodeType;
                        zoomInFadeOutAnim.start();
                    } else {
                        if (nodeType == LOCATION_VILLAGE || nodeType == LOCATION_PROVINCE) {
                            // The first map object with the same id and type is used; if none
                            // matches, the dialog receives null.
                            MapZoneEntity.MapObjects location = null;
                            MapZoneEntity.MapObjects[] objects = model.getObjects();
                            for (MapZoneEntity.MapObjects obj : objects) {
                                if (obj.getNodeId() == nodeId && obj.getNodeType() == nodeType) {
                                    location = obj;
                                    break;
                                }
                            }
                            ProvinceInfoDialog zi = new ProvinceInfoDialog();
                            zi.setProvince(location);
                            zi.setController(controller);
                            zi.setNode(nodeId, nodeType);
                            zi.show(getSupportFragmentManager(), "province_info_dialog");
                        } else {
                            ZoneInfoDialogFragment zi = new ZoneInfoDialogFragment(controller, nodeId, nodeType);
                            zi.show(getSupportFragmentManager(), ZONE_INFO_DIALOG);
                        }
                    }
                }
            } else {
                // The building id and type go both to the factory lookup and into the fragment's
                // arguments.
                Bundle args = new Bundle();
                args.putInt("buildingId", buildingId);
                args.putInt("buildingType", buildingType);

                Fragment fragment = FragmentFactory.getFragment(buildingId, buildingType);
                showFragment(fragment, args);
            }
        }
    }

    /**
     * A null fragment from the factory is ignored. Mine fragments stay closed below hero level 10
     * and show the global-map tooltip. Otherwise the widgets start sliding away, and the fragment
     * is shown 400 ms later through a Handler on the current looper.
     */
    private void showFragment(final Fragment fragment, final Bundle args) {
        if (fragment != null) {
            if (fragment instanceof MineFragmentView) {
                if (DravaNexApp.getInstance().getUiEntity().getHero().getLevel() < UNLOCK_GLOBAL_MAP_AT_LEVEL) {
                    showToastedMessage(DravaNexApp.getInstance().getUiEntity().getElements().getGlobalMapTooltip());
                    return;
                }
            }
            if (mapAnimation == null) {
                initWidgetsAnimation();
            }
            mapAnimation.start();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    show(fragment, args);
                }
            }, MAP_ANIMATION_DURATION);
        }
    }

    /**
     * Fragments are tagged by class name, so each class has at most one back-stack entry. If one
     * exists, popBackStackImmediate with flags 0 returns to it and leaves it on top; otherwise a
     * new replace transaction is added to the back stack.
     */
    private void show(Fragment fragment, Bundle args) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = fragment.getClass().getName();

        boolean fragmentPopped = fragmentManager.popBackStackImmediate(fragmentTag, 0);

        if (!fragmentPopped) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            int entryCount = fragmentManager.getBackStackEntryCount();
            // The first fragment pops up; later ones slide in horizontally and also get pop
            // animations for leaving with back.
            if (entryCount == 0) {
                ft.setCustomAnimations(R.anim.popup_fragment, R.anim.popout_fragment);
            } else {
                ft.setCustomAnimations(R.anim.slide_fragment_horizontal_right_in, R.anim.slide_fragment_horizontal_left_out, R.anim.slide_fragment_horizontal_left_in, R.anim.slide_fragment_horizontal_right_out);
            }

            fragment.setArguments(args);
            ft.replace(R.id.main_fragment_container, fragment, fragmentTag);
            ft.addToBackStack(fragmentTag);
            ft.commit();
        }
    }

    /**
     * Slides each widget off its nearest edge. The hero slots, travel buttons, widget column and
     * stamina move from 0 to 200 ms, the resources and bottom bar from 200 to 400 ms, and the top
     * bar from 400 to 500 ms. The stamina rises by its own height plus the resources bar, so it
     * clears both.
     */
    private void initWidgetsAnimation() {
        ObjectAnimator heroContainerAnim = AnimationUtil.translateXFromTo(heroSlotsContainer, 0, -heroSlotsContainer.getWidth());
        heroContainerAnim.setDuration(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator travelBtnAnim = AnimationUtil.translateXFromTo(travelBtnsContainer, 0, travelBtnsContainer.getWidth());
        travelBtnAnim.setDuration(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator triggerWidgetsAnim = AnimationUtil.translateXFromTo(widgetsContainer, 0, widgetsContainer.getWidth());
        triggerWidgetsAnim.setDuration(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator staminaAnim = AnimationUtil.translateYFromTo(staminaView, 0, -(staminaView.getHeight() + resorcesContainer.getHeight()));
        staminaAnim.setDuration(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator resourcesAnim = AnimationUtil.translateYFromTo(resorcesContainer, 0, -resorcesContainer.getHeight());
        resourcesAnim.setDuration(WIDGETS_ANIMATION_DURATION);
        resourcesAnim.setStartDelay(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator topBarAnim = AnimationUtil.translateYFromTo(topBarImage, 0, -topBarImage.getHeight());
        topBarAnim.setDuration(100);
        topBarAnim.setStartDelay(WIDGETS_ANIMATION_DURATION * 2);

        ObjectAnimator bottomBarAnim = AnimationUtil.translateYFromTo(bottomBar, 0, bottomBar.getHeight());
        bottomBarAnim.setDuration(WIDGETS_ANIMATION_DURATION);
        bottomBarAnim.setStartDelay(WIDGETS_ANIMATION_DURATION);

        mapAnimation = new AnimatorSet();
        mapAnimation.playTogether(heroContainerAnim, travelBtnAnim, triggerWidgetsAnim, staminaAnim, resourcesAnim, topBarAnim, bottomBarAnim);
    }

    private void initReverseWidgetsAnimation() {
        // Mirror of the slide-out with different timing. The hero slots, travel buttons and widget
        // column return from 0 to 200 ms, the resources and top bar start at 100 ms, and the
        // stamina and bottom bar run from 200 to 400 ms.
        ObjectAnimator heroContainerAnim = AnimationUtil.translateXFromTo(heroSlotsContainer, -heroSlotsContainer.getWidth(), 0);
        heroContainerAnim.setDuration(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator travelBtnAnim = AnimationUtil.translateXFromTo(travelBtnsContainer, travelBtnsContainer.getWidth(), 0);
        travelBtnAnim.setDuration(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator triggerWidgetsAnim = AnimationUtil.translateXFromTo(widgetsContainer, widgetsContainer.getWidth(), 0);
        triggerWidgetsAnim.setDuration(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator staminaAnim = AnimationUtil.translateYFromTo(staminaView, -(staminaView.getHeight() + resorcesContainer.getHeight()), 0);
        staminaAnim.setStartDelay(WIDGETS_ANIMATION_DURATION);
        staminaAnim.setDuration(WIDGETS_ANIMATION_DURATION);

        ObjectAnimator resourcesAnim = AnimationUtil.translateYFromTo(resorcesContainer, -resorcesContainer.getHeight(), 0);
        resourcesAnim.setDuration(WIDGETS_ANIMATION_DURATION);
        resourcesAnim.setStartDelay(100);

        ObjectAnimator topBarAnim = AnimationUtil.translateYFromTo(topBarImage, -topBarImage.getHeight(), 0);
        topBarAnim.setDuration(100);
        topBarAnim.setStartDelay(100);

        ObjectAnimator bottomBarAnim = AnimationUtil.translateYFromTo(bottomBar, bottomBar.getHeight(), 0);
        bottomBarAnim.setDuration(WIDGETS_ANIMATION_DURATION);
        bottomBarAnim.setStartDelay(WIDGETS_ANIMATION_DURATION);

        reverseMapAnimation = new AnimatorSet();
        reverseMapAnimation.playTogether(heroContainerAnim, travelBtnAnim, triggerWidgetsAnim, topBarAnim, resourcesAnim, staminaAnim, bottomBarAnim);
    }

    @Override
    public void onBackPressed() {
        final FragmentManager manager = getSupportFragmentManager();

        int backStackEntryCount = manager.getBackStackEntryCount();

        if (backStackEntryCount == 1) {
            FragmentTransaction ft = manager.beginTransaction();
            // The entry name is the fragment's class-name tag from show(), so findFragmentByTag
            // finds the same fragment.
            FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(backStackEntryCount - 1);
            String name = backStackEntry.getName();
            Fragment fragment = manager.findFragmentByTag(name);

            ft.setCustomAnimations(R.anim.popup_fragment, R.anim.popout_fragment);
            ft.remove(fragment);
            ft.commit();
            manager.popBackStack();
        } else if (backStackEntryCount > 0) {
            manager.popBackStack();
        } else {
            numOfBackPresses++;
            if (numOfBackPresses == 2) {
                super.onBackPressed();
            } else {
                showToastedMessage("Press again to exit.");
                Handler handler = new Handler();
                // Each first press posts its own reset, so the count returns to 0 two seconds
                // after that press.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        numOfBackPresses = 0;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void updateReceived(final BaseEntity model) {
        if (model instanceof TravelToEntity) {
            TravelToEntity tte = (TravelToEntity) model;
            MapZoneEntity.Movement.Line[] lines = tte.getLines();
            if (lines != null && lines.length > 0) {
                MapZoneEntity.Movement m = new MapZoneEntity.Movement();
                m.setElapsedTime(tte.getElapsedTime());
                m.setLines(lines);
                m.setTotalTime(tte.getTotalTime());
                m.setInstantPrice(tte.getInstantPrice());
                mapView.setMovement(m);
                mapView.setShouldDrawTravelAnimations(true);
                mapView.redraw();
                if (returnIsPressed) {
                    updateDialogState(TRAVELING, (tte.getTotalTime()));
                }
            }

        }
        if (model instanceof MapZoneEntity) {
            this.model = (MapZoneEntity) model;
            // A MapZoneEntity without a background is stored as the model but does not trigger a
            // redraw.
            if (this.model.getBackground() != null) {
                updateMap(this.model);
            }
        }
        super.updateReceived(model);
    }

    /**
     * Called when the timer finishes or on an instant finish. It hides the action dialog, stops
     * the timer and clears the cancel flag, then fades out and reloads the current location with a
     * village fade-in pending, and advances an active tutorial step.
     */
    public void onActionEnd() {
        clearTravelDialog();
        TimerUtil.stopTimer();
        returnIsPressed = false;
        lastMapBtnPress = VILLAGE_TYPE;
        zoomInFadeOutAnim.start();
        controller.showCurrentLocation();
        if (TutorialWrapper.getTutorialStep() != null) {
            TutorialWrapper.updateCurrentStep();
        }
    }

    private void clearTravelDialog() {
        // The running dialog animation is cleared first, so it cannot bring the dialog back into
        // view after it is hidden.
        mapActionDialog.clearAnimation();
        mapActionDialog.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AddsUtil.initFyber(this);
        TimerUtil.continueTimer();
        if (feedbackService != null) {
            feedbackService.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerUtil.pauseTimer();
        if (feedbackService != null) {
            feedbackService.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimerUtil.stopTimer();
        if (mapView != null) {
            mapView.clearImageCache();
            mapView.clearActionZoneCache();
        }
        DravaNexApp.getInstance().getImageUtil().clearImageCache();
        TutorialWrapper.clean();
        TutorialStepExecutor.clearTutorialStepExecutor();
    }

    @Override
    public MapController getController() {
        return new MapController(this);
    }

    @Override
    public void showOtherFragment(int buildingId, int buildingType, final Bundle args) {
        Fragment fragment = FragmentFactory.getFragment(buildingId, buildingType);
        showFragment(fragment, args);
    }

    @Override
    protected void updateViewsOnUIUpdateCall(UIEntity uiEntity) {
        goldView.setText(NumberUtils.formatResource(uiEntity.getGold()));
        diamondsView.setText(NumberUtils.formatResource(uiEntity.getDiamonds()));
        staminaView.setText(NumberUtils.formatResource((uiEntity.getActionPoints())));
        if (uiEntity.getBuyAp().getActionPoints() > 0) {
            buyEnergyAmount.setText(String.format("+%d", uiEntity.getBuyAp().getActionPoints()));
        } else {
            buyEnergyAmount.setText("-");
        }
        updateHero(uiEntity);
        updateHeroLevelUpAnim(uiEntity);
        updateMercs(uiEntity);
        updateHeroOrnaments(uiEntity);
        updateBuyApBtn(uiEntity);
        updateJournalBookBtn(uiEntity);
        updateStoreHouseBtn(uiEntity);
        updateGuildBottomBtn(uiEntity);
        updateCraftingBottomBtn(uiEntity);
        updateGlobalMapBtnState(uiEntity);
        // Runs once per activity. When the server's language differs from the locally stored one,
        // it re-applies the stored locale and requests the global texts in the server's language.
        // uiEntity.getLanguage() must not be null.
        if (counter == 0) {
            counter++;
            String currentLang = SettingsView.getLocale(this);
            String returnedLang = uiEntity.getLanguage();
            if (!returnedLang.equals(currentLang)) {
                SettingsView.setLocale(this, (currentLang));
                controller.getGlobalTxtEntity(uiEntity.getLanguage());
            }
        }
    }

    /**
     * While the hero has a pending level-up, the glow fades from 1 to 0 over 900 ms and reverses
     * forever; start() is called again on each update. Without one, the animator is cancelled and
     * the glow hidden.
     */
    private void updateHeroLevelUpAnim(UIEntity uiEntity) {
        Hero hero = uiEntity.getHero();
        boolean isLevelUp = hero.isLevelUp();
        if (isLevelUp) {
            heroLevelAnim.setVisibility(View.VISIBLE);
            if (levelAnimation == null) {
                levelAnimation = AnimationUtil.alphaAnimation(heroLevelAnim, 1f, 0f);
                levelAnimation.setInterpolator(new DecelerateInterpolator());
                levelAnimation.setDuration(900);
                levelAnimation.setRepeatMode(ObjectAnimator.REVERSE);
                levelAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            }
            levelAnimation.start();
        } else {
            if (levelAnimation != null) {
                levelAnimation.cancel();
            }
            heroLevelAnim.setVisibility(View.GONE);
        }
    }

    private void updateGlobalMapBtnState(UIEntity uiEntity) {
        int level = uiEntity.getHero().getLevel();
        // Below level 10 the global-map icon is drawn at alpha 0.55; the button still works, and
        // only the state string in showGlobalMap locks it.
        if (level < UNLOCK_GLOBAL_MAP_AT_LEVEL) {
            globalMapView.setAlpha(0.55f);
        } else {
            globalMapView.setAlpha(1f);
        }

    }

    /**
     * Picks the frame image by mercenary count and hides the slots past the count plus one. For
     * example, two mercenaries keep slots 0, 1 and 2 (i > 2 hides 3 and 4). With none, only slot 0
     * stays visible.
     */
    private void updateHeroOrnaments(UIEntity uiEntity) {
        for (RelativeLayout mercSlot : mercSlots) {
            mercSlot.setVisibility(View.VISIBLE);
        }
        for (Button btn : mercBtns) {
            btn.setVisibility(View.VISIBLE);
        }

        UIEntity.Merc[] mercs = uiEntity.getMercs();
        // A null or empty array is treated the same and uses the single-slot frame.
        if (mercs == null || mercs.length == 0) {
            heroOrnaments.setImageResource(R.drawable.village_merc_one_ornaments);
            for (int i = 0; i < mercSlots.length; i++) {
                if (i > 0) {
                    mercSlots[i].setVisibility(View.GONE);
                    mercBtns[i].setVisibility(View.GONE);
                }
            }
        } else {
            switch (mercs.length) {
                case 1:
                    heroOrnaments.setImageResource(R.drawable.village_merc_two_ornaments);
                    break;
                case 2:
                    heroOrnaments.setImageResource(R.drawable.village_merc_three_ornaments);
                    break;
                case 3:
                    heroOrnaments.setImageResource(R.drawable.village_merc_four_ornaments);
                    break;
                // Four or more mercenaries all use the same full frame.
                default:
                    heroOrnaments.setImageResource(R.drawable.village_left_ornaments);
                    break;
            }

            for (int i = 0; i < mercSlots.length; i++) {
                if (i > mercs.length) {
                    mercSlots[i].setVisibility(View.GONE);
                    mercBtns[i].setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateJournalBookBtn(UIEntity uiEntity) {
        // The scroll-menu index 4 matches the journal entry added in initBottomBar; the open image
        // appears once any quest is finished.
        int finishedQuests = uiEntity.getFinishedQuests();
        if (finishedQuests > 0) {
            bottomBar.updateScrollMenuButtonImage(R.drawable.quests_journal, 4);
        } else {
            bottomBar.updateScrollMenuButtonImage(R.drawable.quests_journal_locked, 4);
        }
    }

    private void updateStoreHouseBtn(UIEntity uiEntity) {
        // Index 3 is the storehouse entry, which starts with no image until this sets the open or
        // closed box.
        int storeHouseItems = uiEntity.getStorehouseItems();
        if (storeHouseItems > 0) {
            bottomBar.updateScrollMenuButtonImage(R.drawable.store_house_box_opened, 3);
        } else {
            bottomBar.updateScrollMenuButtonImage(R.drawable.store_house_box_closed, 3);
        }
    }

    private void updateGuildBottomBtn(UIEntity uiEntity) {
        // Index 6 is the guild entry; this only changes its image, and the click is blocked by the
        // guild state string, not by level.
        int level = uiEntity.getHero().getLevel();
        if (level >= UNLOCK_GUILD_AT_LEVEL) {
            bottomBar.updateScrollMenuButtonImage(R.drawable.bottom_bar_guild, 6);
        } else {
            bottomBar.updateScrollMenuButtonImage(R.drawable.bottom_bar_guild_locked, 6);
        }
    }

    private void updateCraftingBottomBtn(UIEntity uiEntity) {
        // Index 5 is the crafting entry, unlocked in look at level 10.
        int level = uiEntity.getHero().getLevel();
        if (level >= UNLOCK_CRAFTING_AT_LEVEL) {
            bottomBar.updateScrollMenuButtonImage(R.drawable.villige_icon_craft, 5);
        } else {
            bottomBar.updateScrollMenuButtonImage(R.drawable.villige_icon_craft_locked, 5);
        }
    }

    private void updateBuyApBtn(UIEntity uiEntity) {
        // The label shows "+N" action points when buying is allowed and "-" otherwise; this
        // overrides the label set earlier in updateViewsOnUIUpdateCall.
        boolean can = uiEntity.getBuyAp().isCan();
        if (can) {
            buyApBtn.setBackgroundResource(R.drawable.buy_ap_icon);
            buyEnergyAmount.setBackgroundResource(R.drawable.buy_energy_pad);
            buyEnergyAmount.setText(String.format("+%d", uiEntity.getBuyAp().getActionPoints()));
        } else {
            buyApBtn.setBackgroundResource(R.drawable.buy_ap_icon_disabled);
            buyEnergyAmount.setBackgroundResource(R.drawable.buy_energy_pad_disabled);
            buyEnergyAmount.setText("-");
        }
    }

    /**
     * Syncs each slot with the mercenary at the same index. Past the array, the slot is disabled
     * and shown as blocked. An avatar containing "no-image" clears the slot to empty. Otherwise an
     * existing HeroView with the same pcId only gets new stats, and any other case rebuilds the
     * icon.
     */
    private void updateMercs(UIEntity uiEntity) {
        UIEntity.Merc[] mercs = uiEntity.getMercs();
        for (int i = 0; i < mercSlots.length; i++) {
            RelativeLayout mercSlot = mercSlots[i];
            mercSlot.setVisibility(View.VISIBLE);
            Button mercBtn = mercBtns[i];
            if (mercs == null || i >= mercs.length) {
                mercBtn.setEnabled(false);
                mercSlot.setBackgroundResource(R.drawable.village_blocked_merc_slot);
            } else {
                UIEntity.Merc merc = mercs[i];
                String avatarName = merc.getAvatar();
                if (avatarName.contains(MERC_NO_IMAGE)) {
                    mercBtn.setEnabled(false);
                    mercSlot.removeAllViews();
                    mercSlot.setBackgroundResource(R.drawable.village_empty_merc_slot);
                } else {
                    int maxHelath = merc.getHitPoints().getMax();
                    int currentHelath = merc.getHitPoints().getCurrent();
                    int maxSpirit = merc.getSpirit().getMax();
                    int currentSpirit = merc.getSpirit().getCurrent();
                    String heroName = merc.getName();
                    boolean underStrengthPenalty = merc.isUnderStrengthPenalty();
                    int pcID = merc.getId();
                    int pcType = merc.getPcType();
                    int isDead = merc.getIsDead();
                    boolean create = false;
                    // Child 0 is the HeroView put there by an earlier rebuild; its pcId decides
                    // between updating in place and recreating it.
                    HeroView hero = (HeroView) mercSlot.getChildAt(0);
                    if (hero == null) {
                        create = true;
                    } else {
                        if (pcID == hero.getPcId()) {
                            hero.setStrengthPenalty(underStrengthPenalty);
                            hero.setHealth(maxHelath, currentHelath);
                            hero.setSpirit(maxSpirit, currentSpirit);
                            hero.setIsDead(isDead);
                        } else {
                            create = true;
                        }
                    }
                    if (create) {
                        // The slot is emptied before inflating, so the new icon becomes child 0,
                        // which the reuse check and the touch forwarding both read.
                        mercSlot.removeAllViews();

                        // The button tag is set only on a rebuild, so it always carries the same
                        // {pcId, pcType} as the HeroView in the slot.
                        mercBtn.setTag(new Integer[] { pcID, pcType });
                        mercBtn.setEnabled(true);

                        // inflate with attach true returns the root, which is the slot itself, so
                        // child 0 is the just-inflated icon; the negative 4 dp margins shift it up
                        // and left.
                        RelativeLayout hc = (RelativeLayout) getLayoutInflater().inflate(R.layout.base_hero_icon, mercSlot, true);
                        hero = (HeroView) hc.getChildAt(0);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hero.getLayoutParams();
                        params.topMargin = -dpToPx(4);
                        params.leftMargin = -dpToPx(4);
                        hero.setLayoutParams(params);
                        hero.setHealth(maxHelath, currentHelath);
                        hero.setSpirit(maxSpirit, currentSpirit);
                        hero.setHeroName(heroName);
                        hero.setPcId(pcID);
                        hero.setPcType(pcType);
                        hero.setIsDead(isDead);
                        hero.setHeroImage(ImageUtil.getHeroHead(merc.getAvatar()));
                        hero.setStrengthPenalty(underStrengthPenalty);
                        hero.setIsSelected(true);
                    }
                }
            }
        }
    }

    /**
     * The main hero's icon is inflated only once. Its name, id, type and button tag are set on
     * that first build, and later updates change only the image, strength penalty, health, spirit
     * and dead state.
     */
    private void updateHero(UIEntity uiEntity) {
        Hero hero = uiEntity.getHero();
        int maxHelath = hero.getHitPoints().getMax();
        int currentHelath = hero.getHitPoints().getCurrent();
        int maxSpirit = hero.getSpirit().getMax();
        int currentSpirit = hero.getSpirit().getCurrent();
        String heroName = hero.getName();
        boolean underStrengthPenalty = hero.isUnderStrengthPenalty();
        int pcID = hero.getId();
        int pcType = hero.getPcType();
        int isDead = hero.getIsDead();

        mainHeroContainer.setVisibility(View.VISIBLE);
        HeroView heroView = (HeroView) mainHeroContainer.getChildAt(0);

        if (heroView == null) {
            heroBtn.setTag(new Integer[] { pcID, pcType });

            RelativeLayout hc = (RelativeLayout) getLayoutInflater().inflate(R.layout.base_hero_icon, mainHeroContainer, true);
            heroView = (HeroView) hc.getChildAt(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) heroView.getLayoutParams();
            // The main hero is offset by 10 dp and scaled by 1.2, against 4 dp for mercenaries.
            params.topMargin = -dpToPx(10);
            params.leftMargin = -dpToPx(10);
            heroView.setLayoutParams(params);
            heroView.setHealth(maxHelath, currentHelath);
            heroView.setSpirit(maxSpirit, currentSpirit);
            heroView.setHeroName(heroName);
            heroView.setPcId(pcID);
            heroView.setPcType(pcType);
            heroView.setIsDead(isDead);
            heroView.setHeroImage(ImageUtil.getHeroHead(hero.getAvatar()));
            heroView.setIsSelected(true);
            heroView.setIsMainHero(true);
            heroView.scaleHeroView(1.2f, false);
        } else {
            heroView.setHeroImage(ImageUtil.getHeroHead(hero.getAvatar()));
            heroView.setStrengthPenalty(underStrengthPenalty);
            heroView.setHealth(maxHelath, currentHelath);
            heroView.setSpirit(maxSpirit, currentSpirit);
            heroView.setIsDead(isDead);
        }

        // The penalty label next to the portrait follows the same flag that is passed to the
        // HeroView.
        if (underStrengthPenalty) {
            heroStrengthPenalty.setVisibility(View.VISIBLE);
        } else {
            heroStrengthPenalty.setVisibility(View.GONE);
        }

        heroLevel.setVisibility(View.VISIBLE);
        heroLevel.setText(String.valueOf(hero.getLevel()));
    }

    @Override
    protected void updateViewsOnUISubControlsCall(UISubControlsEntity uiSubControlsEntity) {
        UISubControlsEntity.HeroState state = uiSubControlsEntity.getHeroState();
        if (state != null) {
            updateDialogState(state.getState(), state.getTime());
        }
    }

    /**
     * Maps a hero state to a dialog image and button visibility; 4 and 0 are the values of
     * View.INVISIBLE and View.VISIBLE. Only TRAVELING shows the instant and cancel buttons, and
     * the cancel button stays hidden after a cancel. HIDDEN closes a visible dialog and stops the
     * timer; an unknown state leaves the image id at 0.
     */
    private void updateDialogState(int state, final long time) {

        int resourceId = 0;
        int showInstantBtn = 4;
        int showCancelBtn = 4;
        boolean showActionBtn = false;
        switch (state) {
            case WORKING:
                resourceId = R.drawable.work_map;

                break;
            case TRAVELING:
                resourceId = R.drawable.travel_map;
                showInstantBtn = 0;
                showCancelBtn = 0;
                if (returnIsPressed) {
                    showCancelBtn = 4;
                }
                showActionBtn = true;

                break;
            case HIDDEN:
                if (mapActionDialog.getVisibility() == View.VISIBLE) {
                    clearTravelDialog();
                    TimerUtil.stopTimer();
                }
                return;
            case MINING:
                resourceId = R.drawable.mine_map;

                break;
            case SMELTING:
                resourceId = R.drawable.mine_map;

                break;
            case CRAFTING:
                resourceId = R.drawable.mine_map;
                break;
        }
        // A dialog that is already visible is not refreshed, so a new state takes effect only
        // after HIDDEN or onActionEnd has closed it.
        if (mapActionDialog.getVisibility() != View.VISIBLE) {
            showMapDialog(time, resourceId, showInstantBtn, showCancelBtn, showActionBtn);
        }
    }

    /**
     * Applies the button visibility and image. It removes the timer's top margin when the action
     * buttons show, and uses the dimension map_dialog_top_margin otherwise. It then shows the
     * dialog with its animation and starts the map timer, whose finish calls onActionEnd.
     */
    private void showMapDialog(long time, int resourceId, int showInstantBtn, int showCancelBtn, boolean showActionBtn) {
        instantActionBtn.setVisibility(showInstantBtn);
        cancelActionBtn.setVisibility(showCancelBtn);
        actionImage.setImageResource(resourceId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionTimer.getLayoutParams();
        if (showActionBtn) {
            params.setMargins(0, 0, 0, 0);
        } else {
            int topMargin = getResources().getDimensionPixelSize(R.dimen.map_dialog_top_margin);
            params.setMargins(0, topMargin, 0, 0);
        }
        actionTimer.setLayoutParams(params);
        mapActionDialog.setVisibility(View.VISIBLE);
        mapActionDialog.startAnimation(travelDialogAnimation);

        TimerUtil.startMapTimer(time, actionTimer, instantActionBtn, showActionBtn, this);
    }

    @Override
    public void onTimerFinished() {
        onActionEnd();
    }

    @Override
    public void refreshHost() {
        controller.showCurrentLocation();
    }

    @Override
    public void onFragmentAttach() {
        if (fragmentCounter == 0) {
            currentActionPoints = DravaNexApp.getInstance().getUiEntity().getActionPoints();
        }
        fragmentCounter++;
    }

    @Override
    public void onFragmentDetach() {
        fragmentCounter--;
        if (fragmentCounter == 0) {
            playReverseMapAnimation();
            bottomBar.setEnableScrolling(true);
            if (TutorialWrapper.getTutorialStep() != null) {
                executeTutorialStep();
            }
            UIEntity ui = DravaNexApp.getInstance().getUiEntity();
            int actionPoints = ui.getActionPoints();
            if (actionPoints < currentActionPoints) {
                actionPointsNeededForCommercial += (currentActionPoints - actionPoints);
            }
            if (actionPointsNeededForCommercial >= ACTION_POINTS_FOR_COMMERCIAL && !ui.isPayer()) {
                currentActionPoints = 0;
                actionPointsNeededForCommercial = 0;
                showCommercial();
            }
        }
    }

    private void playReverseMapAnimation() {
        // The slide-in is built on first use, after layout, so its widths and heights are real
        // values.
        if (reverseMapAnimation == null) {
            initReverseWidgetsAnimation();
        }
        reverseMapAnimation.start();
    }

    @Override
    public void startTravelTo(final int nodeId, final int nodeType) {
        controller.travelTo(nodeId, nodeType);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                controller.showCurrentLocation();
                zoomOutFadeOutAnim.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        zoomInFadeInAnim.start();
                        // Removing the listeners after the first end keeps later uses of
                        // zoomOutFadeOutAnim, such as the province and global-map buttons, from
                        // also starting this fade-in.
                        animation.removeAllListeners();
                    }
                });
                zoomOutFadeOutAnim.start();
            }
        }, 500);
    }
}
