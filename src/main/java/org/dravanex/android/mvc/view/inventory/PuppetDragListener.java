/*
 * Handles drags of inventory item views over the hero's equipment puppet view. While an item
 * hovers, it shows a green or red highlight over the target slot, and on drop it equips the item
 * into that slot. paintPuppet runs on each location event and sets canPlaceOnPuppet, isOneSlot,
 * firstSlot and secondSlot; onDropEvent only reads these fields, so a drop relies on an earlier
 * location event. Items already in the target slot, or in a slot the new item also blocks, are
 * moved to the first free spot across the host's bags, and a toast reports when none fits. Each
 * placement is reported to the IBagHost through changeItemPosition.
 */
package org.dravanex.android.mvc.view.inventory;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.CustomPuppetItemView;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.mvc.entity.Hero;

public class PuppetDragListener implements View.OnDragListener {
    protected Context context;
    /**
     * True while the highlight is attached to the puppet view, so repeated location events only
     * move and recolor it; unpaintPuppet resets it.
     */
    protected boolean addOnce = false;
    /**
     * Set by paintPuppet; false when the dragged item has no puppet slots, which makes onDropEvent
     * do nothing.
     */
    protected boolean canPlaceOnPuppet = true;
    protected CustomInventoryItemImageView draggedView;
    /**
     * Grid cells the displaced item would cover at the position being tested; left empty when the
     * item would run past the bag's edge.
     */
    protected List<CustomInventoryGridView.GridCell> cellsToPlace = new LinkedList<CustomInventoryGridView.GridCell>();
    protected CustomPuppetView puppetContainerView;
    protected Integer[] puppetSlots;
    protected CustomPuppetItemView firstSlot;
    protected CustomPuppetItemView secondSlot;
    /**
     * Single reusable highlight view, added to the puppet container on the first paint after each
     * unpaint.
     */
    protected LinearLayout tempImage;
    
    protected boolean isOneSlot;
    /**
     * Size of the bag currently being scanned by replaceItems; checkWhichCellsToColor reads these
     * together with inventoryGrid.
     */
    protected int maxRows = 0;
    protected int maxCols = 0;
    /**
     * Last result of the overlap check: 0 means a free spot, 1 an overlap, 2 a spot that does not
     * fit.
     */
    protected int isAboveTwoItems;
    protected CustomInventoryGridView.GridCell[][] inventoryGrid;
    protected Hero hero;
    protected IBagHost bagHost;

    /**
     * Drag X from the latest event and half the display width; these decide between the left and
     * right slot of a pair.
     */
    protected float eventX;
    protected int halfWidth;
    
    public PuppetDragListener(Context context, IBagHost bagHost) {
        this.context = context;
        tempImage = new LinearLayout(context);
        this.bagHost = bagHost;
        this.hero = bagHost.getHero();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // instanceof is false for null and for any other local state; returning false for such
        // drags stops further events to this listener.
        if (!(event.getLocalState() instanceof CustomInventoryItemImageView)) {
            return false;
        } else {
	        draggedView = (CustomInventoryItemImageView) event.getLocalState();
	        
	        puppetSlots = draggedView.getPuppetSlots();
	        // The cast assumes this listener is only set on a CustomPuppetView.
	        puppetContainerView = (CustomPuppetView) v;
	        
	        if (draggedView == null) {
	            return true;
	        } else {
	            eventX = event.getX();
	            android.graphics.Point size = getDisplaySize();
	            // Event X is measured inside the puppet view, while halfWidth comes from the whole
	            // display; on a 1080 px wide display, an X of 600 counts as the right side.
	            halfWidth = size.x / 2;
	            
	            // Returning true for every action, including ACTION_DRAG_STARTED, keeps the drag
	            // events coming to this view.
	            switch (event.getAction()) {
	                case DragEvent.ACTION_DRAG_EXITED:
	                    unpaintPuppet();
	                    break;
	                case DragEvent.ACTION_DROP:
	                    onDropEvent();
	                    break;
	                case DragEvent.ACTION_DRAG_ENDED:
	                    unpaintPuppet();
	                    // The dragged item is made visible again whether or not the drop equipped
	                    // it.
	                    draggedView.setVisibility(View.VISIBLE);
	                    break;
	                case DragEvent.ACTION_DRAG_LOCATION:
	                    paintPuppet();
	                    break;
	                default:
	                    break;
	            }
	            return true;
	        }
        }
    }

