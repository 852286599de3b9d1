/*
 * Stand-in for the in-app billing helper com.android.vending.billing.IabHelper (served by no
 * registry). Holds the result codes and the listener types the stand-in GoogleBillingHelper
 * answers through.
 */
package com.android.vending.billing;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

	/**
	 * Told when a query of the store's products has finished.
	 */
	public interface QueryInventoryFinishedListener {

		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	/**
	 * Told when a purchase has finished; purchase is null unless it succeeded.
	 */
	public interface OnIabPurchaseFinishedListener {

		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}
}
