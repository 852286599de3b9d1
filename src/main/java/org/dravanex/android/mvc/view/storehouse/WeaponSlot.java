/*
 * Storehouse slot view that inflates its own layout, wires its time bar and tick images, and hosts
 * an inventory item view sized in grid blocks. It acts as its time bar's color chooser and always
 * returns the high color type. setWeaponLeftTime passes its value to the bar as progress, which
 * the bar draws as a percentage of its fill width. select and unselect show or hide the glow and
 * the tick together and record the state in isGlowEnabled.
 */
package org.dravanex.android.mvc.view.storehouse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.utils.PhotoShopUtil;

public class WeaponSlot extends RelativeLayout implements StoreHouseWeaponTimeBar.ColorChooser {
	/**
	 * Applied to both axes of the tick and the tick border when the slot is built.
	 */
	private static final float SCALE_FACTOR = 1.3f;
	private boolean isGlowEnabled;
	private ImageView glowHolder;
	private StoreHouseWeaponTimeBar timeBar;
	private CustomInventoryItemImageView weaponView;
	private ImageView tick;
	private ImageView tickBorder;
	private RelativeLayout tickContainer;

	@SuppressLint("NewApi")
	public WeaponSlot(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public WeaponSlot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WeaponSlot(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeaponSlot(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Inflating with this slot as root attaches the layout's views to it, so every
		// findViewById below must run after this call.
		inflate(getContext(), R.layout.store_house_weapon_slot_layout, this);
		timeBar = (StoreHouseWeaponTimeBar) this
				.findViewById(R.id.store_house_weapon_time_bar);
		timeBar.setColorChooser(this);
		glowHolder = (ImageView) this
				.findViewById(R.id.store_house_glow_holder);
		initTick();
		initTickBorder();
		tickContainer = (RelativeLayout) this
				.findViewById(R.id.weapon_slot_tick_container);
		// A new slot starts unselected, with glow and tick hidden; the tick border's visibility is
		// left as the layout sets it.
		unselect();
	}

	private void initTick() {
		tick = (ImageView) this.findViewById(R.id.weapon_slot_tick);
		tick.setScaleX(SCALE_FACTOR);
		tick.setScaleY(SCALE_FACTOR);
		tick.postInvalidate();
	}
	
	private void initTickBorder() {
		tickBorder = (ImageView) this.findViewById(R.id.weapon_slot_tick_border);
		tickBorder.setScaleX(SCALE_FACTOR);
		tickBorder.setScaleY(SCALE_FACTOR);
		tickBorder.postInvalidate();
	}
	public RelativeLayout getTickContainer() {
		return tickContainer;
	}
	public void setTimeBarVisibility(int visibility) {
		this.timeBar.setVisibility(visibility);
	}

	public StoreHouseWeaponTimeBar getTimeBar() {
		return timeBar;
	}

	/**
	 * Replaces only the field: the new bar is not added to the layout and is not given this slot
	 * as its color chooser.
	 */
	public void setTimeBar(StoreHouseWeaponTimeBar timeBar) {
		this.timeBar = timeBar;
	}

	public ImageView getGlowHolder() {
		return glowHolder;
	}

	public void setGlowHolder(ImageView glowHolder) {
		this.glowHolder = glowHolder;
	}

	public void select() {
		this.isGlowEnabled = true;
		this.glowHolder.setVisibility(View.VISIBLE);
		this.tick.setVisibility(View.VISIBLE);
	}

	public void unselect() {
		this.isGlowEnabled = false;
		this.glowHolder.setVisibility(View.INVISIBLE);
		this.tick.setVisibility(View.INVISIBLE);
	}

	public CustomInventoryItemImageView getWeaponView() {
		return weaponView;
	}

	public void setWeaponView(CustomInventoryItemImageView weaponView) {
		this.weaponView = weaponView;
		// The item view is sized in grid blocks; e.g. an item 2 blocks wide and 3 high with a 40
		// px block gets 80 by 120 px in the holder.
		int height = weaponView.getGridHeight();
		int width = weaponView.getGridWidth();
		int blockSize = PhotoShopUtil.getInventoryGridBlockSize(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(blockSize * width, blockSize
				* height);
		LinearLayout holder = (LinearLayout) this
				.findViewById(R.id.weapon_view_holder);
		holder.addView(weaponView, params);
	}

	public void setWeaponLeftTime(int leftTime) {
		// The value is read as a percentage of the bar's fill image; e.g. 50 fills half its width.
		timeBar.setProgress(leftTime);
	}

	@Override
	public int getColorType() {
		return StoreHouseWeaponTimeBar.HIGH_COLOR_TYPE;
	}

	public boolean isGlowEnabled() {
		return isGlowEnabled;
	}

	public ImageView getTick() {
		return tick;
	}

	public void setTick(ImageView tick) {
		this.tick = tick;
	}

	public ImageView getTickBorder() {
		return tickBorder;
	}

	public void setTickBorder(ImageView tickBorder) {
		this.tickBorder = tickBorder;
	}
}
