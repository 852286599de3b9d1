/*
 * Handles drags over the container of inactive soldiers. A creature view dropped from the battle
 * grid moves into the first empty slot, switches to its wage display and is registered with the
 * container. While a drag hovers, the container background is highlighted, and the stock
 * background returns on exit or end. Fields are reloaded from every event, and each drag's local
 * state must be a BattleCreatureView.
 */
package org.dravanex.android.mvc.view.battelground;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class BattleDeactiveContainerDragListener implements
		View.OnDragListener {

	/**
	 * These are overwritten on each onDrag call and hold only that event's views.
	 */
	private BattleGroundDeactiveContainerView deactiveView;
	private BattleCreatureView draggedView;
	private RelativeLayout containerParent;

	/**
	 * Drag listener interface
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {

		// The cast throws ClassCastException if a drag carries another kind of local state.
		draggedView = (BattleCreatureView) event.getLocalState();
		deactiveView = (BattleGroundDeactiveContainerView) v;
		containerParent = deactiveView.getContainerParent();
		
		// Proceed only if view is set
		if (draggedView == null || deactiveView == null || deactiveView.isDisableDrag()) {
			return true;
		}
		
		switch (event.getAction()) {

		case DragEvent.ACTION_DROP:
			onDropEvent();
			// The drop animation plays even when attachView leaves the view where it was.
			playAnimationOnDrop();
			break;
			
		case DragEvent.ACTION_DRAG_ENTERED:
			paintDeactiveContainer();
			break;
			
		case DragEvent.ACTION_DRAG_EXITED:
		case DragEvent.ACTION_DRAG_ENDED:
			unpaintDeactiveContainer(v);
			break;
		}
		
		// Returning true for ACTION_DRAG_STARTED makes the framework send this view the later
		// events of the drag.
		return true;
	}
	/**
	 * Event on drop
	 */
	private void onDropEvent() {
		attachView(draggedView, deactiveView);
	}

	/**
	 * Add creature view to deactive container
	 * @param creatureView 
	 * @param deactiveContainerView
	 */
	private void attachView(BattleCreatureView creatureView, BattleGroundDeactiveContainerView deactiveContainerView) {
		
		// Soldiers whose id contains "h" are never moved.
		if(creatureView.getSoldier().getId().contains("h")){
			return;
		}
		
		ViewParent parent = creatureView.getParent();
		// Only views still in the grid are moved, so a view already in a slot is left alone.
		if (parent instanceof BattleGroundGridView) {

			BattleGroundGridView viewgroup = (BattleGroundGridView) parent;

			List<LinearLayout> slotsList = deactiveContainerView.getSlotsList();
			for (LinearLayout slot : slotsList) {

				if (slot.getChildCount() == 0) {
					// The view leaves the grid only when a slot takes it; with every slot full it stays.
					viewgroup.removeView(creatureView);
					viewgroup.removeSoldierFromGrid(creatureView);
					creatureView.drawWage(true);
					slot.addView(creatureView);
					slot.setBackgroundColor(Color.TRANSPARENT);

					deactiveContainerView.addCreature(creatureView);
					break;
				}
			}
		}
	}
	/**
	 * Animate container on drop
	 */
	private void playAnimationOnDrop() {
		AnimationUtil.scaleClickAnimation(draggedView);
	}

	/**
	 * Unpaint deactive containers
	 */
	private void unpaintDeactiveContainer(View v) {
		// The view argument is not used; the stock background resource is restored.
		containerParent.setBackgroundResource(R.drawable.battle_deactive_soldiers_container);
	}
	/**
	 * Paint deactive containers
	 */
	private void paintDeactiveContainer() {
		
		// The highlight is built from whatever background the parent has when the drag enters.
		Drawable background = containerParent.getBackground();
		Bitmap highLightContainersForSale = PhotoShopUtil.highLightContainersForSale(background);

		Drawable dr = new BitmapDrawable(highLightContainersForSale);
		containerParent.setBackgroundDrawable(dr);
	}
}
