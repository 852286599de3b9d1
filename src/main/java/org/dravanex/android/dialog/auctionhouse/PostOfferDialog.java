/*
 * Lets the player list an inventory item on the auction house with a starting price and an
 * optional buyout, and shows the commission this costs. initDialogUI finds the views and attaches
 * this class as the watcher of both price fields. updateDialogUI shows the item, takes its gold
 * price as the lowest starting price, prefills the starting price with it, and fills in texts that
 * highlight the commission and trade-fee percents. Each edit to either field recomputes the
 * commission and sets the post button's activated state and its inactive message. onClick passes
 * the parsed prices and the item id to the subclass's postOffer.
 */
package org.dravanex.android.dialog.auctionhouse;

import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.utils.AnimationUtil;

public abstract class PostOfferDialog extends AbstractInfoDialog implements View.OnClickListener, TextWatcher {

    private RelativeLayout weaponContainer;

    private TextView startingPriceText;
    private EditText startingPriceValue;

    private TextView buyoutPriceText;
    private EditText buyoutPriceValue;

    private TextView commisionText;
    private TextView commisionValue;

    private TextView commisionMessageView;

    private Button postOfferBtn;

    private CustomInventoryItemImageView itemView;

    private Txt txt;
    private String buttonMessage;

    /**
     * The item's gold price; it is both the lowest starting price accepted and the prefilled
     * starting price.
     */
    private int minBuyoutPrice;
    /**
     * Percent of the larger of starting and buyout price shown as the commission.
     */
    private int comissionPercent;
    /**
     * Only displayed, as a percent inside the fee message; it does not enter the commission
     * calculation.
     */
    private int tradeFee;

    private Inventory.Bags.Bag.Item item;
    private boolean shouldChangeValue = true;

    private static final int MIN_CLICK_INTERVAL = 500;
    private long lastClickTime;

    public PostOfferDialog(Inventory.Bags.Bag.Item item, int comissionPercent, int tradeFee, Txt txt) {
        this.item = item;
        this.comissionPercent = comissionPercent;
        this.txt = txt;
        this.tradeFee = tradeFee;
    }

    @Override
    public int getLayoutId() {
        return R.layout.post_offer_dialog_layout;
    }

