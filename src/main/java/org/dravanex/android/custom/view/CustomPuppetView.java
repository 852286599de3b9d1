/*
 * Builds the equipment doll: a RelativeLayout that inflates a layout of eleven slot views, binds
 * each to a slot number and grid size, and then fills them from an inventory puppet. addViews
 * creates one item view per equipped item and sizes it in grid blocks. It adds the view to the
 * slot whose number equals the item's location id, and marks that slot and every slot the item
 * blocks with the clear frame. Click and touch behaviour must be configured before addViews, since
 * it is attached only while views are created. Created item views are kept in a list that
 * getPuppetitems exposes.
 */
package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.view.inventory.InventoryTouchListener;

public class CustomPuppetView extends RelativeLayout {

    public static final String DOLL_VIEW = "doll_view";

    private CustomPuppetItemView puppetHead;
    private CustomPuppetItemView puppetTorso;
    private CustomPuppetItemView puppetBelt;
    private CustomPuppetItemView puppetBoots;
    private CustomPuppetItemView puppetCape;
    private CustomPuppetItemView puppetGloves;
    private CustomPuppetItemView puppetMainHand;
    private CustomPuppetItemView puppetOffHand;
    private CustomPuppetItemView puppetLeftRing;
    private CustomPuppetItemView puppetRightRing;
    private CustomPuppetItemView puppetNeck;

    /**
     * Slot numbers shared with CustomPuppetItemView's frame lookups and compared with item
     * location ids; the tool slots 12 to 14 have no constant or view here.
     */
    public static final int HEAD = 4;
    public static final int TORSO = 3;
    public static final int BELT = 8;
    public static final int BOOTS = 7;
    public static final int CAPE = 5;
    public static final int GLOVES = 6;
    public static final int MAIN_HAND = 1;
    public static final int OFF_HAND = 2;
    public static final int LEFT_RING = 10;
    public static final int RIGHT_RING = 11;
    public static final int NECK = 9;

    /**
     * Read by addViews; set it through disableTouchListener before adding items.
     */
    private boolean disableTouchListener;
    private OnClickListener listener;


    public CustomPuppetView(Context context) {
        super(context);
        init();
    }

    public CustomPuppetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    /**
     * Tags this view with DOLL_VIEW, inflates the doll layout into itself, and only then binds the
     * slots, because findViewById needs the inflated children.
     */
    protected void init() {
        setTag(DOLL_VIEW);

        inflate(getContext(), R.layout.view_doll_layout, this);
        initChilds();
    }


    private void initChilds() {
        // The layout editor preview skips binding, so every slot field stays null.
        if (isInEditMode()) {
            return;
        }

        puppetHead = (CustomPuppetItemView) findViewById(R.id.doll_head);
        // Grid sizes in cells: hands and torso are 2 by 4; head, boots, cape and gloves 2 by 2;
        // belt 2 by 1; rings and neck 1 by 1.
        puppetHead.setGridWidth(2);
        puppetHead.setGridHeight(2);
        puppetHead.setDollSlot(HEAD);

        puppetTorso = (CustomPuppetItemView) findViewById(R.id.doll_body);
        puppetTorso.setGridWidth(2);
        puppetTorso.setGridHeight(4);
        puppetTorso.setDollSlot(TORSO);

        puppetBelt = (CustomPuppetItemView) findViewById(R.id.doll_belt);
        puppetBelt.setGridWidth(2);
        puppetBelt.setGridHeight(1);
        puppetBelt.setDollSlot(BELT);

        puppetBoots = (CustomPuppetItemView) findViewById(R.id.doll_boots);
        puppetBoots.setGridWidth(2);
        puppetBoots.setGridHeight(2);
        puppetBoots.setDollSlot(BOOTS);

        puppetCape = (CustomPuppetItemView) findViewById(R.id.doll_cape);
        puppetCape.setGridWidth(2);
        puppetCape.setGridHeight(2);
        puppetCape.setDollSlot(CAPE);

        puppetOffHand = (CustomPuppetItemView) findViewById(R.id.doll_shield);
        puppetOffHand.setGridWidth(2);
        puppetOffHand.setGridHeight(4);
        puppetOffHand.setDollSlot(OFF_HAND);

        puppetLeftRing = (CustomPuppetItemView) findViewById(R.id.doll_ring_one);
        puppetLeftRing.setGridWidth(1);
        puppetLeftRing.setGridHeight(1);
        puppetLeftRing.setDollSlot(LEFT_RING);

        puppetRightRing = (CustomPuppetItemView) findViewById(R.id.doll_ring_two);
        puppetRightRing.setGridWidth(1);
        puppetRightRing.setGridHeight(1);
        puppetRightRing.setDollSlot(RIGHT_RING);

        puppetNeck = (CustomPuppetItemView) findViewById(R.id.doll_amulet);
        puppetNeck.setGridWidth(1);
        puppetNeck.setGridHeight(1);
        puppetNeck.setDollSlot(NECK);

        puppetMainHand = (CustomPuppetItemView) findViewById(R.id.doll_weapon);
        puppetMainHand.setGridWidth(2);
        puppetMainHand.setGridHeight(4);
        puppetMainHand.setDollSlot(MAIN_HAND);

        puppetGloves = (CustomPuppetItemView) findViewById(R.id.doll_gloves);
        puppetGloves.setGridWidth(2);
        puppetGloves.setGridHeight(2);
        puppetGloves.setDollSlot(GLOVES);
    }

