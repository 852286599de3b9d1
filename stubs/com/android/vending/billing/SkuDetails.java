/*
 * Stand-in for the in-app billing com.android.vending.billing.SkuDetails (served by no registry):
 * the store's details of one product.
 */
package com.android.vending.billing;

public class SkuDetails {

	private final String sku;
	private final String price;

	SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	/**
	 * The price as the store shows it, currency included.
	 */
	public String getPrice() {
		return price;
	}
}