    @Override
    public void initDialogUI(View view) {
        // Message for a tap on the inactive button until the first validation replaces it.
        buttonMessage = getString(R.string.enter_positive_values);
        weaponContainer = (RelativeLayout) view.findViewById(R.id.auction_house_offer_dialog_item_container);

        startingPriceText = (TextView) view.findViewById(R.id.auction_house_offer_dialog_starting_price_text);
        startingPriceValue = (EditText) view.findViewById(R.id.auction_house_offer_dialog_starting_price_field);

        buyoutPriceText = (TextView) view.findViewById(R.id.auction_house_offer_dialog_buyout_price_text);
        buyoutPriceValue = (EditText) view.findViewById(R.id.auction_house_offer_dialog_buyout_price_field);
        // Done before the watchers are attached at the end of this method, so these writes trigger
        // no validation.
        buyoutPriceValue.setText("");
        commisionValue = (TextView) view.findViewById(R.id.auction_house_offer_dialog_commison_value);
        commisionValue.setText("0");

        commisionText = (TextView) view.findViewById(R.id.auction_house_offer_dialog_offer_fee_text);
        commisionMessageView = (TextView) view.findViewById(R.id.auction_house_offer_dialog_fee_message);
        postOfferBtn = (Button) view.findViewById(R.id.auction_house_offer_dialog_post_offer_btn);
        postOfferBtn.setOnClickListener(this);

        buyoutPriceValue.addTextChangedListener(this);
        startingPriceValue.addTextChangedListener(this);
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    public void updateDialogUI() {

        itemView = new CustomInventoryItemImageView(getActivity(), item);

        // Cleared first, so repeated updates show only one item view.
        weaponContainer.removeAllViews();

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        weaponContainer.addView(itemView, params);

        // Must be set before setupStartingPriceInfo, which writes it into the field and triggers
        // validation.
        minBuyoutPrice = itemView.getItem().getInfo().getPriceGold();

        title.setText(txt.getText("titleSell"));

        Spanned coloredCommisionText = getColoredWord(txt.getText("offer_fee"),
                Integer.toString(comissionPercent) + "%", android.R.color.white);
        commisionText.setText(coloredCommisionText);

        Spanned coloredFeeText = getColoredWord(txt.getText("post_offer_dialog_fee_message"),
                Integer.toString(tradeFee) + "%", android.R.color.white);
        commisionMessageView.setText(coloredFeeText);

        // Writing the starting price runs afterTextChanged; with the minimum price and an empty
        // buyout this activates the button and shows the commission.
        setupStartingPriceInfo();
        setupBuyoutPriceInfo();
        setupPostOfferBtn();
    }

    /**
     * Wraps word in an HTML font tag of the given color, inserts it at the %s of stringToFormat
     * and parses the result into styled text. The mask drops the alpha byte, so opaque white
     * 0xFFFFFFFF becomes ffffff; "fee %s" with "5%" gives "fee <font color='#ffffff'>5%</font>".
     */
    private Spanned getColoredWord(String stringToFormat, String word, int colorResourceId) {

        int color = getResources().getColor(colorResourceId);
        String colorAsHexString = Integer.toHexString(color & 0x00ffffff);

        String coloredWordText = String.format("<font color='#%s'>%s</font>", colorAsHexString, word);
        String formatedString = String.format(stringToFormat, coloredWordText);

        Spanned fromHtml = Html.fromHtml(formatedString);

        return fromHtml;
    }

    private void setupStartingPriceInfo() {
        startingPriceText.setText(txt.getText("startingPrice"));
        startingPriceValue.setText(String.valueOf(minBuyoutPrice));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int startingPrice;
        int buyoutPrice;

        try {
            // Both fields are read, whichever one changed; an empty or non-numeric starting price,
            // or a non-numeric buyout, goes to the catch.
            startingPrice = Integer.parseInt(startingPriceValue.getText().toString());
            if (buyoutPriceValue.getText().length() > 0) {
                buyoutPrice = Integer.parseInt(buyoutPriceValue.getText().toString());
            } else {
                // An empty buyout counts as 0, which means no buyout.
                buyoutPrice = 0;
            }
        } catch (NumberFormatException e) {
            deactivateActionButton();
            commisionValue.setText("0");
            buttonMessage = getString(R.string.enter_valid_number);
            return;
        }

        if (!shouldChangeValue) {
            commisionValue.setText(String.valueOf(Math.ceil(Math.max(startingPrice, buyoutPrice) * comissionPercent / 100f)));
            shouldChangeValue = true;
            return;
        }

        // With an item price of 50, a start of 40 is refused with the minimum price message, and a
        // start of 50 passes this check.
        if (startingPrice < minBuyoutPrice){
            buttonMessage = String.format(txt.getText("min_start_bid_price"), minBuyoutPrice);
            deactivateActionButton();
        } else if (startingPrice > buyoutPrice && buyoutPrice > 0) {
            buttonMessage = txt.getText("starting_bid_should_be_more_than_buyout");
            deactivateActionButton();
        } else {
            activateActionButton();
        }

        // Rounds the chosen percent of the larger price up: a start of 120 and a buyout of 300 at
        // 5% give 15, and a start of 101 alone at 5% gives ceil(5.05) = 6.
        int commisionPrice = (int) Math.ceil(Math.max(startingPrice, buyoutPrice) * comissionPercent / 100f);
        commisionValue.setText(Integer.toString(commisionPrice));
    }

    /**
     * The activated state decides what onClick does, and the background switches between the green
     * and the disabled image to match.
     */
    private void activateActionButton(){
        postOfferBtn.setActivated(true);
        postOfferBtn.setBackgroundResource(R.drawable.green_button);
    }

    private void deactivateActionButton(){
        postOfferBtn.setActivated(false);
        postOfferBtn.setBackgroundResource(R.drawable.green_button_disabled);
    }

    private void setupBuyoutPriceInfo() {
        buyoutPriceText.setText(txt.getText("buyoutPrice"));
    }

    private void setupPostOfferBtn() {
        postOfferBtn.setText(txt.getText("createAuction"));
        // Activates the button regardless of state; with the prefilled minimum price and an empty
        // buyout, validation has already reached the same state.
        activateActionButton();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come less than MIN_CLICK_INTERVAL ms after the last accepted tap.
        if (!canPerformClick()) {
            return;
        }

        // Only an activated button plays the click animation; an inactive one just shows its
        // message.
        if (v.isActivated()) {
            AnimationUtil.scaleClickAnimation(v);
        }

        switch (v.getId()) {
            case R.id.auction_house_offer_dialog_post_offer_btn:
                if (!v.isActivated()) {
                    Toast.makeText(getActivity(), buttonMessage, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        int startingPrice = Integer.parseInt(startingPriceValue.getText().toString());
                        // postOffer receives -1 for no buyout, whether the field is empty or holds
                        // 0.
                        int buyoutPrice = -1;
                        if (buyoutPriceValue.getText().length() > 0) {
                            buyoutPrice = Integer.parseInt(buyoutPriceValue.getText().toString());
                            if (buyoutPrice == 0) {
                                buyoutPrice = -1;
                            }
                        }

                        int itemId = itemView.getItemId();

                        postOffer(startingPrice, buyoutPrice, itemId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receives a starting price that passed the last validation, a buyout of -1 when there is
     * none, and the item view's id.
     */
    protected abstract void postOffer(int startingPrice, int buyoutPrice, int itemId);

    /**
     * Same debounce as in the bid dialog: the first tap passes, and rejected taps do not reset
     * lastClickTime.
     */
    protected boolean canPerformClick() {

        if (SystemClock.elapsedRealtime() - lastClickTime < MIN_CLICK_INTERVAL){
            return false;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

}
