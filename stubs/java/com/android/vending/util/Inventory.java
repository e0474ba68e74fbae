// Stand-in for the in-app billing helper's Inventory (billing service, not rebuilt).
package com.android.vending.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
