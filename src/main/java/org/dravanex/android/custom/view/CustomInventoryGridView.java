/*
 * Draws one bag as a grid of square cells inside a RelativeLayout, positioning every cell and item
 * by left and top margins counted in blockPixels. The constructor stores the bag's size, lock
 * message and drag listener and calls init, which sets layout, background, listener and tag and
 * then builds the cells. Item views are placed with addViews and tracked in itemViews, which
 * addItemInGrid and removeItemFromGrid update by item id equality without touching child views. A
 * bag of zero rows and zero columns shows a lock image and the lock message instead.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.utils.VersionUtil;

public class CustomInventoryGridView extends RelativeLayout {

	/**
	 * Cell views indexed [row][col]; refreshGrid replaces the whole array.
	 */
	private GridCell[][] inventoryGrid;
	private int rows;
	private int cols;
	/**
	 * Tracked item views; this list and the layout's children are kept separately, so
	 * removeCurrentItems removes only listed views.
	 */
	private List<CustomInventoryItemImageView> itemViews = new ArrayList<CustomInventoryItemImageView>();
	private Context context;
	/**
	 * Side of one cell in pixels, also the unit for item sizes and margins.
	 */
	private int blockPixels;
	private String lockBagMessage;
	private int bagId;
	private OnDragListener dragListener;
	public static final String INVENTORY_GRID_TAG = "inventory_grid";
	public static final int INVENTORY_GRID_MAX_HEIGHT = 5;
	public static final int INVENTORY_GRID_MAX_WIDTH = 10;
	public static final int STASH_GRID_MAX_HEIGHT = 10;
	public static final int STASH_GRID_MAX_WIDTH = 8;
	private ViewPager viewPager;
	
	public CustomInventoryGridView(Context context, String lockBagMessage,
			int bagId, int rows, int cols, int blockPixels,
			OnDragListener dragListener) {
		super(context);
		this.lockBagMessage = lockBagMessage;
		this.bagId = bagId;
		this.rows = rows;
		this.cols = cols;
		this.context = context;
		this.blockPixels = blockPixels;
		this.dragListener = dragListener;
		init();
	}

	private void init() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Children and padding are not clipped, so views positioned here may draw outside this
		// layout's bounds.
		setClipChildren(false);
		setClipToPadding(false);
		chooseBackground();
		if(dragListener != null){
			setOnDragListener(dragListener);
		}
		setTag(INVENTORY_GRID_TAG);
		refreshGrid();
	}

	/**
	 * Existing children are not removed here; new cell views are added on top of them, and
	 * removeAllViewsInGrid is what clears old ones.
	 */
	public void refreshGrid(){

		inventoryGrid = new GridCell[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				inventoryGrid[i][j] = new GridCell(context, i, j,INVENTORY_GRID_TAG);
				// Example: with blockPixels 60, the cell at row 2, column 3 gets left margin 180
				// and top margin 120.
				LayoutParams layoutParams = new LayoutParams(blockPixels, blockPixels);
				layoutParams.leftMargin = j * blockPixels;
				layoutParams.topMargin = i * blockPixels;
				inventoryGrid[i][j].setLayoutParams(layoutParams);
				addView(inventoryGrid[i][j]);
			}
		}
		chooseBackground();
	}
	
	/**
	 * The nested loops only look for the cell matching the view's row and column, so a view whose
	 * position lies outside rows by cols is skipped and never tracked.
	 */
	public void addViews(List<CustomInventoryItemImageView> views){
		if(views != null && !views.isEmpty()){
			for (CustomInventoryItemImageView view : views) {
				for (int i = 0; i < rows; i++) {
					for (int j = 0; j < cols; j++) {
						if (i == view.getRow() && j == view.getCol()) {
							// An item spans gridWidth by gridHeight cells from its top-left cell,
							// e.g. a 2x3 item at 60 px is 120 by 180 px.
							LayoutParams layoutParams = new LayoutParams(view.getGridWidth() * blockPixels, view.getGridHeight() * blockPixels);
							layoutParams.leftMargin = j * blockPixels;
							layoutParams.topMargin = i * blockPixels;
							view.setLayoutParams(layoutParams);
							addView(view);
							itemViews.add(view);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * The checks are separate ifs and each size picks its own drawable; a size matching none keeps
	 * whatever background was set before.
	 */
	public void chooseBackground() {
		if (rows == INVENTORY_GRID_MAX_HEIGHT
				&& cols == INVENTORY_GRID_MAX_WIDTH) {
			setBackgroundResource(R.drawable.inventory_bag_bgr);
		}
		if (rows == STASH_GRID_MAX_HEIGHT && cols == STASH_GRID_MAX_WIDTH) {
			setBackgroundResource(R.drawable.shop_bag_bgr);
		}
		if (rows == 5 && cols == 5) {
			setBackgroundResource(R.drawable.inventory_locked_5x5);
		}
		if (rows == 5 && cols == 8) {
			setBackgroundResource(R.drawable.inventory_locked_5x8);
		}
		// A bag with no rows and no columns is treated as locked.
		if(rows == 0 && cols == 0){
			showNotUnlockedBag();
		}
	}

	/**
	 * Puts a lock image centered at the top, with the message text centered below it in a box
	 * whose width comes from a dimension resource.
	 */
	private void showNotUnlockedBag(){
		setBackgroundResource(R.drawable.panel_ramk);
		
		ImageView ivLock = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL);
		params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp10), 0, 0);
		ivLock.setLayoutParams(params);
		setImgeBackground(ivLock, R.drawable.lock);
		// The id comes from an integer resource and is set before the text's BELOW rule reads it,
		// so the text can be placed under the image.
		int id = getResources().getInteger(R.integer.reserved_id_image_lock);
		ivLock.setId(id);
		
		TextView tvImage = new TextView(context);
		LayoutParams paramsTextView = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp300), LayoutParams.WRAP_CONTENT);
		paramsTextView.addRule(CENTER_HORIZONTAL);
		paramsTextView.addRule(BELOW, ivLock.getId());
		paramsTextView.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp5), 0, 0);
		tvImage.setLayoutParams(paramsTextView);
		tvImage.setTextSize(16);
		tvImage.setTextColor(getResources().getColor(R.color.GoldTextColor));
		tvImage.setText(lockBagMessage);
		tvImage.setGravity(Gravity.CENTER);
		
		addView(ivLock);
		addView(tvImage);
	}
	
	@SuppressWarnings("deprecation")
	private void setImgeBackground(View image, int imageId){
		if(image != null){
			if(VersionUtil.hasHoneycomb()){
				image.setBackgroundResource(imageId);
			} else {
				image.setBackgroundDrawable(getResources().getDrawable(imageId));
			}
		}
		
	}
	
	/**
	 * Clears the tracked items and every child, cells and lock views included; refreshGrid builds
	 * new cells.
	 */
	public void removeAllViewsInGrid(){
		itemViews.clear();
		removeAllViews();
	}
	
	/**
	 * Removes only tracked item views, leaving cells and lock views in place.
	 */
	public void removeCurrentItems(){
		for (CustomInventoryItemImageView item : itemViews) {
			removeView(item);
		}
		itemViews.clear();
	}
	
	/**
	 * Returns the live list, so changes made by callers alter what removeCurrentItems later
	 * removes.
	 */
	public List<CustomInventoryItemImageView> getItemsInGrid(){
		return itemViews;
	}

	/**
	 * Tracks the item without adding it as a child; returns false when an item with the same id is
	 * already listed.
	 */
	public boolean addItemInGrid(CustomInventoryItemImageView item){
		boolean isAdded = false;
		if(!itemViews.contains(item)){
			itemViews.add(item);
			isAdded = true;
		}
		return isAdded;
	}

	/**
	 * Untracks the first listed view with the same item id; the view itself stays attached.
	 */
	public void removeItemFromGrid(CustomInventoryItemImageView item){
		if(itemViews.contains(item)){
			itemViews.remove(item);
		}
	}
	
	public int getRows() {
		return rows;
	}

	/**
	 * Changing rows or cols does not rebuild anything; refreshGrid and chooseBackground use the
	 * new values only when next called.
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public int getBlockPixels() {
		return blockPixels;
	}

	public GridCell[][] getInventoryGrid() {
		return inventoryGrid;
	}
	
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}
	
	public int getBagId() {
		return bagId;
	}
	
	public void setBagId(int bagId) {
		this.bagId = bagId;
	}

	/**
	 * Empty cell view that remembers its row and column and keeps its tag in its own field.
	 */
	public static class GridCell extends LinearLayout {

		private int row;
		private int col;
		private String tag;

		public GridCell(Context context, int row, int col, String tag) {
			super(context);

			setRow(row);
			setCol(col);
			setTag(tag);
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getCol() {
			return col;
		}

		public void setCol(int col) {
			this.col = col;
		}

		/**
		 * Returns the field set by setTag(String), not the tag held by the View base class.
		 */
		@Override
		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		/**
		 * Cells are equal when row and column match, regardless of tag or grid.
		 */
		@Override
		public boolean equals(Object cell) {
			boolean isEqual = false;
			if (cell instanceof GridCell) {
				GridCell compararedCell = (GridCell) cell;
				if (this.getRow() == compararedCell.getRow()
						&& this.getCol() == compararedCell.getCol()) {
					isEqual = true;
				}
			}
			return isEqual;
		}
	};
	
}
