/*
 * Stand-in for the in-app billing wrapper com.android.vending.billing.GoogleBillingHelper (served
 * by no registry). No store is reached: queries find no product details and nothing owned, and
 * every purchase ends unpaid. Only a test's own call to setPurchasesPaid(true) makes purchases
 * succeed; a paid purchase is then reported to the game's server (route "androidPaymentConfirm"
 * with its "packageId") through the controller, whose screen receives the server's answer.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.dravanex.android.mvc.controller.AbstractController;

public class GoogleBillingHelper {

	private static boolean purchasesPaid;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The controller a paid purchase is reported through.
	 */
	private AbstractController controller;
	private boolean disposed;

	/**
	 * For tests only: whether later purchases succeed. The default is false (unpaid).
	 */
	public static void setPurchasesPaid(boolean paid) {
		purchasesPaid = paid;
	}

	public void setController(AbstractController controller) {
		this.controller = controller;
	}

	/**
	 * Looks for purchases the player owns but has not used yet. The stand-in store holds none.
	 */
	public void initAndQueryInventory(Context context) {
	}

	/**
	 * Asks the store for the products' details and answers later on the main thread. The answer
	 * succeeds but carries no details, so every product keeps the price the game server gave.
	 */
	public void initAndQueryInventory(Context context, List<String> skus,
			final IabHelper.QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed && listener != null) {
					listener.onQueryInventoryFinished(
							new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
							new Inventory());
				}
			}
		});
	}

	/**
	 * Buys one product and answers later on the main thread: unpaid, unless a test set otherwise.
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, String extraData,
			String displayPrice, boolean subscription, final IabHelper.OnIabPurchaseFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (disposed || listener == null) {
					return;
				}
				if (purchasesPaid) {
					if (controller != null) {
						controller.execute(false, "androidPaymentConfirm", "packageId", sku);
					}
					listener.onIabPurchaseFinished(
							new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Purchase successful."),
							new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(
							new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not purchased."),
							null);
				}
			}
		});
	}

	/**
	 * No store screen is ever started, so no activity result belongs to a purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
		controller = null;
	}
}
