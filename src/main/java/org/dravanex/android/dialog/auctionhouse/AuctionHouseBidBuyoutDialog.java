/*
 * Lets the player bid on or buy out one auction-house offer, while subclasses send the actual
 * requests through sendBidRequest and sendBuyoutRequest. initDialogUI finds the views and sizes
 * the buttons; the buyout button appears only for an offer with a positive buyout. updateDialogUI
 * then fills in the seller, item, current bid, buyout and time left, and takes a snapshot of the
 * player's gold. On each edit of the amount, afterTextChanged checks it against gold, buyout and
 * the minimum next bid, and sets both the bid button's activated state and the toast for a tap on
 * it while it is inactive.
 */
package org.dravanex.android.dialog.auctionhouse;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomInventoryItemImageView;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.mvc.entity.auctionhouse.AuctionHouseEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.NumberUtils;
import org.dravanex.android.utils.TimerUtil;

public abstract class AuctionHouseBidBuyoutDialog extends AbstractInfoDialog implements View.OnClickListener, TextWatcher {

    /**
     * Localized texts supplied by the caller; every label and toast here comes from it.
     */
    private Txt txt;
    private AuctionHouseEntity.Offer offer;

    private RelativeLayout itemContainer;

    private TextView sellerName;

    private TextView currentBidText;
    private TextView currentBidValue;

    private TextView yourBidText;
    private EditText enterOfferField;

    private TextView buyoutText;
    private TextView buyoutValue;

    private TextView timeLeftText;
    private TextView timeLeftValue;

    private Button bidBtn;
    private Button buyoutBtn;

    /**
     * Percent by which a new bid must exceed the current bid; 10 means at least 110% of it.
     */
    private int nextBidPercent;

    /**
     * Snapshot taken in updateDialogUI; afterTextChanged compares typed amounts with it, not with
     * a fresh read.
     */
    private int availableGold;

    /**
     * Toast shown when the inactive bid button is tapped; setupButtons, updateDialogUI and each
     * disabling branch of afterTextChanged rewrite it.
     */
    private String bidButtonMessage;

    /**
     * Milliseconds that must pass between accepted taps, as measured by canPerformClick.
     */
    private static final int MIN_CLICK_INTERVAL = 500;
    private long lastClickTime;

    /**
     * Share of the purple button image's intrinsic width given to each button when the buyout
     * button is shown.
     */
    private static final float BUTTONS_X_SCALE_FACTOR = 0.75f;

    /**
     * Cleared just before the field is rewritten to the buyout price, so the afterTextChanged call
     * that the rewrite triggers only sets it back and returns.
     */
    private boolean shouldChangeEnteredText = true;

    public AuctionHouseBidBuyoutDialog(AuctionHouseEntity.Offer offer, int nextBidPercent, Txt txt) {
        this.offer = offer;
        this.nextBidPercent = nextBidPercent;
        this.txt = txt;
    }

    @Override
    public int getLayoutId() {
        return R.layout.auction_house_bid_buyout_dialog_layout;
    }

    @Override
    public void initDialogUI(View view) {

        itemContainer = (RelativeLayout) view.findViewById(R.id.auction_house_dialog_item_container);
        sellerName = (TextView) view.findViewById(R.id.auction_house_dialog_seller_name);

        currentBidText = (TextView) view.findViewById(R.id.auction_house_dialog_current_bid_text);
        currentBidValue = (TextView) view.findViewById(R.id.auction_house_dialog_current_bid_value);

        yourBidText = (TextView) view.findViewById(R.id.auction_house_dialog_offer_text);
        buyoutText = (TextView) view.findViewById(R.id.auction_house_dialog_buyout_text);
        buyoutValue = (TextView) view.findViewById(R.id.auction_house_dialog_buyout_value);

        timeLeftText = (TextView) view.findViewById(R.id.auction_house_dialog_time_left_text);
        timeLeftValue = (TextView) view.findViewById(R.id.auction_house_dialog_time_left_value);

        enterOfferField = (EditText) view.findViewById(R.id.auction_house_dialog_offer_enter_offer_field);

        setupButtons(view);
    }

