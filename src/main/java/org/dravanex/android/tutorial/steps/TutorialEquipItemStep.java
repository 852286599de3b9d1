/*
 * Runs the tutorial step in which the player opens the hero screen and drags one item from the
 * inventory bag onto a puppet item view. beginStep picks an action from the state number; in state
 * 2, with the inventory showing, moveItem finds the bag grid and the item whose id comes from the
 * server data, then hands them to pointToItem. pointToItem shows an arrow with the text of config
 * step index 2. After 800 ms it builds a looping half-transparent ghost that slides from the item
 * to the puppet item view of type id 8, and it puts a drag listener on the grid. The drag
 * listeners call back into onItemTouch and onItemRelease, which share the mGhostItem and
 * mGhostAnimation fields through disableGhost.
 */
package org.dravanex.android.tutorial.steps;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.CustomPuppetItemView;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.custom.view.WrapContentViewPager;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.view.heroskills.HeroTabHostFragment;
import org.dravanex.android.mvc.view.inventory.InventoryBagsSectionFragment;
import org.dravanex.android.mvc.view.inventory.InventoryPuppetsSectionFragment;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.ITutorialItemActionListener;
import org.dravanex.android.tutorial.TutorialInventoryDragListener;
import org.dravanex.android.tutorial.TutorialPuppetDragListener;
import org.dravanex.android.tutorial.TutorialStep;
import org.dravanex.android.tutorial.TutorialWrapper;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.VersionUtil;

public class TutorialEquipItemStep extends TutorialStep implements ITutorialItemActionListener {

    /**
     * Looping slide animation of the ghost, kept so that a newer ghost or disableGhost can cancel
     * it.
     */
    private ObjectAnimator mGhostAnimation;
    /**
     * Ghost view added to the inventory root; null until makeGhostItem runs and again after
     * disableGhost.
     */
    private View mGhostItem;

    @Override
    protected void beginStep(int state) {
        // State 3 and any value above 4 match no case, so beginStep does nothing for them.
        switch (state) {
            case 0:
                this.showTutorialInformationMessageDialogOnMap();
                break;
            case 1:
                this.pointToHero();
                break;
            case 2:
                // While the description dialog is the last view, both of its action buttons are
                // disabled so they can't be used during this step.
                if (this.lastTutorialView instanceof DescriptionDialogFragment) {
                    View dismissBtn = this.lastTutorialView.getRootView().findViewById(R.id.left_btn);
                    View equipBtn = this.lastTutorialView.getRootView().findViewById(R.id.right_action_cost);
                    dismissBtn.setEnabled(false);
                    equipBtn.setEnabled(false);
                }
                // This is checked separately from the dialog case; the drag hint starts only when
                // the inventory is the last view.
                if (this.lastTutorialView instanceof InventoryView) {
                    this.moveItem();
                }
                break;
            case 4:
                // State 4 points at the close button of the view registered under
                // HeroTabHostFragment's simple name.
                IHTutorialView heroView = this.getTutorialView(HeroTabHostFragment.class.getSimpleName());
                this.pointToXBtn(heroView);
        }
    }

    private void moveItem() {
        // If no inventory view is registered, nothing happens and no hint is shown.
        IHTutorialView inventoryView = this.getTutorialView(InventoryView.class.getSimpleName());
        if (inventoryView != null) {
            ViewGroup inventoryViewGroup = inventoryView.getRootView();
            final int itemId = this.tutorialData.getServerData().getItemId();
            final WrapContentViewPager bagsViewPager = (WrapContentViewPager) inventoryViewGroup.findViewById(R.id.bagsViewPager);
            // Paging is turned off so the bag pager stays on page 0, the page that getGridView
            // reads the grid from.
            bagsViewPager.setPagingEnabled(false);
            final CustomInventoryGridView gridView = this.getGridView(bagsViewPager);
            // Either lookup can yield null (no fragment view, no grid, or no item with this id),
            // and pointToItem then shows nothing.
            final CustomInventoryItemImageView searchedItem = this.getInventoryItem(itemId, gridView);
            this.pointToItem(bagsViewPager, inventoryView, gridView, searchedItem);
        }
    }

