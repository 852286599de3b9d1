/*
 * Plays back a battle report as a chain of Android view animations on a BattleGroundFragment, then
 * shows the outcome, the loot and a round-by-round log. startBattle loads the reports from
 * BattleGroundEntity, and runCurrentActionWithIndex starts every item of one report at once
 * through mapActions, which picks an animation by action type. Each animation finishes by calling
 * checkIfCurrentActionsAreComplete, which counts finished items in shared fields and moves to the
 * next report once that count reaches the item total. When reports run out or skip is pressed,
 * endBattle builds the log, plays the result and loot views and hands the log to the fragment.
 */
package org.dravanex.android.mvc.view.battelground;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag;
import org.dravanex.android.mvc.entity.Inventory.Bags.Bag.Item;
import org.dravanex.android.mvc.view.battelground.AnimationsContainerUtil.FrameSequenceAnimationListener;
import org.dravanex.android.mvc.view.battelground.AnimationsContainerUtil.FramesSequenceAnimation;
import org.dravanex.android.mvc.view.battelground.BattleGroundEntity.BattleReport;
import org.dravanex.android.mvc.view.battelground.BattleGroundEntity.BattleReport.BattleItem;
import org.dravanex.android.mvc.view.battelground.BattleGroundEntity.BattleReport.BattleItem.Action;
import org.dravanex.android.mvc.view.battelground.BattleGroundEntity.Loot;
import org.dravanex.android.mvc.view.battelground.BattleGroundEntity.Soldier;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.SkillsUtils;

public class BattleAnimationHelper {
	/**
	 * Values compared with model.getShowResult() in showResult; any other value leaves the result
	 * text empty and the flare image id at 0.
	 */
	private static final int VICTORY = 1;
	private static final int DEFEAT = 2;

	/**
	 * Action type codes matched against Action.getType() in mapActions; a code not listed here
	 * falls to the default branch and only counts as complete.
	 */
	private static final int TYPE_ATTACK = 1;
	private static final int TYPE_HIT = 2;
	private static final int TYPE_CAST_SPELL = 3;
	private static final int TYPE_TAKE_SPELL = 4;
	private static final int TYPE_DEATH = 5;
	private static final int TYPE_EVADE = 6;
	private static final int TYPE_BLOCK = 7;
	private static final int TYPE_REARRANGE = 8;
	private static final int SHOW_RANGE = 9;
	private static final int GAIN_XP = 10;
	private static final int SHOW_COOLDOWN = 11;
	private static final int UPDATE_SOLDIERS = 12;
	private static final int SHOW_ROUND = 13;
	private static final int TRIGGER_EFFECT = 14;
	private static final int ATTACH_EFFECT = 15;
	private static final int DETACH_EFFECT = 16;

	private BattleGroundFragment fragment;
	private BattleGroundEntity model;
	/**
	 * Reports of the current battle, loaded by startBattle and read both by the playback chain and
	 * by createBattleLog.
	 */
	private BattleReport[] currentBattleReport;
	/**
	 * Items of the report being played; all of them are started together and must each report
	 * completion before playback moves on.
	 */
	private BattleReport.BattleItem[] currBattleItems;
	/**
	 * Index of the next report to play; it is incremented before that report's items start, so it
	 * already points past the running report.
	 */
	private int battleReportActionsCounter;
	/**
	 * Number of items in currBattleItems that have finished; moveToNextAction advances to the next
	 * report when it reaches currBattleItems.length.
	 */
	private int battleItemCounter;
	private IDeathAnimationInterface deathInterface;
	private Map<String, String> battleLogMap;
	/**
	 * Approach animator of the last melee attack, kept so a later completion can reverse it and
	 * walk the attacker back to its place.
	 */
	private ObjectAnimator translateMaleAnimator = null;
	/**
	 * Reset to false by each mapActions call and set to true by a melee attack, so
	 * checkIfCurrentActionsAreComplete can tell whether to reverse the stored approach.
	 */
	private boolean isFromMele = false;

	/**
	 * Round label and accumulated log text while createBattleLog walks the reports; cleared again
	 * by clearBattleLog.
	 */
	private String mapKey = "";
	private String mapValue = "";

	public BattleAnimationHelper(BattleGroundFragment fragment, BattleGroundEntity model) {
		this.fragment = fragment;
		this.model = model;
		// Created once here and reused for every death, since it is only a callback that reads the
		// fragment when it fires.
		this.deathInterface = getDeathInterface();
		// Insertion-ordered so the log keeps rounds in the order they first appear.
		this.battleLogMap = new LinkedHashMap<String, String>();
	}

	public void startBattle() {
		fragment.onBattleStart();
		// The log must be emptied before a new battle, or entries and leftover key and text from
		// an earlier battle would be merged into it.
		clearBattleLog();
		currentBattleReport = model.getBattleReport();
		battleReportActionsCounter = 0;
		// Starts the chain at report 0; from here every step is driven by animation end callbacks
		// on the UI thread.
		runCurrentActionWithIndex(battleReportActionsCounter);
	}

