// Stand-in for the in-app billing helper's Purchase (billing service, not rebuilt).
package com.android.vending.util;

public class Purchase {

	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
