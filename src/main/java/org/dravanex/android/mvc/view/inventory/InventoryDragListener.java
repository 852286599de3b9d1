package org.dravanex.android.mvc.view.inventory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.CustomPuppetItemView;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.utils.AnimationUtil;

/**
 * Listener for drag n drop events. This class is taking care about events when
 * item is dragged from one grid to another or dropped inside the grid.
 */
@SuppressLint("ResourceAsColor")
public class InventoryDragListener implements View.OnDragListener {

	/**
	 * Context of activity where inventory is.
	 */
	protected Context context;

	/**
	 * Dragged view.
	 */
	protected CustomInventoryItemImageView draggedView;

	/**
	 * Pixel size of a block.
	 */
	protected int blockPixels = 0;

	/**
	 * Bounds of grid in rows.
	 */
	protected int maxRows = 0;

	/**
	 * Bounds of grid in columns.
	 */
	protected int maxCols = 0;

	/**
	 * Current view group ( like inventory. There can be many bags/containers).
	 */
	protected CustomInventoryGridView customInventoryGridView;

	/**
	 * Grid of items.
	 */
	protected CustomInventoryGridView.GridCell[][] inventoryGrid;

	/**
	 * Cells that should be painted.
	 */
	protected List<CustomInventoryGridView.GridCell> coloredCells = new LinkedList<CustomInventoryGridView.GridCell>();

	/**
	 * Number of items below the colored cells, not counting the dragged view.
	 */
	protected int isAboveTwoItems = -1;

	/**
	 *  Current row where dragged view is. Where view is going to be dropped.
	 */
	protected int gridRow;

	/**
	 *  Current col where dragged view is. Where view is going to be dropped.
	 */
	protected int gridCol;

	/**
	 * Old row where dragged view was.
	 */
	protected int oldRow;

	/**
	 * Old col where dragged view was.
	 */
	protected int oldCol;

	/**
	 * Last X position reported while the dragged view was over the grid.
	 */
	private float lastDragX;

	/**
	 * First item view that will be placed somewhere else. Cells with this item will
	 * be painted in red/green. This should be always one item.
	 * If there are more then 1 items, then replacement can't be done.
	 * Cells are painted green when there is 1 item on slot.
	 * Cells are painted green when there are 0 items on slot (when dragged view is over empty cell).
	 * Cells are painted red when there are >1 items on slot.
	 */
	protected CustomInventoryItemImageView itemToReplace;

	/**
	 * Old puppet position where dragged view was. This may be null when dragged view was not on puppet.
	 */
	protected CustomPuppetItemView puppetOldPosition = null;

	/**
	 * Reference to the bag host.
	 */
	protected IBagHost bagHost;

	/**
	 * Localy hold reference to the hero.
	 */
	protected Hero hero;

	/**
	 * Will be set to true when items are replaced inside bag grid.
	 */
	protected boolean isReplacingItems = false;

	/**
	 * If true, then it marks that inventory should be
	 * updated after drop/replacement operations.
	 * Set when an item is moved away from the puppet.
	 */
	protected boolean isUpdateNeeded = false;

