/*
 * Guides the player through moving one inventory item onto a puppet slot. At step 0, beginStep
 * decides which of two paths to follow by checking whether a map view is registered, and every
 * later step goes down that same path. Both paths lock the healer tab pager and point at the third
 * page icon. At step 3 they find the target item on the first bag page and point at it. Drag
 * listeners then report back through the item-action callbacks, while the mode flags, the page
 * indicator, and the ghost view and animator carry state from one call to the next.
 */
package org.dravanex.android.tutorial.steps;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.CustomPuppetItemView;
import org.dravanex.android.custom.view.CustomPuppetView;
import org.dravanex.android.custom.view.LockableViewPager;
import org.dravanex.android.custom.view.WrapContentViewPager;
import org.dravanex.android.custom.view.pageindicator.IconPageIndicator;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.healer.HealerShopTabFragment;
import org.dravanex.android.mvc.view.healer.HealerTabHostFragment;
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

public class MoveItemTutorialStep extends TutorialStep implements ITutorialItemActionListener {
    /**
     * Looping animator for the ghost. It is kept so it can be cancelled before a new one starts
     * and whenever the ghost is removed.
     */
    private ObjectAnimator ghostAnimation;
    /**
     * Translucent copy of the target item, added to the inventory root view. disableGhost hides it
     * and then sets this field to null.
     */
    private View ghostItem;
    /**
     * Page indicator found by initPagerIndicator. setOnClickListener dereferences it, so it must
     * be assigned before that method is called.
     */
    private IconPageIndicator pageIndicator;
    /**
     * Computed only when beginStep receives step 0, then reused for steps 1 to 3. It is true when
     * a view is registered under MapView's simple name.
     */
    private boolean executeStepFromVillage;
    /**
     * Set when hero-path step 3 runs with the inventory showing. The village path's step 3 then
     * skips moveItem.
     */
    private boolean executedFromHero;

    public MoveItemTutorialStep() {
    }

    @Override
    protected void beginStep(int currentStep) {
        // The path is chosen once, at step 0. Later steps keep it even if the map view disappears.
        if (currentStep == 0) {
            executeStepFromVillage = getTutorialView(MapView.class.getSimpleName()) != null;
        }

        if (executeStepFromVillage) {
            doStepFromVillage(currentStep);
        } else {
            doStepFromInsideHero(currentStep);
        }
    }

    /**
     * Steps 0 and 1 advance straight away; step 0 also flags the shop tab to skip its click
     * handling, if that tab is registered. Step 2 waits for a click on the page icon, and step 3
     * points at the item.
     */
    private void doStepFromInsideHero(int currentStep) {
        switch (currentStep) {
            case 0:
                HealerShopTabFragment healerShopTab = (HealerShopTabFragment) tutorialViewMap.get(HealerShopTabFragment.class.getSimpleName());
                if (healerShopTab != null) {
                    healerShopTab.setSkipOnClickSet(true);
                }
                executeNextStep();
                break;
            case 1:
                executeNextStep();
                break;
            case 2:
                initPagerIndicator();
                if (pageIndicator != null) {
                    setOnClickListener();
                }
                break;
            case 3:
                // moveItem runs only when the inventory is the last shown view. In every case, a
                // description dialog on top has its buttons disabled.
                if (lastTutorialView instanceof InventoryView) {
                    executedFromHero = true;
                    moveItem();
                }
                disableDescriptionDialogButtons();
                break;
        }
    }

    /**
     * Acts only when the last view is the healer tab host or shop tab. The icon's click handler is
     * attached on the next global layout pass instead of immediately.
     */
    private void setPageIndicatorObserver() {
        if (lastTutorialView instanceof HealerTabHostFragment || lastTutorialView instanceof HealerShopTabFragment) {
            initPagerIndicator();
            if (pageIndicator != null) {
                obeserverPager(pageIndicator);
            }
        }
    }

    /**
     * Takes the host directly from a tab host fragment. Any other last view is cast to
     * AbstractFragmentView and reached through its tab host adapter. The host's pager is locked
     * before its indicator is looked up.
     */
    private void initPagerIndicator() {
        ITabHost host;
        if (lastTutorialView instanceof HealerTabHostFragment) {
            host = (HealerTabHostFragment) lastTutorialView;
        } else {
            host = ((AbstractFragmentView)lastTutorialView).getTabHostAdapter().getHost();
        }
        disableDragBetweenTabs((IHTutorialView)host);
        pageIndicator = (IconPageIndicator) host.getTabRootView().findViewById(R.id.shop_tab_indicator);
    }

