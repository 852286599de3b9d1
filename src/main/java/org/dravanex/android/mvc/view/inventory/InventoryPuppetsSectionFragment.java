/*
 * Shows a hero's equipment grid and a crafting grid in one fragment, with only one of the two
 * visible at a time, and fills them from Inventory.Puppet data. togglePuppet flips the shared
 * toggle flag, swaps which grid is visible and tells the host which location type is active. A tap
 * on an item either adds it to the host's sale list or opens a description dialog, depending on
 * the flag set by activateSellGlow. Taps are throttled through a shared timestamp. The IBagHost
 * supplies the hero, controllers and text, and the grid fields are set only once onCreateView has
 * run.
 */
package org.dravanex.android.mvc.view.inventory;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomCraftPuppetView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.CustomPuppetItemView;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.controller.inventory.InventoryController;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.utils.PhotoShopUtil;

public class InventoryPuppetsSectionFragment extends Fragment implements View.OnClickListener {

    /**
     * The regular equipment grid; it shares one drag listener with the crafting grid.
     */
    private CustomPuppetView containerView;
    /**
     * The crafting grid; togglePuppet sets it to VISIBLE or INVISIBLE and never to GONE, so
     * updateCraftingPuppet still refreshes it while it is hidden.
     */
    private CustomCraftPuppetView craftContainerView;

    /**
     * Minimum gap in milliseconds between accepted taps, measured with
     * SystemClock.elapsedRealtime.
     */
    private static final int MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;
    /**
     * Supplies the hero, controllers, text and event listener; stays null until the second
     * constructor or the lookup in onCreate sets it.
     */
    private IBagHost bagHost;
    /**
     * Set by activateSellGlow; while true, a tap adds the item for sale instead of opening its
     * description.
     */
    private boolean isSellActive;
    /**
     * True while the crafting grid is shown.
     */
    private boolean toggle = false;
    /**
     * Read from the arguments before initUI runs, so initContainer can already disable touch on
     * the regular grid.
     */
    private boolean isAnotherPlayerPreviewModeEnabled;

    public InventoryPuppetsSectionFragment() {
    }

