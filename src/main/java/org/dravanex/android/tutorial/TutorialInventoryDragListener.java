/*
 * Adapts the inventory grid's drag handling for the tutorial: it runs the inherited grid logic for
 * each drag event and also reports the touch, move and release of the dragged item to an
 * ITutorialItemActionListener. The listener must be attached to a CustomInventoryGridView, since
 * the view is cast without a check.
 */
package org.dravanex.android.tutorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.DragEvent;
import android.view.View;

import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.mvc.view.inventory.IBagHost;
import org.dravanex.android.mvc.view.inventory.InventoryDragListener;

public class TutorialInventoryDragListener extends InventoryDragListener {

	private ITutorialItemActionListener actionListener;

	public TutorialInventoryDragListener(Context context, IBagHost bagHost, ITutorialItemActionListener listener) {
		super(context, bagHost);
		actionListener = listener;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onDrag(View v, DragEvent event) {
		// Only item image views are accepted; returning false for other drags means this view gets
		// no further events for them.
		boolean dragInProgress = false;
		Object eventState = event.getLocalState();

		if (eventState instanceof CustomInventoryItemImageView) {
			dragInProgress = true;

			draggedView = (CustomInventoryItemImageView) eventState;
			customInventoryGridView = (CustomInventoryGridView) v;

			if (draggedView == null || customInventoryGridView == null) {
				return dragInProgress;
			}

			// Bounds are refreshed before blockPixels turns the drag point into a cell; for
			// example x=150, y=70 with 64-pixel blocks gives row 1, column 2.
			initBounds();
			float x = event.getX();
			float y = event.getY();

			this.gridRow = ((int) y) / blockPixels;
			this.gridCol = ((int) x) / blockPixels;

			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// The original cell is saved at drag start, before the tutorial is told of the
					// touch.
					this.oldRow = draggedView.getRow();
					this.oldCol = draggedView.getCol();
					actionListener.onItemTouch(draggedView);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					this.clearColoredCells();
					draggedView.setVisibility(View.VISIBLE);
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					this.paintCells();
					actionListener.onItemMove(draggedView);
					break;
				case DragEvent.ACTION_DROP:
					// Inherited drop handling and the drop animation run before the tutorial is
					// told of the release.
					this.onDropEvent();
					this.playAnimationOnDrop();
					actionListener.onItemRelease(draggedView);
					break;
			}
		}
		return dragInProgress;
	}

}
