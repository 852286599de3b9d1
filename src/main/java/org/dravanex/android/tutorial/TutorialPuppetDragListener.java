/*
 * Adapts the puppet drag handling for the tutorial: it feeds the inherited puppet paint and drop
 * logic and reports only the release of a dragged item to an ITutorialItemActionListener.
 */
package org.dravanex.android.tutorial;

import android.content.Context;
import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;

import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.mvc.view.inventory.IBagHost;
import org.dravanex.android.mvc.view.inventory.PuppetDragListener;

public class TutorialPuppetDragListener extends PuppetDragListener {

	private ITutorialItemActionListener actionListener;

	public TutorialPuppetDragListener(Context context, IBagHost bagHost, ITutorialItemActionListener listener) {
		super(context, bagHost);
		actionListener = listener;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Defaults to true and is cleared only when the local state isn't an item image view.
		boolean dragInProgress = true;

		Object eventState = event.getLocalState();
		if (eventState instanceof CustomInventoryItemImageView) {

			draggedView = (CustomInventoryItemImageView) event.getLocalState();
			puppetSlots = draggedView.getPuppetSlots();
			puppetContainerView = (CustomPuppetView) v;

			if (draggedView == null) {
				return dragInProgress;
			}

			// The drag x and half the display width are stored for the inherited paint and drop
			// logic; a 1080-pixel-wide display gives halfWidth 540.
			eventX = event.getX();

			Point size = getDisplaySize();
			halfWidth = size.x / 2;

			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_ENDED:
					unpaintPuppet();
					draggedView.setVisibility(View.VISIBLE);
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					paintPuppet();
					break;
				case DragEvent.ACTION_DROP:
					// Release is reported after the inherited drop handling; touch and move are
					// not forwarded from this listener.
					onDropEvent();
					actionListener.onItemRelease(draggedView);
					break;
				// Leaving the puppet view removes the highlight the same way a drag end does.
				case DragEvent.ACTION_DRAG_EXITED:
					unpaintPuppet();
					break;
			}
		} else {
			dragInProgress = false;
		}

		return dragInProgress;
	}

}
