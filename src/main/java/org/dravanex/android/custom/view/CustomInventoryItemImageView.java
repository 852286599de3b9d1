/*
 * Shows one inventory item as a text view whose background is the item's image and whose text is
 * its stack count. The constructor copies position, size, slots, flags and quantity from the item
 * entity, then loads the image through the application's image utility and sets it as the
 * background. Both background setters are overridden so that, unless the item is equipable and its
 * rarity gives no highlight color, the image is made into a bitmap, passed through
 * PhotoShopUtil.highLightItem and set again. Equality is by item id.
 */
package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.utils.PhotoShopUtil;

@SuppressLint("RtlHardcoded")
public class CustomInventoryItemImageView extends TextView {

	/**
	 * Entity the view was built from; the fields below are copies, and their setters do not write
	 * back to it.
	 */
	private Inventory.Bags.Bag.Item item;
	private int row;
	private int col;
	private int gridWidth;
	private int gridHeight;
	private int itemId;
	private Integer[] puppetSlots;
	private Integer[] blockedSlots;
	private Inventory.Bags.Bag.Item.Info info;
	private boolean canBeEquiped;
	private boolean isUsable;
	private int maxStack;
	private int quantity;
	private boolean stackable;
	private int rarity;
	
	private boolean isSelectedForSale;
	/**
	 * True only while setCustomBackground is setting the processed bitmap.
	 */
	private boolean isChanged = false;
	
	public CustomInventoryItemImageView(Context context, Inventory.Bags.Bag.Item item) {
		super(context);
		this.item = item;
		setItemId(item.getId());
		// The entity's x becomes the column and its y the row, both in grid cells.
		setCol(item.getX());
		setRow(item.getY());
		setCanBeEquiped(item.isCanBeEquiped());
		setUsable(item.isUsable());
		setGridWidth(item.getWidth());
		setGridHeight(item.getHeight());
		setInfo(item.getInfo());
		setStackable(item.isStackable());
		setMaxStack(item.getMaxStack());
		setQuantity(item.getQuantity());
		// Rarity and canBeEquiped are set before any background is applied, because both
		// background setters use them to pick a path.
		rarity = this.info.getRarity();
		
		setPuppetSlots(item.getPuppetSlot());
		setBlockedSlots(item.getBlockedSlots());
		setGravity(Gravity.LEFT | Gravity.TOP);
		setTextColor(Color.WHITE);
		setShadowLayer(2, 2, 2, Color.BLACK);
		// A count is drawn only when quantity is not 1, so a single item shows no text.
		if(quantity != 1){
			setText(Integer.toString(item.getQuantity()));
		}

		Drawable image = DravaNexApp.getInstance().getImageUtil().getImage(item.getImage());
		// setBackground is called only at SDK level exactly 16 and every other level goes through
		// setBackgroundDrawable; both overrides apply the same highlight rule.
		if(Build.VERSION.SDK_INT == 16){
			setBackground(image);
		} else {
			setBackgroundDrawable(image);
		}
		super.setDrawingCacheEnabled(true);
	}

	/**
	 * Reports that it can scroll horizontally in either direction, whatever the direction.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return true;
	}
	
	public Inventory.Bags.Bag.Item getItem() {
		return item;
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

	public int getGridWidth() {
		return gridWidth;
	}

	public void setGridWidth(int width) {
		this.gridWidth = width;
	}

	public int getGridHeight() {
		return gridHeight;
	}

	public void setGridHeight(int gridHeight) {
		this.gridHeight = gridHeight;
	}
	
	public Integer[] getPuppetSlots() {
		return puppetSlots;
	}

	public void setPuppetSlots(Integer[] puppetSlots) {
		this.puppetSlots = puppetSlots;
	}

	public Integer[] getBlockedSlots() {
		return blockedSlots;
	}

	public void setBlockedSlots(Integer[] blockedSlots) {
		this.blockedSlots = blockedSlots;
	}

	public Inventory.Bags.Bag.Item.Info getInfo() {
		return info;
	}

	public void setInfo(Inventory.Bags.Bag.Item.Info info) {
		this.info = info;
	}
	
	/**
	 * The image is used unchanged only when the item is equipable and its rarity maps to highlight
	 * color 0; for example a non-equipable item with color 0 still goes through
	 * setCustomBackground with canBeEquiped false.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void setBackground(Drawable background) {
		int colorHighLight = PhotoShopUtil.getColorHighLight(rarity);
		if(colorHighLight == 0 && canBeEquiped){
			super.setBackground(background);
		} else {
			if(isChanged){
				super.setBackground(background);
			} else {
				setCustomBackground(background, colorHighLight, canBeEquiped);
			}
		}
	}
	
	/**
	 * Same rule as setBackground, for the older setter.
	 */
	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(Drawable background) {
		int colorHighLight = PhotoShopUtil.getColorHighLight(rarity);
		if(colorHighLight == 0 && canBeEquiped){
			super.setBackgroundDrawable(background);
		} else {
			if(isChanged){
				super.setBackgroundDrawable(background);
			} else {
				setCustomBackground(background, colorHighLight, canBeEquiped);
			}	
		}
	}
	
	// isChanged guards the re-entrant setBackground call with the highlighted bitmap
	private void setCustomBackground(Drawable background, int colorHighLight, boolean canBeEquiped) {
		// If the drawable cannot be made into a bitmap nothing is set, and the view keeps its
		// previous background.
		Bitmap bitmap = PhotoShopUtil.drawableToBitmap(background);
		if(bitmap != null){
			isChanged = true;
			Bitmap result = PhotoShopUtil.highLightItem(getContext(), bitmap, colorHighLight, canBeEquiped);
			// API 16 and above re-enters setBackground, lower levels setBackgroundDrawable; with
			// isChanged true either one hands the bitmap to the base class.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				setBackground(new BitmapDrawable(getResources(), result));
			} else {
				setBackgroundDrawable(new BitmapDrawable(getResources(), result));
			}
			isChanged = false;
		} 
	}
	
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public boolean isCanBeEquiped() {
		return canBeEquiped;
	}

	public void setCanBeEquiped(boolean canBeEquiped) {
		this.canBeEquiped = canBeEquiped;
	}
	
	/**
	 * Two item views are equal when their item ids match, which is what the grid's contains and
	 * remove checks rely on; any other object falls back to TextView equality.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEqual = false;
		if(object instanceof CustomInventoryItemImageView){
			CustomInventoryItemImageView target = (CustomInventoryItemImageView) object;
			isEqual = target.getItemId() == this.getItemId();
		} else {
			isEqual = super.equals(object);
		}
		return isEqual;
	}

	public boolean isUsable() {
		return isUsable;
	}

	public void setUsable(boolean isUsable) {
		this.isUsable = isUsable;
	}

	public boolean isStackable() {
		return stackable;
	}

	public void setStackable(boolean stackable) {
		this.stackable = stackable;
	}

	public int getMaxStack() {
		return maxStack;
	}

	public void setMaxStack(int maxStack) {
		this.maxStack = maxStack;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isSelectedForSale() {
		return isSelectedForSale;
	}

	public void setSelectedForSale(boolean isSelectedForSale) {
		this.isSelectedForSale = isSelectedForSale;
	}
	
}
