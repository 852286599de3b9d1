/*
 * Shows one shop as a grid of item views built from bag 0 of the inventory that getOtherInventory
 * returns. Around the grid it shows a restock countdown, the reset price, the repair-all price, a
 * reputation bar and a flag, all read from abstract getters that subclasses supply. updateUI
 * rebuilds every part in turn, and loadItems must run before updateShopGrid because the grid is
 * filled from itemsList. Taps on items, the repair price, the reset container and the reputation
 * bar all pass one shared 2000 ms throttle. Item taps open a description dialog, and the other
 * taps go to the shop controller.
 */
package org.dravanex.android.mvc.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.custom.view.ReputationBarView;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.controller.AbstractItemActionControllerInterface;
import org.dravanex.android.mvc.controller.AbstractShopController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.ResultShopEntity;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;

public abstract class AbstractShopTabFragment<E extends BaseEntity, C extends AbstractShopController> extends AbstractFragmentView<E, C>
        implements View.OnClickListener, TimerListener
{
    /**
     * Minimum gap in milliseconds between two accepted clicks, measured with
     * SystemClock.elapsedRealtime in canPerformClick.
     */
    private static final int MIN_CLICK_INTERVAL = 2000;

    protected ReputationBarView reputationBar;

    protected RelativeLayout shopContainer;

    protected ImageView shopFlag;

    protected TextView timerView;

    protected CountDownTimer timer;

    protected TextView repairAllPrice;

    protected TextView resetShopPrice;

    protected RelativeLayout shopResetContainer;

    /**
     * When true, loadItems creates item views without a click listener. It must be set before
     * updateUI runs to affect the views it builds, and views that already exist keep whatever
     * listener they have.
     */
    private boolean skipOnClickSet;

    /**
     * Elapsed-realtime stamp of the last accepted click. Starting at 0, the first click is
     * accepted unless the device booted under two seconds ago.
     */
    private long lastClickTime = 0;

    /**
     * All available shop items.
     */
    private List<CustomInventoryItemImageView> itemsList = new ArrayList<>();

    @Override
    public int getViewLayoutId()
    {
        return R.layout.shop_fragment;
    }

    @Override
    public void initUI(View contentView)
    {
        initRootViews(contentView);
        timerView = (TextView) contentView.findViewById(R.id.shop_timer);
    }

    @Override
    public void updateUI()
    {
        // Reads bag 0 only, so getOtherInventory must return at least one bag. updateShopGrid and
        // refreshShop rely on the same rule.
        loadItems(getOtherInventory().getBags()[0].getItems());
        updateShopGrid();
        updateTimer();
        updateResetPrice();
        updateRepairButton();
        updateReputation();
        updateShopFlag();
    }

    private void updateResetPrice()
    {
        resetShopPrice.setText(Integer.toString(getResetPrice()));
    }

    private void updateShopFlag()
    {
        shopFlag.setBackgroundResource(getFlagId());
    }

    private void updateReputation()
    {
        ResultShopEntity.Reputation reputation = getReputation();
        reputationBar.setReputationProgress(reputation);
    }

    protected void updateRepairButton()
    {
        int fullRepairPrice = getFullRepairPrice();
        repairAllPrice.setText("" + fullRepairPrice);
        int heroGold = DravaNexApp.getInstance().getUiEntity().getGold();
        // The price text is always shown, but the button is activated and fully opaque only when
        // there is something to repair and the hero can pay. For example, a price of 0, or a price
        // of 150 with 120 gold, leaves it dimmed at half alpha, while 150 with 200 gold activates
        // it.
        if (fullRepairPrice != 0 && heroGold >= fullRepairPrice)
        {
            repairAllPrice.setActivated(true);
            repairAllPrice.setAlpha(1);
        }
        else
        {
            repairAllPrice.setAlpha(0.5f);
            repairAllPrice.setActivated(false);
        }
    }

    private void updateShopGrid()
    {
        // Clears the previous grid so repeated updateUI calls do not stack grids. A new
        // CustomInventoryGridView of height rows by width columns at the device block size then
        // receives the freshly loaded item views.
        shopContainer.removeAllViewsInLayout();
        String bagTitle = getOtherInventory().getBags()[0].getTitle();
        int bagId = getOtherInventory().getBags()[0].getId();
        int rows = getOtherInventory().getBags()[0].getHeight();
        int cols = getOtherInventory().getBags()[0].getWidth();
        int blockPixels = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
        CustomInventoryGridView child = new CustomInventoryGridView(getActivity(),
                                        bagTitle, bagId, rows, cols, blockPixels, null);
        shopContainer.addView(child);
        child.addViews(itemsList);
    }

    private void initRootViews(View rootView)
    {
        shopFlag = (ImageView) rootView.findViewById(R.id.shop_flag);
        reputationBar = (ReputationBarView) rootView.findViewById(R.id.shop_reputation_bar);
        // The reputation bar opens another fragment through appEventListener, passing its current
        // value under "reputation", and it shares the click throttle with the rest of the shop.
        reputationBar.setClickable(true);
        reputationBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (canPerformClick())
                {
                    Bundle args = new Bundle();
                    args.putInt("reputation", reputationBar.getCurrent());

                    appEventListener.showOtherFragment(-123, -1, args);
                }
            }
        });

        shopContainer = (RelativeLayout) rootView.findViewById(R.id.shop_container);

        repairAllPrice = (TextView) rootView.findViewById(R.id.shop_repair_all_cost);
        // Repair and reset clicks come to this fragment's onClick, which tells them apart by view
        // id.
        repairAllPrice.setOnClickListener(this);

        resetShopPrice = (TextView) rootView.findViewById(R.id.shop_reset_price);
        shopResetContainer = (RelativeLayout) rootView.findViewById(R.id.shop_reser_container);
        shopResetContainer.setOnClickListener(this);
    }

    /**
     * Update timer displayed on the screen based on the shop time.
     */
    private void updateTimer()
    {
        // Cancelling the old countdown first means a repeated updateUI leaves only one countdown
        // that can reach onTimerFinished.
        if (timer != null)
        {
            timer.cancel();
        }

        long time = getTime();
        // TimerUtil drives timerView and reports back to this fragment through the TimerListener
        // callback onTimerFinished.
        timer = TimerUtil.getTimer(time, timerView, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadItems(Inventory.Bags.Bag.Item[] items)
    {
        // The list is rebuilt from scratch on every load, and a null item array leaves it empty,
        // which gives an empty grid.
        itemsList.clear();
        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                CustomInventoryItemImageView itemView = new CustomInventoryItemImageView(getActivity(), items[i]);
                // onClick uses the "data" tag to tell item views from the repair and reset
                // controls.
                itemView.setTag("data");
                itemsList.add(itemView);

                if (!skipOnClickSet)
                {
                    itemView.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    protected boolean canPerformClick()
    {
        boolean allowed;
        // Only accepted clicks move lastClickTime, so rapid taps cannot extend the lockout. For
        // example, after an accepted click at 10000 ms, a tap at 11500 is rejected (1500 < 2000)
        // and a tap at 12000 is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < MIN_CLICK_INTERVAL)
        {
            allowed = false;
        }
        else
        {
            lastClickTime = SystemClock.elapsedRealtime();
            allowed = true;
        }

        return allowed;
    }

    @Override
    public void onClick(View v)
    {
        boolean canPerformClick = canPerformClick();
        if (!canPerformClick)
        {
            return;
        }

        // Item taps open a DescriptionDialogFragment over the shop grid with the full item list
        // and the shop texts, and its arguments mark the item as comparable but not consumable.
        // The controller is cast to AbstractItemActionControllerInterface, so the concrete
        // controller must implement it.
        if (v.getTag() != null && v.getTag().equals("data"))
        {
            CustomInventoryItemImageView itemView = (CustomInventoryItemImageView) v;
            AnimationUtil.scaleClickAnimation(itemView);
            DescriptionDialogFragment dialog = new DescriptionDialogFragment(shopContainer, itemView, itemsList, getTxt());

            final Bundle args = new Bundle();
            args.putInt("shopType", getShopType());
            args.putInt("actionKey", 2);
            args.putBoolean("canBeConsumed", false);
            args.putBoolean("canBeCompared", true);

            dialog.setAppEventListener(appEventListener);
            dialog.setArguments(args);
            dialog.setController((AbstractItemActionControllerInterface) controller);
            dialog.show(getChildFragmentManager(), "description_dialog");
        }
        else
        {
            // Only activated views get the scale animation, so a dimmed repair price gives no
            // press feedback, but it still reaches repairAllButton, which can show the gold
            // message.
            if (v.isActivated())
            {
                AnimationUtil.scaleClickAnimation(v);
            }

            switch (v.getId())
            {
                case R.id.shop_repair_all_cost:
                    this.repairAllButton();
                    break;
                case R.id.shop_reser_container:
                    this.refreshShop();
                    break;
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stopping the countdown on pause keeps it from finishing while paused. Only updateTimer
        // creates a new one.
        if (timer != null)
        {
            timer.cancel();
        }
    }

    private void refreshShop()
    {
        // The shop to reset is identified by the id of bag 0 of the other inventory.
        int bagID = getOtherInventory().getBags()[0].getId();
        ((AbstractShopController) controller).resetShop(bagID);
    }

    @Override
    public boolean getIsHeaderHidden()
    {
        return true;
    }

    @Override
    public String getViewTitle()
    {
        return null;
    }

    @Override
    public int getBackgroundResource()
    {
        return 0;
    }

    /**
     * Handle onClick event on "repair all" button.
     */
    private void repairAllButton()
    {
        // Relies on the activated state set by the last updateRepairButton rather than on a fresh
        // gold check.
        if (repairAllPrice.isActivated())
        {
            ((AbstractShopController) controller).repairAll(getHeroId(), 1, getShopId());
        }
        else
        {
            int heroGold = DravaNexApp.getInstance().getUiEntity().getGold();
            // A dimmed button with enough gold means a zero price, and that case falls through
            // with no message. Only a shortfall shows the not_enough_gold text.
            if (heroGold < getFullRepairPrice())
            {
                String notEnoughGold = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("not_enough_gold");
                showToastedMessage(notEnoughGold);
            }
        }
    }

    /**
     * When the countdown ends, the controller refreshes the shop with this view's request
     * parameters.
     */
    @Override
    public void onTimerFinished()
    {
        ((AbstractShopController) controller).refreshShop(getRequestParams());
    }

    /**
     * Subclasses supply the hero, inventory, text and shop values that updateUI and the click
     * handlers read. getTime is the value handed to TimerUtil for the countdown.
     */
    public abstract int getHeroId();

    public abstract Inventory getInventory();

    public abstract Inventory getOtherInventory();

    public abstract Txt getTxt();

    public abstract int getFlagId();

    public abstract long getTime();

    public abstract ResultShopEntity.Reputation getReputation();

    public abstract int getShopId();

    public abstract int getShopType();

    public abstract int getResetPrice();

    public abstract int getFullRepairPrice();

    @Override
    protected boolean enableDefaultPadding()
    {
        return false;
    }

    public boolean isSkipOnClickSet()
    {
        return skipOnClickSet;
    }

    public void setSkipOnClickSet(boolean skipOnClickSet)
    {
        this.skipOnClickSet = skipOnClickSet;
    }
}