    /**
     * The first parameter receives the bags pager, so the arrow is anchored inside the pager,
     * while the ghost is later added to the inventory root view.
     */
    private void pointToItem(final ViewGroup inventoryViewGroup,
                             final IHTutorialView inventoryView,
                             final CustomInventoryGridView gridView,
                             final CustomInventoryItemImageView searchedItem) {
        if (searchedItem != null) {
            FragmentManager fm = inventoryView.getTutorialSupportFragmentManager();
            String tutorialInventoryText =
                    this.tutorialData.getConfig().getSteps()[2].getText();
            this.showDialogArrowForItem(
                    fm,
                    inventoryViewGroup,
                    searchedItem,
                    tutorialInventoryText
            );

            // The ghost and the drag listener are added 800 ms later, through a new Handler bound
            // to the looper of the calling thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup inventoryViewGroup = inventoryView.getRootView();
                    TutorialEquipItemStep.this.makeGhostItem(inventoryViewGroup, searchedItem);
                    // The grid's drag listener reports back to this step, whose onItem callbacks
                    // advance the tutorial.
                    gridView.setOnDragListener(
                            new TutorialInventoryDragListener(inventoryViewGroup.getContext(),
                                    (InventoryView) inventoryView,
                                    TutorialEquipItemStep.this)
                    );
                }
            }, 800);
        }
    }

    // Semi-transparent copy of the item that repeatedly slides to the puppet slot as a drag hint
    @SuppressLint("NewApi")
    private void makeGhostItem(final ViewGroup inventoryViewGroup, final CustomInventoryItemImageView searchedItem) {
        // Besides returning the target view, getPuppetItemView installs the puppet drag listener;
        // if it returns null, no ghost is made.
        CustomPuppetItemView puppetItemView = this.getPuppetItemView(8);
        if (puppetItemView != null) {
            int[] endViewLocation = new int[2];
            puppetItemView.getLocationOnScreen(endViewLocation);
            int[] startViewLocation = new int[2];
            searchedItem.getLocationOnScreen(startViewLocation);

            this.mGhostItem = new View(inventoryViewGroup.getContext());
            ViewGroup.LayoutParams itemParams = searchedItem.getLayoutParams();
            this.mGhostItem.setLayoutParams(new ViewGroup.LayoutParams(itemParams.width, itemParams.height));
            // Both y values are raised by twice the item height, so the slide path keeps its shape
            // and only shifts up; with a height of 80, a screen y of 600 becomes 440.
            endViewLocation[1] -= itemParams.height * 2;
            startViewLocation[1] -= itemParams.height * 2;
            // Screen coordinates from getLocationOnScreen are used directly as the ghost's X and Y
            // inside the inventory root.
            this.mGhostItem.setX(startViewLocation[0]);
            this.mGhostItem.setY(startViewLocation[1]);
            inventoryViewGroup.addView(this.mGhostItem);

            this.mGhostItem.setAlpha(0.5f);
            // setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable.
            if (VersionUtil.hasJellyBean()) {
                mGhostItem.setBackground(searchedItem.getBackground());
            } else {
                mGhostItem.setBackgroundDrawable(searchedItem.getBackground());
            }
            // moveItem runs again on every release, so a running loop is cancelled before it is
            // replaced.
            if (this.mGhostAnimation != null) {
                this.mGhostAnimation.cancel();
            }
            this.mGhostAnimation = this.getGhostAnimation(
                    this.mGhostItem,
                    startViewLocation[0],
                    endViewLocation[0],
                    startViewLocation[1],
                    endViewLocation[1]
            );
            this.mGhostAnimation.start();
        }
    }

    /**
     * Builds the hint animation from AnimationUtil.translateToPoint and makes it loop forever.
     */
    private ObjectAnimator getGhostAnimation(final View ghost,
                                             final float startX,
                                             final float endX,
                                             final float startY,
                                             final float endY) {
        ObjectAnimator animator = AnimationUtil.translateToPoint(ghost, startX, endX, startY, endY);

        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The 500 ms start delay applies before the first pass only; each later pass restarts at
        // the start point without it, and every pass lasts 1500 ms.
        animator.setStartDelay(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1500);

        return animator;
    }

    /**
     * Takes the page-0 fragment of the puppets pager and scans only its direct children for the
     * first CustomPuppetView.
     */
    private CustomPuppetItemView getPuppetItemView(final int inventoryObjectTypeId) {
        IHTutorialView inventoryView = this.getTutorialView(InventoryView.class.getSimpleName());
        ViewGroup inventoryViewGroup = inventoryView.getRootView();
        final WrapContentViewPager puppetsViewPager = (WrapContentViewPager) inventoryViewGroup.findViewById(R.id.puppetsViewPager);
        // The fragment's view is null before the fragment has created it, and this method then
        // returns null.
        InventoryPuppetsSectionFragment fragment =
                (InventoryPuppetsSectionFragment) puppetsViewPager.getAdapter().instantiateItem(puppetsViewPager, 0);
        ViewGroup fragmentViewGroup = (ViewGroup) fragment.getView();
        if (fragmentViewGroup != null) {
            for(int i = 0; i < fragmentViewGroup.getChildCount(); i++) {
                View fragmentView = fragmentViewGroup.getChildAt(i);
                if (fragmentView instanceof CustomPuppetView) {
                    CustomPuppetView puppetView = (CustomPuppetView) fragmentView;
                    // The drop listener is set again on each call, because both makeGhostItem and
                    // onItemTouch call this method.
                    fragmentView.setOnDragListener(new TutorialPuppetDragListener(inventoryViewGroup.getContext(),
                            (InventoryView) inventoryView,
                            TutorialEquipItemStep.this));
                    return puppetView.getPuppetItemView(inventoryObjectTypeId);
                }
            }
        }

        return null;
    }

    /**
     * Returns the first CustomInventoryGridView among the direct children of the page-0 bag
     * fragment's view, or null if that view is absent or holds none.
     */
    private CustomInventoryGridView getGridView(final WrapContentViewPager bagsViewPager) {

        InventoryBagsSectionFragment bagsFragment =
                (InventoryBagsSectionFragment) bagsViewPager.
                        getAdapter().instantiateItem(bagsViewPager, 0);

        ViewGroup fragmentViewGroup = (ViewGroup) bagsFragment.getView();
        if (fragmentViewGroup != null) {
            for(int i = 0; i < fragmentViewGroup.getChildCount(); i++) {
                View fragmentView = fragmentViewGroup.getChildAt(i);
                if (fragmentView instanceof CustomInventoryGridView) {
                    return (CustomInventoryGridView) fragmentView;
                }
            }
        }

        return null;
    }

    /**
     * Linear search of the grid's items: the first item with a matching id wins, and a null grid
     * or no match gives null.
     */
    private CustomInventoryItemImageView getInventoryItem(final int itemId, final CustomInventoryGridView gridView) {
        if (gridView != null) {
            List<CustomInventoryItemImageView> items = gridView.getItemsInGrid();
            for (CustomInventoryItemImageView item : items) {
                if (item.getItemId() == itemId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Shows an arrow with an overlay beside the hero button at Gravity.END, and does nothing when
     * no map view is registered.
     */
    private void pointToHero() {
        IHTutorialView mapView = this.getTutorialView(MapView.class.getSimpleName());
        if (mapView != null) {
            ViewGroup mapViewGroup = mapView.getRootView();
            FragmentManager fm = mapView.getTutorialSupportFragmentManager();
            View heroBtn = mapViewGroup.findViewById(R.id.village_hero_btn);
            this.showTutorialArrowWithOverlayView(
                    fm,
                    mapViewGroup,
                    heroBtn,
                    true,
                    Gravity.END);
        }
    }

    /**
     * Called when the player touches an item: the ghost hint is removed, and a new arrow with the
     * text of config step index 3 points at the puppet item view from above.
     */
    @Override
    public void onItemTouch(CustomInventoryItemImageView item) {
        // Despite its name, this local holds the view registered as InventoryView.
        IHTutorialView heroView = this.getTutorialView(InventoryView.class.getSimpleName());
        if (heroView != null) {
            this.disableGhost();

            CustomPuppetItemView itemView = this.getPuppetItemView(8);
            this.showDialogArrow(heroView.
                            getTutorialSupportFragmentManager(),
                    itemView,
                    Gravity.TOP,
                    this.tutorialData.getConfig().getSteps()[3].getText()
            );
        }
    }

    /**
     * Nothing is done while the item moves.
     */
    @Override
    public void onItemMove(CustomInventoryItemImageView item) {

    }

    /**
     * Every release first calls moveItem, which shows the arrow again and posts a new ghost and
     * grid listener.
     */
    @Override
    public void onItemRelease(CustomInventoryItemImageView item) {
        this.moveItem();
        // A drop counts only when the item's parent is a puppet item view. The item is then
        // disabled so it can't be dragged again, the step gets two updateCurrentStep calls, and
        // the ghost present at this moment is removed.
        if (item.getParent() instanceof CustomPuppetItemView) {
            item.setEnabled(false);
            TutorialWrapper.updateCurrentStep();
            TutorialWrapper.updateCurrentStep();
            this.disableGhost();
        }
    }

    /**
     * Can be called more than once: the animator reference is kept and only cancelled, while the
     * ghost is hidden with GONE and forgotten but stays in the view hierarchy.
     */
    private void disableGhost() {
        if (this.mGhostAnimation != null) {
            this.mGhostAnimation.cancel();
        }
        if (this.mGhostItem != null) {
            this.mGhostItem.setVisibility(View.GONE);
            this.mGhostItem = null;
        }
    }
}
