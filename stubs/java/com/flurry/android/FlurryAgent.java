// Stand-in for the Flurry analytics agent (analytics service, not rebuilt): calls are accepted and logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() { }

	/**
	 * Only logs; the key and context are ignored, and no session or data reaches Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start");
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "event " + eventId + " " + parameters);
	}

	public static void setUserId(String userId) {
		Log.d(TAG, "user " + userId);
	}

	public static void setAge(int age) {
		Log.d(TAG, "age " + age);
	}

	public static void setGender(byte gender) {
		Log.d(TAG, "gender " + gender);
	}

	public static void setReportLocation(boolean reportLocation) {
		Log.d(TAG, "report location " + reportLocation);
	}
}
