/*
 * Runs the battleground screen: it lays out a hero grid, an enemy grid, a bench of inactive
 * soldiers, parallax background layers, potion buttons and battle controls, then fills them from
 * the BattleGroundEntity model in updateUI. A round starts at the next-wave arrow, which may first
 * pass through health and broken-item confirmation dialogs before executeStartBattle sends the
 * placed soldiers to the controller. The controller's reply comes back through updateReceived: a
 * BattleGroundEntity slides the enemy grid in and hands off to BattleAnimationHelper, while a
 * HeroFillEntity applies a potion result to one creature. Shared flags (potion mode, skip, battle
 * speed, creature-click lock) connect click handling, animations and helper callbacks.
 */
package org.dravanex.android.mvc.view.battelground;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dravanex.android.R;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.battelground.BattleGroundEntity.Soldier;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;

public class BattleGroundFragment extends AbstractFragmentView<BattleGroundEntity,BatteleGroundController>
								  implements View.OnClickListener, TimerListener, CompoundButton.OnCheckedChangeListener, BattleGroundGridView.OnSoldierChangeListener {
	
	ImageView battleInfoImg;
	BattleGroundGridView battleEnemiesGrid;
	RelativeLayout battleEnemiesGridContainer;
	RelativeLayout battleGridContainer;
	ImageView battleNextWaveArrow;
	TextView battleSkipBtnView;
	TextView battleRangeView;
	TextView battleBlockTouchView;
	BattleGroundGridView battleGrid;
	BattleGroundDeactiveContainerView battleDeactiveContainerView;
	ImageView battleExitImg;
	TextView battleRoundView;
	TextView battleResult;
	ImageView battleBookImg;
	BattleLootLayout battleLootContainer;
	ImageView battleLensFlare;
	TextView partyDifficulty;
	TextView enemyDifficulty;
	BattleGroundLayerView battleGroundLayerOneView;
	
	private BattleGroundLayerView battleGroundLayerThreeView;
	private BattleGroundLayerView battleGroundLayerTwoView;
	private ToggleButton battleAutoHealBtn;
	/**
	 * Every card-bounce AnimatorSet made in battleCardMoveAnimation is kept here so stopMoving can
	 * cancel them, since each set restarts itself until it is cancelled.
	 */
	private List<AnimatorSet> creaturesAnimators = new ArrayList<AnimatorSet>();
	private TextView battleHealBlood;
	private TextView battleHealSpirit;
	private TextView battleRejuvenation;
	/**
	 * At most one of these three potion-mode flags is left true by usePotion; any true flag makes
	 * onClick treat creature taps as potion targets instead of opening the info dialog.
	 */
	private boolean isHeal = false;
	private boolean isSpirit = false;
	private boolean isRejuvenation = false;
	private static final int HEAL_COLOR = 0xFFCC0000;
	private static final int SPIRIT_COLOR = 0xFF0080FF;
	private static final int REJUVENATION_COLOR = 0xFFCD00CD;
	/**
	 * Potion id of the active potion mode, passed to controller.healHero; usePotion sets it to 0
	 * when the mode is cleared through the touch-blocking view.
	 */
	private int potionId = 0;
	
	private static final int POTION_HEAL = 500;
	private static final int POTION_SPIRIT = 501;
	private static final int POTION_REJUVENATION = 503;
	
	private int currentBuildingId;
	TextView battleZoneClearPrompt;
	TextView battlelZoneClearTimer;
	private String dungeonId;
	private Map<String, String> battleLogMap;
	private CountDownTimer zoneClearTimer;
	/**
	 * Set by the skip button and read through getIsSkipPressed; onBattleEnd resets it to false for
	 * the next round.
	 */
	private boolean isSkipPressed = false;
	/**
	 * speedsStr and speeds are parallel arrays indexed by the same counter value, so the label
	 * shown always matches the multiplier that divides the animation durations.
	 */
	private String[] speedsStr = new String[]{"x1", "x2", "x5"};
	private int[] speeds = new int[]{1, 2, 5};
	/**
	 * Grows by one per speed-button click and is never reset; only its value modulo the array
	 * length is used.
	 */
	private int speedClickCounter = 0;
	private int battleSpeed = 1;
	private TextView battleSpeedBtnView;
	
	/**
	 * Builds the helper over the current model and starts it after a 300 ms delay on a Handler, so
	 * the enemy grid that just finished sliding in is in place when the battle plays.
	 */
	private void startBattleAnimation() {
		final BattleAnimationHelper helper = new BattleAnimationHelper(this, model);
		 
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
            	helper.startBattle();
            }
        }, 300);
	}
	
	private AnimationsContainerUtil.FramesSequenceAnimation nextWaveArrowAnim;
	/**
	 * Back presses counted toward the double-press exit in onBackPress; a posted runnable resets
	 * it 2000 ms after each first press.
	 */
	private int numOfBackPresses = 0;
	
	@Override
	public String getViewTitle() {
		return null;
	}
	
	@Override
    public int getViewLayoutId() {
        return R.layout.battleground_view;
    }
	
	/**
	 * Bundle.getInt returns 0 when "buildingId" is absent, so a missing key leaves
	 * currentBuildingId at 0 and that 0 ends up in getRequestParams.
	 */
	@Override
	protected void initArguments(Bundle args) {
		if (args != null) {
			currentBuildingId = args.getInt("buildingId");
		}
	}

	/**
	 * Layers and buttons come first; initBattleGrid then creates both grids in code, and every
	 * later update method depends on those fields not being null.
	 */
	@Override
	public void initUI(View contentView) {
		initBattleGroundViewLayers(contentView);
		initBattleGroundBtns(contentView);
		initBattleGroundDeactiveSlots(contentView);
		initBattleGrid(contentView);
		initHealBtns(contentView);
	}

	private void initHealBtns(View contentView) {
		battleAutoHealBtn = (ToggleButton)contentView.findViewById(R.id.battle_auto_heal_btn);
		battleAutoHealBtn.setOnCheckedChangeListener(this);
		
		battleHealBlood = (TextView)contentView.findViewById(R.id.battle_heal_btn);
		battleHealBlood.setOnClickListener(this);
		
		battleHealSpirit = (TextView)contentView.findViewById(R.id.battle_spirit_btn);
		battleHealSpirit.setOnClickListener(this);
		
		battleRejuvenation = (TextView)contentView.findViewById(R.id.battle_rejuvenation_btn);
		battleRejuvenation.setOnClickListener(this);
	}

	/**
	 * Both grids are built with the same block width and height from PhotoShopUtil, so heroes and
	 * enemies occupy equal cells; the tag string tells the two grids apart and matches the
	 * grid-type tag set on each creature view.
	 */
	private void initBattleGrid(View contentView) {
		battleGridContainer = (RelativeLayout)contentView.findViewById(R.id.battle_grid_container);
		
		int battleGroundBlockWidth = PhotoShopUtil.getBattleGroundBlockWidth(getActivity());
		int battleGroundBlockHeight = PhotoShopUtil.getBattleGroundBlockHeight(getActivity());
		
		battleGrid = new BattleGroundGridView(getActivity(), battleGroundBlockWidth, battleGroundBlockHeight, "battle_grid_hero_tag");
		battleGrid.setOnSoldierChangeListener(this);
		battleGridContainer.addView(battleGrid);
		
		battleEnemiesGridContainer = (RelativeLayout)contentView.findViewById(R.id.enemies_grid_container);
		battleEnemiesGrid = new BattleGroundGridView(getActivity(), battleGroundBlockWidth, battleGroundBlockHeight, "battle_grid_enemy_tag");
		battleEnemiesGrid.changeBackground(true);
		battleEnemiesGridContainer.addView(battleEnemiesGrid);
	}

	/**
	 * The fragment itself is the click listener for bench items, so benched creatures reach the
	 * same onClick as grid creatures.
	 */
	private void initBattleGroundDeactiveSlots(View contentView) {
		battleDeactiveContainerView = (BattleGroundDeactiveContainerView)contentView.findViewById(R.id.battle_deactive_soldiers_container);
		battleDeactiveContainerView.setItemsClickListener(this);
	}

	private void initBattleGroundBtns(View contentView) {
		battleBookImg = (ImageView)contentView.findViewById(R.id.battle_book_image);
		battleBookImg.setOnClickListener(this);
		
		battleExitImg = (ImageView)contentView.findViewById(R.id.battle_exit_image);
		battleExitImg.setOnClickListener(this);
		
		battleInfoImg = (ImageView)contentView.findViewById(R.id.battle_info_image);
		battleInfoImg.setOnClickListener(this);
		
		battleRoundView = (TextView)contentView.findViewById(R.id.battle_round_view);
		
		battleNextWaveArrow = (ImageView)contentView.findViewById(R.id.battle_next_wave_arrow);
		battleNextWaveArrow.setOnClickListener(this);
		// The frame animation is created once here and only started or stopped later, by the
		// arrow-showing paths and playStartBattleAnimations.
		nextWaveArrowAnim = AnimationsContainerUtil.getInstance().createAnimationOnView(battleNextWaveArrow, BattleAnimationsFrames.BATTLE_NEXT_WAVE_ARROW, 10, false);
		
		battleBlockTouchView = (TextView)contentView.findViewById(R.id.battle_block_touch_view);
		battleBlockTouchView.setOnClickListener(this);
		
		battleRangeView = (TextView)contentView.findViewById(R.id.battle_range_view);
		
		battleSkipBtnView = (TextView)contentView.findViewById(R.id.battle_skip_btn);
		battleSkipBtnView.setOnClickListener(this);
		
		battleSpeedBtnView = (TextView)contentView.findViewById(R.id.battle_speed_btn);
		// Starts at index 0 ("x1"), matching battleSpeed's initial value of 1 and
		// speedClickCounter's initial 0.
		battleSpeedBtnView.setText(speedsStr[0]);
		battleSpeedBtnView.setOnClickListener(this);
		
		battleZoneClearPrompt = (TextView)contentView.findViewById(R.id.battle_clear_zone_prompt);
		battlelZoneClearTimer = (TextView)contentView.findViewById(R.id.battle_clear_zone_timer);
		
		battleResult = (TextView)contentView.findViewById(R.id.battle_result);
		
		battleLensFlare = (ImageView)contentView.findViewById(R.id.battle_result_lensflare);
		battleLootContainer = (BattleLootLayout)contentView.findViewById(R.id.battle_loot_container);
		
		partyDifficulty = (TextView)contentView.findViewById(R.id.battle_party_difficulty);
		enemyDifficulty = (TextView)contentView.findViewById(R.id.battle_enemy_difficulty);
	}

	private void initBattleGroundViewLayers(View contentView) {
		battleGroundLayerOneView = (BattleGroundLayerView)contentView.findViewById(R.id.battle_ground_layer_one_view);
		// The first two layers scroll at speed 2 and the third at 1, giving the background its
		// parallax when startMoving runs.
		battleGroundLayerOneView.setMoveSpeed(2);
		
		battleGroundLayerTwoView = (BattleGroundLayerView)contentView.findViewById(R.id.battle_ground_layer_two_view);
		battleGroundLayerTwoView.setMoveSpeed(2);
		
		battleGroundLayerThreeView = (BattleGroundLayerView)contentView.findViewById(R.id.battle_ground_layer_three_view);
		battleGroundLayerThreeView.setMoveSpeed(1);
	}

	@Override
	public int getBackgroundResource() {
		return 0;
	}

	@Override
	public String[] getRequestParams() {
		// Builds the request as three strings: the screen key, the parameter name and the building
		// id as text, e.g. building 7 gives {"battleGround", "buildingId", "7"}.
		String[] params = new String[]{"battleGround", "buildingId", Integer.toString(currentBuildingId)};
		return params;
	}
	
	@Override
	public void updateUI() {
		// A null or empty dungeon id in a later model keeps the previously stored one, so
		// executeStartBattle still has an id to send.
		if (model.getDungeonId() != null && model.getDungeonId().length() > 0) {
			dungeonId = model.getDungeonId();
		}

		updateVisibility();
		updateBattleGroundLayersView();
		updateBattleGrid();
		updateDeactiveSoldiersContainer();
		updateAvailablePotions();
		updateDifficulty();
		updateSteps();
	}

	private void updateSteps() {
		// Formats the wave counter from localized text and model steps, e.g. "Wave 2/5" for
		// currentStep 2 and maxSteps 5.
		battleRoundView.setText(String.format("%s %d/%d", model.getTxt().getText("wave"), model.getCurrentStep(), model.getMaxSteps()));
	}

	private void updateDifficulty() {
		updatePartyDifficulty();
		enemyDifficulty.setText(String.valueOf(model.getEnemiesDifficulty()));
	}

	/**
	 * Sums getDifficulty over the creatures currently in the hero grid, so three soldiers of
	 * difficulty 4, 6 and 5 show 15; an empty grid shows 0.
	 */
	private void updatePartyDifficulty() {
		int partyDiffivultyValue = 0;
		
		List<BattleCreatureView> soldiersInGrid = battleGrid.getSoldiersInGrid();
		for (BattleCreatureView view: soldiersInGrid) {
			partyDiffivultyValue += view.getSoldier().getDifficulty();
		}
		
		partyDifficulty.setText(String.valueOf(partyDiffivultyValue));
	}

	private void updateVisibility() {
		updateNextWaveArrowVisibility();
		
		battleSpeedBtnView.setVisibility(View.VISIBLE);
		battleGridContainer.setVisibility(View.VISIBLE);
		battleGrid.setVisibility(View.VISIBLE);
		battleDeactiveContainerView.setVisibility(View.VISIBLE);
		battleHealBlood.setVisibility(View.VISIBLE);
		battleAutoHealBtn.setVisibility(View.VISIBLE);
		battleHealSpirit.setVisibility(View.VISIBLE);
		battleRejuvenation.setVisibility(View.VISIBLE);
		battleRangeView.setVisibility(View.VISIBLE);
		battleBookImg.setVisibility(View.VISIBLE);
		battleRoundView.setVisibility(View.VISIBLE);
		
		updateNextWaveBtnVisibility();
		
		AnimationUtil.alphaAnimation(0, 0, battleResult, battleBookImg);
	}

	/**
	 * Nothing happens when the model has no soldier array; otherwise a non-empty timer string wins
	 * and starts the countdown, and only without one does a hero with a non-10 getIsDead value get
	 * the animated arrow.
	 */
	private void updateNextWaveArrowVisibility() {
		BattleGroundEntity.Soldier[] soldiersContainer = model.getSoldiersContainer();
		
		if (soldiersContainer != null) {
			Soldier hero = null;
			for (Soldier soldier: soldiersContainer) {
				// If several ids contain "h", the last such soldier in the array becomes the hero,
				// since the loop does not stop at the first match.
				if (soldier.getId().contains("h")) {
					hero = soldier;
				}
			}
			
			if (model.getTimer() != null && model.getTimer().length() != 0) {
				enableZoneTimer();
			} else if (hero != null && hero.getIsDead() != 10) {
				AnimationUtil.alphaAnimation(1, battleNextWaveArrow);
				nextWaveArrowAnim.start();
			}
		}
	}

	/**
	 * Long.parseLong throws NumberFormatException for a non-numeric timer string; callers only
	 * reach here when the string is non-empty.
	 */
	private void enableZoneTimer() {
		battleZoneClearPrompt.setText(model.getTxt().getText("monstersCountdown"));
		zoneClearTimer = TimerUtil.getTimer(Long.parseLong(model.getTimer()), battlelZoneClearTimer, this);
		AnimationUtil.alphaAnimation(1, battleZoneClearPrompt, battlelZoneClearTimer);
	}

	/**
	 * The info icon fades in when either the current or the next enemies tooltip array holds at
	 * least one entry, matching the fallback order used when the icon is clicked.
	 */
	private void updateNextWaveBtnVisibility() {
		if ((model.getEnemiesTooltip() != null && model.getEnemiesTooltip().length > 0) ||
			(model.getNextEnemiesTooltip() != null && model.getNextEnemiesTooltip().length > 0)) {
			AnimationUtil.alphaAnimation(1, battleInfoImg);
		} else {
			AnimationUtil.alphaAnimation(0, battleInfoImg);
		}
	}
	
	/**
	 * Drag is locked for the whole battle so creatures cannot be rearranged while the fight
	 * animates.
	 */
	public void onBattleStart() {
		battleSkipBtnView.setText(model.getTxt().getText("skip"));
		AnimationUtil.alphaAnimation(1, battleSkipBtnView, battleRangeView);
		disableSoldiersDrag();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancels the countdown so CountDownTimer stops calling onTimerFinished and updating its
		// TextView once the fragment is destroyed.
		if (zoneClearTimer != null) {
			zoneClearTimer.cancel();
		}
	}
	
	/**
	 * Reverses playStartBattleAnimations: the enemy grid, range and skip views fade out, potion
	 * and book controls fade back in, the bench reopens and drag is enabled again.
	 */
	public void onBattleEnd() {
		setIsSkipPressed(false);
		AnimationUtil.alphaAnimation(0, battleEnemiesGridContainer, battleRangeView, battleSkipBtnView);
		battleEnemiesGrid.removeAllViewsInGrid();
		
		AnimationUtil.alphaAnimation(1, battleAutoHealBtn, battleHealBlood, battleHealSpirit, battleRejuvenation, battleBookImg);
		battleDeactiveContainerView.setContainerState(true);
		battleDeactiveContainerView.updateContainerInfo(model.getTxt().getText("mercs"));
		
		// After the last battle the zone countdown replaces the arrow; onTimerFinished brings the
		// arrow back once the countdown ends.
		if (model.isLastBattle()) {
			enableZoneTimer();
		} else {
			updateNextWaveArrowVisibility();
			updateNextWaveBtnVisibility();
		}
		
		updateBattleGrid();
		enableSoldiersDrag();
		updateAvailablePotions();
		updateSteps();
		
		// The level-up dialog is posted 1500 ms later so it does not open over the result
		// animations still running.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showLevelUpDialog(model);
			}
		}, 1500);
		
		refreshMapOnQuestComplete(model);
		
		// The tutorial step runs only when no new quest was completed, so it does not compete with
		// the quest-complete flow.
		if (model.getNewQuestCompleted() == null) {
			executeTutorialStep();
		}
	}

	/**
	 * Resets all three potion buttons to the empty, disabled state first, then enables only those
	 * whose ids are keys in the model's map; ids other than the three potion constants are
	 * ignored.
	 */
	private void updateAvailablePotions() {
		int autoFill = model.getAutoFill();
		// setChecked fires onCheckedChanged, which forwards to the controller only when the button
		// is pressed, so this sync from the model does not send a toggle back.
		battleAutoHealBtn.setChecked(autoFill == 1 ? true : false);
		
		Map<Integer,Integer> availablePotionsMap = model.getAvailablePotionsMap();
		int[] availablePotions = null;
		
		if (availablePotionsMap != null) {
			availablePotions = new int[availablePotionsMap.size()];
			int i = 0;
			for(Map.Entry<Integer, Integer> entry: availablePotionsMap.entrySet()) {
				availablePotions[i] = entry.getKey();
				i++;
			}
		}
		
		battleHealBlood.setBackgroundResource(R.drawable.potion_small_no);
		battleHealBlood.setEnabled(false);
		battleHealBlood.setText("");
		
		battleHealSpirit.setBackgroundResource(R.drawable.potion_small_no);
		battleHealSpirit.setEnabled(false);
		battleHealSpirit.setText("");
		
		battleRejuvenation.setBackgroundResource(R.drawable.potion_small_no);
		battleRejuvenation.setEnabled(false);
		battleRejuvenation.setText("");
		
		// A null map leaves availablePotions null, and an empty map gives length 0; both stop
		// after the reset, leaving every potion button disabled.
		if(availablePotions == null || availablePotions.length == 0) {
			return;
		} else {
			for (Integer potionId: availablePotions) {
				Integer count = availablePotionsMap.get(potionId);
				switch (potionId) {
				case POTION_HEAL:
					battleHealBlood.setBackgroundResource(R.drawable.potion_small_red);
					battleHealBlood.setEnabled(true);
					updateAvailablePotionCount(battleHealBlood, count);
					break;
				case POTION_SPIRIT:
					battleHealSpirit.setBackgroundResource(R.drawable.potion_small_spirit);
					battleHealSpirit.setEnabled(true);
					updateAvailablePotionCount(battleHealSpirit, count);
					break;
				case POTION_REJUVENATION:
					battleRejuvenation.setBackgroundResource(R.drawable.potion_small_rejuvenation);
					battleRejuvenation.setEnabled(true);
					updateAvailablePotionCount(battleRejuvenation, count);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Caps the label at two digits: a count of 42 shows "42", while 150 shows "99+".
	 */
	private void updateAvailablePotionCount(TextView view, int count) {
		String countStr;
		if (count <= 99) {
			countStr = String.valueOf(count);
		} else {
			countStr = "99+";
		}
		view.setText(countStr);
	}

	/**
	 * Rebuilds the bench from the model's disabled soldiers using the same block size as the
	 * grids, then refreshes its header text.
	 */
	private void updateDeactiveSoldiersContainer() {
		BattleGroundEntity.Soldier[] disabledSoldiersContainer = model.getDisabledSoldiersContainer();
		
		int battleGroundBlockHeight = PhotoShopUtil.getBattleGroundBlockHeight(getActivity());
		int battleGroundBlockWidth = PhotoShopUtil.getBattleGroundBlockWidth(getActivity());
		
		battleDeactiveContainerView.addViews(disabledSoldiersContainer, battleGroundBlockWidth, battleGroundBlockHeight);
		battleDeactiveContainerView.updateContainerInfo(model.getTxt().getText("mercs"));
	}

	/**
	 * Rebuilds the hero grid from scratch on every call, so repeated calls do not duplicate views;
	 * each new view is tagged "data", which onClick uses to recognise creatures.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void updateBattleGrid() {
		battleGrid.changeBackground(false);
		battleGrid.removeAllViewsInGrid();
		BattleGroundEntity.Soldier[] soldiersContainer = model.getSoldiersContainer();
		
		if (soldiersContainer != null) {
			List<BattleCreatureView> creaturesList = new ArrayList<BattleCreatureView>();
			for (Soldier soldier: soldiersContainer) {
				BattleCreatureView creatureView = new BattleCreatureView(getActivity(), soldier);
				creatureView.setGridTypeTag("battle_grid_hero_tag");
				creatureView.setTag("data");

				creatureView.setOnClickListener(this);
				creatureView.setOnTouchListener(new BattleGroundTouchListener());
				
				creaturesList.add(creatureView);
			}
			
			battleGrid.addViews(creaturesList);
		}
	}
	
	private void updateBattleGroundLayersView() {
		battleGroundLayerOneView.setBattleGroundLayerImage(R.drawable.battle_ground_layer_one);
		battleGroundLayerTwoView.setBattleGroundLayerImage(R.drawable.battle_ground_layer_two);
		battleGroundLayerThreeView.setBattleGroundLayerImage(R.drawable.battle_ground_layer_three);
	}

	/**
	 * Returns without touching the enemy grid when the model has no enemies; it does not clear old
	 * views itself, which onBattleEnd does with removeAllViewsInGrid.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void updateEnemiesGrid() {
		BattleGroundEntity.Soldier[] soldiersContainer = model.getEnemiesContainer();
		
		if (soldiersContainer == null || soldiersContainer.length == 0) {
			return;
		}

		List<BattleCreatureView> creaturesList = new ArrayList<BattleCreatureView>();
		for (Soldier soldier: soldiersContainer) {
			BattleCreatureView creatureView = new BattleCreatureView(getActivity(), soldier);
			creatureView.setGridTypeTag("battle_grid_enemy_tag");
			creatureView.setTag("data");
			
			creatureView.setOnTouchListener(new BattleGroundTouchListener());
			creatureView.setOnClickListener(this);

			creaturesList.add(creatureView);
		}
		
		battleEnemiesGrid.addViews(creaturesList);
	}

	@Override
	public AbstractEntityParser<BattleGroundEntity> getParser(
			JsonElement configResponseElement) {
		return new BattleGroundEntityParser(configResponseElement);
	}

	@Override
	public BatteleGroundController getController() {
		return new BatteleGroundController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return true;
	}

	@Override
	protected boolean enableDefaultPadding() {
		return false;
	}

	/**
	 * Handles every tap in the screen; canPerformClick gates all of it, creature taps are routed
	 * by the "data" tag and the remaining cases by view id.
	 */
	@Override
	public void onClick(View v) {
		boolean canPerformClick = canPerformClick();
		
		if (canPerformClick) {
			if (v.getTag() != null && v.getTag().equals("data")) {
				BattleCreatureView creatureView = (BattleCreatureView)v;
				
				// In potion mode only creatures highlighted by usePotion accept the potion; a tap
				// on an unhighlighted one does nothing.
				if ((isHeal || isSpirit || isRejuvenation)) {
					if (creatureView.getIsHighLight()) {
						controller.healHero(potionId, creatureView.getSoldier().getId());
					}
				} else {
					if (!isCreatureOnClickDisabled) {
						BattleHeroInfoDialog heroDialog = new BattleHeroInfoDialog(creatureView.getSoldier(), model.getTxt());
						heroDialog.show(getChildFragmentManager(), "battle_hero_dialog");
					}
				}
			}
			
			// The three potion buttons are left out because usePotion sets their scale to 0.8 or 1
			// to mark the selected potion, and the click animation would interfere.
			if (!isCreatureOnClickDisabled && v.getId() != R.id.battle_heal_btn && v.getId() != R.id.battle_spirit_btn &&
					v.getId() != R.id.battle_rejuvenation_btn) {
				AnimationUtil.scaleClickAnimation(v);
			}
	
			switch (v.getId()) {
			case R.id.battle_next_wave_arrow:
				onClickNextWaveArrow();
				break;
			case R.id.battle_exit_image:
				closeView();
				break;
			case R.id.battle_book_image:
				String header = model.getTxt().getText("battleReport");
				
				BattleLogDialog dialogLog = new BattleLogDialog(battleLogMap, header);
				dialogLog.show(getChildFragmentManager(), "battle_log_dialog");
				break;
			case R.id.battle_info_image:
				// Falls back to the next wave's tooltip when the current one is null or empty, the
				// same condition under which updateNextWaveBtnVisibility shows this icon.
				BattleGroundEntity.EnemiesTooltip[] enemiesTooltip = model.getEnemiesTooltip();
				if (enemiesTooltip == null || enemiesTooltip.length == 0) {
					enemiesTooltip = model.getNextEnemiesTooltip();
				}
				
				BattleNextWaveDialog dialog = new BattleNextWaveDialog(enemiesTooltip, model.getTxt());
				dialog.show(getChildFragmentManager(), "next_wave_dialog");
				break;
			// The touch-blocking view is only visible in potion mode; tapping it restores all
			// potion buttons to full size and clears the mode through usePotion with potion id 0.
			case R.id.battle_block_touch_view:
				battleHealBlood.setScaleY(1f);
				battleHealBlood.setScaleX(1f);
				
				battleHealSpirit.setScaleY(1f);
				battleHealSpirit.setScaleX(1f);
				
				battleRejuvenation.setScaleY(1f);
				battleRejuvenation.setScaleX(1f);
				
				usePotion(null, 0, false);
				break;
			case R.id.battle_heal_btn:
				// Each potion button toggles its own flag; usePotion then clears the other two
				// flags, so picking spirit while heal is active switches modes.
				isHeal = isHeal ? false: true;
				usePotion(v, POTION_HEAL, isHeal);
				break;
			case R.id.battle_spirit_btn:
				isSpirit = isSpirit ? false: true;
				usePotion(v, POTION_SPIRIT, isSpirit);
				break;
			case R.id.battle_rejuvenation_btn:
				isRejuvenation = isRejuvenation ? false: true;
				usePotion(v, POTION_REJUVENATION, isRejuvenation);
				break;
			case R.id.battle_skip_btn:
				isSkipPressed = true;
				break;
			// Cycles the speed through the arrays: clicks 1, 2 and 3 give "x2"/2, "x5"/5 and back
			// to "x1"/1.
			case R.id.battle_speed_btn:
				++speedClickCounter;
				battleSpeedBtnView.setText(speedsStr[speedClickCounter % speedsStr.length]);
				battleSpeed = speeds[speedClickCounter % speeds.length];
				break;
			default:
				break;
			}
		}
	}

	public void setBattleLogMap(Map<String, String> battleLogMap) {
		this.battleLogMap = battleLogMap;
	}

	/**
	 * Checks only creatures currently in the hero grid, not the bench, and picks the first dialog
	 * to show; with no warnings it starts the wave directly.
	 */
	private void onClickNextWaveArrow() {
		boolean hasSoldiersWithoutHelath = false;
		boolean hasSoldiersWithBrokenItems = false;
		
		List<BattleCreatureView> creaturesList = battleGrid.getSoldiersInGrid();
		List<Soldier> soldiersContainer = new ArrayList<BattleGroundEntity.Soldier>();
		for (BattleCreatureView soldier: creaturesList) {
			soldiersContainer.add(soldier.getSoldier());
		}
		
		for (Soldier soldier: soldiersContainer) {
			// Health of 1 or less counts as wounded, so a soldier at 1 health still triggers the
			// warning dialog.
			if (soldier.getHealth() <= 1) {
				hasSoldiersWithoutHelath = true;
			}
			
			if (soldier.isHasBrokenItems()) {
				hasSoldiersWithBrokenItems = true;
			}
		}
		
		if (hasSoldiersWithoutHelath) {
			showHealthDialog(hasSoldiersWithBrokenItems);
		} else if (hasSoldiersWithBrokenItems) {
			showBrokenItemsDialog();
		} else {
			confirmNextWaveArrow();
		}
	}

	/**
	 * Order matters: soldiers with a getIsDead value of 10 leave the grid before
	 * executeStartBattle collects getSoldiersInGrid, so they are not sent into the battle.
	 */
	private void confirmNextWaveArrow() {
		battleLootContainer.removeAllViews();
		moveDeadSoldiers();
		playStartBattleAnimations();
		executeStartBattle();
	}

	/**
	 * Each matching creature is removed from its grid and placed into the first empty bench slot;
	 * if no slot is empty, the view stays detached from both.
	 */
	private void moveDeadSoldiers() {
		List<BattleCreatureView> creaturesList = battleGrid.getSoldiersInGrid();
		
		BattleCreatureView soldier = null;
		for (Iterator<BattleCreatureView> iterator = creaturesList.iterator(); iterator.hasNext(); ) {
			soldier = iterator.next();
			if (soldier.getSoldier().getIsDead() == 10) {
				BattleGroundGridView parent = (BattleGroundGridView)soldier.getParent();
				parent.removeView(soldier);
				iterator.remove();
				
				List<LinearLayout> slotsList = battleDeactiveContainerView.getSlotsList();
				for (LinearLayout slot: slotsList) {
					if (slot.getChildCount() == 0) {
						soldier.drawWage(true);
						slot.addView(soldier);
						slot.setBackgroundColor(0x00000000);
						battleDeactiveContainerView.addCreature(soldier);
						break;
					}
				}
			}
		}
	}

	/**
	 * Confirming continues straight to the start of the wave; dismissing leaves the grid
	 * unchanged.
	 */
	private void showBrokenItemsDialog() {
		ConfirmDialog brokenItemsDialog = new ConfirmDialog() {
			
			@Override
			public void updateDialogUI() {
				setMsg(model.getTxt().getText("brokenItemsMessage"));
			}
			
			@Override
			public void positiveBtnAction() {
				confirmNextWaveArrow();
			}
		};
		
		brokenItemsDialog.show(getChildFragmentManager(), "broken_items_dialog");
	}

	/**
	 * When both warnings apply, the health dialog is shown first and its confirm opens the
	 * broken-items dialog, so the player confirms both before the wave starts.
	 */
	private void showHealthDialog(final boolean hasBrokenItems) {
		ConfirmDialog healthDialog = new ConfirmDialog() {
			
			@Override
			public void updateDialogUI() {
				setMsg(model.getTxt().getText("woundedPartyMessage"));
			}
			
			@Override
			public void positiveBtnAction() {
				if (hasBrokenItems) {
					showBrokenItemsDialog();
				} else {
					confirmNextWaveArrow();
				}
			}
		};
		
		healthDialog.show(getChildFragmentManager(), "health_dialog");
	}
	
	public int getBattleSpeed() {
		return battleSpeed;
	}

	/**
	 * Enters or leaves potion mode: highlighted mode shows the touch-blocking view and locks drag,
	 * otherwise both are undone. It then clears every grid creature's highlight and relights only
	 * those the potion can affect.
	 */
	private void usePotion(View view, int potionId, boolean isHighLighted) {
		this.potionId = potionId;
		
		if (isHighLighted) {
			battleBlockTouchView.setVisibility(View.VISIBLE);
			disableSoldiersDrag();
			
			if (view != null) {
				view.setScaleX(0.8f);
				view.setScaleY(0.8f);
			}
		} else {
			enableSoldiersDrag();
			battleBlockTouchView.setVisibility(View.INVISIBLE);
			
			if (view != null) {
				view.setScaleX(1f);
				view.setScaleY(1f);
			}
		}
		
		List<BattleCreatureView> soldiersInGrid = battleGrid.getSoldiersInGrid();
		
		for (BattleCreatureView creatureViwe: soldiersInGrid) {
			creatureViwe.setHighLight(false);
			
			boolean condition = false;
			int color = 0x00000000;
			BattleGroundEntity.Soldier soldier = creatureViwe.getSoldier();

			// The switch runs once per grid creature, so for potion id 0 updateAvailablePotions
			// runs once per creature; with an empty grid neither the flags nor the buttons are
			// reset here.
			switch (potionId) {
			case POTION_HEAL:
				isSpirit = false;
				isRejuvenation = false;
				color = HEAL_COLOR;
				// Heal targets only creatures missing health whose getIsDead value is not 10; full
				// health excludes the creature.
				condition = soldier.getMaxHealth() - soldier.getHealth() == 0 || soldier.getIsDead() == 10 ? false: true;
				break;
			case POTION_SPIRIT:
				isHeal = false;
				isRejuvenation = false;
				color = SPIRIT_COLOR;
				condition = soldier.getMaxSpirit() - soldier.getSpirit() == 0 || soldier.getIsDead() == 10 ? false: true;
				break;
			case POTION_REJUVENATION:
				isHeal = false;
				isSpirit = false;
				color = REJUVENATION_COLOR;
				// Rejuvenation targets any creature missing health or spirit, with no getIsDead
				// check.
				condition = soldier.getMaxHealth() - soldier.getHealth() == 0 && soldier.getMaxSpirit() - soldier.getSpirit() == 0 ? false: true;
				break;
			default:
				isHeal = false;
				isSpirit = false;
				isRejuvenation = false;
				
				updateAvailablePotions();
				break;
			}
			
			// Both conditions are required, so leaving potion mode only clears highlights and sets
			// none.
			if (isHighLighted && condition) {
				creatureViwe.highLight(color);
				creatureViwe.setHighLight(isHighLighted);
			}
		}
	}

	/**
	 * Locks dragging on both grids and the bench together; enableSoldiersDrag is the exact
	 * reverse.
	 */
	private void disableSoldiersDrag() {
		battleGrid.setDisableDrag(true);
		battleEnemiesGrid.setDisableDrag(true);
		battleDeactiveContainerView.setDisableDrag(true);
	}
	
	private void enableSoldiersDrag() {
		battleGrid.setDisableDrag(false);
		battleEnemiesGrid.setDisableDrag(false);
		battleDeactiveContainerView.setDisableDrag(false);
	}
	
	/**
	 * Builds the soldier array in grid order, plays the bounce animation on each card and sends
	 * dungeonId with the array to the controller, whose reply arrives in updateReceived.
	 */
	private void executeStartBattle() {
		List<BattleCreatureView> soldiersInGrid = battleGrid.getSoldiersInGrid();
		
		BattleGroundEntity.Soldier[] solders = new BattleGroundEntity.Soldier[soldiersInGrid.size()];
		for (int i = 0; i < soldiersInGrid.size(); i++) {
			BattleCreatureView battleCreatureView = soldiersInGrid.get(i);
			battleCardMoveAnimation(battleCreatureView);
			// Resets each soldier's grid coordinates before the array is sent, so the controller
			// receives positions from resetSoldierXYToOriginal rather than any temporary ones.
			battleCreatureView.resetSoldierXYToOriginal();
			solders[i] = battleCreatureView.getSoldier();
		}
		
		controller.startBattle(dungeonId, solders);
	}

	/**
	 * Hides the pre-battle controls, closes the bench, stops the arrow animation and starts the
	 * parallax layers, which keep moving until stopMoving.
	 */
	private void playStartBattleAnimations() {
		AnimationUtil.alphaAnimation(0, battleAutoHealBtn, 
											 battleHealBlood,
											 battleHealSpirit,
											 battleRejuvenation,
											 battleInfoImg,
											 battleNextWaveArrow,
											 battleBookImg);
		battleDeactiveContainerView.setContainerState(false);
		
		nextWaveArrowAnim.stop();
		battleGrid.changeBackground(true);
		battleGroundLayerOneView.startMoving();
		battleGroundLayerTwoView.startMoving();
		battleGroundLayerThreeView.startMoving();
	}
	
	/**
	 * The bounce runs for 600 ms at speed 1 and shrinks by integer division at higher speeds: at
	 * x5 the 300, 200 and 100 ms parts become 60, 40 and 20 ms.
	 */
	private void battleCardMoveAnimation(View view) {
		ObjectAnimator scaleUp = AnimationUtil.scaleAnimation(view, 1.2f);
		scaleUp.setDuration(300/battleSpeed);
		ObjectAnimator moveUp = AnimationUtil.translateByYAnimation(view, -28);
		moveUp.setDuration(300/battleSpeed);
		
		ObjectAnimator scaleDown = AnimationUtil.scaleAnimation(view, 1.1f);
		scaleDown.setDuration(200/battleSpeed);
		scaleDown.setStartDelay(300/battleSpeed);
		ObjectAnimator moveDown = AnimationUtil.translateByYAnimation(view, 16);
		moveDown.setDuration(200/battleSpeed);
		moveDown.setStartDelay(300/battleSpeed);
		
		ObjectAnimator moveDown2 = AnimationUtil.translateByYAnimation(view, 8);
		moveDown2.setDuration(200/battleSpeed);
		moveDown2.setStartDelay(400/battleSpeed);
		ObjectAnimator scaleDown2 = AnimationUtil.scaleAnimation(view, 1.f);
		scaleDown2.setDuration(100/battleSpeed);
		scaleDown2.setStartDelay(500/battleSpeed);
		ObjectAnimator moveDown3 = AnimationUtil.translateByYAnimation(view, 0);
		moveDown3.setDuration(100/battleSpeed);
		moveDown3.setStartDelay(500/battleSpeed);
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleUp, moveUp, scaleDown, moveDown, moveDown2, scaleDown2, moveDown3);
		// The listener restarts the set after each uncancelled end, so a card keeps bouncing while
		// enemies arrive until stopMoving cancels it.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			
			private boolean isCanceled;
			
			@Override
			public void onAnimationStart(Animator animation) {
				isCanceled = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				isCanceled = true;
			}
			
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// isCanceled is reset in onAnimationStart, so one cancel stops only the current
				// run and the set does not restart from that end event.
				if (isCanceled == false) {
					animation.start();
				}
			}
		});
		
		creaturesAnimators.add(animatorSet);
			
		animatorSet.start();
	}
	
	/**
	 * Handles every controller reply: a showMessages result of 1 closes the screen, otherwise the
	 * entity type decides between applying a potion result and starting the battle.
	 */
	@Override
    public void updateReceived(BaseEntity model) {
		controller.updateUI();
		controller.updateUISubControls();
		
		if (showMessages(model) == 1) {
			closeView();
		} else {
			if (model instanceof HeroFillEntity) {
				updateOnHeroHeal(model);
			}
			
			if (model instanceof BattleGroundEntity) {
				// Replaces the fragment's model with the battle result, which the later helper and
				// onBattleEnd read.
				this.model = (BattleGroundEntity)model;
				updateOnBattleStart();
			}
		}
	}

	/**
	 * Plays four animators together: an instant jump of the enemy grid above the screen and to
	 * transparent, then a slide and fade back in over 1000/battleSpeed ms after 10 ms.
	 */
	private void updateOnBattleStart() {
		// The offset is the container height plus the round view height, e.g. 300 and 40 pixels
		// give a start at -340.
		ObjectAnimator stepOutAnim = AnimationUtil.translateYFromTo(battleEnemiesGridContainer, 0, -(battleEnemiesGridContainer.getHeight()+battleRoundView.getHeight()));
		stepOutAnim.setDuration(0);
		stepOutAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Fires at once because the step-out has zero duration, so enemies are filled
				// while the grid is still off-screen and invisible.
				updateEnemiesGrid();
			}
		});
		
		ObjectAnimator fadeOut = AnimationUtil.alphaAnimation(battleEnemiesGridContainer, 1, 0);
		fadeOut.setDuration(0);
		
		ObjectAnimator stepInAnim = AnimationUtil.translateYFromTo(battleEnemiesGridContainer, -(battleEnemiesGridContainer.getHeight()+battleRoundView.getHeight()), 0);
		stepInAnim.setDuration(1000/battleSpeed);
		stepInAnim.setStartDelay(10);
		stepInAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Stops the parallax and card bounces before the battle plays, so the fight runs
				// over a still background.
				stopMoving();
				startBattleAnimation();
			}
		});
		
		ObjectAnimator fadeIn = AnimationUtil.alphaAnimation(battleEnemiesGridContainer, 0, 1);
		fadeIn.setDuration(1000/battleSpeed);
		fadeIn.setStartDelay(10);
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(stepOutAnim, fadeOut, stepInAnim, fadeIn);
		set.start();
	}

	/**
	 * Stores the new potion map and refreshes the buttons first, then updates only the grid
	 * creature whose id matches the healed hero and plays the heal frames on it.
	 */
	private void updateOnHeroHeal(BaseEntity model) {
		boolean showNextWaveArrow = false;
		
		HeroFillEntity entity = (HeroFillEntity)model;
		this.model.setAvailablePotionsMap(entity.getAvailablePotionsMap());
		updateAvailablePotions();
		
		List<BattleCreatureView> soldiersInGrid = battleGrid.getSoldiersInGrid();
		for (BattleCreatureView creatureView: soldiersInGrid) {
			Soldier soldier = creatureView.getSoldier();
			Soldier hero = entity.getHero();
			
			if (soldier.getId().equals(hero.getId())) {
				// An id containing "h" marks the hero, the same test updateNextWaveArrowVisibility
				// uses, so healing that creature brings the next-wave arrow back.
				if (soldier.getId().contains("h")) {
					showNextWaveArrow = true;
				}
				
				soldier.setIsDead(hero.getIsDead());
				creatureView.updateHelath(hero.getHealth());
				creatureView.updateSpirit(hero.getSpirit());
				creatureView.setHighLight(false);
				
				AnimationsContainerUtil.FramesSequenceAnimation anim = AnimationsContainerUtil.getInstance().createAnimation(creatureView, BattleAnimationsFrames.HEAL_ANIMATION_FRAMES, 10, true);
				anim.start();
			}
		}
		
		if (showNextWaveArrow) {
			AnimationUtil.alphaAnimation(1, battleNextWaveArrow);
			nextWaveArrowAnim.start();
		}
	}
	
	public void setIsSkipPressed(boolean isPressed) {
		this.isSkipPressed = isPressed;
	}
	
	public boolean getIsSkipPressed() {
		return this.isSkipPressed;
	}

	@Override
	public void onTimerFinished() {
		AnimationUtil.alphaAnimation(0, battleZoneClearPrompt, battlelZoneClearTimer);
		AnimationUtil.alphaAnimation(1, battleNextWaveArrow);
		nextWaveArrowAnim.start();
	}
	
	/**
	 * During a tutorial step the base class handles back. Otherwise the first press shows a toast
	 * and returns true to stay; a second press within 2000 ms returns false.
	 */
	@Override
	protected boolean onBackPress() {
		boolean onBackPress;
		
		if (TutorialWrapper.getTutorialStep() != null) {
			onBackPress = super.onBackPress();
		} else {
			++numOfBackPresses;
			if (numOfBackPresses == 2) {
				onBackPress = false;
			} else {
				showToastedMessage(getStringResource(R.string.exit_battle));
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						numOfBackPresses = 0;
					}
				}, 2000);
				
				onBackPress = true;
			}
		}
		
		return onBackPress;
	}

	private void stopMoving() {
		battleGroundLayerOneView.stopMoving();
		battleGroundLayerTwoView.stopMoving();
		battleGroundLayerThreeView.stopMoving();
		for (AnimatorSet set: creaturesAnimators) {
			set.cancel();
		}
	}

	/**
	 * Only changes made by a user press reach the controller, with 1 for checked and 0 for
	 * unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.isPressed()) {
			int autoFill = 0;
			if (isChecked) {
				autoFill = 1;
			}

			controller.toggleAutoFill(autoFill);
		}
	}

	@Override
	public void soldierChange(boolean isAdded, BattleCreatureView soldier) {
		updatePartyDifficulty();
	}
	
	/**
	 * When true, creature taps open no info dialog and no view gets the scale-click animation;
	 * potion targeting and button actions still run.
	 */
	private boolean isCreatureOnClickDisabled;
	public void setIsCreatureOnClickDisabled(boolean isCreatureOnClickDisabled) {
		this.isCreatureOnClickDisabled = isCreatureOnClickDisabled;
	}
	
	
}