    /**
     * Uses the slot choice made by the last paintPuppet call rather than recomputing it from the
     * drop event.
     */
    protected void onDropEvent() {
        if (canPlaceOnPuppet) {
            if (isOneSlot) {
                attachItemToDollView(firstSlot);
            } else {
                // slot 10 is the ring pair
                if (puppetSlots[0] == 10) {
                    attachRing();
                } else {
                    attachWeapon();
                }
            }
        }
    }

    /**
     * Same side rule as paintHands: an X above half the display width equips into the second slot,
     * otherwise into the first.
     */
    private void attachWeapon() {
        if (eventX > halfWidth) {
            attachItemToDollView(secondSlot);
        } else {
            attachItemToDollView(firstSlot);
        }
    }

    /**
     * Fills the first ring slot when it is empty, then the second; when both are taken the first
     * slot is chosen and its ring gets replaced.
     */
    private void attachRing() {
        if (firstSlot.getChildCount() > 0) {
            if (secondSlot.getChildCount() > 0) {
                attachItemToDollView(firstSlot);
            } else {
                attachItemToDollView(secondSlot);
            }
        } else {
            attachItemToDollView(firstSlot);
        }
    }

    /**
     * A null slot array means the item cannot be equipped on the puppet at all. Two slots mean a
     * pair, either rings or hands, and one slot means a fixed target.
     */
    protected void paintPuppet() {
        if (puppetSlots == null) {
            canPlaceOnPuppet = false;
        } else {
            canPlaceOnPuppet = true;
            firstSlot = puppetContainerView.getPuppetItemView(puppetSlots[0]);
            if (puppetSlots.length > 1) {
                isOneSlot = false;
                secondSlot = puppetContainerView.getPuppetItemView(puppetSlots[1]);

                if (puppetSlots[0] == 10) {
                    paintRings(firstSlot, secondSlot);
                } else {
                    paintHands(firstSlot, secondSlot);
                }
            } else {
                isOneSlot = true;
                paintPuppetItem(firstSlot);
            }
        }

    }

    private void paintHands(
			CustomPuppetItemView firstItem,
			CustomPuppetItemView secondItem) {
        // Recomputes the display half width locally instead of using the field set in onDrag.
        android.graphics.Point size = getDisplaySize();
        int halfWidth = size.x / 2;
        if (eventX > halfWidth) {
            paintPuppetItem(secondItem);
        } else {
            paintPuppetItem(firstItem);
        }
	}

	private void paintRings(
            CustomPuppetItemView firstItem, CustomPuppetItemView secondItem) {
        // Mirrors attachRing so the highlight marks the slot the drop will actually use.
        if (firstItem.getChildCount() > 0) {
            if (secondItem.getChildCount() > 0) {
                paintPuppetItem(firstItem);
            } else {
                paintPuppetItem(secondItem);
            }
        } else {
            paintPuppetItem(firstItem);
        }
    }

    private void paintPuppetItem(CustomPuppetItemView puppetItem) {
        if (puppetItem != null) {
            // Copying the slot's layout params puts the highlight exactly over that slot, and this
            // happens on every call, so the highlight follows a hand switch mid-drag.
            ViewGroup.LayoutParams layoutParams = puppetItem.getLayoutParams();
            tempImage.setLayoutParams(layoutParams);
            if (draggedView.isCanBeEquiped()) {
                tempImage.setBackgroundResource(R.color.InventoryGreen);
            } else {
                tempImage.setBackgroundResource(R.color.InventoryRed);
            }

            // The highlight is detached from any earlier parent first, because adding a view that
            // already has a parent throws.
            if (!addOnce) {
                ViewGroup parentView = (ViewGroup) tempImage.getParent();
                if (parentView != null) {
                    parentView.removeView(tempImage);
                }
                puppetContainerView.addView(tempImage);
                tempImage.setVisibility(View.VISIBLE);
                addOnce = true;
            }
        }
    }

