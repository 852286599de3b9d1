/*
 * Bottom panel that holds up to five slot layouts for creatures that are not on the battle grid,
 * and that slides down out of view and back up with a combined translation and button rotation.
 * init inflates the layout, binds the slots and installs a drag listener. The animations are built
 * on the first onLayout, because the slide offset needs measured heights, and are then run once at
 * zero duration so the panel starts hidden. addViews rebuilds the slots from a soldier array,
 * while the grid drag listener calls removeCreature when a creature is dragged out of a slot.
 * isVisible is flipped by clicks on the fake button and is read by setContainerState.
 */
package org.dravanex.android.mvc.view.battelground;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.utils.AnimationUtil;

public class BattleGroundDeactiveContainerView extends RelativeLayout implements View.OnClickListener {

	public static final String DEACTIVE_CONTAINER_TAG = "deactive_container_tag";
	private List<LinearLayout> slotsList = new ArrayList<LinearLayout>();
	private List<BattleCreatureView> creaturesList = new ArrayList<BattleCreatureView>();
	private RelativeLayout deactiveContainerParent;
	private TextView containerInfo;
	private Button containerBtn;
	private Button fakeBtn;
	private LinearLayout slotOne;
	private LinearLayout slotTwo;
	private LinearLayout slotThree;
	private LinearLayout slotFour;
	private LinearLayout slotFive;
	private boolean disableDrag;

	private boolean isVisible;
	private int translationOffset;
	private int rotationAngle;
	private AnimatorSet popOutAnim;
	private AnimatorSet popInAnim;
	
	private OnClickListener listener;
	private boolean doItOnce;
	private static final int ANIMATION_DURATION = 300;

	public BattleGroundDeactiveContainerView(Context context) {
		super(context);
		init();
	}

