// Stand-in for the in-app billing helper IabHelper (billing service, not rebuilt): it answers unpaid; only a test's call to markOwnedForTest makes an item owned.
package com.android.vending.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	// The store's listing: sku, title, price.
	private static final String[][] CATALOG = {
		{ "neoreader_adview_removal", "Remove ads (Reader)", "0,99 \u20ac" },
	};

	private static final Set<String> sOwned = new HashSet<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The context and key are ignored in this stub, unlike the library's helper, which keeps them
	 * and checks purchase signatures with the key.
	 */
	public IabHelper(Context context, String base64PublicKey) { }

	/** For tests only: the item counts as paid and owned from now on (owned false takes it back). */
	public static void markOwnedForTest(String sku, boolean owned) {
		if (owned) sOwned.add(sku); else sOwned.remove(sku);
	}

	/** The stand-in logs every answer anyway. */
	public void enableDebugLogging(boolean enable) { }

	/**
	 * Always reports OK here, while the library's helper binds to the billing service and reports
	 * failure when it is unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		deliver(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result(IabResult.OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		for (String[] item : CATALOG) {
			if (querySkuDetails && moreSkus != null && moreSkus.contains(item[0])) {
				inventory.details.put(item[0], new SkuDetails(item[0], item[1], item[2]));
			}
			if (sOwned.contains(item[0])) inventory.purchases.put(item[0], new Purchase(item[0]));
		}
		deliver(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result(IabResult.OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/** No payment can be made here: the flow ends unpaid unless a test marked the item owned. */
	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		final boolean paid = sOwned.contains(sku);
		deliver(new Runnable() {
			public void run() {
				if (paid) {
					listener.onIabPurchaseFinished(result(IabResult.OK, "Purchase successful."), new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(result(IabResult.NOT_PAID, "Not paid: " + sku), null);
				}
			}
		});
	}

	/** No store screen is started, so no activity result belongs to the helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Only drops pending callbacks here; the library's helper also unbinds from the billing
	 * service.
	 */
	public void dispose() {
		mHandler.removeCallbacksAndMessages(null);
	}

	private static IabResult result(int response, String message) {
		IabResult r = new IabResult(response, message);
		Log.d("IabHelper", r.toString());
		return r;
	}

	private void deliver(Runnable r) {
		mHandler.post(r);
	}
}