    /**
     * Only hides the highlight; it stays attached, and the next paint re-adds it because addOnce
     * is cleared.
     */
    protected void unpaintPuppet() {
        addOnce = false;
        tempImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks every slot the item also occupies, such as the other hand, as blocked and showing this
     * item's image.
     */
    private void blockSlots(CustomInventoryItemImageView puppetItem) {
        Integer[] blocketSlots = puppetItem.getBlockedSlots();
        if (blocketSlots != null) {
            for (int i = 0; i < blocketSlots.length; i++) {
                CustomPuppetItemView puppetItemView = puppetContainerView
                        .getPuppetItemView(blocketSlots[i]);
                puppetItemView.setBlockedSlotWithImage(true, puppetItem);
            }
        }
    }

    /**
     * Takes the item out of its bag grid, or out of its current puppet slot, then equips it into
     * newParentOfView, marks the slots it covers as blocked and saves the new position. In the
     * puppet-slot case, the slot's grandparent is taken to be the CustomPuppetView, and
     * unblockSlots runs before removeView because it reads the item's parent.
     */
    private void attachView(CustomInventoryItemImageView newViewPosition, CustomPuppetItemView newParentOfView) {
        ViewParent previousParent = newViewPosition.getParent();

        if (previousParent instanceof CustomInventoryGridView) {
            CustomInventoryGridView previousParentGrid = (CustomInventoryGridView) previousParent;
            previousParentGrid.removeView(newViewPosition);
            previousParentGrid.removeItemFromGrid(newViewPosition);
        } else {
            CustomPuppetItemView puppetItemParent = (CustomPuppetItemView) previousParent;

            RelativeLayout puppetItemContainerParent = (RelativeLayout) puppetItemParent.getParent();
            CustomPuppetView puppetViewParent = (CustomPuppetView) puppetItemContainerParent.getParent();

            unblockSlots(puppetViewParent, draggedView);

            puppetItemParent.removeView(draggedView);
        }
        newParentOfView.addView(newViewPosition);
        // The location type reported by the host is saved together with the doll slot as the
        // item's new position.
        int newLocationOfPuppet = bagHost.getLocationPuppetType();
        // location type 9 is the profession puppet
        if (newLocationOfPuppet == 9) {
        	// Without a profession, both ids default to 0.
        	Hero.Profession profession = hero.getProfession();
        	int professionId = 0;
        	int gatheringId = 0;
        	if (profession != null) {
        		professionId = profession.getProfessionId();
        		gatheringId = profession.getGatheringId();
        	}
        	newParentOfView.setBlocked(true, professionId, gatheringId);
        } else {
        	newParentOfView.setBlocked(true);
        }
        
        blockSlots(newViewPosition);
        bagHost.changeItemPosition(newViewPosition.getItemId(),
        		newViewPosition.getRow(),
				newViewPosition.getCol(),
				bagHost.getOwnerType(),
				bagHost.getOwnerId(),
				newLocationOfPuppet,
				newParentOfView.getDollSlot());
        // Fired only after the item has been moved and its position saved.
        bagHost.fireInventoryUpdate();
    }

    /**
     * Collects the cells an item of its grid size would cover with its top-left at (row, col). For
     * example, an item 2 cells high at row 3 in a 4-row bag reaches row 4, which is past the edge,
     * so the list is cleared.
     */
    private void checkWhichCellsToColor(CustomInventoryItemImageView draggedView,
            int row, int col) {
        cellsToPlace.clear();

        int draggedViewGridHeight = draggedView.getGridHeight();
        int draggedViewGridWidth = draggedView.getGridWidth();

        for (int i = row; i < (row + draggedViewGridHeight); i++) {
            for (int j = col; j < (col + draggedViewGridWidth); j++) {
                if (i >= maxRows || j >= maxCols) {
                    cellsToPlace.clear();
                    return;
                } else {
                    cellsToPlace.add(inventoryGrid[i][j]);
                }
            }
        }
    }

    /**
     * Returns 0 when no other item in the grid covers any cell in cellsToPlace, 1 at the first
     * overlap found, and 2 when cellsToPlace is empty. The empty check sits inside the loop, so it
     * only runs when the grid holds an item other than draggedView.
     */
    private int isAboveTwoItems(CustomInventoryItemImageView draggedView,
            CustomInventoryGridView containerView) {
        int runCounter = 0;
        List<CustomInventoryItemImageView> items = containerView.getItemsInGrid();
        for (CustomInventoryItemImageView itemToReplace : items) {
            if (itemToReplace.equals(draggedView)) {
                continue;
            }

            int itemToReplaceCol = itemToReplace.getCol();
            int itemToReplaceRow = itemToReplace.getRow();

            int itemGridWidth = itemToReplace.getGridWidth();
            int itemGridHeight = itemToReplace.getGridHeight();

            // Inclusive bounding box of the item. For example, an item at column 2, row 1 that is
            // 2 wide and 3 high covers columns 2 to 3 and rows 1 to 3.
            int itemToReplaceColEnd = itemToReplaceCol + itemGridWidth - 1;
            int itemToReplaceRowEnd = itemToReplaceRow + itemGridHeight - 1;

            // no cells means the item does not fit at this position
            if (cellsToPlace.isEmpty()) {
                runCounter = 2;
                break;
            }

            for (CustomInventoryGridView.GridCell place : cellsToPlace) {
                int placeCol = place.getCol();
                int placeRow = place.getRow();
                if (itemToReplaceCol <= placeCol && itemToReplaceRow <= placeRow
                        && placeCol <= itemToReplaceColEnd
                        && placeRow <= itemToReplaceRowEnd) {
                    runCounter++;
                    return runCounter;
                }
            }
        }
        return runCounter;
    }

    /**
     * Finds the first free spot in any bag for viewToRemove and moves it there. Returns false, and
     * changes no layout, when no bag has room.
     */
    private boolean replaceItems(CustomInventoryItemImageView viewToRemove) {
    	List<CustomInventoryGridView> bags = bagHost.getBags();
    	boolean result = false;
    	CustomInventoryGridView bag = null;
    	if (draggedView.getParent() instanceof CustomInventoryGridView) {
    		bag = (CustomInventoryGridView) draggedView.getParent();
    		// The dragged item is leaving its bag, so its cells are released first and can hold
    		// the displaced item.
    		bag.removeItemFromGrid(draggedView);
    		// search the dragged item's own bag first
    		for (CustomInventoryGridView currBag : bags) {
    			if (currBag.getBagId() == bag.getBagId()) {
    				// Moves the dragged item's own bag to the front of the list from getBags, so
    				// that bag is scanned first.
    				Collections.swap(bags, 0, bags.indexOf(currBag));
    				break;
    			}
    		}
    	}
    	for (CustomInventoryGridView currBag : bags) {
	        inventoryGrid = currBag.getInventoryGrid();
	        maxCols = currBag.getCols();
	        maxRows = currBag.getRows();
	        // The scan goes column by column, top to bottom within each column, and the first
	        // position with no overlap wins.
	        for (int col = 0; col < maxCols; col++) {
	            for (int row = 0; row < maxRows; row++) {
	                checkWhichCellsToColor(viewToRemove, row, col);
	                isAboveTwoItems = isAboveTwoItems(viewToRemove, currBag);
	                if (isAboveTwoItems == 0) {
	                	setViewNewPosition(viewToRemove, currBag, row, col);
	                	return true;
	                }
	            }
	        }
    	}
        if (bag != null) {
        	// No spot was found, so the dragged item's cells are claimed again in its bag.
        	bag.addItemInGrid(draggedView);
    	}
        return result;
    }

    private void attachItemToDollView(CustomPuppetItemView puppetItemView) {
        // Drops of items that cannot be equipped, or onto a missing slot view, are ignored.
        if (draggedView.isCanBeEquiped() && puppetItemView != null) {
	        if (puppetItemView.getChildCount() == 0) {
	        	attachItemOnEmptySlot(puppetItemView);
	        } else {
	        	attachItemOnTakenSlot(puppetItemView);
	        }
        }
    }

    private void attachItemOnTakenSlot(CustomPuppetItemView puppetItemView) {
    	String notEnoughSpaceStr = DravaNexApp
                .getInstance()
                .getGlobalTxtEntity()
                .getTxt()
                .getText("not_enough_space");
    	// The branch depends on whether the dragged item also blocks other slots.
    	if (draggedView.getBlockedSlots() == null || draggedView.getBlockedSlots().length == 0) {
    		CustomInventoryItemImageView itemToReplace = null;
    		if (puppetItemView.getChildAt(0) instanceof CustomInventoryItemImageView) {
    			itemToReplace = (CustomInventoryItemImageView) puppetItemView.getChildAt(0);
    		} else {
    			// When the slot's first child is not an item view, the item to move is taken from
    			// the first child of puppet slot 1 instead.
    			secondSlot = puppetContainerView.getPuppetItemView(1);
            	itemToReplace = (CustomInventoryItemImageView) secondSlot.getChildAt(0);
    		}
    		boolean success=replaceItems(itemToReplace);
        	if (success) {
        		attachView(draggedView, puppetItemView);
        	} else {
        		Toast.makeText(context, notEnoughSpaceStr, Toast.LENGTH_SHORT).show();
        	}
    	} else {
	        // Multi-slot item: the target's occupant is moved first, then the occupant of the
	        // first blocked slot. Only blockedSlots[0] is checked.
	        CustomInventoryItemImageView itemToReplace = (CustomInventoryItemImageView) puppetItemView.getChildAt(0);
	        boolean success=replaceItems(itemToReplace);
	        if (!success) {
	        	Toast.makeText(context, notEnoughSpaceStr, Toast.LENGTH_SHORT).show();
	        } else {
		    	secondSlot = puppetContainerView.getPuppetItemView(draggedView.getBlockedSlots()[0]);
		    	CustomInventoryItemImageView secondItemToReplace = (CustomInventoryItemImageView) secondSlot.getChildAt(0);
		    	boolean secondSuccess = true;
		    	if (secondItemToReplace != null) {
		    		secondSuccess = replaceItems(secondItemToReplace);
		    	}
		    	// If the second item has no room, the first one is equipped back into the target
		    	// slot, and the dragged item stays out.
		    	if (!secondSuccess) {
		    		attachView(itemToReplace, puppetItemView);
		    		Toast.makeText(context, notEnoughSpaceStr, Toast.LENGTH_SHORT).show();
		    	} else {
		    		attachView(draggedView, puppetItemView);
		    	}
	        }
    	}
	}

	/**
	 * An empty target slot can still need the first blocked slot cleared. If that slot's item fits
	 * nowhere, the drop is silently dropped and no toast is shown.
	 */
	private void attachItemOnEmptySlot(CustomPuppetItemView puppetItemView) {
		if (draggedView.getBlockedSlots() == null || draggedView.getBlockedSlots().length == 0) {
        	attachView(draggedView, puppetItemView);
		} else {
	    	secondSlot = puppetContainerView.getPuppetItemView(draggedView.getBlockedSlots()[0]);
	    	CustomInventoryItemImageView secondItemToReplace = (CustomInventoryItemImageView) secondSlot.getChildAt(0);
	    	if (secondItemToReplace == null) {
	    		attachView(draggedView, puppetItemView);
		    } else {
		    	if(replaceItems(secondItemToReplace)) {
		    		attachView(draggedView, puppetItemView);
		    	}
		    }
		}
	}

	/**
	 * Moves an item into a bag at (row, col), detaching it from a bag, a puppet slot or any other
	 * parent first.
	 */
	private void setViewNewPosition(CustomInventoryItemImageView draggedView,
            CustomInventoryGridView containerView, int row, int col) {

        int blockPixels = containerView.getBlockPixels();
        int draggedViewGridHeight = draggedView.getGridHeight();
        int draggedViewGridWidth = draggedView.getGridWidth();

        ViewParent previousParent = draggedView.getParent();

        if (previousParent instanceof CustomInventoryGridView) {
            CustomInventoryGridView previousParentGrid = (CustomInventoryGridView) previousParent;
            previousParentGrid.removeView(draggedView);
            
        } else if (previousParent instanceof CustomPuppetItemView) {
            CustomPuppetItemView puppetItemParent = (CustomPuppetItemView) previousParent;

            RelativeLayout puppetItemContainerParent = (RelativeLayout) puppetItemParent.getParent();
            CustomPuppetView puppetViewParent = (CustomPuppetView) puppetItemContainerParent.getParent();

            unblockSlots(puppetViewParent, draggedView);

            puppetItemParent.removeView(draggedView);
        } else {
        	ViewGroup previousParentGrid = (ViewGroup) previousParent;
        	if (previousParentGrid != null) {
        		previousParentGrid.removeView(draggedView);
        	}
        }

        draggedView.setRow(row);
        draggedView.setCol(col);

        // Size and offset come from cell units times blockPixels. With blockPixels 40, a 2 by 3
        // item at row 1, column 2 gets 80 by 120 px, a left margin of 80 and a top margin of 40.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                draggedViewGridWidth * blockPixels,
                draggedViewGridHeight * blockPixels);
        params.leftMargin = col * blockPixels;
        params.topMargin = row * blockPixels;

        draggedView.setLayoutParams(params);
        boolean success = containerView.addItemInGrid(draggedView);

        // The view is added only when the grid accepts the item, but the position is saved either
        // way.
        if (success) {        	
            containerView.addView(draggedView);
        }
        
        // location type 2 is a bag, identified by its bag id
        bagHost.changeItemPosition(draggedView.getItemId(),
        		draggedView.getRow(),
				draggedView.getCol(),
        		bagHost.getOwnerType(),
				bagHost.getOwnerId(),
				2,
				containerView.getBagId());
    }

