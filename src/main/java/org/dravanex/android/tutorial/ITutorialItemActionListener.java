/*
 * Callbacks that the tutorial drag listeners fire as an inventory item is touched, moved and
 * released during a drag.
 */
package org.dravanex.android.tutorial;

import org.dravanex.android.custom.view.CustomInventoryItemImageView;

public interface ITutorialItemActionListener {
	void onItemTouch(CustomInventoryItemImageView draggedView);
	void onItemMove(CustomInventoryItemImageView draggedView);
	void onItemRelease(CustomInventoryItemImageView draggedView);
}
