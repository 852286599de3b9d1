/*
 * Walks the player through selling an item along one of two paths, chosen at step 0. If the map
 * view is registered, the tutorial starts from the village (message, building, shop tab);
 * otherwise it starts inside the hero screen, where steps 0 to 2 are passed over by advancing at
 * once. From step 3 both paths meet: after the inventory lays out, an arrow points at the item of
 * type 130 and the other items are disabled. When the description dialog is the latest view, a
 * delayed callback advances to step 4, which points at the dialog's action button and locks the
 * rest; step 5 points at the inventory host's close button. Found views and the pending callback
 * live in fields across calls, and onDismiss cancels the callback.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.LockableViewPager;
import org.dravanex.android.custom.view.WrapContentViewPager;
import org.dravanex.android.custom.view.pageindicator.IconPageIndicator;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.ITabHost;
import org.dravanex.android.mvc.view.healer.HealerShopTabFragment;
import org.dravanex.android.mvc.view.inventory.InventoryBagsSectionFragment;
import org.dravanex.android.mvc.view.inventory.InventoryView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;
import org.dravanex.android.tutorial.TutorialWrapper;

public class TutorialSellHeadItemStep extends TutorialStep {

    private IconPageIndicator pageIndicator;
    /**
     * The handler and runnable hold the pending one-second advance posted by setDialogHandler, so
     * onDismiss can cancel it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Looked up on first use and then reused by both pointToHat and disableItemsInGrid.
     */
    private WrapContentViewPager bagsViewPager;
    private CustomInventoryItemImageView hat;
    /**
     * Decided only at step 0 and kept, so every later step follows the same path whatever views
     * are registered by then.
     */
    private boolean executeStepFromVillage;
    private IHTutorialView descriptionDialogFragment;
    private CustomInventoryGridView gridView;
    /**
     * Becomes true once the arrow is on the item. Step 3 of the village path then skips installing
     * another layout observer.
     */
    private boolean isPointerShown;

    @Override
    protected void beginStep(int currentStep) {
        if (currentStep == 0) {
            executeStepFromVillage = getTutorialView(MapView.class.getSimpleName()) != null;
        }

        if (executeStepFromVillage) {
            executeStepFromVillage(currentStep);
        } else {
            executeStepFromInsideHero(currentStep);
        }
    }

    private void executeStepFromInsideHero(int currentStep) {
        switch (currentStep) {
            case 0:
                // Steps 0 to 2 have nothing to show on this path. Each one advances the counter
                // and triggers the step run again at once.
                executeNextStep();
                break;
            case 1:
                executeNextStep();
                break;
            case 2:
                executeNextStep();
                break;
            case 3:
                // The inventory observer is installed only when the inventory is the last view.
                // The dialog handler is set up regardless, but it acts only if the description
                // dialog is the last view.
                if (lastTutorialView instanceof InventoryView) {
                    observer(lastTutorialView);
                }
                setDialogHandler();
                break;
            case 4:
                initDialogStep();
                break;
            case 5:
                pointToXButtonWithHost();
                break;
            default:
                break;
        }
    }

    private void pointToXButtonWithHost() {
        // Before pointing at the close button, the first grid item and the dialog's compare and
        // action buttons are disabled.
        disablePotionOnClick(gridView);
        disableDescriptionDialogButtons();
        IHTutorialView currentView = getTutorialView(InventoryView.class.getSimpleName());
        // The close button belongs to the tab host of the inventory view, so the host, not the
        // inventory fragment, is passed on.
        ITabHost host = ((InventoryView) currentView).getTabHostAdapter().getHost();
        pointToXBtn((IHTutorialView) host);
    }

    private void disableDescriptionDialogButtons() {
        IHTutorialView descDialog = getTutorialView(DescriptionDialogFragment.class.getSimpleName());
        if (descDialog != null) {
            View buyBtn = descDialog.getRootView().findViewById(R.id.right_action_cost);
            View compareBtn = descDialog.getRootView().findViewById(R.id.left_btn);
            if (compareBtn != null) {
                compareBtn.setEnabled(false);
            }
            if (buyBtn != null) {
                buyBtn.setEnabled(false);
            }
        }
    }

    public void disableSellBtn(InventoryView inventoryView) {
        View sellBtn = inventoryView.getRootView().findViewById(R.id.sell_btn_container);
        if (sellBtn != null) {
            sellBtn.setEnabled(false);
        }
    }

    private void setPageIndicatorObserver() {
        IHTutorialView currentView = getTutorialView(HealerShopTabFragment.class.getSimpleName());
        // Acts only when the shop tab fragment is both registered and the last view. The indicator
        // is found in the host's tab root, and its icon listener is wired on the indicator's next
        // layout pass.
        if (currentView != null && lastTutorialView instanceof HealerShopTabFragment) {
            ITabHost host = ((HealerShopTabFragment) currentView).getTabHostAdapter().getHost();
            pageIndicator = (IconPageIndicator) host.getTabRootView().findViewById(R.id.shop_tab_indicator);
            if (pageIndicator != null) {
                obeserverPager(currentView, pageIndicator);
            }
        }
    }


    private void executeStepFromVillage(int currentStep) {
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
                IHTutorialView currentView = getTutorialView(InventoryView.class.getSimpleName());
                // Skipped once the arrow is already on the item, so a repeated step 3 does not add
                // another observer. Paging between the host's tabs is locked before the observer
                // is installed.
                if (currentView != null && !isPointerShown) {
                    ITabHost host = ((AbstractFragmentView) lastTutorialView).getTabHostAdapter().getHost();
                    disableDragBetweenTabs((IHTutorialView) host);
                    observer(currentView);
                }
                setDialogHandler();

                break;
            case 4:
                initDialogStep();
                break;
            case 5:
                pointToXButtonWithHost();

                break;
        }
    }

    private void disableItemsInGrid() {
        InventoryView inventoryView = (InventoryView) tutorialViewMap.get(InventoryView.class.getSimpleName());
        if (inventoryView != null) {
            ViewGroup rootView = inventoryView.getRootView();

            // Looked up lazily, since pointToHat may already have cached it.
            if (bagsViewPager == null) {
                bagsViewPager = (WrapContentViewPager) rootView.findViewById(R.id.bagsViewPager);
            }

            // Paging is turned off, and setSkipOnClickSet(true) is applied to the page-0 fragment
            // that the adapter's instantiateItem returns.
            bagsViewPager.setPagingEnabled(false);

            ((InventoryBagsSectionFragment) bagsViewPager.getAdapter().instantiateItem(bagsViewPager, 0)).setSkipOnClickSet(true);
        }
    }

    private void initDialogStep() {
        descriptionDialogFragment = getTutorialView(DescriptionDialogFragment.class.getSimpleName());
        // Runs only when the description dialog is the last view. The arrow goes on its action
        // button while compare, close and the dialog's arrows are switched off, and the bag grid
        // is locked too.
        if (descriptionDialogFragment != null && lastTutorialView instanceof DescriptionDialogFragment) {
            View buyBtn = descriptionDialogFragment.getRootView().findViewById(R.id.right_action_cost);
            showTutorialArrow(descriptionDialogFragment.getTutorialSupportFragmentManager(), buyBtn, true, Gravity.TOP);

            View compareBtn = descriptionDialogFragment.getRootView().findViewById(R.id.left_btn);
            if (compareBtn != null) {
                compareBtn.setEnabled(false);
            }

            View closeBtn = descriptionDialogFragment.getRootView().findViewById(R.id.dialog_close_btn);
            if (closeBtn != null) {
                closeBtn.setEnabled(false);
            }

            ((DescriptionDialogFragment) descriptionDialogFragment).disableArrowsClickListener();

            disableItemsInGrid();
        }
    }

    private void executeNextStep() {
        // Advances the shared step counter through TutorialWrapper first, then triggers the step
        // run.
        TutorialWrapper.updateCurrentStep();
        executeStepExplicit();
    }

    private void setDialogHandler() {
        descriptionDialogFragment = getTutorialView(DescriptionDialogFragment.class.getSimpleName());
        if (descriptionDialogFragment != null && lastTutorialView instanceof DescriptionDialogFragment) {

            // A new Handler binds to the calling thread's looper. The runnable is kept in a field
            // so onDismiss can remove it if the step ends within the one-second delay.
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    executeNextStep();
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    void observer(final IHTutorialView inventoryView) {
        final ViewGroup rootView = inventoryView.getRootView();
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        // A dead observer cannot take listeners, so nothing is installed in that case.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener points at the item on the first layout pass after it is
                            // installed, then removes itself so later layouts do not repeat this.
                            // APIs below 16 only have the older removal method name.
                            pointToHat(inventoryView);

                            if (Build.VERSION.SDK_INT < 16) {
                                rootView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            } else {
                                rootView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }
    }

    private CustomInventoryGridView getGridView(WrapContentViewPager bagsViewPager) {
        // instantiateItem returns the adapter's object for page 0. The direct children of that
        // fragment's view are searched for the first inventory grid; null is returned when the
        // view is not created yet or holds no grid.
        InventoryBagsSectionFragment bagsSectionFragment = (InventoryBagsSectionFragment) bagsViewPager.getAdapter().instantiateItem(bagsViewPager, 0);
        ViewGroup fragmentViewGroup = (ViewGroup) bagsSectionFragment.getView();
        if (fragmentViewGroup != null) {
            for (int i = 0; i < fragmentViewGroup.getChildCount(); i++) {
                View childAt = fragmentViewGroup.getChildAt(i);
                if (childAt instanceof CustomInventoryGridView) {
                    return ((CustomInventoryGridView) childAt);
                }
            }
        }
        return null;
    }

    private void pointToHat(IHTutorialView inventoryView) {
        if (inventoryView != null) {
            ViewGroup rootView = inventoryView.getRootView();
            if (bagsViewPager == null) {
                bagsViewPager = (WrapContentViewPager) rootView
                        .findViewById(R.id.bagsViewPager);
            }

            bagsViewPager.setPagingEnabled(false);
            // Kept in a field because step 5 uses it to disable the first item.
            gridView = getGridView(bagsViewPager);
            disableSellBtn(((InventoryView) inventoryView));

            setArrowToHat(inventoryView, gridView);
        }
    }

    private void setArrowToHat(IHTutorialView inventoryView, CustomInventoryGridView gridView) {
        if (gridView != null) {
            List<CustomInventoryItemImageView> itemsInGrid = gridView.getItemsInGrid();
            if (itemsInGrid != null && !itemsInGrid.isEmpty()) {
                for (CustomInventoryItemImageView item : itemsInGrid) {

                    // Every item loses its drag and touch handling. The item of type 130 keeps its
                    // enabled state and gets the arrow; all other items are disabled. If several
                    // items have type 130, each one gets an arrow call.
                    item.setOnDragListener(null);
                    item.setOnTouchListener(null);
                    if (item.getInfo().getType() == 130) {
                        showDialogArrow(inventoryView.getTutorialSupportFragmentManager(), item, true, Gravity.RIGHT);
                        isPointerShown = true;
                        continue;
                    }
                    item.setEnabled(false);
                }
            }
        }
    }

    private void disablePotionOnClick(CustomInventoryGridView gridView) {
        if (gridView != null) {
            List<CustomInventoryItemImageView> itemsInGrid = gridView.getItemsInGrid();
            if (itemsInGrid != null && !itemsInGrid.isEmpty()) {
                // Only the first item in the grid is affected, and nothing happens for a null or
                // empty list.
                CustomInventoryItemImageView potion = itemsInGrid.get(0);

                potion.setOnDragListener(null);
                potion.setOnTouchListener(null);
                potion.setEnabled(false);
            }
        }

    }

    private void obeserverPager(final IHTutorialView currentTutorialView, final IconPageIndicator pageIndicator) {
        ViewTreeObserver viewTreeObserver = pageIndicator.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {

            initGlobalLayoutListener(currentTutorialView, pageIndicator, viewTreeObserver);
        }
    }

    private void initGlobalLayoutListener(final IHTutorialView currentTutorialView,
                                          final IconPageIndicator pageIndicator, ViewTreeObserver viewTreeObserver) {
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        setOnClickListener(currentTutorialView);

                        if (Build.VERSION.SDK_INT < 16) {
                            pageIndicator.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            pageIndicator.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    private void setOnClickListener(final IHTutorialView currentTutorialView) {
        // The icons are found by the string tags "0" to "2", and the arrow goes on tag "2".
        // Clicking it advances the step, selects page 2 and disables all three icons.
        final View thirdIcon = pageIndicator.findViewWithTag("2");
        final View firstIcon = pageIndicator.findViewWithTag("0");
        final View secondIcon = pageIndicator.findViewWithTag("1");
        thirdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageIndicator != null) {
                    executeNextStep();

                    pageIndicator.setCurrentItem(2);
                    thirdIcon.setEnabled(false);
                    firstIcon.setEnabled(false);
                    secondIcon.setEnabled(false);
                }
            }
        });

        showDialogArrow(currentTutorialView.getTutorialSupportFragmentManager(), thirdIcon, true, Gravity.TOP);
    }

    @Override
    public void onDismiss() {
        // Cancelling the pending advance keeps it from firing after the step is dismissed.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

        super.onDismiss();
    }

    /**
     * Turns off paging of the host's content pager, so swiping cannot move to another tab.
     */
    private void disableDragBetweenTabs(IHTutorialView healerTabHostFragment) {
        ((LockableViewPager) healerTabHostFragment.getRootView().findViewById(R.id.view_content_container)).setPagingEnabled(false);
    }
}
