/*
 * Lays out a crafting doll: init tags this view, inflates the craft doll layout into it and then
 * looks up eight slot children, giving each a grid size in cells and a numeric doll slot. Those
 * slot numbers drive lookup, since getPuppetItemView maps a number back to its child and
 * getDollItems hands the eight children out in a fixed order. updateSlotsImage passes a profession
 * id and a gathering id to the three craft slots, so it depends on the children having been looked
 * up first.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import org.dravanex.android.R;

public class CustomCraftPuppetView extends CustomPuppetView {

	/**
	 * Tag given to this view in init; it is public so other code can match the view by this
	 * string.
	 */
	public static final String CRAFT_DOLL_VIEW = "craft_doll_view";
	/**
	 * Doll slot numbers of the three craft slots; getPuppetItemView switches on them, and they
	 * differ from the numbers 6, 8, 9, 10 and 11 used for the gear slots here, so no two slots
	 * share a number.
	 */
	public static final int CRAFT_ITEM_GATHERUNG = 12;
	public static final int CRAFT_ITEM_PROCESSING = 13;
	public static final int CRAFT_ITEM_MANUFACURE = 14;
	
	private CustomPuppetItemView craftPuppetItemOne;
	private CustomPuppetItemView craftPuppetItemTwo;
	private CustomPuppetItemView craftPuppetItemThree;
	private CustomPuppetItemView craftPuppetLeftRing;
	private CustomPuppetItemView craftPuppetRightRing;
	private CustomPuppetItemView craftPuppetGloves;
	private CustomPuppetItemView craftPuppetBelt;
	private CustomPuppetItemView craftPuppetNeck;


	public CustomCraftPuppetView(Context context) {
		super(context);
	}
	
	public CustomCraftPuppetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void init() {
		setTag(CRAFT_DOLL_VIEW);
		inflate(getContext(), R.layout.view_craft_doll_layout, this);
		initChilds();
		
	}
	private void initChilds() {
		// In a layout editor preview the children are not looked up, so all eight fields stay null
		// and getDollItems returns an array of nulls.
		if(!isInEditMode()){
			// Each slot gets a width and height in grid cells plus a doll slot number: the craft
			// slots and gloves are 2x2, the rings and amulet 1x1, and the belt 2 wide by 1 high.
			craftPuppetItemOne = (CustomPuppetItemView) findViewById(R.id.craft_doll_item_one);
			craftPuppetItemOne.setGridHeight(2);
			craftPuppetItemOne.setGridWidth(2);
			craftPuppetItemOne.setDollSlot(CRAFT_ITEM_GATHERUNG);
			
			craftPuppetItemTwo = (CustomPuppetItemView) findViewById(R.id.craft_doll_item_two);
			craftPuppetItemTwo.setGridHeight(2);
			craftPuppetItemTwo.setGridWidth(2);
			craftPuppetItemTwo.setDollSlot(CRAFT_ITEM_PROCESSING);
			
			craftPuppetItemThree = (CustomPuppetItemView) findViewById(R.id.craft_doll_item_three);
			craftPuppetItemThree.setGridHeight(2);
			craftPuppetItemThree.setGridWidth(2);
			craftPuppetItemThree.setDollSlot(CRAFT_ITEM_MANUFACURE);
			
			craftPuppetLeftRing = (CustomPuppetItemView) findViewById(R.id.craft_doll_item_ring_one);
			craftPuppetLeftRing.setGridWidth(1);
			craftPuppetLeftRing.setGridHeight(1);
			craftPuppetLeftRing.setDollSlot(10);
				
			craftPuppetRightRing = (CustomPuppetItemView) findViewById(R.id.craft_doll_item_ring_two);
			craftPuppetRightRing.setGridWidth(1);
			craftPuppetRightRing.setGridHeight(1);
			craftPuppetRightRing.setDollSlot(11);
			
			craftPuppetNeck = (CustomPuppetItemView) findViewById(R.id.craft_doll_amulet);
			craftPuppetNeck.setGridWidth(1);
			craftPuppetNeck.setGridHeight(1);
			craftPuppetNeck.setDollSlot(9);
			
			craftPuppetGloves = (CustomPuppetItemView) findViewById(R.id.craft_doll_item_gloves);
			craftPuppetGloves.setGridWidth(2);
			craftPuppetGloves.setGridHeight(2);
			craftPuppetGloves.setDollSlot(6);
			craftPuppetBelt = (CustomPuppetItemView) findViewById(R.id.craft_doll_item_belt);	
			craftPuppetBelt.setGridWidth(2);
			craftPuppetBelt.setGridHeight(1);
			craftPuppetBelt.setDollSlot(8);
		} 
	}
	
	/**
	 * Builds a new array on each call, ordered craft slots, rings, belt, gloves, neck.
	 */
	@Override
	public CustomPuppetItemView[] getDollItems() {
		return new CustomPuppetItemView[]{
			craftPuppetItemOne,
			craftPuppetItemTwo,
			craftPuppetItemThree,
			craftPuppetLeftRing, 
			craftPuppetRightRing,
			craftPuppetBelt,
			craftPuppetGloves,
			craftPuppetNeck
		};
	}
	
	/**
	 * Maps a doll slot number to the child given that number in initChilds; any other number, for
	 * example 7, matches no case and null is returned.
	 */
	@Override
	public CustomPuppetItemView getPuppetItemView(int puppetSlot) {
		CustomPuppetItemView puppetItem = null;
		switch (puppetSlot) {
		case 10:
			puppetItem = craftPuppetLeftRing;
			break;
		case 11:
			puppetItem = craftPuppetRightRing;
			break;
		case 6:
			puppetItem = craftPuppetGloves;
			break;
		case 8:
			puppetItem = craftPuppetBelt;
			break;
		case 9:
			puppetItem = craftPuppetNeck;
			break;
		case CRAFT_ITEM_GATHERUNG:
			puppetItem = craftPuppetItemOne;
			break;
		case CRAFT_ITEM_PROCESSING:
			puppetItem = craftPuppetItemTwo;
			break;
		case CRAFT_ITEM_MANUFACURE:
			puppetItem = craftPuppetItemThree;
			break;
		}
		return puppetItem;
	}
	
	/**
	 * Only the three craft slots are unblocked and given the ids; the ring, amulet, glove and belt
	 * slots are left untouched.
	 */
	public void updateSlotsImage(int professionId, int gatheringId) {
		craftPuppetItemOne.setBlocked(false, professionId, gatheringId);
		craftPuppetItemTwo.setBlocked(false, professionId, gatheringId);
		craftPuppetItemThree.setBlocked(false, professionId, gatheringId);
	}
}
