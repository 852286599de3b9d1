/*
 * Stand-in for the in-app billing com.android.vending.billing.Inventory (served by no registry):
 * what a store query found. The stand-in store knows no product, so it holds no details.
 */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

	Inventory() {
	}

	/**
	 * Null for a product the store gave no details about.
	 */
	public SkuDetails getSkuDetails(String sku) {
		// Always null here, since nothing fills skuMap; the library's Inventory holds the details
		// a store query returned.
		return skuMap.get(sku);
	}
}