	public BattleGroundDeactiveContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTag(DEACTIVE_CONTAINER_TAG);
		inflate(getContext(), R.layout.deactive_container_view, this);
		initChilds();
		setOnDragListener(new BattleDeactiveContainerDragListener());
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout runs many times, so this flag keeps the animators from being rebuilt and the
		// panel from being hidden again on later layout passes.
		if(!doItOnce){
			initAnimations();
			hideView();
			doItOnce = true;
		}
	}
	
	private void hideView(){
		if(popOutAnim != null){
			// Runs the slide-out with zero duration so the panel jumps to its hidden position
			// without a visible animation, then restores the normal duration for later clicks.
			popOutAnim.setDuration(0);
			popOutAnim.start();
			popOutAnim.setDuration(ANIMATION_DURATION);
		}
	}
	
	public void closeContainer(){
		// Only onClick flips isVisible, so this guard reads the state left by the last click.
		if(isVisible){
			popOutAnim.start();
		}
	}
	
	public void openContainer(){
		if(!isVisible){
			popInAnim.start();
		}
	}
	
	private void initAnimations(){
		isVisible = false;
		// The slide distance leaves the info text showing. For example, a 300 px panel with a 60
		// px info bar moves down 240 px when it closes.
		translationOffset = getHeight() - containerInfo.getHeight();
		rotationAngle = 180;
		
		ObjectAnimator translateYOut = AnimationUtil.translateByYAnimation(BattleGroundDeactiveContainerView.this, 
				translationOffset);
		ObjectAnimator rotateOut = AnimationUtil.rotationBy(containerBtn, rotationAngle);
		
		popOutAnim = new AnimatorSet();
		popOutAnim.setDuration(ANIMATION_DURATION);
		popOutAnim.playTogether(translateYOut,rotateOut);
		
		ObjectAnimator translateYIn = AnimationUtil.translateByYAnimation(BattleGroundDeactiveContainerView.this, 
				0.0F);
		// The way-in rotation uses twice the way-out angle, 360 against 180.
		ObjectAnimator rotateIn = AnimationUtil.rotationBy(containerBtn, rotationAngle * 2);
		
		popInAnim = new AnimatorSet();
		popInAnim.setDuration(ANIMATION_DURATION);
		popInAnim.playTogether(translateYIn, rotateIn);
	}

	public void setContainerState(boolean active) {
		if (active) {
			AnimationUtil.alphaAnimation(1, containerBtn, active);
			AnimationUtil.alphaAnimation(1, fakeBtn, active);
		} else {
			// Deactivating an open panel clicks the fake button, which goes through onClick, flips
			// isVisible and plays the slide-out, so the panel closes before its buttons fade.
			if(isVisible){
				fakeBtn.performClick();
			}
			AnimationUtil.alphaAnimation(0, containerBtn, active);
			AnimationUtil.alphaAnimation(0, fakeBtn , active);
		}
	}

	public void updateContainerInfo(String info) {
		containerInfo.setText(info);
	}

	/**
	 * Initialize childs to prepare for drawing items
	 */
	private void initChilds() {
		fakeBtn = (Button) findViewById(R.id.battle_deactive_fake_btn);
		fakeBtn.setOnClickListener(this);
		
		containerBtn = (Button) findViewById(R.id.battle_deactive_container_btn);
		containerInfo = (TextView) findViewById(R.id.battle_deactive_container_info);
		deactiveContainerParent = (RelativeLayout) findViewById(R.id.deactive_container_parent);
		slotOne = (LinearLayout) findViewById(R.id.deactive_slot_one);
		slotsList.add(slotOne);
		slotTwo = (LinearLayout) findViewById(R.id.deactive_slot_two);
		slotsList.add(slotTwo);
		slotThree = (LinearLayout) findViewById(R.id.deactive_slot_three);
		slotsList.add(slotThree);
		slotFour = (LinearLayout) findViewById(R.id.deactive_slot_four);
		slotsList.add(slotFour);
		slotFive = (LinearLayout) findViewById(R.id.deactive_slot_five);
		slotsList.add(slotFive);
	}

	@SuppressLint("ClickableViewAccessibility")
	public void addViews(BattleGroundEntity.Soldier[] creatures,
			int blockWidthSize, int blockHeightSize) {
		if (creatures != null) {
			for (LinearLayout slot : slotsList) {
				// Every slot is emptied before refilling. A null array leaves both the slots and
				// creaturesList as they were.
				if(slot.getChildCount() != 0){
					slot.removeAllViews();
				}
			}
			creaturesList.clear();
			for (int i = 0; i < creatures.length; i++) {
				BattleGroundEntity.Soldier soldier = creatures[i];
				// Null entries are skipped, so slots fill in array order without gaps. For
				// example, [a, null, b] puts a in slot one and b in slot two.
				if(soldier != null){
					int width = soldier.getWidth();
					int height = soldier.getHeight();
					BattleCreatureView creatureView = new BattleCreatureView(getContext(), soldier);
					creatureView.setGridTypeTag(BattleGroundGridView.BATTLE_GRID_HERO_TAG);
					creatureView.drawWage(true);
					creatureView.setTag("data");
					creatureView.setOnTouchListener(new BattleGroundTouchListener());
					if(listener != null){
						creatureView.setOnClickListener(listener);
					}
					// The size in pixels is grid units times the block size. A soldier 2 wide and
					// 1 high with 50x40 px blocks gets 100x40 px.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							width * blockWidthSize, height * blockHeightSize);
					creatureView.setLayoutParams(layoutParams);
					// Each view goes into the first empty slot. With more than five soldiers, a
					// view finds no slot but is still added to creaturesList.
					for (LinearLayout slot : slotsList) {
						if(slot.getChildCount() == 0){
							slot.setBackgroundColor(Color.TRANSPARENT);
							slot.addView(creatureView);
							break;
						}
					}
					creaturesList.add(creatureView);
				}
			}
		}
	}
	
	public void setItemsClickListener(OnClickListener listener){
		this.listener = listener;
	}

	public List<LinearLayout> getSlotsList() {
		return slotsList;
	}
	
	public List<BattleCreatureView> getCreaturesList() {
		return creaturesList;
	}

	public RelativeLayout getContainerParent() {
		return deactiveContainerParent;
	}

	public void removeCreature(BattleCreatureView creature) {
		// Only the list is updated; taking the view out of its slot is left to the caller, as the
		// grid drag listener does.
		if(creaturesList.contains(creature)){
			creaturesList.remove(creature);
		}
	}

	public BattleCreatureView getCreature(BattleGroundEntity.Soldier soldier) {
		for (BattleCreatureView view : creaturesList) {
			// Matches by the soldier's equals and returns the first matching view, or null when
			// none matches.
			if(view.getSoldier().equals(soldier)){
				return view;
			}
		}
		return null;
	}

	public void addCreature(BattleCreatureView creatureView) {
		creaturesList.add(creatureView);
	}

	public boolean isDisableDrag() {
		return disableDrag;
	}

	public void setDisableDrag(boolean disableDrag) {
		this.disableDrag = disableDrag;
	}
	
	@Override
	public void onClick(View v) {
		// Each click toggles isVisible and plays the animation that matches the new state.
		isVisible = !isVisible;
		startAnimation(isVisible);
	}
	
	private void startAnimation(boolean isVisible) {
		if (isVisible) {
			popInAnim.start();
		} else {
			popOutAnim.start();
		}
	}

}
