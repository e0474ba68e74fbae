// Stand-in for the in-app billing helper's SkuDetails (billing service, not rebuilt): an item's store listing.
package com.android.vending.util;

public class SkuDetails {

	private final String mSku;
	private final String mTitle;
	private final String mPrice;

	SkuDetails(String sku, String title, String price) {
		mSku = sku;
		mTitle = title;
		mPrice = price;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}

	@Override
	public String toString() {
		return "SkuDetails: " + mSku + " " + mTitle + " " + mPrice;
	}
}
