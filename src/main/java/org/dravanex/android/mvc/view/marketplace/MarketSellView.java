/*
 * Builds the sell form of the marketplace screen: it inflates the info layout, fills the labels
 * from model text, resets the quantity and price fields to zero, and wires the offer button to
 * controller.sell. updateView runs the field refresh first and then rebuilds the button, so the
 * button ends each refresh deactivated. The view listens to both edit fields itself;
 * afterTextChanged strips and clamps the input, recomputes the total and fee, and sets the
 * button's activated state. buttonMessage holds the toast text shown when the inactive button is
 * tapped, and availableQuantity, set during the refresh, caps the quantity that can be entered.
 */
package org.dravanex.android.mvc.view.marketplace;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.dravanex.android.R;
import org.dravanex.android.mvc.controller.marketplace.MarketplaceController;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceSellResourcesEntity;
import org.dravanex.android.utils.AnimationUtil;

public class MarketSellView extends MarketplaceAbstractView implements TextWatcher {

    private TextView availableText;
    private TextView availableValue;
    private TextView cheapestTextView;
    private TextView cheapestValue;
    private TextView quantityText;
    private ImageView quantityImage;
    private EditText quantityValue;
    private TextView pricePerUnitText;
    private EditText pricePerUnitValue;
    private TextView totalPriceText;
    private TextView totalPriceValue;
    private TextView tradeFeeText;
    private TextView tradeFeeValue;

    /**
     * Owned amount of the current resource, found in the model's resource map for its tier; zero
     * when it is not found, which makes updateAvailableInfo load another resource.
     */
    private int availableQuantity;

    /**
     * Toast text for a tap on the inactive button; each validation path that deactivates the
     * button also sets this message.
     */
    private String buttonMessage;
    /**
     * When false, the next afterTextChanged call only resets it to true and returns, so one edit
     * event is skipped.
     */
    private boolean shouldUpdateQuantityValue = true;

    /**
     * Quantity upper bound, combined with availableQuantity through Math.min in afterTextChanged.
     */
    private static final int MAX_QUANTITY_TO_ORFER = 1000;
    /**
     * Price-per-unit upper bound; a larger entry is replaced by this value.
     */
    private static final int MAX_PRICE_PER_UNIT = 1000000;

    /**
     * Inflates the sell layout into infoContainer and caches each widget; it must run before any
     * update method, since they all write to these views. Both edit fields get this object as
     * their TextWatcher, so an edit in either one runs afterTextChanged.
     */
    @Override
    protected void initPriceInfoContainer() {
        infoContainer.setLayoutResource(R.layout.marketplace_sell_screen_layout);
        ViewGroup infoGroup = (ViewGroup) infoContainer.inflate();

        availableText = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_available_text);

