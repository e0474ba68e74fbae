// Stand-in for the Facebook SDK's UiLifecycleHelper (sign-in service, not rebuilt): ties the activity's callback to the active session while it is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mCallback = callback;
	}

	/**
	 * Empty here, while the Facebook SDK's onCreate restores or creates the active session.
	 */
	public void onCreate(Bundle savedInstanceState) { }

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null) session.addCallback(mCallback);
	}

	/** Login runs locally, so no login screen returns a result here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null) session.removeCallback(mCallback);
	}

	public void onDestroy() { }
}
