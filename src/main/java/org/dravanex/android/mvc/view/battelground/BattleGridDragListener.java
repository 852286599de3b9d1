package org.dravanex.android.mvc.view.battelground;

import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.mvc.view.inventory.InventoryTouchListener;
import org.dravanex.android.utils.AnimationUtil;

/**
 * Drag listener set on each battle grid. It holds no per-grid state: every accepted event reloads
 * the dragged soldier, bounds and cell sizes in initBounds, and works out the target cell again.
 */
public class BattleGridDragListener implements View.OnDragListener {

	private int blockPixelsWidith = 0;
	private int blockPixelsHeight = 0;

	private BattleGroundEntity.Soldier soldier;
	private BattleCreatureView draggedView;
	private BattleGroundGridView battleGroundGridView;
	private CustomInventoryGridView.GridCell[][] battleGrid;

	private int gridRow;
	private int gridCol;

	private int oldRow;
	private int oldCol;

	private int maxRows = 0;
	private int maxCols = 0;

	/**
	 * Result of the last overlap count: 0 means the target cells are free, 1 means exactly one
	 * other soldier is under them and will be swapped, 2 or more means the drop is refused. It
	 * starts at -1, which also refuses a drop.
	 */
	private int isAboveTwoItems = -1;

	private BattleCreatureView itemToReplace;
	private List<CustomInventoryGridView.GridCell> coloredCells = new LinkedList<CustomInventoryGridView.GridCell>();