    public InventoryPuppetsSectionFragment(final IBagHost bagHost) {
        this.bagHost = bagHost;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the framework uses the no-arg constructor, so the host is looked up again.
        if (bagHost == null) {
            // The parent fragment is checked before the activity, so a host fragment wins over a
            // host activity.
            Fragment parent = getParentFragment();
            if (parent instanceof IBagHost) {
                bagHost = (IBagHost) parent;
            } else if (getActivity() instanceof IBagHost) {
                bagHost = (IBagHost) getActivity();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(getViewLayoutId(), container, false);

        if (getArguments() != null) {
            isAnotherPlayerPreviewModeEnabled = getArguments().getBoolean("another_player_preview_mode", false);
        }

        initUI(rootView);

        return rootView;
    }

    /**
     * A layout returned by an override must still contain doll_container and craft_container views
     * of the cast types.
     */
    public int getViewLayoutId() {
        return R.layout.puppets_fragment_layout;
    }

    public void initUI(final View rootView) {
        initContainer(rootView);
    }

    private void initContainer(final View rootView) {
        containerView = (CustomPuppetView) rootView.findViewById(R.id.doll_container);
        if (isAnotherPlayerPreviewModeEnabled) {
            containerView.disableTouchListener(true);
        }
        craftContainerView = (CustomCraftPuppetView) rootView.findViewById(R.id.craft_container);

        // Created after bagHost is resolved in onCreate, so the listener receives the current
        // host.
        PuppetDragListener puppetDragListener = new PuppetDragListener(getActivity(), bagHost);

        containerView.setOnDragListener(puppetDragListener);
        craftContainerView.setOnDragListener(puppetDragListener);
    }

    /**
     * Posts its work to the UI thread, so it may be called from any thread; it does nothing if the
     * fragment is detached or the view is not built yet.
     */
    public void updateUI(final Inventory inventory) {
        final FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (containerView != null) {
                        Inventory.Puppet puppet = inventory.getPuppet();

                        CustomPuppetItemView[] dollItems = containerView.getDollItems();
                        // Each slot is emptied first so that addViews does not stack new items on
                        // top of the old ones.
                        for (int i = 0; i < dollItems.length; i++) {
                            dollItems[i].removeAllViews();
                        }

                        containerView.setItemsClickListener(InventoryPuppetsSectionFragment.this);
                        containerView.addViews(puppet, PhotoShopUtil.getInventoryGridBlockSize(getActivity()));
                    }
                }
            });
        }
    }

    /**
     * Requires a non-null hero from the host; with no profession, the slot images are left
     * unchanged.
     */
    private void updateCraftingPuppet() {
        if(craftContainerView.getVisibility() != View.GONE) {
            Hero.Profession profession = bagHost.getHero().getProfession();
            if(profession != null) {
                int professionId = profession.getProfessionId();
                int gatheringId = profession.getGatheringId();
                craftContainerView.updateSlotsImage(professionId, gatheringId);
            }
        }
    }

    /**
     * Unlike updateUI, this runs on the calling thread and needs the views to exist. After adding
     * the items, it redraws the slot images for the hero's profession.
     */
    public void updateItemsOnCraftingPuppet(final Inventory.Puppet craftPuppet) {
        CustomPuppetItemView[] dollItems = craftContainerView.getDollItems();
        for (int i = 0; i < dollItems.length; i++) {
            dollItems[i].removeAllViews();
        }
        craftContainerView.setItemsClickListener( this);
        craftContainerView.addViews(craftPuppet, PhotoShopUtil.getInventoryGridBlockSize(getActivity()));
        updateCraftingPuppet();
    }

    /**
     * Does nothing until both grids and the host exist. Switching to crafting passes 9 to the host
     * and asks the controller to load the crafting grid; switching back passes 1 and loads
     * nothing.
     */
    public void togglePuppet() {
        if(craftContainerView != null && containerView != null && bagHost != null) {
            toggle = !toggle;
            if (toggle) {
                craftContainerView.setVisibility(View.VISIBLE);
                containerView.setVisibility(View.INVISIBLE);
                bagHost.setLocationPuppetType(9);

                // The cast assumes that the host controller is an InventoryController.
                InventoryController inventoryController = (InventoryController) bagHost.getHostController();
                if (inventoryController != null) {
                    inventoryController.loadCraftingPuppet();
                }
            } else {
                craftContainerView.setVisibility(View.INVISIBLE);
                containerView.setVisibility(View.VISIBLE);
                bagHost.setLocationPuppetType(1);
            }
        }
    }

    public boolean getCraftToggleState() {
        return toggle;
    }


    @Override
    public void onClick(final View v) {
        // Runs before the tag check, so any accepted tap, even on an untagged view, restarts the
        // 1000 ms window.
        boolean canPerformClick = canPerformClick();

        // Only views tagged "data" are treated as items and cast to CustomInventoryItemImageView.
        if (canPerformClick && v.getTag() != null && v.getTag().equals("data")) {
            CustomInventoryItemImageView itemView = (CustomInventoryItemImageView) v;
            if(isSellActive){
                bagHost.addItemForSale(itemView);
            }else {
                // The dialog gets the item list of whichever grid is currently visible.
                boolean state = craftContainerView.getVisibility() == View.VISIBLE;
                List<CustomInventoryItemImageView> items = state ? craftContainerView.getPuppetitems() : containerView.getPuppetitems();

                DescriptionDialogFragment dialog = new DescriptionDialogFragment(null, itemView, items, bagHost.getTxt());
                dialog.setHostFragment(bagHost);
                dialog.setAppEventListener(bagHost.getAppEventListener());
                dialog.setController(bagHost.getActionController());
                Bundle args = new Bundle();
                args.putInt("actionKey", bagHost.itemActionType());
                args.putBoolean("canBeCompared", false);
                args.putBoolean("canBeConsumed", false);
                dialog.setArguments(args);
                dialog.show(getChildFragmentManager(), "description_dialog");
            }

        }
    }

    /**
     * Example: the last accepted tap was at 5000 ms. A tap at 5600 gives 600 < 1000 and is
     * rejected without moving lastClickTime; a tap at 6000 is accepted and sets lastClickTime to
     * 6000.
     */
    private boolean canPerformClick() {
        boolean canPerform = true;
        long currentRealTime = SystemClock.elapsedRealtime();

        if(currentRealTime - lastClickTime < MIN_CLICK_INTERVAL) {
            canPerform = false;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }

        return canPerform;
    }

    /**
     * Works on the visible grid. When active, each slot background is replaced by a highlighted
     * bitmap built from the current background. When inactive, backgrounds are restored through
     * setContainerBackground, with the profession ids on the crafting grid; if there is no
     * profession, crafting slots keep the highlight.
     */
    public void activateSellGlow(boolean isActive) {
        this.isSellActive = isActive;
        boolean state = craftContainerView.getVisibility() == View.VISIBLE;
        CustomPuppetItemView[] dollItems = state ? craftContainerView.getDollItems() : containerView.getDollItems();
        for(int i=0;i<dollItems.length;i++){
            if(isActive) {
                Drawable dollItemBackground = dollItems[i].getBackground();
                Bitmap highLightBitmap = PhotoShopUtil.highLightContainersForSale(dollItemBackground);
                BitmapDrawable highLightDrawable = new BitmapDrawable(getResources(), highLightBitmap);
                dollItems[i].setBackgroundDrawable(highLightDrawable);
            } else {
                if(state) {
                    Hero.Profession profession = bagHost.getHero().getProfession();
                    if(profession != null) {
                        dollItems[i].setContainerBackground(dollItems[i].isBlocked(), profession.getProfessionId(), profession.getGatheringId());
                    }
                } else {
                    dollItems[i].setContainerBackground(dollItems[i].isBlocked());
                }
            }
        }
    }
    /**
     * Returns the same flag as getCraftToggleState.
     */
    public boolean isToggle() {
        return toggle;
    }
}
