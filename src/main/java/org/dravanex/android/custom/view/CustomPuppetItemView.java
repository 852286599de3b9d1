/*
 * One slot of the equipment doll: a LinearLayout whose background frame is picked from its slot
 * number and blocked state, and which sizes itself to that background. The owning doll view sets
 * the slot number and grid size, then calls setBlocked or setBlockedSlotWithImage. Setting the
 * slot first matters because every background lookup switches on it. Unblocked slots 1 to 11 map
 * to equipment frames, slots 12 to 14 to tool frames chosen by gathering or profession id, and a
 * blocked slot switches to a clear frame. onBlock overlays a faded copy of another item's image as
 * a child.
 */
package org.dravanex.android.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.dravanex.android.R;

/**
 * The four-argument LinearLayout constructor below exists only from API level 21, and this
 * annotation silences the platform-version lint check for it.
 */
@SuppressLint("NewApi")
public class CustomPuppetItemView extends LinearLayout implements OnBlockListener{

    /**
     * Slot number matching the CustomPuppetView constants 1 to 11, or 12 to 14 for tool slots; it
     * defaults to 0, which no image lookup matches.
     */
    private int dollSlot;
    /**
     * Size in inventory grid cells, as assigned by CustomPuppetView.
     */
    private int gridWidth;
    private int gridHeight;

    private boolean isBlocked;

    public CustomPuppetItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomPuppetItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CustomPuppetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPuppetItemView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Get drawable's minimum required width
        final Drawable background = this.getBackground();
        // Measured size follows the background's minimum size, so a background must be set before
        // measuring; e.g. a 64 px frame under AT_MOST 50 gives 50, and under EXACTLY 80 gives 80.
        // The result is then handed to LinearLayout as exact specs, so children are laid out
        // within it.
        final int desiredWidth = background.getMinimumWidth();

        // Get drawable's minimum required height
        final int desiredHeight = background.getMinimumHeight();

        //Read measure specs
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public int getDollSlot() {
        return dollSlot;
    }

    public void setDollSlot(int dollSlot) {
        this.dollSlot = dollSlot;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * Blocking first swaps the frame to its clear variant and then overlays the item's faded
     * image; passing false only restores the default frame and adds no child.
     */
    public void setBlockedSlotWithImage(boolean blocked, CustomInventoryItemImageView itemView) {
        setBlocked(blocked);

        if (blocked) {
            onBlock(itemView);
        }
    }

    /**
     * Uses the equipment frame lookup, so unblocking a tool slot (12 to 14) here finds no image id
     * and keeps its current background.
     */
    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
        setContainerBackground(blocked);
    }

    /**
     * Variant for tool slots: when unblocking, the frame comes from the profession and gathering
     * ids.
     */
    public void setBlocked(boolean blocked, int professionId, int gatheringId ) {
        isBlocked = blocked;
        setContainerBackground(blocked, professionId, gatheringId);
    }

    public void setContainerBackground(boolean blocked) {
        int imageId;
        if (blocked) {
            imageId = getClearImage();
        } else {
            imageId = getDefaultImage();
        }

        // Id 0 means no frame matched the slot, so the background is left as it is rather than set
        // to an invalid resource.
        if (imageId != 0) {
            this.setBackgroundResource(imageId);
        }
    }

    public void setContainerBackground(boolean blocked, int professionId, int gatheringId) {
        int imageId;
        if (blocked) {
            imageId = getClearImage();
        } else {
            imageId = getDefaultImage(professionId, gatheringId);
        }

        if (imageId != 0) {
            this.setBackgroundResource(imageId);
        }
    }

    /**
     * Slots 12 and 13 choose by gathering id 4 to 7, slot 14 by profession id 1 to 3; e.g. slot 13
     * with gathering 5 gives the leather-tools frame, while any other combination, including
     * equipment slots, returns 0.
     */
    private int getDefaultImage(int professionId, int gatheringId) {
        int imageId = 0;
        switch (dollSlot) {
            case 12:
                switch (gatheringId) {
                    case 4:
                        imageId = R.drawable.ramk_pickaxe;
                        break;
                    case 5:
                        imageId = R.drawable.ramk_skinning_knife;
                        break;
                    case 6:
                        imageId = R.drawable.ramk_hammer_small;
                        break;
                    case 7:
                        imageId = R.drawable.ramk_axe;
                        break;
                }
                break;
            case 13:
                switch (gatheringId) {
                    case 4:
                        imageId = R.drawable.ramk_iron_smelting;
                        break;
                    case 5:
                        imageId = R.drawable.ramk_tools_for_leather;
                        break;
                    case 6:
                        imageId = R.drawable.ramk_stonepolishing_tools;
                        break;
                    case 7:
                        imageId = R.drawable.ramk_wood_grater;
                        break;
                }
                break;
            case 14:
                switch (professionId) {
                    case 1:
                        imageId = R.drawable.ramk_hammer;
                        break;
                    case 2:
                        imageId = R.drawable.ramk_armor_hammer;
                        break;
                    case 3:
                        imageId = R.drawable.ramk_watchmaker;
                        break;
                }
                break;
        }

        return imageId;
    }