    /**
     * Step 0 shows a message over the map, and step 1 points at a building. Step 2 waits for the
     * indicator to lay out. Step 3 points at the item unless the hero path already did, or a
     * description dialog is on top.
     */
    private void doStepFromVillage(int currentStep) {
        switch (currentStep) {
            case 0:
                showTutorialInformationMessageDialogOnMap();
                break;
            case 1:
                pointToBuilding();
                break;
            case 2:
                setPageIndicatorObserver();
                break;
            case 3:
                if (!executedFromHero && !(lastTutorialView instanceof DescriptionDialogFragment)) {
                    moveItem();
                }
                disableDescriptionDialogButtons();
                break;
        }
    }

    /**
     * With the compare button, the buy button and the arrows disabled, the player cannot buy,
     * compare or page away while the dialog is up.
     */
    private void disableDescriptionDialogButtons() {
        if (lastTutorialView instanceof DescriptionDialogFragment) {
            DescriptionDialogFragment descDialog = (DescriptionDialogFragment) lastTutorialView;
            View buyBtn = descDialog.getRootView().findViewById(R.id.right_action_cost);
            View compareBtn = descDialog.getRootView().findViewById(R.id.left_btn);
            if (compareBtn != null) {
                compareBtn.setEnabled(false);
            }
            if (buyBtn != null) {
                buyBtn.setEnabled(false);
            }
            descDialog.disableArrowsClickListener();
        }
    }

    /**
     * Increments the shared step counter, then runs the step again explicitly. The hero path uses
     * this to pass straight through steps 0 and 1.
     */
    private void executeNextStep() {
        TutorialWrapper.updateCurrentStep();
        executeStepExplicit();
    }

    private void obeserverPager(final IconPageIndicator pageIndicator) {
        final ViewTreeObserver viewTreeObserver = pageIndicator.getViewTreeObserver();
        // Adding a listener to a ViewTreeObserver that is no longer alive throws an
        // IllegalStateException, so the listener is added only while the observer is alive.
        if (viewTreeObserver.isAlive()) {
            initGlobalLayoutListener(pageIndicator, viewTreeObserver);
        }
    }

    private void initGlobalLayoutListener(final IconPageIndicator pageIndicator, final ViewTreeObserver viewTreeObserver) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                setOnClickListener();