        availableValue = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_available_value);

        cheapestTextView = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_cheapest_text);

        cheapestValue = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_cheapest_value);

        quantityText = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_quantity_text);

        quantityImage = (ImageView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_quantity_image);

        quantityValue = (EditText) infoGroup
                .findViewById(R.id.marketplace_offer_screen_quantity_edit_value);

        quantityValue.addTextChangedListener(this);

        pricePerUnitText = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_price_per_unit_text);

        pricePerUnitValue = (EditText) infoGroup
                .findViewById(R.id.marketplace_offer_screen_price_per_unit_edit_value);

        pricePerUnitValue.addTextChangedListener(this);

        totalPriceText = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_total_price_text);

        totalPriceValue = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_total_price_value);

        tradeFeeText = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_trade_fee_text);

        tradeFeeValue = (TextView) infoGroup
                .findViewById(R.id.marketplace_offer_screen_trade_fee_value);
    }

    @Override
    protected boolean isInfoButtonVisible() {
        return false;
    }

    @Override
    protected String getInfoContainerTitle() {
        return model.getTxt().getText("sell");
    }

    @Override
    protected void updateView() {
        // The refresh writes "0" into both edit fields, which fires afterTextChanged;
        // updateActionButton then deactivates the button whatever that check decided.
        updatePriceInfoContainer();
        updateActionButton();
    }

    /**
     * Deactivates the button, picks the default message and sets a click listener. A tap on the
     * inactive button shows buttonMessage in a toast. A tap on the active button parses both
     * fields and the current resource id, passes them to controller.sell, and then notifies the
     * tab adapter.
     */
    private void updateActionButton() {
        actionButton.setActivated(false);
        if (model.getCurrentResource() != null) {
            buttonMessage = getString(R.string.enter_positive_values);
        } else {
            buttonMessage = model.getTxt().getText(getString(R.string.enter_positive_values));
        }
        actionButton.setText(model.getTxt().getText("offer"));
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (canPerformClick()) {
                    AnimationUtil.scaleClickAnimation(v);

                    // isActivated reflects the last afterTextChanged check, which is true only
                    // when both fields parsed as positive values within their caps.
                    if (!v.isActivated()) {
                        Toast.makeText(getActivity(), buttonMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        int resourceId = Integer
                                .parseInt(model
                                        .getCurrentResource().getInfo().getResourceId());
                        int quantity = Integer.parseInt(quantityValue.getText().toString());
                        int pricePerUnite = Integer.parseInt(pricePerUnitValue.getText().toString());
                        controller.sell(quantity, resourceId,
                                pricePerUnite);
                        getTabHostAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * With no current resource, the whole refresh is skipped and the fields keep their previous
     * contents.
     */
    private void updatePriceInfoContainer() {
        if (model.getCurrentResource() != null) {
            updateAvailableInfo();
            updateCheapestInfo();
            updateQuantity();
            updatePricePerUnit();
            updateTotalPrice();
            updateTradeFee();
        }
    }

    /**
     * Matches the current resource id against the tier's array, skipping null slots; the first
     * match wins. Example: tier "2", id "17", array [null, {id 5, qty 3}, {id 17, qty 40}] gives
     * availableQuantity 40.
     */
    private void updateAvailableInfo() {
        availableQuantity = 0;

        if (model.getCurrentResource() != null
                && model.getCurrentResource().getInfo() != null) {
            int tier = Integer.parseInt(model.getCurrentResource().getInfo().getTier());
            MarketplaceSellResourcesEntity.Resource[] resources = model.getResources().get(tier);
            int currentItemResourceId = Integer.parseInt(model.getCurrentResource().getInfo().getResourceId());
            if (resources != null) {
                for (int i = 0; i < resources.length; i++) {
                    if (resources[i] == null) {
                        continue;
                    }
                    int resId = resources[i].getId();
                    if (resId == currentItemResourceId) {
                        availableQuantity = resources[i].getQuantity();
                        break;
                    }
                }
            }

            // None of the current resource is owned: load the first resource that is
            if (availableQuantity == 0) {
                // A tier with no array or an empty one makes the code scan every tier in the map's
                // iteration order and load the first non-null resource it finds; otherwise it
                // loads the first non-null resource of this tier. A matching entry whose quantity
                // is 0 also reaches this branch.
                if (resources == null || resources.length == 0) {
                    for (int key : model.getResources().keySet()) {
                        if (model.getResources().get(key) != null) {
                            int resourceId = getFirstResourseId(model.getResources().get(key));
                            if (resourceId != -1) {
                                controller.loadItemType(url, resourceId);
                                break;
                            }
                        }
                    }
                } else {
                    int resourceId = getFirstResourseId(resources);
                    if (resourceId != -1) {
                        controller.loadItemType(url, resourceId);
                    }
                }
            }
        }


        // The labels are written even when the resource has no info, and then zero is shown.
        availableText
                .setText(model.getTxt().getText("available"));

        availableValue.setText(Integer.toString(availableQuantity));

        availableValue.setCompoundDrawablesWithIntrinsicBounds(null, null,
                itemSmallDrawable, null);
    }

    /**
     * Returns the id of the first non-null entry, or -1 when the array is empty or holds only
     * nulls; callers treat -1 as nothing to load.
     */
    private int getFirstResourseId(MarketplaceSellResourcesEntity.Resource[] resources) {
        int resoureceId = -1;
        for (MarketplaceSellResourcesEntity.Resource resource : resources) {
            if (resource != null) {
                resoureceId = resource.getId();
                break;
            }
        }
        return resoureceId;
    }

    /**
     * The price of the first top offer is parsed as an int and shown as the cheapest; with no
     * offers, 0 is shown.
     */
    private void updateCheapestInfo() {
        int cheapest = 0;
        MarketplaceSellResourcesEntity.CurrentResource.Offer[] topOffers = (model).getCurrentResource()
                .getTopOffers();
        if (topOffers != null && topOffers.length > 0) {
            cheapest = Integer.parseInt(topOffers[0].getPrice());
        }

        cheapestTextView.setText(model.getTxt().getText("cheapest"));

        cheapestValue.setText(Integer.toString(cheapest));
    }

    private void updateQuantity() {
        quantityText.setText(model.getTxt().getText("quantity"));

        // Writing "0" fires afterTextChanged, which re-runs the input checks on the new value.
        quantityValue.setText("0");

        quantityImage.setImageDrawable(itemSmallDrawable);
    }

    /**
     * Multiplies the two fields to get the total, and rounds the total times getTaxFeeFinish() to
     * get the fee. Example: 10 units at 250 with a rate of 0.05 gives a total of 2500 and a fee of
     * 125. A field that fails to parse deactivates the button and switches the message.
     */
    private void updateTotalAndTradeFeePrice() {
        try {
            int quantity = Integer.parseInt(quantityValue.getText().toString());
            int pricePerUnit = Integer.parseInt(pricePerUnitValue.getText().toString());

            // The caps in afterTextChanged keep this product within int range: at most 1000 ×
            // 1000000 = 1000000000.
            int totalPrice = quantity * pricePerUnit;

            totalPriceValue.setText(Integer.toString(totalPrice));

            tradeFeeValue.setText(Integer.toString(
                    (int) Math.round(totalPrice * model.getTaxFeeFinish())));

        } catch (NumberFormatException exc) {
            actionButton.setActivated(false);
            buttonMessage = getString(R.string.enter_valid_number);
        }
    }

    private void updatePricePerUnit() {
        pricePerUnitText.setText(model.getTxt().getText("pricePerUnit"));

        pricePerUnitValue.setText("0");
    }

    private void updateTotalPrice() {
        totalPriceText.setText(model.getTxt().getText("totalPrice"));

        totalPriceValue.setText("0");
    }

    /**
     * The tradeFee text is used as a format pattern and filled with the rate as a whole percent,
     * truncated by the int cast; for example, 0.057 becomes "5".
     */
    private void updateTradeFee() {
        String tradeFeeFormat = model.getTxt()
                .getText("tradeFee");

        String text = String.format(tradeFeeFormat,
                Integer.toString((int) (model.getTaxFeeFinish() * 100)));

        tradeFeeText.setText(text);
        tradeFeeValue.setText("0");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after an edit in either field and checks both fields. Each corrective setText returns
     * early, because that setText fires this method again with the corrected text; the final pass
     * then clamps the values, recomputes the totals and sets the button state.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (!shouldUpdateQuantityValue) {
                shouldUpdateQuantityValue = true;
                return;
            }

            String quantityEnteredValue = quantityValue.getText().toString();

            // A leading minus, or a leading zero on a multi-digit value, is dropped one character
            // per pass: "007" becomes "07", which triggers this method again and becomes "7".
            if (quantityEnteredValue.startsWith("-")
                    || (quantityEnteredValue.startsWith("0") && quantityEnteredValue.length() > 1)) {
                quantityValue.setText(quantityEnteredValue.substring(1));

                return;
            }

            String pricePerUnitEnteredValue = pricePerUnitValue.getText().toString();

            if (pricePerUnitEnteredValue.startsWith("-")
                    || (pricePerUnitEnteredValue.startsWith("0")
                    && pricePerUnitEnteredValue.length() > 1)) {
                pricePerUnitValue.setText(pricePerUnitEnteredValue.substring(1));

                return;
            }

            // An empty field throws here and lands in the catch below, which deactivates the
            // button.
            int enteredQuantity = Integer.parseInt(quantityEnteredValue);
            int enteredPricePerUnit = Integer.parseInt(pricePerUnitEnteredValue);

            // The cap is the smaller of the owned amount and the maximum: 40 owned gives 40, and
            // 5000 owned gives 1000. Quantity is checked before price, so each pass corrects at
            // most one field.
            int quantityToOffer = Math.min(availableQuantity, MAX_QUANTITY_TO_ORFER);

            if (enteredQuantity > quantityToOffer) {
                quantityValue.setText(Integer.toString(quantityToOffer));

            } else if (enteredPricePerUnit > MAX_PRICE_PER_UNIT) {
                pricePerUnitValue.setText(Integer.toString(MAX_PRICE_PER_UNIT));

            } else {
                updateTotalAndTradeFeePrice();

                // Zero in either field passes the caps but keeps the button inactive with the
                // positive-values message.
                if (enteredQuantity > 0 && enteredPricePerUnit > 0) {
                    actionButton.setActivated(true);
                } else {
                    actionButton.setActivated(false);
                    buttonMessage = getString(R.string.enter_positive_values);
                }
            }
        } catch (NumberFormatException exc) {
            actionButton.setActivated(false);
            buttonMessage = getString(R.string.enter_valid_number);
        }
    }
}