	/**
	 * Constructor.
	 * @param context - context of inventory activity.
	 * @param bagHost - reference to the bag host, so actions are done on a host.
	 */
	public InventoryDragListener(Context context, IBagHost bagHost) {
		this.context = context;
		this.bagHost = bagHost;
		// The hero is read once, at construction.
		this.hero = bagHost.getHero();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onDrag(View dragSpace, DragEvent event) {
		// The local state is the object passed when the drag was started. For any other kind of
		// state false is returned, and a false answer to the start event stops this drag's events
		// for the view.
		Object obj = event.getLocalState();
		boolean toReturn = false;

		// there is a check if item is View ( may be also image view).
		if (obj instanceof CustomInventoryItemImageView) {
			draggedView = (CustomInventoryItemImageView) obj;
			// The listener must be set only on CustomInventoryGridView instances, as any other
			// view fails this cast.
			customInventoryGridView = (CustomInventoryGridView) dragSpace;
			if (draggedView == null || customInventoryGridView == null) {
				return  true;
			}

			// if all right, then get grid on to which item is dragged on.
			// get also all needed properties.
			initBounds();

			// get X and Y coordinates of dragged view.
			float rawX = event.getX();
			float rawY = event.getY();

			// calculate grid row/col where dragged view is.
			gridRow = (int) rawY / blockPixels;
			gridCol = (int) rawX / blockPixels;

			switch (event.getAction()) {

			case DragEvent.ACTION_DRAG_STARTED:
				// drag has started. Just remember the position where item
				// was.
				oldRow = draggedView.getRow();
				oldCol = draggedView.getCol();
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				openOtherBag(lastDragX);
				clearColoredCells();
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				clearColoredCells();
				// The item is shown again on every drag end, whether or not the drop was accepted.
				draggedView.setVisibility(View.VISIBLE);
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				// paint cells in red when there are more then one item below
				// dragged one. Or in green when below is only one/zero items (if lower then one-hero is
				// dragging on empty slot).
				lastDragX = rawX;
				paintCells();
				break;
			case DragEvent.ACTION_DROP:
				// items are moved only when below them is less than two
				// items.
				onDropEvent();
				// Played even when onDropEvent rejected the drop.
				playAnimationOnDrop();
				break;
			default:
				break;
			}
			toReturn = true;
		}
		return toReturn;
	}

	/**
	 * Will play scaling animations on drop.
	 */
	protected void playAnimationOnDrop() {
		AnimationUtil.scaleClickAnimation(draggedView);
	}

	/**
	 * Initializes bounds used for dragging.
	 */
	protected void initBounds() {
		// This runs on every event, because findPlaceForReplacedItem overwrites these fields with
		// other bags' values.
		maxCols = customInventoryGridView.getCols();
		maxRows = customInventoryGridView.getRows();
		blockPixels = customInventoryGridView.getBlockPixels();
		inventoryGrid = customInventoryGridView.getInventoryGrid();
	}

	/**
	 * Paints cells according were below dragged view.
	 */
	protected void paintCells() {
		prepareCellsForPaint();
		adjustProperCell();
		checkIfViewIsOutOfBounds();
		checkWhichCellsToColor(draggedView, gridRow, gridCol);
		isAboveTwoItems = isAboveTwoItems(draggedView, customInventoryGridView);
		// Zero or one item below means the drop can place or swap, while two or more block it.
		if (isAboveTwoItems == 1 || isAboveTwoItems == 0) {
			// paint cells green
			for (CustomInventoryGridView.GridCell cell : coloredCells) {
				cell.setBackgroundResource(R.color.InventoryGreen);
			}
		} else {
			// paint cells red
			for (CustomInventoryGridView.GridCell cell : coloredCells) {
				cell.setBackgroundResource(R.color.InventoryRed);
			}
		}
	}

	private void prepareCellsForPaint(){
		CustomInventoryGridView.GridCell[][] battleGrid = customInventoryGridView.getInventoryGrid();
		for (int row = 0; row < battleGrid.length; row++) {
			for (int col = 0; col < battleGrid[row].length; col++) {
				// Every cell is reset, not only the previously coloured ones, so no stale colour
				// is left after a jump.
				battleGrid[row][col].setBackgroundResource(android.R.color.transparent);
			}
		}
	}

	/**
	 * Checks if view is above more then two items.
	 * @param view - view which position is checked.
	 * @param gridView - grid whose items are checked.
	 * @return counts items below the colored cells, not counting dragged view.
	 * 0 - when below is no item.
	 * 1 - when below is one item.
	 * >1 - when below are more then one item.
	 */
	private int isAboveTwoItems(CustomInventoryItemImageView view,
			CustomInventoryGridView gridView) {
		int itemsCounter = 0;
		List<CustomInventoryItemImageView> itemsInGrid = gridView.getItemsInGrid();
		for (CustomInventoryItemImageView itemToReplace : itemsInGrid) {
			// The dragged item's own cells do not block it, so it can be dropped partly over its
			// old place.
			if (itemToReplace.equals(view)) {
				continue;
			}
			int startX = itemToReplace.getCol();
			int startY = itemToReplace.getRow();
			int width = itemToReplace.getGridWidth();
			int height = itemToReplace.getGridHeight();
			int endX = startX + width - 1;
			int endY = startY + height - 1;
			for (CustomInventoryGridView.GridCell cell : coloredCells) {
				int x = cell.getCol();
				int y = cell.getRow();
				// Inclusive rectangle test: an item at col 2, row 1 with size 2x3 covers cols 2 to
				// 3 and rows 1 to 3. The break counts each item once, however many of its cells
				// overlap.
				if (startX <= x && startY <= y && x <= endX && y <= endY) {
					itemsCounter++;
					if (itemsCounter == 1) {
						// Only the first overlapping item is remembered. With a count of 0 the
						// field keeps its previous value.
						this.itemToReplace = itemToReplace;
					}
					break;
				}
			}
		}
		return itemsCounter;
	}

	/**
	 * This method resets position of dragged item being dragged upon grid.
	 */
	protected void onDropEvent() {
		adjustProperCell();
		checkIfViewIsOutOfBounds();
		// Clamping only keeps the top-left cell inside the grid, so the full extent is checked
		// here. For example, with 6 rows a 2-high item at row 5 needs 7 rows, and the drop is
		// ignored. isAboveTwoItems holds the count from the last location event, and its initial
		// -1 means a drop with no prior location event moves nothing.
		if (gridRow + draggedView.getGridHeight() <= maxRows
				&& gridCol + draggedView.getGridWidth() <= maxCols
				&& (isAboveTwoItems == 0 || isAboveTwoItems == 1)) {
			if (isAboveTwoItems == 0) {
				setViewNewPosition(draggedView, customInventoryGridView, gridRow, gridCol);
			} else {
				// Stacking needs both items stackable, both below their max stack, and the same
				// item image. Otherwise the two items swap places.
				if (draggedView.isStackable() && itemToReplace.isStackable()
						&& itemToReplace.getQuantity() < itemToReplace.getMaxStack()
						&& draggedView.getQuantity() < draggedView.getMaxStack()
						&& draggedView.getItem().getImage()
								.equals(itemToReplace.getItem().getImage())) {
					// The host merges the stacks by item id, and no view is moved here.
					bagHost.stackItems(draggedView.getItemId(), itemToReplace.getItemId());
				} else {
					replaceItems(draggedView, customInventoryGridView, itemToReplace);
				}
			}
		}
	}

	/**
	 * Clears cells from being colored.
	 */
	protected void clearColoredCells() {
		for (CustomInventoryGridView.GridCell cell : coloredCells) {
			// Colour 0 is fully transparent, and the list is emptied so it can be rebuilt.
			cell.setBackgroundColor(0);
		}
		coloredCells.clear();
	}

	/**
	 * Replace two items in the dragged view place.
	 * @param draggedView - view that is being dragged.
	 */
	private void replaceItems(CustomInventoryItemImageView draggedView,
			CustomInventoryGridView actualBag, CustomInventoryItemImageView itemToReplace) {
		// While this flag is set, setViewNewPosition does not fire the inventory update, so the
		// host is updated once after both items have moved.
		isReplacingItems = true;
		// The size is read before any move. The dragged view is placed first so its new cells
		// count as taken while a spot is searched for the replaced item. The replaced item's own
		// cells are skipped by the count, since it is then the view being placed.
		int gridWidth = this.itemToReplace.getGridWidth();
		int gridHeight = this.itemToReplace.getGridHeight();

		// move dragged view over the item that is already in grid.
		setViewNewPosition(draggedView, customInventoryGridView, gridRow, gridCol);

		// try to find place for item that is overwritten.
		if (!findPlaceForReplacedItem(actualBag, itemToReplace, gridWidth, gridHeight)) {

			// if dragged view came from the puppet, then return it back on the puppet
			// when there is not enough place for the replaced item.
			if (isUpdateNeeded) {

				// display toast that there is not place for item.
				String notEnoughSpaceStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt()
						.getText("not_enough_space");
				Toast.makeText(context, notEnoughSpaceStr, Toast.LENGTH_SHORT).show();

				// if not enough place then return dragged view to puppet.
				returnItemOnPuppet(draggedView);
				// returnItemOnPuppet clears isReplacingItems and isUpdateNeeded when it restores
				// the item.
				return;
			} else {

				// set dragged item on old position then. No place for replaced item.
				setViewNewPosition(draggedView, customInventoryGridView, oldRow, oldCol);
			}
		}
		isReplacingItems = false;
		if (isUpdateNeeded) {
			fireUpdate();
		}
	}

	/**
	 * Returns item on old puppet position.
	 * @param draggedView - view that is being dragged from/to puppet.
	 */
	private void returnItemOnPuppet(CustomInventoryItemImageView draggedView) {
		if (puppetOldPosition != null) {
			ViewParent oldParent = draggedView.getParent();
			if (oldParent instanceof CustomInventoryGridView) {
				CustomInventoryGridView viewgroup = (CustomInventoryGridView) oldParent;
				viewgroup.removeItemFromGrid(draggedView);
				viewgroup.removeView(draggedView);
			} else {
				ViewGroup view = ((ViewGroup) oldParent);
				if (view != null) {
					view.removeView(draggedView);
				}
			}

			// The puppet slot sits in a RelativeLayout inside the CustomPuppetView, and both casts
			// rely on that nesting.
			RelativeLayout viewgroupParent = (RelativeLayout) puppetOldPosition.getParent();
			CustomPuppetView containerParent = (CustomPuppetView) viewgroupParent.getParent();
			blockSlots(containerParent, draggedView);

			// Puppet type 9 is the profession puppet, whose slots are blocked by profession and
			// gathering id.
			int locationPuppetType = bagHost.getLocationPuppetType();
			// 9 - profession puppet
			if (locationPuppetType == 9) {
				Hero.Profession profession = hero.getProfession();
				puppetOldPosition.setBlocked(true, profession.getProfessionId(),
						profession.getGatheringId());
			} else {
				puppetOldPosition.setBlocked(true);
			}
			puppetOldPosition.addView(draggedView);

			// update item position on the host.
			bagHost.changeItemPosition(draggedView.getItemId(), draggedView.getRow(),
					draggedView.getCol(), bagHost.getOwnerType(), bagHost.getOwnerId(),
					locationPuppetType, puppetOldPosition.getDollSlot());
			// Cleared so a later failed swap does not send the item back to this slot again.
			puppetOldPosition = null;
			isReplacingItems = false;
			isUpdateNeeded = false;
		}
	}

	/**
	 * Block slots on puppet with blocked item image.
	 * @param puppetContainerView - puppet view
	 * @param view - custom inventory item image
	 */
	private void blockSlots(CustomPuppetView puppetContainerView, CustomInventoryItemImageView view) {
		Integer[] blockedSlots = view.getBlockedSlots();
		if(blockedSlots != null) {
			for(int i = 0; i < blockedSlots.length; i++ ) {
				puppetContainerView.getPuppetItemView(blockedSlots[i]).setBlockedSlotWithImage(true, view);
			}
		}
	}

	/**
	 * Clears the update flag and asks the host to update the inventory.
	 */
	private void fireUpdate() {
		isUpdateNeeded = false;
		bagHost.fireInventoryUpdate();
	}

	/**
	 * Finds place for item that has been replaced. (below replacement is one and only item)
	 * @param currentBag - current bag grid where replacement is being done.
	 * @param itemToReplace - item that has been replaced.
	 * @param childGridWidth - width in grid of item that was replaced.
	 * @param childGridHeight - height in grid of item that was replaced.
	 * @return - true if place for replacement has been found.
	 */
	private boolean findPlaceForReplacedItem(CustomInventoryGridView currentBag, CustomInventoryItemImageView itemToReplace,
			int childGridWidth, int childGridHeight) {
		// take all bags.
		List<CustomInventoryGridView> bags = bagHost.getBags();

		// find bag where replacement is being done and move it to first position.
		for (CustomInventoryGridView bag : bags) {
			if(bag.getBagId() == currentBag.getBagId()) {
				// Puts the bag being dropped into at index 0 of the list returned by getBags, so
				// it is searched before the others.
				Collections.swap(bags, 0, bags.indexOf(bag));
				break;
			}
		}

		// The search overwrites maxRows, maxCols, inventoryGrid, coloredCells and isAboveTwoItems
		// with the values of each bag it scans.
		for (CustomInventoryGridView containerView : bags) {
			maxRows = containerView.getRows();
			maxCols = containerView.getCols();
			inventoryGrid = containerView.getInventoryGrid();

			if (inventoryGrid == null || inventoryGrid.length <= 0) {
				continue;
			}
			// Columns are scanned outermost, so the first free spot is the leftmost one, and the
			// topmost within that column. This assumes every row has as many cells as the first.
			for (int col = 0; col < inventoryGrid[0].length; col++) {
				for (int row = 0; row < inventoryGrid.length; row++) {
					// Positions where the item would overhang the bag are skipped. Otherwise
					// checkWhichCellsToColor would drop the outside cells and report a partly
					// covered spot as free.
					if (row + childGridHeight > maxRows || col + childGridWidth > maxCols) {
						continue;
					}
					CustomInventoryGridView.GridCell cell = inventoryGrid[row][col];
					checkWhichCellsToColor(itemToReplace, row, col);
					isAboveTwoItems = isAboveTwoItems(itemToReplace, containerView);
					if (isAboveTwoItems == 0) {
						setViewNewPosition(itemToReplace, containerView, cell.getRow(), cell.getCol());
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks which cells should be colored while moving dragged view.
	 * Cells under moved view will be colored.
	 * @param view - dragged view
	 * @param gridRow - row for view
	 * @param gridCol - col for view
	 */
	private void checkWhichCellsToColor(CustomInventoryItemImageView view, int gridRow, int gridCol) {
		clearColoredCells();
		int draggedViewGridHeight = view.getGridHeight();
		int draggedViewGridWidth = view.getGridWidth();
		for (int row = gridRow; row < gridRow + draggedViewGridHeight; row++) {
			for (int col = gridCol; col < gridCol + draggedViewGridWidth; col++) {
				// Cells past the grid edge are left out, so an overhanging item colours only its
				// part inside the grid. This reads the maxRows, maxCols and inventoryGrid fields,
				// which must describe the grid the position refers to.
				if (row < maxRows && col < maxCols) {
					coloredCells.add(inventoryGrid[row][col]);
				}
			}
		}
	}

	/**
	 * Method sets new position for bag view items.
	 * Moves items from old position to the new one.
	 * Items are moved from any position and from bags grid and bag puppets.
	 *
	 * @param draggedView - dragged view
	 * @param containerView - bag where view is moved
	 * @param gridRow - view grid row
	 * @param gridCol - view grid col
	 */
	private void setViewNewPosition(CustomInventoryItemImageView draggedView,
			CustomInventoryGridView containerView, int gridRow, int gridCol) {
		int draggedViewGridHeight = draggedView.getGridHeight();
		int draggedViewGridWidth = draggedView.getGridWidth();

		// remove dragged view from grid.
		ViewParent oldParent = draggedView.getParent();
		if (oldParent instanceof CustomInventoryGridView) {
			CustomInventoryGridView viewgroup = (CustomInventoryGridView) oldParent;
			viewgroup.removeItemFromGrid(draggedView);
			viewgroup.removeView(draggedView);
		} else  if (oldParent instanceof CustomPuppetItemView) {
			CustomPuppetItemView viewgroup = (CustomPuppetItemView) oldParent;
			// Remembered so returnItemOnPuppet can put the item back if no place is found for a
			// swapped item.
			puppetOldPosition = viewgroup;

			// old position is on puppet. Unblock its slots and remove the view from it.
			RelativeLayout viewgroupParent = (RelativeLayout) puppetOldPosition.getParent();
			CustomPuppetView containerParent = (CustomPuppetView) viewgroupParent.getParent();
			// unblockSlots reads the view's parent to find the puppet slot, so it must run before
			// removeView detaches the view from that slot.
			unblockSlots(containerParent, draggedView);
			viewgroup.removeView(draggedView);

			// inventory needs to be updated.
			isUpdateNeeded = true;
		} else {
			ViewGroup view = ((ViewGroup) oldParent);
			if (view != null) {
				view.removeView(draggedView);
			}
		}

		// set new position. change item in grid.
		draggedView.setRow(gridRow);
		draggedView.setCol(gridCol);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(blockPixels
				* draggedViewGridWidth, blockPixels * draggedViewGridHeight);
		// Example: with 64-pixel blocks, a 2x3 item at col 1, row 2 gets 128x192 pixels at left
		// 64, top 128. This uses the listener's blockPixels even when the target is another bag.
		layoutParams.leftMargin = blockPixels * gridCol;
		layoutParams.topMargin = blockPixels * gridRow;
		draggedView.setLayoutParams(layoutParams);
		// The view is added only when the grid accepted it, while the host is told the new
		// position either way.
		boolean addItemInGrid = containerView.addItemInGrid(draggedView);
		if (addItemInGrid) {
			containerView.addView(draggedView);
		}

		// update item position on the host.
		bagHost.changeItemPosition(draggedView.getItemId(), draggedView.getRow(),
				draggedView.getCol(), bagHost.getOwnerType(), bagHost.getOwnerId(),
				bagHost.getLocationType(), containerView.getBagId());
		// Deferred during a swap, since replaceItems fires it once at the end.
		if (isUpdateNeeded && !isReplacingItems) {
			fireUpdate();
		}
	}

	/**
	 * Unblock slots that were block with block item image.
	 * @param puppetContainerView - puppet container where slots are blocked.
	 * @param view - item view that is blocking slots.
	 */
	private void unblockSlots(CustomPuppetView puppetContainerView, CustomInventoryItemImageView view) {
		Integer[] blockedSlots = view.getBlockedSlots();
		if(blockedSlots != null) {
			for(int i = 0; i < blockedSlots.length; i++ ) {
				CustomPuppetItemView puppetItemView = puppetContainerView.getPuppetItemView(blockedSlots[i]);
				puppetItemView.setBlockedSlotWithImage(false, view);
				// This also removes the blocking images from those slots.
				puppetItemView.removeAllViews();
			}
		}
		// The view must still be attached to its puppet slot here.
		CustomPuppetItemView puppetItem = (CustomPuppetItemView) view.getParent();
		// 9 - profession puppet
		if (bagHost.getLocationPuppetType() == 9) {
			Hero.Profession profession = hero.getProfession();
			if(profession != null) {
				puppetItem.setBlocked(false, profession.getProfessionId(),
						profession.getGatheringId());
			}
		} else {
			puppetItem.setBlocked(false);
		}
	}

	/**
	 * Opens other bag to which drag could be done. Next or previous bag.
	 * @param rawX - X position of dragged item.
	 */
	protected void openOtherBag(float rawX) {
		Point size = getDisplaySize();
		int width = size.x;
		ViewPager viewPager = customInventoryGridView.getViewPager();
		if (viewPager != null) {
			int currentItem = viewPager.getCurrentItem();
			int multiplayer = 1;
			// Pages forward when X is within one dragged-view width of the right display edge, and
			// back near the left edge. For example, with a 1080-pixel display and a 128-pixel
			// item, X above 952 pages forward.
			if (rawX > width - (draggedView.getWidth() * multiplayer)) {
				viewPager.setCurrentItem(currentItem + 1, true);
			}
			if (rawX < draggedView.getWidth() * multiplayer) {
				viewPager.setCurrentItem(currentItem - 1, true);
			}
		}
	}

	/**
	 * Get display size of the device
	 * @return point of return size
	 */
	private Point getDisplaySize() {
		Point size;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display.getSize exists only from API level 13, so older versions use the width and
		// height getters.
		if (Build.VERSION.SDK_INT < 13) {
			int width = display.getWidth();
			int height = display.getHeight();
			size = new Point(width, height);
		} else {
			size = new Point();
			display.getSize(size);
		}
		return size;
	}

	/**
	 * When item is dragged outside of the inventory bounds, then it could end with weird
	 * grid coordinates.
	 * This method move item to the bounds.
	 */
	private void checkIfViewIsOutOfBounds() {
		// This must run after adjustProperCell, whose shift can make the row or col negative. With
		// maxRows 0 the row ends up as -1.
		if (gridRow < 0) {
			gridRow = 0;
		}
		if (gridCol < 0) {
			gridCol = 0;
		}
		if (gridRow > maxRows - 1) {
			gridRow = maxRows - 1;
		}
		if (gridCol > maxCols - 1) {
			gridCol = maxCols - 1;
		}
	}

	/**
	 * Adjusts grid row/col by the point where the dragged item was touched,
	 * so that the item looks like it sticks to the cursor.
	 */
	private void adjustProperCell() {
		InventoryTouchListener.TouchPoint currentTouchPoint = InventoryTouchListener.TouchPoint.getInstance();
		int xCoord = currentTouchPoint.getXCoord();
		int yCoord = currentTouchPoint.getYCoord();
		int draggedViewGridWidth = draggedView.getGridWidth();
		int draggedViewGridHeight = draggedView.getGridHeight();
		int draggedViewWidth = draggedView.getWidth();
		int draggedViewHeight = draggedView.getHeight();
		// TouchPoint holds where inside the item the drag began. Row and col are moved back so
		// they name the item's top-left cell, and a touch in the upper-left part needs no change.
		// For example, a 2x3 item touched in its lower-right part, with the pointer over row 4,
		// col 5, gives row 2, col 4. Exactly at half the width, the lower-left branch matches
		// first.
		if (xCoord <= draggedViewWidth / 2 && yCoord >= draggedViewHeight / 2) {
			// touch point is in lower/left part of the item. Need
			// to decrease row.
			gridRow -= draggedViewGridHeight - 1;
		} else if (xCoord >= draggedViewWidth / 2 && yCoord >= draggedViewHeight / 2) {
			// touch point is in lower/right part of the item. Need
			// to decrease row/col.
			gridRow -= draggedViewGridHeight - 1;
			gridCol -= draggedViewGridWidth - 1;
		} else if (xCoord >= draggedViewWidth / 2 && yCoord <= draggedViewHeight / 2) {
			// touch point is in upper/right part of the item. Need
			// to decrease col.
			gridCol -= draggedViewGridWidth - 1;
		}
	}
}
