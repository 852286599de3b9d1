/*
 * Drives the potion-buying tutorial through five numbered steps, each run by beginStep with the
 * wrapper's counter. Step 0 shows an info dialog over the map and step 1 points at a building.
 * Step 2 locks the healer tab pager and arrows the second shop tab; clicking that tab opens it and
 * advances. Step 3 waits for the shop layout and arrows its first item, or, once the item's
 * description dialog is up, advances after a second. Step 4 disables the dialog's buttons and
 * arrows its buy button. Advancing bumps the shared counter and re-runs the step.
 */
package org.dravanex.android.tutorial.steps;

import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.RelativeLayout;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.LockableViewPager;
import org.dravanex.android.custom.view.pageindicator.IconPageIndicator;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.view.healer.HealerShopTabFragment;
import org.dravanex.android.mvc.view.healer.HealerTabHostFragment;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.tutorial.IHTutorialView;
import org.dravanex.android.tutorial.TutorialStep;
import org.dravanex.android.tutorial.TutorialWrapper;

public class BuyPotionStep extends TutorialStep {

    /**
     * Tag of the second icon in the shop tab indicator; the first and third icons are looked up
     * with "0" and "2".
     */
    public static final String SECOND_TAB = "1";
    private boolean isTabArrowShow;
    /**
     * Set during step 2 from the tab host's root view; step 3 and setOnClickListener dereference
     * it, so step 2 must have run first on this object.
     */
    private IconPageIndicator pageIndicator;
    private View secondIcon;

    @Override
    protected void beginStep(int currentStep) {

        final IHTutorialView mapView = getTutorialView(MapView.class.getSimpleName());
        IHTutorialView descriptionDialogFragment = getTutorialView(DescriptionDialogFragment.class.getSimpleName());

        switch (currentStep) {

            case 0:
                if (mapView != null) {
                    showTutorialInformationMessageDialog(mapView.getTutorialSupportFragmentManager());
                }
                break;

            case 1:

                pointToBuilding();

                break;

            case 2:

                // The tab host lookups run only when the view that last reported itself is the
                // healer tab host.
                if (lastTutorialView instanceof HealerTabHostFragment) {

                    disableDragBetweenTabs(lastTutorialView);

                    pageIndicator = (IconPageIndicator) (lastTutorialView.getRootView().findViewById(R.id.shop_tab_indicator));

                    secondIcon = pageIndicator.findViewWithTag(SECOND_TAB);

                    
                }

                // The second tab is wired only when exactly four tutorial views are registered.
                if (tutorialViewMap.size() == 4) {

                    IHTutorialView healerTabHostFragment = getTutorialView(HealerTabHostFragment.class.getSimpleName());

                    setOnClickListener(healerTabHostFragment);

                }

                // Re-enables the second tab icon, which both its own click handler and step 3
                // disable.
                if (secondIcon != null) {
                    secondIcon.setEnabled(true);
                }

                break;

            case 3:

                IHTutorialView healerShopTabFragment = getTutorialView(HealerShopTabFragment.class.getSimpleName());

                // Pointing at an item happens only while no description dialog is open; once the
                // dialog appears, the same step falls through to the delayed advance below.
                if (healerShopTabFragment != null && descriptionDialogFragment == null) {

                    pageIndicator.findViewWithTag(SECOND_TAB).setEnabled(false);

                    observer(healerShopTabFragment);
                }

                // Does nothing when no description dialog is registered.
                executeNextStepIfDialog(descriptionDialogFragment);

                break;

            case 4:

                // Runs only when the description dialog is both registered and the last view to
                // report, so the buy button exists to point at.
                if (descriptionDialogFragment != null && lastTutorialView instanceof DescriptionDialogFragment) {
                    disableDialogBtns(descriptionDialogFragment);
                    View buyBtn = descriptionDialogFragment.getRootView().findViewById(R.id.right_action_cost);
                    showTutorialArrow(descriptionDialogFragment.getTutorialSupportFragmentManager(), buyBtn, true, Gravity.TOP);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Disables dragging between healer shop tabs
     *
     * @param healerTabHostFragment
     */
    private void disableDragBetweenTabs(IHTutorialView healerTabHostFragment) {
        // Locks swiping, so the user can change tab only through the indicator icon the arrow
        // points at.
        LockableViewPager tabViewPager = ((LockableViewPager) (healerTabHostFragment.getRootView().findViewById(R.id.view_content_container)));
        tabViewPager.setPagingEnabled(false);
    }

    /**
     * The one-second delay is posted on a Handler bound to the calling thread's looper. When it
     * fires, the dialog's buttons are disabled before the counter moves on to step 4.
     */
    private void executeNextStepIfDialog(IHTutorialView descriptionDialogFragment) {
        if (descriptionDialogFragment != null) {

            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    disableDialogBtns(descriptionDialogFragment);
                    executeNextStep();

                }

            }, 1000);

        }
    }