    private void setupButtons(View view) {

        bidBtn = (Button) view.findViewById(R.id.auction_house_dialog_bid_btn);
        bidBtn.setOnClickListener(this);
        // Starts inactive because the field holds no amount yet, so a tap only shows the toast.
        bidBtn.setActivated(false);
        bidButtonMessage = txt.getText("enter_positive_values");

        buyoutBtn = (Button) view.findViewById(R.id.auction_house_dialog_buyout_btn);

        // A buyout of zero or less means no buyout: the button is hidden and the bid button keeps
        // its layout width.
        if (offer.getBuyout() > 0) {
            int width = getResources().getDrawable(R.drawable.purple_button).getIntrinsicWidth();

            LinearLayout.LayoutParams bidBtnParams = (LinearLayout.LayoutParams) bidBtn.getLayoutParams();
            // With a 200 px image and the 0.75 factor, each button becomes 150 px wide.
            bidBtnParams.width = (int) (width * BUTTONS_X_SCALE_FACTOR);
            bidBtn.setLayoutParams(bidBtnParams);

            buyoutBtn.setOnClickListener(this);
            buyoutBtn.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams buyoutBtnParams = (LinearLayout.LayoutParams) bidBtn.getLayoutParams();
            buyoutBtnParams.width = (int) (width * BUTTONS_X_SCALE_FACTOR);
            buyoutBtn.setLayoutParams(buyoutBtnParams);
        } else {
            buyoutBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateDialogUI() {

        availableGold = DravaNexApp.getInstance().getUiEntity().getGold();

        sellerName.setText(offer.getSellerName());
        title.setText(offer.getItem().getInfo().getName());

        RelativeLayout.LayoutParams weaponParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        itemContainer.addView(new CustomInventoryItemImageView(getActivity(), offer.getItem()), weaponParams);

        // The yourBid text is optional; without it the label keeps the text from the layout.
        if (txt.getTextMap().containsKey("yourBid")) {
            yourBidText.setText(txt.getText("yourBid"));
        }

        currentBidText.setText(txt.getText("currentBid"));
        // Shows the larger of the opening bid and the current bid; an opening bid of 100 with a
        // current bid of 0 shows 100.
        int currentBid = Math.max(offer.getBid(), offer.getCurrentBid());
        currentBidValue.setText(NumberUtils.formatResource(currentBid));

        buyoutText.setText(txt.getText("buyout"));
        buyoutValue.setText(NumberUtils.formatResource(offer.getBuyout()));

        timeLeftText.setText(txt.getText("timeLeft"));
        timeLeftValue.setText(TimerUtil.getTimeInHoursAndMinutes(offer.getTimeleft()));

        // The watcher is attached only here, so validation starts once the offer data are on
        // screen.
        enterOfferField.addTextChangedListener(this);

        bidBtn.setText(txt.getText("bid"));
        buyoutBtn.setText(txt.getText("buyout"));

        int currentPlayerGold = DravaNexApp.getInstance().getUiEntity().getGold();
        // 500 gold against a buyout of 500 activates the button, and 499 does not; onClick then
        // either sends the buyout or shows the not-enough-gold toast.
        buyoutBtn.setActivated(currentPlayerGold >= offer.getBuyout());

        // Replaces the message set in setupButtons.
        bidButtonMessage = txt.getText("enter_valid_number");
    }

    /**
     * Multiplies by the display density and truncates; 10 dp at density 1.5 gives 15 px.
     */
    protected int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Accepts a tap only when at least MIN_CLICK_INTERVAL ms have passed on the elapsedRealtime
     * clock since the last accepted tap. Rejected taps do not reset the timer, and the first tap
     * passes because lastClickTime starts at 0.
     */
    protected boolean canPerformClick() {

        if (SystemClock.elapsedRealtime() - lastClickTime < MIN_CLICK_INTERVAL){
            return false;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!canPerformClick()) {
            return;
        }

        AnimationUtil.scaleClickAnimation(v);

        switch (v.getId()) {
            case R.id.auction_house_dialog_bid_btn:
                // The bid button is activated only after afterTextChanged has parsed the current
                // text, so the field holds a whole number when the request is sent.
                if (!v.isActivated()) {
                    Toast.makeText(getActivity(), bidButtonMessage, Toast.LENGTH_SHORT).show();
                } else {
                    sendBidRequest(offer.getOfferId(),
                            Integer.parseInt(enterOfferField.getText().toString()));
                    dismiss();
                }
                break;

            case R.id.auction_house_dialog_buyout_btn:
                if (!v.isActivated()) {
                    Toast.makeText(getActivity(), txt.getText("not_enought_gold"), Toast.LENGTH_SHORT).show();
                } else {
                    sendBuyoutRequest(offer.getOfferId());
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called only from an accepted tap on the activated buyout button, right before dismiss.
     */
    protected abstract void sendBuyoutRequest(int offerId);

    /**
     * The bid is the whole number in the field; it is either at least the minimum next bid or
     * equal to the buyout price.
     */
    protected abstract void sendBidRequest(int offerId, int bid);

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        int enteredPrice;

        // Skips the pass triggered by the buyout rewrite below, since the button was already
        // activated before that rewrite.
        if (!shouldChangeEnteredText) {
            shouldChangeEnteredText = true;
            return;
        }

        try {
            // Empty text, non-digits and numbers beyond int range all throw and reach the catch.
            enteredPrice = Integer.parseInt(editable.toString());

            // not enough gold
            if (enteredPrice > availableGold) {
                bidBtn.setActivated(false);
                bidButtonMessage = txt.getText("not_enought_gold");
            // the bid reaches the buyout price
            } else if (offer.getBuyout() > 0 && enteredPrice >= offer.getBuyout()) {
                bidBtn.setActivated(true);
                shouldChangeEnteredText = false;
                enterOfferField.setText(String.valueOf(offer.getBuyout()));
            // a regular bid
            } else {
                int currentBid = Math.max(offer.getBid(), offer.getCurrentBid());
                // A current bid of 200 at 10% gives a minimum of 220.0.
                float minBidPrice = currentBid * (1 + (nextBidPercent / 100f));

                // the minimum bid should not rise above the buyout price
                if (offer.getBuyout() > 0) {
                    // A minimum of 220 against a buyout of 210 becomes 210, so bidding the buyout
                    // price is still accepted.
                    minBidPrice = Math.min(minBidPrice, offer.getBuyout());
                }
                if (enteredPrice >= minBidPrice) {
                    bidBtn.setActivated(true);
                } else {
                    bidBtn.setActivated(false);
                    // round up to the next whole gold
                    bidButtonMessage = String.format(txt.getText("insufficient_bid"), Integer.toString((int)(0.99f + minBidPrice)));
                }
            }
        } catch (NumberFormatException e) {
            // Empty or non-numeric input disables bidding until a valid number is typed.
            bidButtonMessage = txt.getText("enter_valid_number");

            bidBtn.setActivated(false);
        }
    }

}
