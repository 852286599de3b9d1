/*
 * Drives the marketplace screen for placing a future buy order at a chosen price. Both input
 * fields share a single text watcher, the view itself, which reads both fields on every change. It
 * strips leading zeros, clamps each value to its cap, and computes the total including a tax fee.
 * The button is enabled only when the total is positive and within the player's gold. A tap
 * re-reads both fields and passes quantity, price and resource id to `controller.createBuy`.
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

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.controller.marketplace.MarketplaceController;
import org.dravanex.android.mvc.entity.marketplace.MarketplaceSellResourcesEntity;
import org.dravanex.android.utils.AnimationUtil;

public class MarketFutureOrdersView extends MarketplaceAbstractView implements TextWatcher{

	/**
	 * With both caps reached, quantity times price is 1,000,000,000, which still fits in an int
	 * before the fee is added.
	 */
	private static final int MAX_QUANTITY_TO_ORFER = 1000;
	
	private static final int MAX_PRICE_PER_UNIT = 1000000;
	
	private TextView quantityText;
	
	private ImageView quantityImage;
	
	private EditText quantityValue;
	
	private TextView pricePerUnitText;
	
	private EditText pricePerUnitValue;
	
	private TextView totalPriceText;
	
	private TextView totalPriceValue;
	
	/**
	 * Toast text for taps while the button is inactive.
	 */
	private String buttonMessage;
	
	private boolean shouldUpdateEnteredFields = true;

	@Override
	protected boolean isInfoButtonVisible() {
		return true;
	}

	@Override
	protected String getInfoContainerTitle() {
		return model.getTxt().getText("futureOrders");
	}

	@Override
	protected void initPriceInfoContainer() {
		infoContainer.setLayoutResource(R.layout.marketplace_future_orders_screen_layout);
		ViewGroup infoGroup = (ViewGroup) infoContainer.inflate();
		
		quantityText = (TextView) infoGroup.findViewById(R.id.marketplace_order_screen_quantity_text);
		quantityImage = (ImageView) infoGroup.findViewById(R.id.marketplace_order_screen_quantity_image);
		quantityValue = (EditText) infoGroup.findViewById(R.id.marketplace_order_screen_quantity_edit_value);
		quantityValue.addTextChangedListener(this);
		
		pricePerUnitText = (TextView) infoGroup.findViewById(R.id.marketplace_order_screen_price_per_unit_text);
		pricePerUnitValue = (EditText) infoGroup.findViewById(R.id.marketplace_order_screen_price_per_unit_edit_value);
		// The same watcher serves both fields, so a change to either one re-evaluates both.
		pricePerUnitValue.addTextChangedListener(this);
		
		totalPriceText = (TextView) infoGroup.findViewById(R.id.marketplace_order_screen_total_price_text);
		totalPriceValue = (TextView) infoGroup.findViewById(R.id.marketplace_order_screen_total_price_value);
	}
	
	@Override
	protected void updateView() {
		updatePriceInfoContainer();
		updateActionButton();
	}
	
	private void updatePriceInfoContainer() {
			if (model.getCurrentResource() != null) {
				updateQuantityInfo();
				updatePricePerUnitInfo();
				updateTotalPrice();
			}
	}
	
	private void updateQuantityInfo() {
		quantityText.setText(model.getTxt().getText("quantity"));
		quantityValue.setText("0");
		quantityImage.setImageDrawable(itemSmallDrawable);
	}
	
	private void updatePricePerUnitInfo() {
		pricePerUnitText.setText(model.getTxt().getText("pricePerUnit"));
		pricePerUnitValue.setText("0");
	}
	
	/**
	 * Example: quantity 10 at price 50 with a fee rate of 0.05 gives 500 plus a fee of 25, shown
	 * as 525. Either field failing to parse resets the total to 0.
	 */
	private void updateTotalPrice() {
		try {
			int quantity = Integer.parseInt(quantityValue.getText().toString());
			int pricePerUnit = Integer.parseInt(pricePerUnitValue.getText().toString());
			
			totalPriceText.setText(model.getTxt().getText("totalPrice"));
			
			int result = quantity * pricePerUnit;
			
			// The fee is at least 1 even when the rate gives less, e.g. a total of 10 at rate 0.05
			// yields 0.5, which becomes a fee of 1.
			int taxFee = (int) Math.max(1.0d, model.getCurrentResource().getTaxFee() * result);
			
			int resultWithTaxFee = result + taxFee;
			
			// A total made of the minimum fee alone means nothing was ordered
			resultWithTaxFee = resultWithTaxFee == 1 ? 0 : resultWithTaxFee;
			
			totalPriceValue.setText(Integer.toString(resultWithTaxFee));
			// This activation is provisional; `afterTextChanged` re-decides it from the total and
			// the gold.
			actionButton.setActivated(true);
			
		} catch (NumberFormatException e) {
			resetNeededViews();
		}
	}
	
	/**
	 * Unlike the buy screen, this leaves the button's label and alpha unchanged.
	 */
	private void resetNeededViews() {
		actionButton.setActivated(false);
		buttonMessage = getResources().getString(R.string.enter_valid_number);
		totalPriceValue.setText("0");
	}
	
	
	private void updateActionButton() {
		resetNeededViews();
		// Replaces the invalid-number message that the reset just set.
		buttonMessage = getString(R.string.enter_positive_values);
		actionButton.setText(model.getTxt().getText("order"));
		
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click animation plays even for inactive taps, before the toast is shown.
				if (canPerformClick()) {
					AnimationUtil.scaleClickAnimation(v);
					if (!v.isActivated()) {
						Toast.makeText(getActivity(), buttonMessage, Toast.LENGTH_SHORT).show();
					} else {
						// Values are parsed from the fields as they stand now; the watcher's
						// activation rules are what keep these values numeric and within the caps.
						int resourceId = Integer.parseInt(model.getCurrentResource().getInfo().getResourceId());
						int quantity = Integer.parseInt(quantityValue.getText().toString());
						int pricePerUnite = Integer.parseInt(pricePerUnitValue.getText().toString());
						controller.createBuy(quantity, pricePerUnite, resourceId);
						getTabHostAdapter().notifyDataSetChanged();
					}
				}
			}
		});
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			if (!shouldUpdateEnteredFields) {
				shouldUpdateEnteredFields = true;
			} else {
				String quantityEnteredValue = quantityValue.getText().toString();
				
				// A leading zero is stripped only when more digits follow, so a lone "0" stays;
				// the quantity field is corrected before the price field.
				if (quantityEnteredValue.startsWith("0") && quantityEnteredValue.length() > 1) {
					quantityValue.setText(quantityEnteredValue.substring(1));
				} else {
					
					String pricePerUnitEnteredValue = pricePerUnitValue.getText().toString();
					if (pricePerUnitEnteredValue.startsWith("0") && pricePerUnitEnteredValue.length() > 1) {
						pricePerUnitValue.setText(pricePerUnitEnteredValue.substring(1));
					} else {
						// A value over its cap is replaced by the cap, e.g. 1500 becomes 1000, and
						// the next pass prices it.
						if (Integer.parseInt(quantityEnteredValue) > MAX_QUANTITY_TO_ORFER) {
							quantityValue.setText(Integer.toString(MAX_QUANTITY_TO_ORFER));
						} else if (Integer.parseInt(pricePerUnitEnteredValue) > MAX_PRICE_PER_UNIT) {
							pricePerUnitValue.setText(Integer.toString(MAX_PRICE_PER_UNIT));
						} else {
							updateTotalPrice();
						
							// The total is read back from the label written by `updateTotalPrice`,
							// so it includes the fee and the zero-total rule.
							int totalPrice = Integer.parseInt(totalPriceValue.getText().toString());
							if (totalPrice > 0 && totalPrice <= DravaNexApp.getInstance().getUiEntity().getGold()) {
								actionButton.setActivated(true);
							} else {
								actionButton.setActivated(false);
								if (totalPrice <= 0) {
									buttonMessage = getResources().getString(R.string.enter_positive_values);
								} else {
									buttonMessage = getResources().getString(R.string.insufficient_gold);
								}
							}
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			resetNeededViews();
		}
	}
}