    /**
     * Close and buy buttons are turned off and arrow clicks blocked, so the dialog cannot be left
     * or used while the tutorial is driving it.
     */
    private void disableDialogBtns(IHTutorialView descriptionDialogFragment) {
        if (descriptionDialogFragment != null && descriptionDialogFragment instanceof DescriptionDialogFragment) {
            View closeBtn = descriptionDialogFragment.getRootView().findViewById(R.id.dialog_close_btn);
            if (closeBtn != null) {
                closeBtn.setEnabled(false);
            }
            View buyBtn = descriptionDialogFragment.getRootView().findViewById(R.id.right_action_cost);
            if (buyBtn != null) {
                buyBtn.setEnabled(false);
            }

            ((DescriptionDialogFragment) descriptionDialogFragment).disableArrowsClickListener();
        }
    }

    /**
     * Increments the shared counter first, so executeStepExplicit re-runs the tutorial with the
     * next step number.
     */
    private void executeNextStep() {
        TutorialWrapper.updateCurrentStep();
        executeStepExplicit();
    }

    private void obeserverPager(IconPageIndicator pageIndicator, IHTutorialView healerTabHostFragment) {
        ViewTreeObserver viewTreeObserver = pageIndicator.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            initGlobalLayoutListener(pageIndicator, viewTreeObserver, healerTabHostFragment);
        }
    }

    /**
     * The listener fires on the next layout pass, wires the tab icons and then removes itself;
     * below API 16 only the older removeGlobalOnLayoutListener name exists.
     */
    private void initGlobalLayoutListener(final IconPageIndicator pageIndicator, ViewTreeObserver viewTreeObserver, final IHTutorialView healerTabHostFragment) {
        viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                setOnClickListener(healerTabHostFragment);
                if (Build.VERSION.SDK_INT < 16) {

                    pageIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {

                    pageIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Clicking the second icon switches the indicator to page 1 and disables all three icons so no
     * other tab can be chosen, then advances from step 2 to step 3.
     */
    private void setOnClickListener(final IHTutorialView healerTabHostFragment) {
        final View firstIcon = pageIndicator.findViewWithTag("0");
        final View secondIcon = pageIndicator.findViewWithTag(SECOND_TAB);
        final View thirdIcon = pageIndicator.findViewWithTag("2");
        secondIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pageIndicator.setCurrentItem(1);

                secondIcon.setEnabled(false);
                thirdIcon.setEnabled(false);
                firstIcon.setEnabled(false);

                executeNextStep();

            }
        });

        showDialogArrow(healerTabHostFragment.getTutorialSupportFragmentManager(), secondIcon, true, Gravity.TOP);
    }

    /**
     * Waits for the shop container's next layout so the grid items exist before pointing at one,
     * then removes itself so it fires only once.
     */
    void observer(final IHTutorialView healerShopTabFragment) {
        final RelativeLayout shopContainer = (RelativeLayout) healerShopTabFragment.getRootView().findViewById(R.id.shop_container);
        ViewTreeObserver viewTreeObserver = shopContainer.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    pointToItem(healerShopTabFragment, shopContainer);
                    if (Build.VERSION.SDK_INT < 16) {
                        shopContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        shopContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            });
        }
    }

    private void pointToItem(IHTutorialView healerShopTabFragment, RelativeLayout shopContainer) {
        CustomInventoryGridView gridView = getGridView(shopContainer);
        CustomInventoryItemImageView searchedItem = getInventoryItem(gridView);
        showDialogArrow(healerShopTabFragment.getTutorialSupportFragmentManager(), searchedItem, true, Gravity.RIGHT);

        // Disables the shop_reser_container view while the arrow points at the item.
        healerShopTabFragment.getRootView().findViewById(R.id.shop_reser_container).setEnabled(false);
    }

    private CustomInventoryGridView getGridView(RelativeLayout bagsViewPager) {
        return (CustomInventoryGridView) bagsViewPager.findViewWithTag("inventory_grid");
    }

    /**
     * Returns the first item in the grid, or null when no view tagged inventory_grid was found.
     */
    private CustomInventoryItemImageView getInventoryItem(CustomInventoryGridView gridView) {

        return gridView == null ? null : gridView.getItemsInGrid().get(0);

    }

}