    /**
     * Clears the blocked state of each extra slot the item covers and removes those slots' child
     * views, then unblocks the slot that holds the item. The item's parent must still be a
     * CustomPuppetItemView when this runs.
     */
    private void unblockSlots(CustomPuppetView puppetView, CustomInventoryItemImageView puppetItem) {
        Integer[] blockedSlots = puppetItem.getBlockedSlots();
        if (blockedSlots != null) {
            for (int i = 0; i < blockedSlots.length; i++) {
                CustomPuppetItemView puppetItemView = puppetView.getPuppetItemView(blockedSlots[i]);
                puppetItemView.setBlockedSlotWithImage(false, puppetItem);
                puppetItemView.removeAllViews();
            }
        }

    	CustomPuppetItemView puppetItem2 = (CustomPuppetItemView) puppetItem.getParent();
    	int puppetPlace = bagHost.getLocationPuppetType();
    	if (puppetPlace == 9) {
    		Hero.Profession profession = hero.getProfession();
    		// Under location type 9 with no profession, the item's own slot is left blocked.
    		if (profession != null) {
    			puppetItem2.setBlocked(false,
    					profession.getProfessionId(),
    					profession.getGatheringId());
    		}
    	} else {
    		puppetItem2.setBlocked(false);
    	}
    }

    protected Point getDisplaySize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size;

        // Before API 13 the display's width and height getters are used; later versions fill the
        // Point through getSize.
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
}
