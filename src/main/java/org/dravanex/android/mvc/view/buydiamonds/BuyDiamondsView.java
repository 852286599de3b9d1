/*
 * Lists diamond packs in a two-column staggered grid and buys them through Google Play in-app
 * billing. initUI creates the billing helper and the RecyclerView, and updateUI turns the model's
 * pack ids into SKUs and starts an inventory query. The query callback writes the store's prices
 * into the packs and only then fills the grid. A click starts the purchase flow, onActivityResult
 * hands the result to the helper, and a successful purchase sends a tracking event and stops
 * onDestroy from disposing the helper.
 */
package org.dravanex.android.mvc.view.buydiamonds;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.android.vending.billing.GoogleBillingHelper;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.ErrorDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.buydiamonds.BuyDiamondsEntityParser;
import org.dravanex.android.gson.buydiamonds.BuyDiamondsPackAdapter;
import org.dravanex.android.mvc.controller.buydiamonds.BuyDiamondsController;
import org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity;
import org.dravanex.android.mvc.entity.buydiamonds.BuyDiamondsEntity.PaymentPacks.Pack;
import org.dravanex.android.mvc.entity.ui.UIEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.pelrirel.android.sdk.tracker.TrackerServiceFactory;

public class BuyDiamondsView extends AbstractFragmentView<BuyDiamondsEntity, BuyDiamondsController> implements View.OnClickListener {
    //Events
    public static final String PACKAGE_BUY = "packageBuy";
    //Parameters
    public static final String ACCOUNT_ID = "accountId";
    public static final String PACKAGE_ID = "packageId";
    public static final String PRICE = "price";
    public static final String AMOUNT = "amount";
    public static final String DESCRIPTION = "description";
    public static final String IS_PAYMENT_SUCCESSFUL = "isPaymentSuccessful";
    public static final String DIAMONDS_AVAILABLE = "diamondsAvailable";
    /**
     * Fixed euro prices used only for tracking; getPackPriceInEuro picks one by the pack id in the
     * constant's name.
     */
    private static final float PRICE_899  = 5.99f;
    private static final float PRICE_900  = 11.99f;
    private static final float PRICE_901  = 23.99f;
    private static final float PRICE_902  = 47.79f;
    private static final float PRICE_920 = 119.99f;
    private static final float PRICE_921 = 184.07f;
    /**
     * Passed to launchPurchaseFlow so that handleActivityResult in onActivityResult can recognise
     * the purchase result.
     */
    public static final int REQUEST_CODE_HANDLE_IN_VIEW = 413724;
    public static final String TAG = BuyDiamondsView.class.getName();
    private RecyclerView packsContainer;
    private GoogleBillingHelper helper;
    /**
     * Cleared after a successful purchase, after which onDestroy skips helper.dispose().
     */
    protected boolean disposeBillingHelperOnDestroy = true;
    /**
     * Pack ids as strings, appended by updateSkus and sent to the inventory query; while empty, no
     * query is started.
     */
    private List<String> googleSkus;

    @Override
    public void initUI(View contentView) {
        // Runs first so that helper and googleSkus exist before updateUI or onActivityResult use
        // them.
        initBilling();
        initPacksContainer(contentView);
    }

    private void initPacksContainer(View contentView) {
        packsContainer = (RecyclerView) contentView.findViewById(R.id.buy_diamonds_container);
        // 8dp converted to pixels for the current screen density.
        packsContainer.addItemDecoration(new ItemOffsetDecoration(PhotoShopUtil.dpToPx(getActivity(), 8)));
    }

    private void initBilling() {
        helper = new GoogleBillingHelper();
        // Hands the controller field to the helper.
        helper.setController(controller);
        googleSkus = new ArrayList<String>();
    }

    @Override
    public void updateUI() {
        updateSkus();
        initAndQueryInventory();
    }

    private void updateSkus() {
        // Appends to googleSkus without clearing it, so each call adds the ids again.
        Pack[] small = model.getPaymentpacks().getSmall();
        Pack[] currBig = model.getPaymentpacks().getBig();
        // Leaves out the last two big packs; a big array shorter than two throws
        // NegativeArraySizeException here.
        Pack[] big = new Pack[currBig.length - 2];
        for (int i = 0; i < big.length; i++) {
            big[i] = currBig[i];
        }
        for (Pack pack : small) {
            googleSkus.add(String.valueOf(pack.getPackId()));
        }
        for (Pack pack : big) {
            googleSkus.add(String.valueOf(pack.getPackId()));
        }
    }