                // The listener removes itself after its first callback, so the click handler is
                // attached once. Before Jelly Bean, only the older removeGlobalOnLayoutListener
                // name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    pageIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    pageIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void setOnClickListener() {
        // The icon tagged "2" is the third one, matching page index 2 selected below.
        final View thirdIcon = pageIndicator.findViewWithTag("2");
        thirdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the page, disabling the icon and advancing together keep a second
                // click from advancing the tutorial twice.
                pageIndicator.setCurrentItem(2);
                thirdIcon.setEnabled(false);
                executeNextStep();
            }
        });

        // On the shop tab the icon is re-enabled, and the arrow appears only on the hero path.
        // From the tab host, the arrow is always shown.
        if (lastTutorialView instanceof HealerShopTabFragment) {
            thirdIcon.setEnabled(true);
            if (!executeStepFromVillage) {
                showDialogArrow(lastTutorialView.getTutorialSupportFragmentManager(), thirdIcon, true, Gravity.TOP);
            }
        } else {
            showDialogArrow(lastTutorialView.getTutorialSupportFragmentManager(), thirdIcon, true, Gravity.TOP);
        }
    }

    private void disableDragBetweenTabs(IHTutorialView healerTabHostFragment) {
        // Turning off paging means the indicator icon is the only way to change tabs during the
        // step.
        LockableViewPager viewPager = (LockableViewPager) healerTabHostFragment.getRootView().findViewById(R.id.view_content_container);
        viewPager.setPagingEnabled(false);
    }

    private void moveItem() {
        IHTutorialView inventoryView = getTutorialView(InventoryView.class.getSimpleName());
        if (inventoryView != null) {
            final ViewGroup rootView = inventoryView.getRootView();
            // The item to move comes from the server data, not from the step configuration.
            final int itemId = tutorialData.getServerData().getItemId();

            final WrapContentViewPager bagsViewPager = (WrapContentViewPager) rootView.findViewById(R.id.bagsViewPager);
            // Bag paging stays locked so the grid remains on the first page, which is the only
            // page searched for the item.
            bagsViewPager.setPagingEnabled(false);
            // The grid or the item may come back null. pointToItem then shows nothing and installs
            // no listener.
            final CustomInventoryGridView gridView = getGridView(bagsViewPager);
            final CustomInventoryItemImageView searchedItem = getInventoryItem(itemId, gridView);

            pointToItem(bagsViewPager, inventoryView, gridView, searchedItem);
        }
    }

    private void pointToItem(final ViewGroup bagsViewPager, final IHTutorialView inventoryView, final CustomInventoryGridView gridView, final CustomInventoryItemImageView searchedItem) {
        if (searchedItem != null) {
            FragmentManager tutorialSupportFragmentManager = inventoryView.getTutorialSupportFragmentManager();
            // The arrow text is taken from the config's step at index 3.
            showDialogArrowForItem(tutorialSupportFragmentManager, bagsViewPager, searchedItem,
                    tutorialData.getConfig().getSteps()[3].getText());

            // After 800 ms on a Handler bound to the calling thread's looper, the ghost is built
            // and the grid gets the tutorial drag listener. That listener reports back to this
            // step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup rootView = inventoryView.getRootView();
                    makeGhostItem(rootView, searchedItem);
                    gridView.setOnDragListener(new TutorialInventoryDragListener(rootView.getContext(), (InventoryView) inventoryView, MoveItemTutorialStep.this));
                }
            }, 800);
        }
    }

    @SuppressLint("NewApi")
    private void makeGhostItem(ViewGroup rootView, CustomInventoryItemImageView searchedItem) {
        // The ghost targets puppet slot 4. If that slot cannot be found, no ghost is made.
        CustomPuppetItemView puppetItemView = getPuppetItemView(4);
        if (puppetItemView != null) {
            int[] destination = new int[2];
            puppetItemView.getLocationOnScreen(destination);

            int[] currentLocation = new int[2];
            searchedItem.getLocationOnScreen(currentLocation);

            ghostItem = new View(rootView.getContext());
            ViewGroup.LayoutParams layoutParams = searchedItem.getLayoutParams();
            ghostItem.setLayoutParams(new ViewGroup.LayoutParams(layoutParams.width, layoutParams.height));
            // Both y values are raised by twice the item height before use. For example, with a
            // height of 60 px, a screen y of 500 becomes 380.
            destination[1] -= (layoutParams.height * 2);
            currentLocation[1] -= (layoutParams.height * 2);
            ghostItem.setX(currentLocation[0]);
            ghostItem.setY(currentLocation[1]);
            rootView.addView(ghostItem);
            ghostItem.setAlpha(0.5f);
            if (VersionUtil.hasJellyBean()) {
                ghostItem.setBackground(searchedItem.getBackground());
            } else {
                ghostItem.setBackgroundDrawable(searchedItem.getBackground());
            }

            // moveItem can run again after a drop that misses. Cancelling the old animator first
            // keeps only one loop running.
            if (ghostAnimation != null) {
                ghostAnimation.cancel();
            }

            ghostAnimation = getGhostAnimation(ghostItem, currentLocation[0], destination[0], currentLocation[1], destination[1]);
            ghostAnimation.start();
        }
    }

    private ObjectAnimator getGhostAnimation(View ghostItem, float fromX, float toX, float fromY, float toY) {
        ObjectAnimator objectAnimator = AnimationUtil.translateToPoint(ghostItem, fromX, toX, fromY, toY);
        // Each pass lasts 1500 ms with ease-in-out and restarts from the item without end. The 500
        // ms start delay applies only before the first pass, not between repeats.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setStartDelay(500);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setDuration(1500);
        return objectAnimator;
    }

    /**
     * Gets the first puppets page fragment through the pager adapter. It attaches the puppet drag
     * listener to the first CustomPuppetView child it finds and returns that puppet's slot. It
     * returns null when the fragment has no view or no puppet. It is called from makeGhostItem and
     * onItemTouch, so the listener is replaced on each call.
     */
    private CustomPuppetItemView getPuppetItemView(int puppetItemId) {
        IHTutorialView inventoryView = getTutorialView(InventoryView.class.getSimpleName());
        final ViewGroup rootView = inventoryView.getRootView();
        final WrapContentViewPager puppetViewPager = (WrapContentViewPager) rootView.findViewById(R.id.puppetsViewPager);
        InventoryPuppetsSectionFragment puppetFragment = (InventoryPuppetsSectionFragment) puppetViewPager.getAdapter().instantiateItem(puppetViewPager, 0);
        ViewGroup puppetFragmentViewGroup = (ViewGroup) puppetFragment.getView();
        if (puppetFragmentViewGroup != null) {
            for (int i = 0; i < puppetFragmentViewGroup.getChildCount(); i++) {
                View childAt = puppetFragmentViewGroup.getChildAt(i);
                if (childAt instanceof CustomPuppetView) {
                    CustomPuppetView puppet = (CustomPuppetView)childAt;
                    childAt.setOnDragListener(new TutorialPuppetDragListener(rootView.getContext(),
                            (InventoryView)inventoryView, this));
                    return puppet.getPuppetItemView(puppetItemId);
                }
            }
        }
        return null;
    }

    private CustomInventoryGridView getGridView(WrapContentViewPager bagsViewPager) {
        // instantiateItem at position 0 gives the fragment for the first bag page. Its view is
        // null until the fragment has created one, and in that case null is returned.
        InventoryBagsSectionFragment bagsSectionFragment = (InventoryBagsSectionFragment) bagsViewPager.getAdapter().instantiateItem(bagsViewPager, 0);
        ViewGroup fragmentViewGroup = (ViewGroup) bagsSectionFragment.getView();
        if (fragmentViewGroup != null) {
            for (int i = 0; i < fragmentViewGroup.getChildCount(); i++) {
                View childAt = fragmentViewGroup.getChildAt(i);
                if (childAt instanceof CustomInventoryGridView) {
                    return (CustomInventoryGridView)childAt;
                }
            }
        }
        return null;
    }

    /**
     * A linear scan that returns the first grid item whose id matches. It returns null when the
     * grid is null or nothing matches.
     */
    private CustomInventoryItemImageView getInventoryItem(int itemId, CustomInventoryGridView gridView) {
        if (gridView != null) {
            List<CustomInventoryItemImageView> itemsInGrid = gridView.getItemsInGrid();
            for (CustomInventoryItemImageView inventoryItem : itemsInGrid) {
                if (inventoryItem.getItemId() == itemId) {
                    return inventoryItem;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemTouch(CustomInventoryItemImageView item) {
        // Once the item is touched, the ghost is removed and the arrow moves to puppet slot 4,
        // using the text from the config's step at index 4.
        IHTutorialView inventoryView = getTutorialView(InventoryView.class.getSimpleName());

        if (inventoryView != null) {
            disableGhost();
            CustomPuppetItemView puppetItemView = getPuppetItemView(4);

            showDialogArrow(inventoryView.getTutorialSupportFragmentManager(), puppetItemView,
                    Gravity.END, tutorialData.getConfig().getSteps()[4].getText());
        }

    }

    @Override
    public void onItemMove(CustomInventoryItemImageView item) {
    }

    @Override
    public void onItemRelease(CustomInventoryItemImageView item) {
        // A drop whose parent is a puppet slot counts as success: the item is disabled, the step
        // counter advances twice, and the ghost is removed. Any other drop restarts the pointing
        // through moveItem, which builds a new arrow, ghost and listeners.
        if (item.getParent() instanceof CustomPuppetItemView) {
            item.setEnabled(false);
            TutorialWrapper.updateCurrentStep();
            TutorialWrapper.updateCurrentStep();
            disableGhost();
        } else {
            moveItem();
        }
    }

    /**
     * Can be called again after the ghost is gone, because the animator is only cancelled and the
     * view only hidden when each is present.
     */
    private void disableGhost() {
        if (ghostAnimation != null) {
            ghostAnimation.cancel();
        }
        if (ghostItem != null) {
            ghostItem.setVisibility(View.GONE);
            ghostItem = null;
        }
    }

}