	@Override
	public boolean onDrag(View v, DragEvent event) {
		draggedView = (BattleCreatureView) event.getLocalState();
		battleGroundGridView = (BattleGroundGridView) v;

		// A creature is handled only on a grid whose type tag equals its own, and only while
		// dragging is enabled there. Any other case just makes the view visible again.
		if (draggedView != null && battleGroundGridView != null
				&& !battleGroundGridView.isDisableDrag()
				&& battleGroundGridView.getGridTypeTag().equals(draggedView.getGridTypeTag())) {
			initBounds();
			float eventX = event.getX();
			float eventY = event.getY();
			// The cast applies to the coordinate before dividing, so this is integer division. For
			// example, y 175 with 50 px blocks gives row 3.
			gridRow = (int) eventY / blockPixelsHeight;
			gridCol = (int) eventX / blockPixelsWidith;

			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// Starting cell of the soldier. X is the column and Y is the row. replaceItems
					// returns the dragged view here when the displaced soldier finds no free spot.
					oldRow = soldier.getY();
					oldCol = soldier.getX();
				break;
	
				case DragEvent.ACTION_DROP:
					onDropEvent();
					playAnimationOnDrop();
				break;
	
				case DragEvent.ACTION_DRAG_ENDED:
					clearColoredCells();
					// display view which is hidden when drag operation starts
					draggedView.setVisibility(View.VISIBLE);
				break;
	
				case DragEvent.ACTION_DRAG_LOCATION:
					paintCells();
				break;
			}

		} else {
			draggedView.setVisibility(View.VISIBLE);
		}
		// Returning true for every event, including ACTION_DRAG_STARTED, keeps this grid receiving
		// the rest of the drag's events.
		return true;
	}

	private void onDropEvent() {
		// The order matters: shift the touched cell to the top-left anchor, clamp it, then test
		// the size. The overlap count is not recomputed here. It is the one left by the last
		// ACTION_DRAG_LOCATION.
		adjustProperCell();
		// keep view in bounds of the grid
		checkIfViewIsOutOfBounds();
		// setViewNewPosition only when there are no vertical and horizontal out of bounds
		if (gridRow + soldier.getHeight() <= maxRows
				&& gridCol + soldier.getWidth() <= maxCols
				&& (isAboveTwoItems == 0 || isAboveTwoItems == 1)) {
			if (isAboveTwoItems == 0) {
				// no object under view
				setViewNewPosition(draggedView, battleGroundGridView, gridRow, gridCol);
			} else {
				replaceItems(draggedView, battleGroundGridView, itemToReplace);
			}
		}
	}

	private void setViewNewPosition(BattleCreatureView draggedView, BattleGroundGridView containerView, 
			int gridRow, int gridCol){
		BattleGroundEntity.Soldier soldier = draggedView.getSoldier();
		int draggedViewGridHeight = soldier.getHeight();
		int draggedViewGridWidth = soldier.getWidth();
		// remove view from previous container
		ViewParent parent = draggedView.getParent();
		if(parent instanceof BattleGroundGridView) {
			BattleGroundGridView viewgroup = (BattleGroundGridView) parent;
			viewgroup.removeView(draggedView);
		} else if (parent instanceof LinearLayout) {
			LinearLayout viewgroup = (LinearLayout) parent;
			BattleGroundDeactiveContainerView containerParent =
					(BattleGroundDeactiveContainerView) parent.getParent().getParent().getParent();
			containerParent.removeCreature(draggedView);
			viewgroup.removeView(draggedView);
			viewgroup.setBackgroundResource(R.drawable.battle_empty_slot);
		} else {
			ViewGroup view = (ViewGroup) parent;
			if(view != null) {
				((ViewGroup) parent).removeView(draggedView);
			}
		}
		soldier.setY(gridRow);
		soldier.setX(gridCol);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				blockPixelsWidith * draggedViewGridWidth, blockPixelsHeight
						* draggedViewGridHeight);
		layoutParams.leftMargin = blockPixelsWidith * gridCol;
		layoutParams.topMargin = blockPixelsHeight * gridRow;
		draggedView.setLayoutParams(layoutParams);
		draggedView.drawWage(false);
		containerView.addView(draggedView);
		containerView.addSoldierInGrid(draggedView);
	}

	/**
	 * If dropped item is above another item then replace draggedView with
	 * itemToReplace
	 * 
	 * @param draggedView
	 * @param containerView
	 * @param itemToReplace
	 */
	private void replaceItems(BattleCreatureView draggedView,
			BattleGroundGridView containerView, BattleCreatureView itemToReplace) {
		// Read the displaced soldier's size before anything moves.
		int itemGridWidth = this.itemToReplace.getSoldier().getWidth();
		int itemGridHeight = this.itemToReplace.getSoldier().getHeight();

		// The dragged view is placed first, so its new cells count as occupied while a spot is
		// searched for the displaced soldier.
		setViewNewPosition(draggedView, battleGroundGridView, gridRow, gridCol);

		// if find space for item then place it there, else return it to old position
		if (!findPlaceForReplacedItem(containerView, itemToReplace, itemGridWidth, itemGridHeight)) {
			setViewNewPosition(draggedView, battleGroundGridView, oldRow, oldCol);
		}
	}

	/**
	 * Loop items (rows and columns) and find space for new item. If find then
	 * return true else false
	 * 
	 * @param currentBag
	 * @param itemToReplace
	 * @param childGridWidth
	 * @param childGridHeight
	 * @return
	 */
	private boolean findPlaceForReplacedItem(BattleGroundGridView currentBag, BattleCreatureView itemToReplace,
			int childGridWidth, int childGridHeight) {
		boolean found = false;
		// Rows are scanned top to bottom and columns left to right, and the first spot that
		// overlaps nobody wins. As a side effect this overwrites coloredCells and isAboveTwoItems.
		for (int row = 0; row < battleGrid.length; row++) {
			for (int col = 0; col < battleGrid[0].length; col++) {
				if (row + childGridHeight <= maxRows
						&& col + childGridWidth <= maxCols) {
					CustomInventoryGridView.GridCell cell = battleGrid[row][col];
					checkWhichCellsToColor(itemToReplace.getSoldier(), row, col);
					isAboveTwoItems = isAboveTwoItems(itemToReplace, battleGroundGridView);
					if (isAboveTwoItems == 0) {
						setViewNewPosition(itemToReplace, battleGroundGridView, cell.getRow(), cell.getCol());
						return true;
					}

				}
			}
		}
		return found;
	}

	private void initBounds() {
		// get grid bounds and block measurements
		soldier = draggedView.getSoldier();
		maxCols = BattleGroundGridView.BATTLE_GRID_WIDTH;
		maxRows = BattleGroundGridView.BATTLE_GRID_HEIGHT;
		blockPixelsWidith = battleGroundGridView.getBlockPixelWidith();
		blockPixelsHeight = battleGroundGridView.getBlockPixelHeight();
		battleGrid = battleGroundGridView.getBattleGrid();
	}

	/**
	 * Paint entered cells in green or red (when out of bound)
	 */
	private void paintCells() {
		prepareCellsForPaint();
		// Clear every cell, anchor, clamp, collect the covered cells, then count overlaps. The
		// colour depends on that count.
		adjustProperCell();

		// keep view in bounds of the grid
		checkIfViewIsOutOfBounds();

		checkWhichCellsToColor(soldier, gridRow, gridCol);
		isAboveTwoItems = isAboveTwoItems(draggedView, battleGroundGridView);
		// check if enough space for item
		if (isAboveTwoItems == 1 || isAboveTwoItems == 0) {
			for (CustomInventoryGridView.GridCell cell : coloredCells) {
				cell.setBackgroundResource(R.color.InventoryGreen);
			}
		} else {
			for (CustomInventoryGridView.GridCell cell : coloredCells) {
				cell.setBackgroundResource(R.color.InventoryRed);
			}
		}
	}

	/**
	 * Clear cells from previous drawings
	 */
	private void prepareCellsForPaint() {
		CustomInventoryGridView.GridCell[][] battleGrid = battleGroundGridView.getBattleGrid();
		for (int i = 0; i < battleGrid.length; i++) {
			for (int j = 0; j < battleGrid[i].length; j++) {
				battleGrid[i][j].setBackgroundResource(android.R.color.transparent);
			}
		}
	}

	/**
	 * Check if grid cells that we need are below items which can be replaced
	 * @param creatureView
	 * @param battleGridView
	 * @return number of items under the colored cells (0 if there are none)
	 */
	private int isAboveTwoItems(BattleCreatureView creatureView, BattleGroundGridView battleGridView) {
		// Each other soldier is counted at most once, because the loop stops at its first
		// overlapping cell. The first one found becomes itemToReplace.
		int itemsCounter = 0;
		for (BattleCreatureView soldierToReplace : battleGridView.getSoldiersInGrid()) {
			// skip actually moved view
			if(soldierToReplace.equals(creatureView)){
				continue;
			}
			// set bounds of the item
			BattleGroundEntity.Soldier soldier = soldierToReplace.getSoldier();
			int col = soldier.getX();
			int row = soldier.getY();
			int gridWidth = soldier.getWidth();
			int gridHeight = soldier.getHeight();

			// Last column and row the soldier covers, inclusive. For example, column 2 with width
			// 2 gives 3.
			int i = col + gridWidth-1;
			int j = row + gridHeight-1;
			// needed for BattleCreatureView view to limit BattleCreatureView
			// view to relocate in first row (because horizontal counting is
			// wrong)
			if (gridRow == 1) {
				// above itemToReplace return 2 to indicate this case
				itemsCounter = itemsCounter + 2;
				break;
			}
			for (CustomInventoryGridView.GridCell cell : coloredCells) {
				int cellCol = cell.getCol();
				int cellRow = cell.getRow();
				// check if cells are between touched item
				if (col <= cellCol && row <= cellRow && cellCol <= i && cellRow <= j) {
					itemsCounter++;
					if (itemsCounter == 1) {
						itemToReplace = soldierToReplace;
					}
					break;
				}

			}

		}
		return itemsCounter;
	}

	/**
	 * Clear already painted cells
	 */
	private void clearColoredCells() {
		for (CustomInventoryGridView.GridCell cell : coloredCells) {
			cell.setBackgroundColor(Color.TRANSPARENT);
		}
		coloredCells.clear();
	}

	/**
	 * Check which cells will be colored based on the soldier's size and the
	 * given grid position
	 * 
	 * @param soldier
	 * @param gridRow
	 * @param gridCol
	 */
	private void checkWhichCellsToColor(BattleGroundEntity.Soldier soldier, int gridRow, int gridCol) {
		// clear previous painted cells
		clearColoredCells();

		int draggedViewGridHeight = soldier.getHeight();
		int draggedViewGridWidth = soldier.getWidth();

		// get current cells which are green
		for (int i = gridRow; i < gridRow + draggedViewGridHeight; i++) {
			for (int j = gridCol; j < gridCol
					+ draggedViewGridWidth; j++) {
				if (i < maxRows
						&& j < maxCols) {
					coloredCells.add(battleGrid[i][j]);
				}
			}
		}
	}

	private void playAnimationOnDrop(){
		AnimationUtil.scaleClickAnimation(draggedView);
	}

	/**
	 * Check if view is out of bounds
	 */
	private void checkIfViewIsOutOfBounds() {
		// Only the anchor is clamped. A wide or tall soldier can still overflow, and onDropEvent
		// tests that separately.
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
	 * Determine which block is taken (starting from left top)
	 */
	private void adjustProperCell() {
		// The touch point inside the dragged view picks the quadrant that was grabbed. The anchor
		// moves up and/or left by the soldier's size minus one. For example, a 2x2 soldier grabbed
		// bottom-right at row 3, column 5 is anchored at row 2, column 4. Points exactly on a half
		// line take the first branch that matches.
		InventoryTouchListener.TouchPoint currentTouchPoint = InventoryTouchListener.TouchPoint.getInstance();
		int xCoord = currentTouchPoint.getXCoord();
		int yCoord = currentTouchPoint.getYCoord();

		int draggedViewGridWidth = soldier.getWidth();
		int draggedViewGridHeight = soldier.getHeight();
		int draggedViewWidth = draggedView.getWidth();
		int draggedViewHeight = draggedView.getHeight();

		if (xCoord <= draggedViewWidth / 2 && yCoord >= draggedViewHeight / 2) {
			gridRow -= (draggedViewGridHeight - 1);
		} else if (xCoord >= draggedViewWidth / 2
				&& yCoord >= draggedViewHeight / 2) {
			gridRow -= (draggedViewGridHeight - 1);
			gridCol -= (draggedViewGridWidth - 1);
		} else if (xCoord >= draggedViewWidth / 2
				&& yCoord <= draggedViewHeight / 2) {
			gridCol -= (draggedViewGridWidth - 1);
		}
	}

}
