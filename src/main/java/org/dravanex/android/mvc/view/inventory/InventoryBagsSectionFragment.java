package org.dravanex.android.mvc.view.inventory;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryGridView;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.dialog.description.DescriptionDialogFragment;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.utils.PhotoShopUtil;

public class InventoryBagsSectionFragment extends Fragment implements View.OnClickListener, Observer {

    private int bagId;
    private int rows;
    private int cols;
    private RelativeLayout containerView;
    private Inventory.Bags.Bag.Item[] items;
    private CustomInventoryGridView customGridView;
    private IBagHost bagHost;
    /**
     * Item views in the same order as items; updateItems pairs them by index.
     */
    private List<CustomInventoryItemImageView> list = new ArrayList<>();
    private String bagTitle;
    /**
     * When true, item views get no touch or click listener; it affects only views built after it
     * is set, so set it before onCreateView or updateBag.
     */
    private boolean skipOnClickSet;
    private boolean isSellActive;
    /**
     * Milliseconds that must pass after an accepted click before another click is accepted.
     */
    private static final int MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = 0;

    public InventoryBagsSectionFragment(Inventory.Bags.Bag bag, IBagHost saveItem) {
        bagHost = saveItem;
        bagId = bag.getId();
        rows = bag.getHeight();
        cols = bag.getWidth();
        items = bag.getItems();
        bagTitle = bag.getTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getViewLayoutId(), container, false);
        initUI(rootView);
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
   private void loadItems() {
       list.clear();
       if(items != null) {
           for (int i = 0; i < items.length; i++) {
               CustomInventoryItemImageView itemView =  new CustomInventoryItemImageView(getActivity(), items[i]);
               // onClick uses this tag to recognise item views and ignore any other view.
               itemView.setTag("data");
               if(!skipOnClickSet) {
                   itemView.setOnTouchListener(new InventoryTouchListener());
                   itemView.setOnClickListener(this);
               }
               list.add(itemView);
           }
       }
    }

    public int getViewLayoutId() {
        return R.layout.bags_fragment_layout;
    }

    public void initUI(View rootView) {
        containerView = (RelativeLayout) rootView.findViewById(R.id.container_view);

        int blockPixels = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
        // The grid's drag listener shares the host, so drops in this bag are reported to the same
        // host the fragment uses.
        InventoryDragListener dragListener = new InventoryDragListener(getActivity(), bagHost);
        customGridView = new CustomInventoryGridView(getActivity(), bagTitle, bagId, rows, cols,
                blockPixels, dragListener);

        customGridView.setViewPager(bagHost.getViewPager());
        containerView.addView(customGridView);

        loadItems();

        customGridView.addViews(list);

        bagHost.addBag(customGridView);
    }

    public void updateBag(Inventory inventory) {
        for(Inventory.Bags.Bag bag: inventory.getBags()) {
            if(bag.getId() == bagId) {
                items = bag.getItems();
                // Rebuilds the whole view list from the new items, clears the grid and resizes it
                // to the bag's current height and width. It then re-adds the views.
                loadItems();
                customGridView.removeAllViewsInGrid();
                customGridView.setRows(bag.getHeight());
                customGridView.setCols(bag.getWidth());
                customGridView.refreshGrid();
                customGridView.addViews(list);
                break;
            }
        }
        // Runs even when no bag matched bagId; items then keep their previous value and the
        // existing views are restyled from it.
        updateItems(items);
    }

    @Override
    public void onClick(View v) {
            boolean canPerformClick = canPerformClick();

            // The debounce check runs first, so a click on a non-item view still starts a new
            // interval.
            if(canPerformClick && v.getTag() != null && v.getTag().equals("data")) {
            CustomInventoryItemImageView itemView = (CustomInventoryItemImageView) v;

            // In sell mode a tap only hands the item to the host for sale; no dialog opens.
            if(isSellActive) {
                bagHost.addItemForSale(itemView);
                return;
            }

            DescriptionDialogFragment dialog = new DescriptionDialogFragment(null, itemView, list, bagHost.getTxt());
            dialog.setHostFragment(bagHost);
            dialog.setAppEventListener(bagHost.getAppEventListener());
            dialog.setController(bagHost.getActionController());

            Bundle args = new Bundle();
            // The dialog gets the host's action type and owner id and type in these arguments;
            // consuming and comparing are always offered from a bag.
            args.putInt("actionKey", bagHost.itemActionType());
            args.putInt("pcId", bagHost.getOwnerId());
            args.putInt("pcType", bagHost.getOwnerType());
            args.putBoolean("canBeConsumed", true);
            args.putBoolean("canBeCompared", true);
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), "description_dialog");
        }
    }

    private boolean canPerformClick() {
        boolean canPerformClick;

        // Example: last accepted click at 5000 ms, tap at 5600 gives 600 < 1000, so it is rejected
        // and the timestamp stays put; a tap at 6100 gives 1100 and is accepted.
        if(SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
            canPerformClick = false;
        }
        else {
            mLastClickTime = SystemClock.elapsedRealtime();
            canPerformClick = true;
        }

        return canPerformClick;
    }

    @Override
    public void update(Observable observable, Object data) {
        if(data instanceof Inventory) {
            Inventory inventory = (Inventory)data;
            // Stays null when no bag has this fragment's id, and updateItems then does nothing.
            Inventory.Bags.Bag.Item[] items = null;
            for(Inventory.Bags.Bag bag: inventory.getBags()) {
                if(bag.getId() == bagId) {
                    items = bag.getItems();
                    break;
                }
            }
            // Only restyles existing views; creating or removing item views is done by updateBag.
            updateItems(items);
        }
    }

    private void updateItems(Inventory.Bags.Bag.Item[] items) {
        if(items != null) {
            for(int i=0; i < items.length; i++) {
                // Items beyond the number of existing views are skipped, and views beyond the
                // number of items keep their look.
                if(i < list.size()) {
                    CustomInventoryItemImageView customInventoryItemImageView = list.get(i);
                    customInventoryItemImageView.setCanBeEquiped(items[i].isCanBeEquiped());
                    customInventoryItemImageView.setBackgroundDrawable(DravaNexApp.getInstance().getImageUtil().getImage(items[i].getImage()));

                    // The sale highlight is drawn over the background just set, so a selected item
                    // keeps its marked look after a refresh.
                    if(customInventoryItemImageView.isSelectedForSale()) {
                        Bitmap selectedItem = PhotoShopUtil.makeItemSelected(customInventoryItemImageView.getBackground());
                        Drawable selectedDrawable = new BitmapDrawable(getResources(), selectedItem);
                        customInventoryItemImageView.setBackgroundDrawable(selectedDrawable);
                    }
                }
            }
        }
    }

    public void activateSellGlow(boolean active) {
        isSellActive = active;
        if(active) {
            // The glow is computed from the grid's current background; turning sell mode off
            // restores it through chooseBackground.
            Drawable canvasBackground = customGridView.getBackground();
            Bitmap glowBitmap = PhotoShopUtil.highLightContainersForSale(canvasBackground);
            Drawable glowDrawable = new BitmapDrawable(getResources(), glowBitmap);
            customGridView.setBackgroundDrawable(glowDrawable);
        } else {
            customGridView.chooseBackground();
        }
    }

    public boolean isSkipOnClickSet() {
        return skipOnClickSet;
    }

    public void setSkipOnClickSet(boolean skipOnClickSet) {
        this.skipOnClickSet = skipOnClickSet;
    }
}