    /**
     * Builds a new array of all eleven slots on every call, in a fixed order that differs from the
     * slot numbers.
     */
    public CustomPuppetItemView[] getDollItems() {
        CustomPuppetItemView[] puppetVeiews = new CustomPuppetItemView[]
                {
                    puppetHead,
                    puppetTorso,
                    puppetBelt,
                    puppetBoots,
                    puppetCape,
                    puppetMainHand,
                    puppetOffHand,
                    puppetLeftRing,
                    puppetRightRing,
                    puppetNeck,
                    puppetGloves
                };

        return puppetVeiews;
    }

    /**
     * Maps a slot number to its view; any other number, including the tool slots 12 to 14, returns
     * null.
     */
    public CustomPuppetItemView getPuppetItemView(int locationId) {
        CustomPuppetItemView puppetItem = null;
        switch (locationId) {
            case CustomPuppetView.MAIN_HAND:
                puppetItem = puppetMainHand;
                break;
            case CustomPuppetView.OFF_HAND:
                puppetItem = puppetOffHand;
                break;
            case CustomPuppetView.TORSO:
                puppetItem = puppetTorso;
                break;
            case CustomPuppetView.HEAD:
                puppetItem = puppetHead;
                break;
            case CustomPuppetView.CAPE:
                puppetItem = puppetCape;
                break;
            case CustomPuppetView.GLOVES:
                puppetItem = puppetGloves;
                break;
            case CustomPuppetView.BOOTS:
                puppetItem = puppetBoots;
                break;
            case CustomPuppetView.BELT:
                puppetItem = puppetBelt;
                break;
            case CustomPuppetView.NECK:
                puppetItem = puppetNeck;
                break;
            case CustomPuppetView.LEFT_RING:
                puppetItem = puppetLeftRing;
                break;
            case CustomPuppetView.RIGHT_RING:
                puppetItem = puppetRightRing;
                break;
        }

        return puppetItem;
    }

    /**
     * Applied only to item views that addViews creates after this call.
     */
    public void setItemsClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Item views from the latest addViews call; cleared at its start, then filled in puppet order.
     */
    private List<CustomInventoryItemImageView> list  = new ArrayList<CustomInventoryItemImageView>();
    @SuppressLint("ClickableViewAccessibility")
    public void addViews(Inventory.Puppet puppet, int blockSize) {
        list.clear();
        Inventory.Puppet.PuppetItem[] puppetItem = puppet.getPuppetItem();
        if (puppetItem != null) {
            for (int i = 0; i < puppetItem.length; i++) {
                Inventory.Bags.Bag.Item item = puppetItem[i].getItem();
                // Entries without an item are skipped, and a null item array adds nothing.
                if (item != null) {

                    int width = item.getWidth();
                    int height = item.getHeight();
                    final Integer[] blockedSlots = item.getBlockedSlots();

                    CustomInventoryItemImageView itemView = new CustomInventoryItemImageView(getContext(), item);

                    itemView.setTag("data");

                    if (!disableTouchListener) {
                        itemView.setOnTouchListener(new InventoryTouchListener());
                    }

                    if (listener != null) {
                        itemView.setOnClickListener(listener);
                    }

                    // Pixel size is grid cells times blockSize, e.g. a 2 by 4 item with 40 px
                    // blocks gets 80 by 160.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width * blockSize, height * blockSize);
                    itemView.setLayoutParams(layoutParams);

                    // Slots the item blocks get their clear frame and a faded copy of this item
                    // view's background before the item itself is placed.
                    setBlockedSlots(blockedSlots, itemView);

                    // The item goes into every slot whose number equals its location id, and that
                    // slot switches to the clear frame; with no match the view is still listed but
                    // never added to a parent.
                    for (int j = 0; j < getDollItems().length; j++) {
                        if (getDollItems()[j].getDollSlot() == item.getLocationId()) {
                            getDollItems()[j].setBlocked(true);
                            getDollItems()[j].addView(itemView);
                        }
                    }

                    list.add(itemView);
                }
            }
        }
    }

    public List<CustomInventoryItemImageView> getPuppetitems() {
        return list;
    }

    /**
     * For each blocked slot number, every doll slot with that number is blocked with the item's
     * image; a null or empty array does nothing.
     */
    private void setBlockedSlots(Integer[] blockedSlots, CustomInventoryItemImageView itemView) {
        if (blockedSlots != null && blockedSlots.length > 0) {
            for (int j = 0; j < blockedSlots.length; j++) {
                for (CustomPuppetItemView dollItem : getDollItems()) {
                    if (dollItem.getDollSlot() == blockedSlots[j]) {
                        dollItem.setBlockedSlotWithImage(true, itemView);
                    }
                }
            }
        }
    }

    /**
     * Affects only addViews calls made afterwards.
     */
    public void disableTouchListener(boolean disable) {
        disableTouchListener = disable;
    }
}
