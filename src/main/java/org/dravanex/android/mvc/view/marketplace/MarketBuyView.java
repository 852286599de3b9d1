/*
 * Drives the marketplace buy screen: it inflates the price panel, fills it from the model's
 * current resource, and keeps the action button in step with the amount the user types. Each
 * refresh recomputes the total available quantity from the resource's price tiers, resets the
 * panel, and then rebuilds the button. The text watcher on the amount field clamps the input,
 * prices it across the tiers, and enables or disables the button. `buttonMessage`, `available` and
 * the button's text are shared between the watcher and the click handler. A tap reads the amount
 * and the total price back from the views before calling `controller.buy`.
 */
package org.dravanex.android.mvc.view.marketplace;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.controller.marketplace.MarketplaceController;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceSellResourcesEntity;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class MarketBuyView extends MarketplaceAbstractView {
	
	private TextView availableText;
	
	private TextView availableValue;
	
	private TextView cheapestText;
	
	private TextView cheapestValue;
	
	private TextView averagePriceText;
	
	private TextView averagePriceValue;
	
	private TextView buyAmountText;
	
	private EditText buyAmountEditText;
	
	private ImageView buyAmountItemImage;
	
	/**
	 * Toast text shown when the button is tapped while inactive; the watcher, `resetNeededViews`
	 * and `updateButtonMessage` rewrite it so it explains the current blocking reason.
	 */
	private String buttonMessage;
	
	/**
	 * Sum of every tier's quantity, refreshed on each `updateView`; the watcher caps the typed
	 * amount to this value.
	 */
	private int available;
	
	private static final int BUY_BTN_DRAWABLE = R.drawable.buy_btn;
	
	// Cleared before the view itself rewrites the amount field, so the resulting text change is ignored
	private boolean shouldUpdateAmountField = true;

	@Override
	protected String getInfoContainerTitle() {
		return model.getTxt().getText("buy");
	}

	@Override
	protected boolean isInfoButtonVisible() {
		return false;
	}
	
	@Override
	protected void updateView() {
		updatePriceInfoContainer();
		updateActionButton();
	}

	/**
	 * Runs only when a resource is selected; `available` must be computed first because the
	 * available row and the later watcher runs read it.
	 */
	private void updatePriceInfoContainer() {
			if (model.getCurrentResource() != null) {
				available = calculateAvailable();
				updateAvailableInfo();
				updateCheapestInfo();
				updateAveragePrice();
				updateBuyAmountInfo();
			}
	}
	
	/**
	 * Adds the quantity strings of all price tiers, e.g. tiers of 5 and 3 give 8; null tiers give
	 * 0, and a non-numeric quantity throws `NumberFormatException` to the caller.
	 */
	private int calculateAvailable() {
		int available = 0;
		
		MarketplaceSellResourcesEntity.CurrentResource.Price[] prices = model.getCurrentResource().getPrices();
		
		if (prices != null) {
			for (int i = 0; i < prices.length; i++) {
				int quantity = Integer.parseInt(prices[i].getQuantity());
				available += quantity;
			}
			return available;
		}
		
		return 0;
	}
	
	/**
	 * Walks the tiers in array order and takes as much from each as is still wanted, e.g. tiers (5
	 * at 10) and (3 at 12) with quantity 7 take 5 for 50, then 2 for 24, giving 74. With quantity
	 * 0 the first pass takes nothing and breaks with 0. If the quantity exceeds all tiers, every
	 * tier is consumed in full.
	 */
	protected int getPriceForQuantity(int quantity) {
		
		int price = 0;
		
		int totalProvidedAmount = 0;
		
		MarketplaceSellResourcesEntity.CurrentResource.Price[] prices = model.getCurrentResource().getPrices();
		
		if (prices != null) {
			for (int index = 0; index < prices.length; index++) {
				
				int priceQuantity = Integer.parseInt(prices[index].getQuantity());
				int priceValue = Integer.parseInt(prices[index].getPrice());
				
				int weWant = quantity - totalProvidedAmount;
				
				int takeAmount = weWant > priceQuantity ? priceQuantity : weWant;
				
				totalProvidedAmount += takeAmount;
				
				price += takeAmount * priceValue;
				
				if (totalProvidedAmount == quantity) {
					break;
				}
			}
			
			return price;
		}
			
		return 0;
	}
	
	@Override
	protected void initPriceInfoContainer() {
		
		initGrayScaleDrawable();
		
		infoContainer.setLayoutResource(R.layout.marketresource_buy_sreen_layout);
		ViewGroup infoGroup = (ViewGroup) infoContainer.inflate();
		
		availableText = (TextView) infoGroup.findViewById(R.id.marketplace_buy_screen_available_text);
		availableValue = (TextView) infoGroup.findViewById(R.id.marketplace_buy_screen_available_value);
		cheapestText = (TextView) infoGroup.findViewById(R.id.marketplace_buy_screen_cheapest_text);
		cheapestValue = (TextView) infoGroup.findViewById(R.id.marketplace_buy_screen_cheapest_value);
		averagePriceText = (TextView) infoGroup.findViewById(R.id.marketplace_buy_screen_average_price_text);
		averagePriceValue = (TextView) infoGroup.findViewById(R.id.marketplace_buy_screen_average_price_value);
		buyAmountText = (TextView) infoGroup.findViewById(R.id.marketplace_buy_screen_buy_amount_text);
		buyAmountEditText = (EditText) infoGroup.findViewById(R.id.marketplace_buy_screen_buy_amount_edit_text);
		// `updateBuyAmountInfo` later writes "0" into this field, which fires this watcher with
		// the flag still set.
		buyAmountEditText.addTextChangedListener(getBuyamountTextWatcher());
		
		buyAmountItemImage = (ImageView) infoGroup.findViewById(R.id.marketplace_buy_screen_buy_amount_image);
	}
	
	private void initGrayScaleDrawable() {
		Drawable actionButtonDrawable = getResources().getDrawable(BUY_BTN_DRAWABLE);
        Bitmap actionButtonBitmap = PhotoShopUtil.drawableToBitmap(actionButtonDrawable);
        PhotoShopUtil.toGrayscale(actionButtonBitmap);
	}
	
	private TextWatcher getBuyamountTextWatcher() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// Consumes the one-shot flag set just before the clamp in the branch below, so the
				// clamped text is not re-validated.
				if (!shouldUpdateAmountField) {
					shouldUpdateAmountField = true;
				} else {
					
					String enteredText = s.toString();
					
					// Drops the first character, so "-3" becomes "3" and "05" becomes "5"; that
					// `setText` fires the watcher again, and the new text is validated then.
					if (enteredText.startsWith("-") || (enteredText.startsWith("0") && enteredText.length() > 1)) {
						buyAmountEditText.setText(enteredText.substring(1));
					} else {
						try {
							int enteredAmount = Integer.parseInt(enteredText);
							// Zero leaves the button inactive with the positive-values message;
							// the gold check below may override both.
							actionButton.setActivated(enteredAmount > 0);
							buttonMessage = getResources().getString(R.string.enter_positive_values);
							updateActionButtonBackground();
							
							int price = 0;
							
							// Up to the available total the typed amount is priced as is; above it
							// the price is computed for `available`, and the field is rewritten to
							// that value.
							if (enteredAmount <= available) {
								price = getPriceForQuantity(enteredAmount);	
								actionButton.setText(Integer.toString(price));
								int average = calculateAverage(enteredAmount, price);
								averagePriceValue.setText(Integer.toString(average));
							} else {
								price = getPriceForQuantity(available);	
								actionButton.setText(Integer.toString(price));
								int average = calculateAverage(available, price);
								averagePriceValue.setText(Integer.toString(average));
								
								// Must be cleared before the `setText` below, because that write
								// re-enters `afterTextChanged` synchronously.
								shouldUpdateAmountField = false;
								
								buyAmountEditText.setText(Integer.toString(available));
							}
							
							// Runs after either branch, so a clamped amount is also checked
							// against the player's gold.
							if (price > DravaNexApp.getInstance().getUiEntity().getGold()) {
								actionButton.setActivated(false);
								buttonMessage = model.getTxt().getText("insufficient_gold");
								updateActionButtonBackground();
							}
							
						} catch (NumberFormatException e) {
							// An empty field or any value that does not parse as an int, including
							// one beyond the int range, lands here.
							resetNeededViews();
						}
					}
				}
			}

		};
	}
	
	/**
	 * The button stays clickable at any alpha, and an inactive tap shows `buttonMessage` instead
	 * of buying.
	 */
	private void updateActionButtonBackground() {
		if (actionButton.isActivated()) {
			actionButton.setAlpha(1.0f);
		} else {
			actionButton.setAlpha(0.25f);
		}
	}
	
	private void updateAvailableInfo() {
		availableText.setText(model.getTxt().getText("available"));
		availableValue.setText(Integer.toString(available));
		availableValue.setCompoundDrawablesWithIntrinsicBounds(null, null, itemSmallDrawable, null);
	}
	
	private void updateCheapestInfo() {
		int cheapest = 0;
		
		MarketplaceSellResourcesEntity.CurrentResource.Offer[] topOffers = model.getCurrentResource().getTopOffers();
		
		// The cheapest value is the first top offer's price; it shows 0 when there are no top
		// offers.
		if (model.getCurrentResource() != null && topOffers != null) {
			cheapest = Integer.parseInt(topOffers[0].getPrice());
		}
		
		cheapestText.setText(model.getTxt().getText("cheapest"));
		cheapestValue.setText(Integer.toString(cheapest));
	}
	
	private void updateAveragePrice() {
		averagePriceText.setText(model.getTxt().getText("avaragePrice"));
	
		averagePriceValue.setText("0");
	}
	
	private void updateBuyAmountInfo() {
		buyAmountText.setText(model.getTxt().getText("buyAmount"));
		
		buyAmountEditText.setText("0");
		buyAmountItemImage.setImageDrawable(itemSmallDrawable);
		// Without top offers the field takes no input type, so the amount stays at the "0" just
		// written.
		if (model.getCurrentResource().getTopOffers() != null) {
			buyAmountEditText.setActivated(true);
			buyAmountEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			buyAmountEditText.setActivated(false);
			buyAmountEditText.setRawInputType(InputType.TYPE_NULL);
		}
	}
	
	/**
	 * Rounds the per-unit price, e.g. 74 for 7 units gives 10.57, which rounds to 11. For 0 units
	 * the float division 0/0 is NaN, and `Math.round` turns it into 0.
	 */
	private int calculateAverage(int enteredAmount, int price) {
		return Math.round(((float) price / enteredAmount));
	}

	/**
	 * With nothing available, the toast explains that there are no active offers rather than
	 * asking for a positive amount.
	 */
	private void updateButtonMessage() {
		if (available > 0) {
			buttonMessage = getString(R.string.enter_positive_values);
		} else {
			buttonMessage = model.getTxt().getText("noActiveOffers");
		}
	}
	
	/**
	 * Called after `updatePriceInfoContainer`: `resetNeededViews` zeroes the button, then
	 * `updateButtonMessage` replaces the invalid-number message set by the reset.
	 */
	private void updateActionButton() {
		resetNeededViews();
		updateButtonMessage();
		actionButton.setBackgroundResource(BUY_BTN_DRAWABLE);
		actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_coins, 0);
		updateActionButtonBackground();
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (canPerformClick()) {
					if (!v.isActivated()) {
						Toast.makeText(getActivity(), buttonMessage, Toast.LENGTH_SHORT).show();
					} else {
						AnimationUtil.scaleClickAnimation(v);
						
						try {
							// The button text holds the total price written by the watcher, so the
							// average sent is recomputed from the field and that total, not taken
							// from the average label.
							int quantityToBuy = Integer.parseInt(buyAmountEditText.getText().toString());
							int price = Integer.parseInt(actionButton.getText().toString());
							int average = calculateAverage(quantityToBuy, price);
							
							int resourceId = Integer.parseInt(model.getCurrentResource().getInfo().getResourceId());
							
							controller.buy(quantityToBuy, resourceId, average);
							getTabHostAdapter().notifyDataSetChanged();
						} catch (NumberFormatException e) {
							e.printStackTrace();
							resetNeededViews();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Puts the button and the average label back to 0 and sets the message asking for a valid
	 * number.
	 */
	private void resetNeededViews() {
		actionButton.setActivated(false);
		buttonMessage = getResources().getString(R.string.enter_valid_number);
		updateActionButtonBackground();
		actionButton.setText("0");
		averagePriceValue.setText("0");
	}
}