	private void clearBattleLog() {
		battleLogMap.clear();
		mapKey = "";
		mapValue = "";
	}

	public void endBattle() {
		// Builds the log from currentBattleReport, so startBattle must have loaded it first; the
		// map is complete before it is handed to the fragment.
		createBattleLog();
		showResult();
		showLoot();
		fragment.setBattleLogMap(battleLogMap);
		fragment.onBattleEnd();
	}

	@SuppressLint("DefaultLocale")
	private void createBattleLog() {
		// Groups log lines by round. For items with rounds 1, 0 and 2 and logs a, b, c, the first
		// item sets the key to the round label with 1, b is appended under it, and round 2 stores
		// that key with "a\nb\n" and starts a new key; the loop end then stores round 2 with
		// "c\n".
		for (int i = 0; i < currentBattleReport.length; i++) {
			BattleReport battleReport = currentBattleReport[i];

			for (int j = 0; j < battleReport.getBattleItems().length; j++) {
				Action action = battleReport.getBattleItems()[j].getAction();

				int round = action.getRound();
				// Round 0 means the item belongs to the current round, so its log is appended to
				// the open entry; lines seen before any nonzero round join the first round's
				// entry.
				if (round != 0) {
					if (mapKey != null && mapKey.length() > 0) {
						// A round number seen twice writes the same key again and the later text
						// replaces the earlier one.
						battleLogMap.put(mapKey, mapValue);
						mapValue = "";
					}

					String formatRound = String.format("%s %d",
							model.getTxt().getText("round"),
							round);
					mapKey = formatRound;
				}

				String log = action.getLog();
				if (log != null && log.length() > 0) {
					mapValue += log + "\n";
				}

			}

		}

		// Flushes the last open round, which no later round change would store.
		if (mapKey != null && mapKey.length() > 0) {
			battleLogMap.put(mapKey, mapValue);
		}
	}