    /**
     * Builds the display order by alternating small and big packs, with the big packs at odd
     * positions swapped with the next index. For example, with three small and three big packs the
     * order is s0, b0, s1, b2, s2, b1. The loop runs over the big packs, so small packs at an
     * index at or beyond the big count are not added.
     */
    private void updatePackContainer() {
        List<Pack> packs = new ArrayList<Pack>();
        Pack[] small = model.getPaymentpacks().getSmall();
        Pack[] currBig = model.getPaymentpacks().getBig();
        Pack[] big = new Pack[currBig.length - 2];
        for (int i = 0; i < big.length; i++) {
            big[i] = currBig[i];
        }
        // Merge the packs
        boolean isChanged = false;
        if (null != small && null != big) {
            int bigLenth = big.length;
            int smallLength = small.length;
            for (int i = 0; i < bigLenth; i++) {
                int j = i;
                if (i < smallLength) {
                    packs.add(small[i]);
                }
                // isChanged marks that the previous step jumped ahead by one, so this step goes
                // back one to pick up the skipped pack.
                if (isChanged) {
                    isChanged = false;
                    j -= 1;
                }
                else {
                    if (!(j == 0 || j % 2 == 0)) {
                        j += 1;
                        isChanged = true;
                    }
                }
                if (j < bigLenth) {
                    packs.add(big[j]);
                }
            }
        }
        // Two spans; 1 is StaggeredGridLayoutManager.VERTICAL.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, 1);
        packsContainer.setLayoutManager(manager);
        // This view is the click listener, and onClick expects each item view's tag to be its
        // Pack.
        BuyDiamondsPackAdapter adapter = new BuyDiamondsPackAdapter(getActivity(), this, packs, model.getTxt());
        packsContainer.setAdapter(adapter);
    }

    @Override
    public String getViewTitle() {
        return model.getTxt().getText("title");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.buy_diamonds_view;
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public String[] getRequestParams() {
        String[] params = {"androidPayment"};
        return params;
    }

    @Override
    public AbstractEntityParser<BuyDiamondsEntity> getParser(JsonElement configResponseElement) {
        return new BuyDiamondsEntityParser(configResponseElement);
    }

    @Override
    public BuyDiamondsController getController() {
        // Creates a new controller on each call.
        return new BuyDiamondsController(this);
    }

    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }

    private void initAndQueryInventory() {
        // If billing is unavailable or there are no SKUs, nothing is queried, and
        // updatePackContainer is never reached because only the query callback calls it.
        if (DravaNexApp.isGoogleBillingAvailable() && !googleSkus.isEmpty()) {
            showLoadingDialog();
            helper.initAndQueryInventory(DravaNexApp.getInstance(), googleSkus, mQueryFinishedListener);
        }
    }

