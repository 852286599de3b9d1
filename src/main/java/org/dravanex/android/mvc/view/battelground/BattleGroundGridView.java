/*
 * Relative layout that draws a fixed grid of 4 rows by 8 columns of cells as absolutely positioned
 * children and places creature views over them by margin. A creature's position comes from its
 * soldier's x (column) and y (row), and its size from the soldier's width and height in cells
 * times the block pixel size given to the constructor. creaturesList tracks which creature views
 * sit on the grid, apart from the cell children. addSoldierInGrid and removeSoldierFromGrid notify
 * an optional listener, while addViews and removeAllViewsInGrid change the list without notifying.
 */
package org.dravanex.android.mvc.view.battelground;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;

public class BattleGroundGridView extends RelativeLayout {
	
	public static final int BATTLE_GRID_HEIGHT = 4;
	public static final int BATTLE_GRID_WIDTH = 8;
	public static final String BATTLE_GRID_TAG = "battle_grid";
	public static final String BATTLE_GRID_HERO_TAG = "battle_grid_hero_tag";
	public static final String BATTLE_GRID_ENEMY_TAG = "battle_grid_enemy_tag";

	
	/**
	 * Indexed [row][col] and built once, in refreshGrid.
	 */
	private CustomInventoryGridView.GridCell[][] battleGrid;
	private int blockPixelWidith;
	private int blockPixelHeight;
	private boolean disableDrag;
	
	private List<BattleCreatureView> creaturesList = new ArrayList<BattleCreatureView>();
	private OnSoldierChangeListener onSoldierChangeListener;
	
	private String gridTypeTag;
	
	public interface OnSoldierChangeListener{
		// added == true -> soldier has been added to the grid, false -> removed
		abstract void soldierChange(boolean added, BattleCreatureView soldier);
	}

	public BattleGroundGridView(Context context, int blockPixelWidth, int blockPixelHeight, String gridTypeTag) {
		super(context);
		this.blockPixelWidith = blockPixelWidth;
		this.blockPixelHeight = blockPixelHeight;
		this.gridTypeTag = gridTypeTag;
		init();
	}

	private void init() {
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		setBackgroundResource(R.drawable.battle_grid);
		setTag(BATTLE_GRID_TAG);
		refreshGrid();
		// The cells are added before any creature, so creature views added later are drawn above
		// them.
		setOnDragListener(new BattleGridDragListener());
	}
	
	private void refreshGrid() {
		// {4, 8} matches BATTLE_GRID_HEIGHT and BATTLE_GRID_WIDTH. Array.newInstance with an int
		// array creates a rectangular 4x8 array.
		int[] gridSize = { 4, 8 };
		battleGrid = (CustomInventoryGridView.GridCell[][]) Array.newInstance(CustomInventoryGridView.GridCell.class,
				gridSize);
		for (int i = 0; i < BATTLE_GRID_HEIGHT; i++) {
			for (int j = 0; j < BATTLE_GRID_WIDTH; j++) {
				battleGrid[i][j] = new CustomInventoryGridView.GridCell(getContext(), i, j, BATTLE_GRID_TAG);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						blockPixelWidith, blockPixelHeight);
				// A cell is offset by whole blocks. With 50x40 px blocks, the cell at row 1,
				// column 3 sits at left 150, top 40.
				layoutParams.leftMargin = blockPixelWidith * j;
				layoutParams.topMargin = blockPixelHeight * i;
				battleGrid[i][j].setLayoutParams(layoutParams);
				this.addView(battleGrid[i][j]);
			}
		}
	}
	
	public void addViews(List<BattleCreatureView> views) {
		if (views != null && !views.isEmpty()) {
			for (BattleCreatureView view : views) {
				BattleGroundEntity.Soldier soldier = view.getSoldier();
				int x = soldier.getX();
				int y = soldier.getY();
				for (int i = 0; i < BATTLE_GRID_HEIGHT; i++) {
					for (int j = 0; j < BATTLE_GRID_WIDTH; j++) {
						// All cells are scanned only to find the one at the soldier's (y, x). A
						// soldier placed outside rows 0 to 3 or columns 0 to 7 is never added, and
						// this method does not check for duplicates.
						if (i == y && j == x) {
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									soldier.getWidth() * blockPixelWidith, 
									soldier.getHeight() * blockPixelHeight);
							layoutParams.leftMargin = blockPixelWidith * j;
							layoutParams.topMargin = blockPixelHeight * i;
							view.setLayoutParams(layoutParams);
							this.addView(view);
							creaturesList.add(view);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes only the tracked creature views; the cell children stay in place.
	 */
	public void removeAllViewsInGrid() {
		for (BattleCreatureView view : creaturesList) {
			this.removeView(view);
		}
		creaturesList.clear();
	}
	
	public List<BattleCreatureView> getSoldiersInGrid() {
		return creaturesList;
	}
	
	public void setOnSoldierChangeListener(OnSoldierChangeListener onSoldierChange){
		this.onSoldierChangeListener = onSoldierChange;
	}
	
	public void addSoldierInGrid(BattleCreatureView soldier){
		// A duplicate add is ignored, so the listener fires once for each real addition.
		if(!creaturesList.contains(soldier)){
			creaturesList.add(soldier);
			if(onSoldierChangeListener != null){
				onSoldierChangeListener.soldierChange(true, soldier);
			}
		}
	}
	
	public void removeSoldierFromGrid(BattleCreatureView soldier){
		if(creaturesList.contains(soldier)){
			creaturesList.remove(soldier);
			if(onSoldierChangeListener != null){
				onSoldierChangeListener.soldierChange(false, soldier);
			}
		}
	}
	
	public CustomInventoryGridView.GridCell[][] getBattleGrid() {
		return battleGrid;
	}

	public int getBlockPixelWidith() {
		return blockPixelWidith;
	}

	public int getBlockPixelHeight() {
		return blockPixelHeight;
	}
	
	public void changeBackground(boolean isHide){
		if(isHide){
			this.setBackgroundColor(Color.TRANSPARENT);
		} else {
			this.setBackgroundResource(R.drawable.battle_grid);
		}
	}

	public boolean isDisableDrag() {
		return disableDrag;
	}

	public void setDisableDrag(boolean disableDrag) {
		this.disableDrag = disableDrag;
	}

	public String getGridTypeTag() {
		return gridTypeTag;
	}
	
}
