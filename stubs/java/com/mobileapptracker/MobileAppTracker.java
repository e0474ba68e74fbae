// Stand-in for MobileAppTracker (conversion tracking service, not rebuilt): calls are accepted and logged.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {

	private static final String TAG = "MobileAppTracker";

	public MobileAppTracker(Context context, String advertiserId, String conversionKey) { }

	/**
	 * The callback is ignored, so it never fires; the track calls only log and return 0.
	 */
	public void setMATResponse(MATResponse response) { }

	public int trackInstall() {
		Log.d(TAG, "install");
		return 0;
	}

	public int trackUpdate() {
		Log.d(TAG, "update");
		return 0;
	}
}