    /**
     * Collects every small and big pack, including the two big ones that updateSkus leaves out. On
     * failure it shows an error dialog and leaves the loading dialog open, because
     * hideLoadingDialog runs only on success.
     */
    private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Pack[] small = model.getPaymentpacks().getSmall();
            Pack[] big = model.getPaymentpacks().getBig();
            List<Pack> packs = new ArrayList<Pack>();
            for (Pack pack : small) {
                packs.add(pack);
            }
            for (Pack pack : big) {
                packs.add(pack);
            }
            if (result.isFailure()) {
                ErrorDialog dialog = new ErrorDialog("Error in service call.");
                dialog.show(getChildFragmentManager(), "error_dialog");
            } else {
                for (Pack item : packs) {
                    if (item != null) {
                        String sku = String.valueOf(item.getPackId());
                        // The price is replaced only when the inventory has details for this SKU;
                        // otherwise the model's price stays.
                        SkuDetails skuDetails = inventory.getSkuDetails(sku);
                        if (skuDetails != null) {
                            // The currency is set to empty and the price takes the store's price
                            // string.
                            item.setCurrency("");
                            item.setPrice(skuDetails.getPrice());
                        }
                    }
                }
                updatePackContainer();
                hideLoadingDialog();
            }
        }
    };

    /**
     * Re-enables touch for every outcome, but only a successful purchase is tracked, so tracked
     * events always carry isPaymentSuccessful true.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            enableTouch();
            final boolean success = result.isSuccess();
            if (success) {
                disposeBillingHelperOnDestroy = false;
                trackPurchase(info, success);
            }
        }
    };

    /**
     * Finds the pack whose id matches the purchased SKU, searching the small packs first and the
     * big packs only if none matched. Within one array, the last match wins. If no pack matches,
     * no event is sent.
     */
    private void trackPurchase(Purchase info, boolean isPaymentSuccessful) {
        Pack tempPack = null;
        String packageId = info.getSku();
        for (Pack pack : model.getPaymentpacks().getSmall()) {
            if(String.valueOf(pack.getPackId()).equals(packageId)) {
                tempPack = pack;
            }
        }
        if (tempPack == null) {
            for (Pack pack : model.getPaymentpacks().getBig()) {
                if (String.valueOf(pack.getPackId()).equals(packageId)) {
                    tempPack = pack;
                }
            }
        }
        if (tempPack != null) {
            UIEntity entity = DravaNexApp.getInstance().getUiEntity();
            String heroId = String.valueOf(entity.getHero().getId());
            // Read from the app's UI entity when the callback runs.
            int diamondsBeforePurchase = entity.getDiamonds();
            int diamonds = tempPack.getDiamonds();
            String description = tempPack.getDescription();
            // The price comes from the fixed table, not from the store price shown to the user.
            float price = getPackPriceInEuro(tempPack.getPackId());
            Map<String, Object> map = new HashMap<>();
            map.put(ACCOUNT_ID, heroId);
            map.put(PACKAGE_ID, packageId);
            map.put(PRICE, price);
            map.put(AMOUNT, diamonds);
            map.put(DESCRIPTION, description);
            map.put(IS_PAYMENT_SUCCESSFUL, isPaymentSuccessful);
            map.put(DIAMONDS_AVAILABLE, diamondsBeforePurchase);
            TrackerServiceFactory.getTrackerService(getActivity(), "http://www.game-portal.example").trackEvent(PACKAGE_BUY, map);
        }
    }

    /**
     * Maps a pack id to its fixed euro price, for example 901 to 23.99; any unlisted id gives 0.
     */
    private float getPackPriceInEuro(int skuId) {
        float price;
        switch (skuId) {
            case 899:
                price = PRICE_899;
                break;
            case 900:
                price = PRICE_900;
                break;
            case 901:
                price = PRICE_901;
                break;
            case 902:
                price = PRICE_902;
                break;
            case 920:
                price = PRICE_920;
                break;
            case 921:
                price = PRICE_921;
                break;
            default:
                price = 0;
                break;
        }
        return price;
    }

    private void payWithGoogle(Pack item) {
        String sku = String.valueOf(item.getPackId());
        // The store price string written by the inventory callback, or the model's price if none
        // was found.
        String displayPrice = item.getPrice();
        helper.launchPurchaseFlow(getActivity(), sku, REQUEST_CODE_HANDLE_IN_VIEW, null, displayPrice, false, mPurchaseFinishedListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper returns true when it handled the result as its own; any other result is
        // passed on to the base fragment.
        boolean resultFromPurchase = helper.handleActivityResult(requestCode, resultCode, data);
        if (!resultFromPurchase) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper stays undisposed after a successful purchase because of
        // disposeBillingHelperOnDestroy.
        if (helper != null && disposeBillingHelperOnDestroy) {
            helper.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores touch that onClick disabled, in case the purchase callback has not re-enabled
        // it.
        enableTouch();
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);
        // Blocks input until mPurchaseFinishedListener or onResume enables it again.
        disableTouch();
        // The cast relies on the adapter having set the Pack as the view's tag.
        Pack item = (Pack)v.getTag();
        payWithGoogle(item);
    }

    /**
     * Puts the same offset on all four sides of every item, so neighbouring items end up twice the
     * offset apart, 16dp with the 8dp used in initPacksContainer.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }
}