    /**
     * Equipment frames for slots 1 to 11; both ring slots share one frame and the neck slot uses
     * the generic item frame. Tool slots return 0.
     */
    private int getDefaultImage() {
        int imageId = 0;
        switch (dollSlot) {
            case CustomPuppetView.MAIN_HAND:
                imageId = R.drawable.ramk_weapon;
                break;
            case CustomPuppetView.OFF_HAND:
                imageId = R.drawable.ramk_shield;
                break;
            case CustomPuppetView.TORSO:
                imageId = R.drawable.ramk_armor;
                break;
            case CustomPuppetView.HEAD:
                imageId = R.drawable.ramk_helmet;
                break;
            case CustomPuppetView.CAPE:
                imageId = R.drawable.ramk_cape;
                break;
            case CustomPuppetView.GLOVES:
                imageId = R.drawable.ramk_gloves;
                break;
            case CustomPuppetView.BOOTS:
                imageId = R.drawable.ramk_boots;
                break;
            case CustomPuppetView.BELT:
                imageId = R.drawable.ramk_belt;
                break;
            case CustomPuppetView.NECK:
                imageId = R.drawable.ramk_item;
                break;
            case CustomPuppetView.LEFT_RING:
            case CustomPuppetView.RIGHT_RING:
                imageId = R.drawable.ramk_ring;
                break;
        }

        return imageId;
    }

    /**
     * Clear frames come in four shapes: large for hands and torso; small for head, cape, gloves,
     * boots and all tool slots; a belt shape; and the item shape for neck and rings.
     */
    private int getClearImage() {
        int imageId = 0;
        switch (dollSlot) {
            case CustomPuppetView.MAIN_HAND:
                imageId = R.drawable.ramk_big_clear;
                break;
            case CustomPuppetView.OFF_HAND:
                imageId = R.drawable.ramk_big_clear;
                break;
            case CustomPuppetView.TORSO:
                imageId = R.drawable.ramk_big_clear;
                break;
            case CustomPuppetView.HEAD:
                imageId = R.drawable.ramk_small_clear;
                break;
            case CustomPuppetView.CAPE:
                imageId = R.drawable.ramk_small_clear;
                break;
            case CustomPuppetView.GLOVES:
                imageId = R.drawable.ramk_small_clear;
                break;
            case CustomPuppetView.BOOTS:
                imageId = R.drawable.ramk_small_clear;
                break;
            case CustomPuppetView.BELT:
                imageId = R.drawable.ramk_belt_clear;
                break;
            case CustomPuppetView.NECK:
                imageId = R.drawable.ramk_item_clear;
                break;
            case CustomPuppetView.LEFT_RING:
            case CustomPuppetView.RIGHT_RING:
                imageId = R.drawable.ramk_item_clear;
                break;
            //Profession items
            case 12:
            case 13:
            case 14:
                imageId = R.drawable.ramk_small_clear;
                break;
        }

        return imageId;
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

    public void setGridHeight(int height) {
        this.gridHeight = height;
    }

    /**
     * Does nothing for a null view or one without a background. The background must be a
     * BitmapDrawable, since its bitmap is taken by a cast. A zero-length AlphaAnimation from 0.3
     * to 0.3 with fill-after holds the new ImageView at 30% opacity. The ImageView is given the
     * item view's own layout params object, so it takes the item's size.
     */
    @Override
    public void onBlock(CustomInventoryItemImageView itemView) {
        if (itemView != null) {

            final Drawable backgroundImage = itemView.getBackground();

            if (backgroundImage == null) {
                return;
            }

            ImageView tempImage = new ImageView(getContext());
            final Bitmap bitmap = ((BitmapDrawable)backgroundImage).getBitmap();

            final AlphaAnimation alpha = new AlphaAnimation(0.3F , 0.3F);
            alpha.setDuration(0);
            alpha.setFillAfter( true );

            tempImage.setImageBitmap(bitmap);
            tempImage.startAnimation(alpha);

            addView(tempImage);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            tempImage.setLayoutParams(layoutParams);
        }
    }
}