	private void showLoot() {
		Loot loot = model.getLoot();
		// No loot means no views are added to the loot container at all.
		if (loot != null) {
			List<View> viewList = new ArrayList<View>();
			int gold = loot.getGold();
			Bag.Item[] items = loot.getItems();

			showGold(viewList, gold);
			showItems(viewList, items);
			// Gold comes first in the list, followed by the items in array order.
			fragment.battleLootContainer.addViews(viewList);
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showGold(List<View> viewList, int gold) {
		// Zero gold adds no view; any other value, including a negative one, gets a label.
		if (gold != 0) {
			OutlineTextView labelView = new OutlineTextView(fragment.getActivity());
			labelView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			labelView.setText(Integer.toString(gold));
			labelView.setStroke(5, Color.BLACK, 0xFFB7A116);
			
			int drawableId;
			int textSize;
			
			// Picks coin art and text size by amount: 1 to 99 is small, 100 to 999 is medium and
			// 1000 or more is large, so 250 uses gold_middle with battle_gold_medium.
			if (gold <= 99) {
				drawableId = R.drawable.gold_small;
				textSize = fragment.getResources().getDimensionPixelSize(R.dimen.battle_gold_small);
			} else if (gold > 99 && gold <= 999) {
				drawableId = R.drawable.gold_middle;
				textSize = fragment.getResources().getDimensionPixelSize(R.dimen.battle_gold_medium);
			} else {
				drawableId = R.drawable.gold_big;
				textSize = fragment.getResources().getDimensionPixelSize(R.dimen.battle_gold_large);
			}
			
			labelView.setTextSize(textSize);
			labelView.setBackgroundResource(drawableId);
			viewList.add(labelView);
		}
	}

	private void showItems(List<View> viewList, Bag.Item[] items) {
		if (items != null && items.length > 0) {
			for (Item item : items) {
				// Marked as equippable before the view is built from it.
				item.setCanBeEquiped(true);
				CustomInventoryItemImageView itemView = new CustomInventoryItemImageView(fragment.getActivity(), item);
				int inventoryGridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(fragment.getActivity());
				// The view size is the item's grid cells times one cell in pixels, so a 2 by 3
				// item with a 40 px block gets 80 by 120 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemView.getGridWidth() * inventoryGridBlockSize,
														itemView.getGridHeight() * inventoryGridBlockSize);

				itemView.setLayoutParams(params);
				viewList.add(itemView);
			}
		}
	}

	private void showResult() {
		int showResult = model.getShowResult();
		String text = "";
		int imageId = 0;
		if (showResult == VICTORY) {
			text = model.getTxt().getText("victory");
			imageId = R.drawable.lensflare_green;
		} else if (showResult == DEFEAT) {
			text = model.getTxt().getText("defeat");
			imageId = R.drawable.lensflare_yellow;
		}
		
		fragment.battleResult.setText(text);
		fragment.battleLensFlare.setImageResource(imageId);
		// Runs AnimationUtil's alpha helper on the result text with target 1 over 1200 ms; the
		// call with target 0 comes after the flare sweep.
		AnimationUtil.alphaAnimation(1, 1200, fragment.battleResult);
		
		// A zero-length set that hides the flare and moves it one width to the left, so the
		// visible sweep can start from off its own left edge.
		ObjectAnimator alphaAnim = AnimationUtil.alphaAnimation(fragment.battleLensFlare, 1, 0);
		ObjectAnimator translationX = AnimationUtil.translateXFromTo(fragment.battleLensFlare, 0, -fragment.battleLensFlare.getWidth());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(alphaAnim, translationX);
		set.setDuration(0);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				fragment.battleLensFlare.setVisibility(View.VISIBLE);
				ObjectAnimator alphaAnim = AnimationUtil.alphaAnimation(fragment.battleLensFlare, 0, 1);
				// Sweeps the flare from one width left to one width right of its place while
				// fading it in over 1000 ms.
				ObjectAnimator translationX = AnimationUtil.translateXFromTo(fragment.battleLensFlare, -fragment.battleLensFlare.getWidth(), fragment.battleLensFlare.getWidth());
				AnimatorSet set = new AnimatorSet();
				set.playTogether(alphaAnim, translationX);
				set.setDuration(1000);
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						AnimationUtil.alphaAnimation(0, 1200, fragment.battleResult);
					}
				});
				set.start();
			}
		});
		set.start();
	}
	
	
	private void runCurrentActionWithIndex(int index) {
		// Reports are read through battleReportActionsCounter, not the index argument; running out
		// of reports or a pressed skip ends the battle.
		if (battleReportActionsCounter < currentBattleReport.length && !fragment.getIsSkipPressed()) {
			currBattleItems = currentBattleReport[battleReportActionsCounter].getBattleItems();
			battleReportActionsCounter++;

			// A null or empty report has no item to report completion, so it is skipped by
			// recursing to the next one right away.
			if (currBattleItems == null || currBattleItems.length == 0) {
				runCurrentActionWithIndex(battleReportActionsCounter);
			} else {
				battleItemCounter = 0;
				// Every item of the report starts in the same pass, so its animations play
				// together and finish in any order.
				for (BattleItem item : currBattleItems) {
					mapActions(item);
				}
			}
		} else {
			endBattle();
		}
	}

	// A pending melee approach is played back in reverse before moving on
	private void checkIfCurrentActionsAreComplete() {
		// Reverses the stored melee approach only when the current dispatch is not a melee one.
		// When a melee attack's own completion calls here, isFromMele is still true and the
		// animator stays stored for a later completion. The field is cleared before the reverse
		// ends, so the walk-back happens at most once.
		if (!isFromMele && translateMaleAnimator != null) {
			translateMaleAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The item is counted only after the attacker is back in place.
					moveToNextAction();
				}
			});
			translateMaleAnimator.reverse();
			translateMaleAnimator = null;
			
		} else {
			moveToNextAction();
		}
	}

	private void moveToNextAction() {
		// Each call counts one finished item; the next report starts only when all items of the
		// current one have called here once.
		battleItemCounter++;

		if (battleItemCounter >= currBattleItems.length) {
			runCurrentActionWithIndex(battleReportActionsCounter);
		}
	}

	private void mapActions(BattleItem item) {
		isFromMele = false;
		// The invoker and, for attacks, the target are looked up by soldier id across both grids,
		// friendly views first.
		List<BattleCreatureView> creatuersList = new ArrayList<BattleCreatureView>();
		creatuersList.addAll(fragment.battleGrid.getSoldiersInGrid());
		creatuersList.addAll(fragment.battleEnemiesGrid.getSoldiersInGrid());

		Action action = item.getAction();
		String involkerId = item.getId();

		BattleCreatureView involker = null;

		// The speed is applied to each view visited before the match, since the loop stops at the
		// invoker; with no match the invoker stays null.
		for (BattleCreatureView creatureView : creatuersList) {
			creatureView.setUpdateSpeed(fragment.getBattleSpeed());
			if (creatureView.getSoldier().getId().equals(involkerId)) {
				involker = creatureView;
				break;
			}
		}
		
		// Skip is checked again here because it can be pressed while earlier items are still
		// animating.
		if (fragment.getIsSkipPressed()) {
			endBattle();
		} else if (fragment.isAdded()) {
			switch (action.getType()) {
			case TYPE_ATTACK:
				attackAnimation(creatuersList, action, involker);
				break;
			case TYPE_HIT:
				hitAnimation(involker, action);
				break;
			case TYPE_CAST_SPELL:
				castSpellAnimation(involker, action);
				break;
			case TYPE_TAKE_SPELL:
				takeSpellAnimation(involker, action);
				break;
			case TYPE_DEATH:
				deathAnimation(involker);
				break;
			case TYPE_EVADE:
				evadeAnimation(involker);
				break;
			case TYPE_BLOCK:
				blockAnimation(involker);
				break;
			case TYPE_REARRANGE:
				// These action types have no animation here and only count the item as finished.
				checkIfCurrentActionsAreComplete();
				break;
			case SHOW_RANGE:
				rangeAnimation(action);
				break;
			case GAIN_XP:
				checkIfCurrentActionsAreComplete();
				break;
			case SHOW_COOLDOWN:
				checkIfCurrentActionsAreComplete();
				break;
			case UPDATE_SOLDIERS:
				// The only handler that checks the invoker for null itself.
				updateSoldierAnimation(action, involker);
				break;
			case SHOW_ROUND:
				raundAnimation(action);
				break;
			case TRIGGER_EFFECT:
				checkIfCurrentActionsAreComplete();
				break;
			case ATTACH_EFFECT:
				checkIfCurrentActionsAreComplete();
				break;
			case DETACH_EFFECT:
				checkIfCurrentActionsAreComplete();
				break;
			default:
				checkIfCurrentActionsAreComplete();
				break;
			}
		}
	}

	private void castSpellAnimation(BattleCreatureView involker, Action action) {
		int looseSpirit = action.getLooseSpirit();
		int spellId = action.getSpellId();

		// Spell casting reuses the invoker's block animation.
		involker.activateBlockAnimation();
		
		int textSize = fragment.getResources().getDimensionPixelSize(R.dimen.battle_text_size);
		if (involker.isSmall()) {
			// Small creatures get half the text size, for example 40 px becomes 20 px.
			textSize /= 2;
		}
		
		final OutlineTextView labelView = getOutLineTextView(involker, 8, 0xFF1894B1, 0xFFEBFFFF, textSize);
		// A spirit cost of 0 leaves the label with only the skill icon as background.
		if (looseSpirit != 0) {
			labelView.setText(Integer.toString(looseSpirit));
		}
		
		// The skill icon is scaled with the invoker's width and height before it is set as the
		// label's background.
		Bitmap changeBitmapSize = PhotoShopUtil.changeBitmapSize(SkillsUtils.getSkill(fragment.getActivity(), spellId), involker.getWidth(), involker.getHeight(), 48);
		labelView.setBackgroundDrawable(PhotoShopUtil.bitmapToDrawable(fragment.getResources(), changeBitmapSize));
		
		ObjectAnimator scaleAnim = AnimationUtil.scaleAnimation(labelView, 1f, 1.2f);
		// Durations are divided by battle speed with integer division, so 700 ms at speed 3
		// becomes 233 ms.
		scaleAnim.setDuration(700 / fragment.getBattleSpeed());
		ObjectAnimator alphaAnim = AnimationUtil.alphaAnimation(labelView, 1f, 0f);
		alphaAnim.setDuration(700 / fragment.getBattleSpeed());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleAnim, alphaAnim);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				labelView.setVisibility(View.GONE);
				ViewGroup parent = (ViewGroup) labelView.getParent();
				parent.removeView(labelView);
				// The label is removed from its parent before the item is counted, so it does not
				// remain on screen.
				checkIfCurrentActionsAreComplete();
			}
		});
		set.start();
		
		ParticleSystem magicParticle = new ParticleSystem(fragment.getActivity(), 50, R.drawable.magic_blue, 600 / fragment.getBattleSpeed());
		// Negative vertical speeds make the particles rise from the invoker's bottom edge, scaled
		// by battle speed.
		magicParticle.setSpeedByComponentsRange(0f, 0f, -0.15f * fragment.getBattleSpeed(), -0.2f * fragment.getBattleSpeed());
		magicParticle.setFadeOut(550 / fragment.getBattleSpeed(), new AccelerateInterpolator());
		magicParticle.emitWithGravity(involker, Gravity.BOTTOM, 30, 600 / fragment.getBattleSpeed());
	}
	
	/**
	 * Mirrors castSpellAnimation except that the particles are emitted from the top edge and move
	 * downward.
	 */
	private void takeSpellAnimation(BattleCreatureView involker, Action action) {
		int looseSpirit = action.getLooseSpirit();
		int spellId = action.getSpellId();

		involker.activateBlockAnimation();
		
		int textSize = fragment.getResources().getDimensionPixelSize(R.dimen.battle_text_size);
		if (involker.isSmall()) {
			textSize /= 2;
		}
		
		final OutlineTextView labelView = getOutLineTextView(involker, 8, 0xFF1894B1, 0xFFEBFFFF, textSize);
		if (looseSpirit != 0) {
			labelView.setText(Integer.toString(looseSpirit));
		}
		
		Bitmap changeBitmapSize = PhotoShopUtil.changeBitmapSize(SkillsUtils.getSkill(fragment.getActivity(), spellId), involker.getWidth(), involker.getHeight(), 48);
		labelView.setBackgroundDrawable(PhotoShopUtil.bitmapToDrawable(fragment.getResources(), changeBitmapSize));
		
		ObjectAnimator scaleAnim = AnimationUtil.scaleAnimation(labelView, 1f, 1.2f);
		scaleAnim.setDuration(700 / fragment.getBattleSpeed());
		ObjectAnimator alphaAnim = AnimationUtil.alphaAnimation(labelView, 1f, 0f);
		alphaAnim.setDuration(700 / fragment.getBattleSpeed());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleAnim, alphaAnim);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				labelView.setVisibility(View.GONE);
				ViewGroup parent = (ViewGroup) labelView.getParent();
				parent.removeView(labelView);
				checkIfCurrentActionsAreComplete();
			}
		});
		set.start();
		
		ParticleSystem magicParticle = new ParticleSystem(fragment.getActivity(), 50, R.drawable.magic_blue, 600 / fragment.getBattleSpeed());
		// Positive vertical speeds make the particles fall, the reverse of the cast effect.
		magicParticle.setSpeedByComponentsRange(0f, 0f, 0.15f * fragment.getBattleSpeed(), 0.2f * fragment.getBattleSpeed());
		magicParticle.setFadeOut(550 / fragment.getBattleSpeed(), new AccelerateInterpolator());
		magicParticle.emitWithGravity(involker, Gravity.TOP, 30, 600 / fragment.getBattleSpeed());
	}
	
	private void deathAnimation(BattleCreatureView involker) {
		// The creature view drives its own death animation and calls deathInterface when it
		// reaches the explosion step.
		involker.activateDeadAnimation(deathInterface);
	}

	interface IDeathAnimationInterface {
		public void onDeathAnimation(BattleCreatureView involker);
	}

	/**
	 * Builds the callback that shows particles and the explosion frames for a dying creature and
	 * counts the item when the frames end.
	 */
	private IDeathAnimationInterface getDeathInterface() { 
		return new IDeathAnimationInterface() {
			@Override
			public void onDeathAnimation(BattleCreatureView involker) {
				// A detached fragment or a missing activity skips the effects and also the
				// completion count for this item.
				if (fragment.isAdded() && fragment.getActivity() != null) {
					ParticleSystem particleSystem = new ParticleSystem(fragment.getActivity(), 20, R.drawable.fire_fly, 400 / fragment.getBattleSpeed());
					particleSystem.setScaleRange(0.7f, 1.2f);
					particleSystem.setSpeedRange(0.1f * fragment.getBattleSpeed(), 0.13f * fragment.getBattleSpeed());
					particleSystem.setAcceleration(0.0001f * fragment.getBattleSpeed(), 90);
					particleSystem.setRotationSpeedRange(fragment.getBattleSpeed() * 90, fragment.getBattleSpeed() * 180);
					particleSystem.setFadeOut(300 / fragment.getBattleSpeed(), new AccelerateInterpolator());
					// Fires 15 particles in a single burst at the creature instead of a continuous
					// stream.
					particleSystem.oneShot(involker, 15);

					FramesSequenceAnimation deathAnim = AnimationsContainerUtil.getInstance().createAnimation(
															involker, BattleAnimationsFrames.EXPLODE_FRAMES,
															fragment.getBattleSpeed() * 25,
															true);
					deathAnim.addAnimationListener(new FrameSequenceAnimationListener() {
						@Override
						public void onAnimationEnd() {
							checkIfCurrentActionsAreComplete();
						}
					});
					deathAnim.start();
				}
			}
		};
	}

	private void attackAnimation(List<BattleCreatureView> creatuersList, Action action, BattleCreatureView involker) {
		String targetId = action.getTarget();
		BattleCreatureView target = null;

		for (BattleCreatureView creatureView : creatuersList) {
			// The target stays null when no view has the action's target id.
			if (creatureView.getSoldier().getId().equals(targetId)) {
				target = creatureView;
				break;
			}
		}

		// Assumes the invoker's grandparent is a RelativeLayout; bringing it to the front lets the
		// moving attacker or projectile draw over the other grid.
		final RelativeLayout parent = (RelativeLayout) involker.getParent().getParent();
		parent.bringToFront();
		parent.requestLayout();
		parent.invalidate();

		if (action.isMele()) {
			meleAttackAnimation(involker, target);
		} else {
			rangeAttackAnimation(involker, target);
		}
	}

	@SuppressLint("DefaultLocale")
	private void rangeAnimation(Action action) {
		int range = action.getRange();

		String formatRange = String.format("%s %d",
											model.getTxt().getText("range"),
											range);

		fragment.battleRangeView.setText(formatRange);
		
		if(range == 0) {
			fragment.battleRangeView.setVisibility(View.INVISIBLE);
		}

		checkIfCurrentActionsAreComplete();
	}

	private void updateSoldierAnimation(Action action, BattleCreatureView involker) {
		if (involker != null) {
			Soldier soldier = action.getInfo().getSoldier();
			involker.updateHelath(soldier.getHealth());
			involker.updateSpirit(soldier.getSpirit());
		}
		checkIfCurrentActionsAreComplete();
	}

	@SuppressLint("DefaultLocale")
	private void raundAnimation(Action action) {
		String formatRound = String.format("%s %d",
										model.getTxt().getText("round"),
										action.getRound());

		fragment.battleDeactiveContainerView.updateContainerInfo(formatRound);
		checkIfCurrentActionsAreComplete();
	}

	/**
	 * Flies a sword image from the attacker toward the target; a missing attacker or target only
	 * counts the item as finished.
	 */
	private void rangeAttackAnimation(BattleCreatureView attacker, View target) {
		if (attacker != null && target != null) {
			final ImageView swordImageView = new ImageView(attacker.getContext());
			LayoutParams layoutParams = attacker.getLayoutParams();
			// The sword shares the attacker's layout params so it starts on top of the attacker in
			// the same parent.
			swordImageView.setLayoutParams(layoutParams);
			swordImageView.setImageResource(R.drawable.sword_range_attack);

			ViewGroup parent = (ViewGroup) attacker.getParent();
			parent.addView(swordImageView);

			int[] attackerCoords = new int[2];
			attacker.getLocationOnScreen(attackerCoords);

			int[] targetCoords = new int[2];
			target.getLocationOnScreen(targetCoords);

			// Offset from the attacker's center to the target's center in screen pixels.
			float xToRotate = targetCoords[0] + target.getWidth() / 2 - (attackerCoords[0] + attacker.getWidth() / 2);
			float yToRotate = targetCoords[1] + target.getHeight() / 2 - (attackerCoords[1] + attacker.getHeight() / 2);

			// atan2(x, -y) measures the angle clockwise from straight up, since screen y grows
			// downward: a target to the right gives 90 degrees, one above gives 0 and one below
			// gives 180.
			double rad = Math.atan2(xToRotate, -yToRotate);
			float degrees = (float) Math.toDegrees(rad);
			
			ObjectAnimator rotationAnim = AnimationUtil.rotationBy(swordImageView, degrees);
			rotationAnim.setDuration(50 / fragment.getBattleSpeed());
			rotationAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Runs only after the sword has turned to face the target, then moves it along
					// the same center-to-center offset.
					final ObjectAnimator translateToPointAnimation = AnimationUtil.translateToPoint(swordImageView, xToRotate, yToRotate);
					translateToPointAnimation.setDuration(300 / fragment.getBattleSpeed());
					translateToPointAnimation.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Listeners are removed before the fade so this end callback cannot
							// count the item twice.
							translateToPointAnimation.removeAllListeners();
							AnimationUtil.alphaAnimationRemoveAndGone(swordImageView);
							checkIfCurrentActionsAreComplete();
						}
					});
					translateToPointAnimation.start();
				}
			});
			rotationAnim.start();
		} else {
			checkIfCurrentActionsAreComplete();
		}
	}

	/**
	 * Moves the attacker next to the target, plays the melee frames on the target and stores the
	 * approach so it can be reversed later.
	 */
	private void meleAttackAnimation(BattleCreatureView attacker, BattleCreatureView target) {
		if (attacker != null && target != null) {
			isFromMele = true;
			int[] attackerCoords = new int[2];
			attacker.getLocationOnScreen(attackerCoords);

			int[] targetCoords = new int[2];
			target.getLocationOnScreen(targetCoords);

			// Aligns horizontal centers: an attacker at x 100 and 80 px wide and a target at x 400
			// and 120 px wide give 300 + 20 = 320.
			float x = targetCoords[0] - attackerCoords[0] + (target.getWidth() - attacker.getWidth()) / 2;
			float y = targetCoords[1] - attackerCoords[1];

			int height = target.getHeight();

			// A small attacker stops one of its own heights away instead of one of the target's.
			if (attacker.isSmall()) {
				height = attacker.getHeight();
			}

			// Stops the attacker one height short of the target on the side it comes from: a dy of
			// -300 with a height of 120 gives -180, and a dy of 300 gives 180.
			if (y < 0) {
				y += height;
			} else {
				y -= height;
			}

			// True when the target lies below the attacker, which flips the attack frames by 180
			// degrees.
			final boolean rotate = getRotate(y);

			final ObjectAnimator translateToPointAnimation = AnimationUtil.translateToPoint(attacker, x, y);
			translateToPointAnimation.setDuration(300 / fragment.getBattleSpeed());
			translateToPointAnimation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					FramesSequenceAnimation anim = AnimationsContainerUtil.getInstance().createAnimation(
																		target,
																		BattleAnimationsFrames.ATTACK_MELEE_FRAMES,
																		fragment.getBattleSpeed() * 30,
																		true);
					anim.addAnimationListener(new FrameSequenceAnimationListener() {
						@Override
						public void onAnimationEnd() {
							// Listeners are cleared before storing so reversing the animator later
							// does not restart the frames from this callback.
							translateToPointAnimation.removeAllListeners();
							translateMaleAnimator = translateToPointAnimation;
							checkIfCurrentActionsAreComplete();
						}
					});

					if (rotate) {
						anim.rotateImageView(180);
					}

					anim.start();
				}
			});
			translateToPointAnimation.start();
		} else {
			checkIfCurrentActionsAreComplete();
		}
	}

	private boolean getRotate(float y) {
		return y > 0;
	}

	private void blockAnimation(BattleCreatureView involker) {
		// Shakes the defender back by 30, 20 and 10 px in staggered bursts; with REVERSE and a
		// repeat count of 3 the first burst goes out and back twice in four 50 ms legs.
		ObjectAnimator moveBack1 = AnimationUtil.translateByXAnimation(involker, -30f);
		moveBack1.setDuration(50 / fragment.getBattleSpeed());
		moveBack1.setStartDelay(110 / fragment.getBattleSpeed());
		moveBack1.setRepeatMode(ObjectAnimator.REVERSE);
		moveBack1.setRepeatCount(3);
		moveBack1.start();

		ObjectAnimator moveBack2 = AnimationUtil.translateByXAnimation(involker, -20f);
		moveBack2.setDuration(50 / fragment.getBattleSpeed());
		moveBack2.setStartDelay(330 / fragment.getBattleSpeed());
		moveBack2.setRepeatMode(ObjectAnimator.REVERSE);
		moveBack2.setRepeatCount(1);
		moveBack2.start();

		ObjectAnimator moveBack3 = AnimationUtil.translateByXAnimation(involker, -10f);
		moveBack3.setDuration(50 / fragment.getBattleSpeed());
		moveBack3.setStartDelay(440 / fragment.getBattleSpeed());
		moveBack3.setRepeatMode(ObjectAnimator.REVERSE);
		moveBack3.setRepeatCount(1);
		moveBack3.start();

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(moveBack1, moveBack2, moveBack3);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The item is counted only when all three shakes have ended.
				checkIfCurrentActionsAreComplete();
			}
		});
		animatorSet.start();
		
		involker.activateBlockAnimation();
		
		int textSize = fragment.getResources().getDimensionPixelSize(R.dimen.battle_text_size);
		if (involker.isSmall()) {
			textSize /= 2;
		}
		
		final OutlineTextView labelView = getOutLineTextView(involker, 8, 0xFF1894B1, 0xFFEBFFFF, textSize);
		labelView.setText(model.getTxt().getText("block"));
		labelView.setBackgroundResource(R.drawable.block_shield);
		// The label fades by itself and does not count the item; the shake set above does that.
		playLableAnimation(labelView, 1.2f, 400 / fragment.getBattleSpeed());
	}

	private void evadeAnimation(final BattleCreatureView involker) {
		// Pivots on the bottom-right corner so the dodge tilts the creature away around that
		// point.
		involker.setPivotX(involker.getWidth());
		involker.setPivotY(involker.getHeight());

		ObjectAnimator rotationY = AnimationUtil.rotationY(involker, -40f);
		ObjectAnimator rotationBy = AnimationUtil.rotationBy(involker, 20);
		ObjectAnimator translateXFromTo = AnimationUtil.translateXFromTo(involker, 0, 10);
		ObjectAnimator translateYFromTo = AnimationUtil.translateYFromTo(involker, 0, 10);
		
		final AnimatorSet evadeSet = new AnimatorSet();
		evadeSet.playTogether(rotationY, rotationBy, translateXFromTo, translateYFromTo);
		// The dodge takes 200 ms divided by battle speed and the return takes the same, so the
		// item ends after about 400 ms at speed 1.
		evadeSet.setDuration(200 / fragment.getBattleSpeed());
		evadeSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator rotationY = AnimationUtil.rotationY(involker, 0f);
				ObjectAnimator rotationBy = AnimationUtil.rotationBy(involker, 0);
				ObjectAnimator translateXFromTo = AnimationUtil.translateXFromTo(involker, 10, 0);
				ObjectAnimator translateYFromTo = AnimationUtil.translateYFromTo(involker, 10, 0);
				
				final AnimatorSet reverseSet = new AnimatorSet();
				reverseSet.playTogether(rotationY, rotationBy, translateXFromTo, translateYFromTo);
				reverseSet.setDuration(200 / fragment.getBattleSpeed());
				reverseSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						checkIfCurrentActionsAreComplete();
					}
				});
				reverseSet.start();
			}
			
		});
		evadeSet.start();
		
		int textSize = fragment.getResources().getDimensionPixelSize(R.dimen.battle_text_size);
		if (involker.isSmall()) {
			textSize /= 2;
		}
		
		final OutlineTextView labelView = getOutLineTextView(involker, 8, 0xFFB37200, 0xFFFFF3D1, textSize);
		labelView.setText(model.getTxt().getText("evade"));
		labelView.setBackgroundResource(R.drawable.card_ray);
		playLableAnimation(labelView, 1.2f, 400 / fragment.getBattleSpeed());
	}

	private void hitAnimation(BattleCreatureView involker, Action action) {
		// Unlike the other shakes this one has no start delay and starts with the set, giving the
		// first and largest recoil of 40 px.
		ObjectAnimator moveBack0 = AnimationUtil.translateXFromTo(involker, 0f, -40f);
		moveBack0.setDuration(50 / fragment.getBattleSpeed());
		moveBack0.setRepeatMode(ObjectAnimator.REVERSE);
		moveBack0.setRepeatCount(1);

		ObjectAnimator moveBack1 = AnimationUtil.translateXFromTo(involker, 0f, -25f);
		moveBack1.setDuration(50 / fragment.getBattleSpeed());
		moveBack1.setStartDelay(110 / fragment.getBattleSpeed());
		moveBack1.setRepeatMode(ObjectAnimator.REVERSE);
		moveBack1.setRepeatCount(3);
		moveBack1.start();

		ObjectAnimator moveBack2 = AnimationUtil.translateXFromTo(involker, 0f, -15f);
		moveBack2.setDuration(50 / fragment.getBattleSpeed());
		moveBack2.setStartDelay(330 / fragment.getBattleSpeed());
		moveBack2.setRepeatMode(ObjectAnimator.REVERSE);
		moveBack2.setRepeatCount(1);
		moveBack2.start();

		ObjectAnimator moveBack3 = AnimationUtil.translateXFromTo(involker, 0f, -10f);
		moveBack3.setDuration(50 / fragment.getBattleSpeed());
		moveBack3.setStartDelay(440 / fragment.getBattleSpeed());
		moveBack3.setRepeatMode(ObjectAnimator.REVERSE);
		moveBack3.setRepeatCount(1);
		moveBack3.start();

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(moveBack0, moveBack1, moveBack2, moveBack3);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				checkIfCurrentActionsAreComplete();
			}
		});
		animatorSet.start();
		
		int textSize = fragment.getResources().getDimensionPixelSize(R.dimen.battle_text_size);
		if (involker.isSmall()) {
			textSize /= 2;
		}
		
		final OutlineTextView damageTextView = getOutLineTextView(involker, 6, 0xFFD66500, 0xFFFFFAEC, textSize);
		damageTextView.setText(Integer.toString(action.getDamage()));
		float scaleValue = 1.2f;
		// A critical hit grows the damage number to 1.4 times instead of 1.2.
		if (action.isCrit()) {
			scaleValue = 1.4f;
		}
		playLableAnimation(damageTextView, scaleValue, 400 / fragment.getBattleSpeed());
	}

	/**
	 * Grows and fades a label together over the given duration, then detaches it from its parent;
	 * it never counts an item as finished.
	 */
	private void playLableAnimation(final View labelView, float scaleValue, long duration) {
		ObjectAnimator scaleAnim = AnimationUtil.scaleAnimation(labelView, 1f, scaleValue);
		scaleAnim.setDuration(duration);

		ObjectAnimator alphaAnim = AnimationUtil.alphaAnimation(labelView, 1f, 0f);
		alphaAnim.setDuration(duration);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleAnim, alphaAnim);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				labelView.setVisibility(View.GONE);
				ViewGroup parent = (ViewGroup) labelView.getParent();
				parent.removeView(labelView);
			}
		});
		set.start();
	}

	@SuppressWarnings("deprecation")
	private OutlineTextView getOutLineTextView(View host, int strokeWidth,
												int strokeColor, int textColor,
												int textSize) {
		
		// Creates a label over the host: same x, y and size, added to the host's parent; callers
		// must remove it when its animation ends.
		OutlineTextView labelView = new OutlineTextView(host.getContext());
		labelView.setTextSize(textSize);
		labelView.setStroke(strokeWidth, strokeColor, textColor);
		labelView.setGravity(Gravity.CENTER);

		float x = host.getX();
		float y = host.getY();
		ViewGroup parent = (ViewGroup) host.getParent();

		labelView.setX(x);
		labelView.setY(y);
		labelView.setLayoutParams(new LayoutParams(host.getWidth(), host.getHeight()));
		parent.addView(labelView);
		
		return labelView;
	}
}
