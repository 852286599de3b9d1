/*
 * Stand-in for the in-app billing com.android.vending.billing.Purchase (served by no registry):
 * one bought product.
 */
package com.android.vending.billing;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
