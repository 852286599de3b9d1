/*
 * Handles drops between merc slots: each slot that receives drag events casts itself to MercSlot
 * and takes the dragged image's parent as the source slot. At drag start it outlines the source
 * and tints open targets green. On drop it swaps the two slots' mercs when state and levels allow,
 * and at drag end it restores every slot's state background. Level limits come from the hero level
 * and apply only between the slot groups tagged "mercenery_quarters_merc" and "your_party_merc";
 * the swap listener is told after each swap.
 */
package org.dravanex.android.mvc.view.stash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.inventory.InventoryEntity;
import org.dravanex.android.utils.PhotoShopUtil;

/*
 * This class is used for swapping merc stash slots
 */
public class MercsStashDragListener implements View.OnDragListener {
	/**
	 * Built lazily from the first slot that sees ACTION_DRAG_STARTED and cleared on
	 * ACTION_DRAG_ENDED, so it is built once per drag for each listener instance.
	 */
	private Drawable backgroundDrawableWithBorder;
	/**
	 * Made once in the constructor and shared by every slot this listener highlights.
	 */
	private Drawable backgroundSemiColorTransparent;

	/**
	 * Must be set before any drop that swaps, since it is called without a null check.
	 */
	MercStashSwapMercListener swapMercListener;

	public MercsStashDragListener(Context context) {
		backgroundSemiColorTransparent = getTransparentGreenBackgroundForSlot(context);
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {

		boolean returnVal = true;
		View dragggedOverView = (View) event.getLocalState();
		// A drag from any other view returns false, which for ACTION_DRAG_STARTED tells the
		// platform this slot wants no more events from that drag.
		if (!dragggedOverView.getTag().equals("merc_drag_tag")) {
			returnVal = false;
		} else {
			MercSlot targetMercSlot  = (MercSlot) v;
			//This is the merc slot that we are draging//
			MercSlot currentMercSlot = (MercSlot) dragggedOverView.getParent();
			// Read on every event, so every slot using this listener needs a non-null merc.
			String slotState = targetMercSlot.getMerc().getSlotState();

			// These tags sit on the slots themselves, not on the "merc_drag_tag" image inside
			// them.
			boolean isMercenaryQuartersSlot = "mercenery_quarters_merc".equals(currentMercSlot.getTag());
			boolean isYourPartySlot = "your_party_merc".equals(targetMercSlot.getTag());
			int maxPossibleLevelInYourParty = DravaNexApp.getInstance().getUiEntity().getHero().getLevel();

			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					if(backgroundDrawableWithBorder == null) {
						Bitmap currentHighLightBackground = PhotoShopUtil.highLightContainersForSale(targetMercSlot.getBackground());
						backgroundDrawableWithBorder = new BitmapDrawable(targetMercSlot.getContext().getResources(), currentHighLightBackground);

						currentMercSlot.setBackgroundDrawable(backgroundDrawableWithBorder);
					}

					boolean isSlotClose = "close".equals(slotState);
					//If target slot is not closed and the merc level allows the move we highlight the potential target slot
					if (!isSlotClose
							&&
							(!isMercenaryQuartersSlot || !isYourPartySlot || maxPossibleLevelInYourParty >= currentMercSlot.getMerc().getLevel())) {
						// With hero level 5, a level 7 merc dragged from a quarters-tagged slot
						// leaves party-tagged targets unhighlighted, while any other pairing
						// ignores levels.
						targetMercSlot.setBackgroundDrawable(backgroundSemiColorTransparent);
					}
					break;

				case DragEvent.ACTION_DROP:

					boolean isSwappingSlotsFromDifferentPlaces = false;
					// True for a quarters-tagged source dropped on a party-tagged target, and for
					// a source without the quarters tag dropped on a target without the party tag.
					if((isMercenaryQuartersSlot && isYourPartySlot) || (!isMercenaryQuartersSlot && !isYourPartySlot)) {
						isSwappingSlotsFromDifferentPlaces = true;
					}
					// With hero level 5, a cross-group drop of a level 4 merc onto a level 6 merc
					// is refused, because both levels must be 5 or less; a drop back onto the
					// source slot within one group does nothing.
					isSlotClose = "close".equals(slotState);
					//If target slot is not closed we swap two different slots from the same place, or slots from different places when the levels allow it
					if (!isSlotClose &&
							(
								(!isSwappingSlotsFromDifferentPlaces && targetMercSlot != currentMercSlot)
								||
									                // when swapping mercs from different places both merc levels must not exceed the hero level //
								      (isSwappingSlotsFromDifferentPlaces && maxPossibleLevelInYourParty >= currentMercSlot.getMerc().getLevel() && maxPossibleLevelInYourParty >= targetMercSlot.getMerc().getLevel())
							)
					) {
						// setMerc reruns update on each slot, so both avatars and backgrounds
						// redraw before the listener is told.
						InventoryEntity.Person targetMerc = targetMercSlot.getMerc();
						InventoryEntity.Person currentMerc = currentMercSlot.getMerc();
						InventoryEntity.Person temp = targetMerc;
						targetMercSlot.setMerc(currentMerc);
						currentMercSlot.setMerc(temp);

						swapMercListener.mercMovePerformed();
					}
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					// Every slot repaints its own state background here, which removes the green
					// tint and the border. The cache reset makes the next drag rebuild the border,
					// and the image hidden by the touch listener reappears.
					targetMercSlot.updateBackground();
					backgroundDrawableWithBorder = null;
					dragggedOverView.setVisibility(View.VISIBLE);
					break;
			}
		}

		return returnVal;
	}

	/**
	 * Decodes the open-slot frame, overlays the InventoryGreen color through
	 * PhotoShopUtil.highLightView, and wraps the result as the drawable used to highlight targets.
	 */
	private Drawable getTransparentGreenBackgroundForSlot(Context context) {
		Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_merc_slot_available);
		Bitmap backgroundWithTransparentGreen = PhotoShopUtil.highLightView(context, background, context.getResources().getColor(R.color.InventoryGreen));
		Drawable result = new BitmapDrawable(context.getResources(), backgroundWithTransparentGreen);
		return result;
	}

	public MercStashSwapMercListener getSwapMercListener() {
		return swapMercListener;
	}

	public void setSwapMercListener(MercStashSwapMercListener swapMercListener) {
		this.swapMercListener = swapMercListener;
	}

	//Notified after mercs have been swapped between slots//
	public interface MercStashSwapMercListener {
		/**
		 * Runs inside the drop handling, after both slots already show their new mercs.
		 */
		public void mercMovePerformed();
	}
}
