/*
 * Every counter and date is kept in one private preferences file and committed after each change,
 * so the counts survive restarts. The three public event methods all go through count, which adds
 * one to a counter before it checks the conditions. The prompt is not recorded, so once the
 * conditions hold the listener is asked again on every counted event. That repeats until
 * ratingDone, ratingDeclined or ratingPostponed changes the stored state.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides when to ask the user to rate the app. It counts uses (launches and returns to the
 * foreground) and significant events (decoded codes) in its own preferences, and asks the
 * listener once the app has been in use for DAYS_UNTIL_PROMPT days and either count has reached
 * its threshold. After "remind me later" it waits DAYS_BEFORE_REMINDING days; after a rating or a
 * decline it never asks again.
 */
public class Appirater {

	public interface AppiraterListener {
		void onAppiraterShowRating();
	}

	static final String PREFS = "AppiraterPrefs";
	/**
	 * A long, so DAYS_UNTIL_PROMPT * DAY is computed in long arithmetic; five days is 432,000,000
	 * ms.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	static final int DAYS_UNTIL_PROMPT = 5;
	static final int USES_UNTIL_PROMPT = 10;
	static final int SIG_EVENTS_UNTIL_PROMPT = 10;
	static final int DAYS_BEFORE_REMINDING = 2;

	private final SharedPreferences mPrefs;
	private final AppiraterListener mListener;

	/** The context must implement AppiraterListener. */
	public Appirater(Context context) {
		// A context that does not implement the interface fails here with ClassCastException,
		// before any preference is touched.
		mListener = (AppiraterListener) context;
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Written only when the key is absent, so the day count runs from the first construction
		// ever, not from each launch.
		if (!mPrefs.contains("firstUseDate"))
			mPrefs.edit().putLong("firstUseDate", System.currentTimeMillis()).commit();
	}

	public void appLaunched(boolean canPromptForRating) {
		count("useCount", canPromptForRating);
	}

	public void appEnteredForeground(boolean canPromptForRating) {
		count("useCount", canPromptForRating);
	}

	public void userDidSignificantEvent(boolean canPromptForRating) {
		count("significantEventCount", canPromptForRating);
	}

	public void ratingDone() {
		mPrefs.edit().putBoolean("rated", true).commit();
	}

	public void ratingPostponed() {
		mPrefs.edit().putLong("reminderRequestDate", System.currentTimeMillis()).commit();
	}

	public void ratingDeclined() {
		mPrefs.edit().putBoolean("declined", true).commit();
	}

	private void count(String key, boolean canPromptForRating) {
		// The count is raised first, so the tenth use is the first one that can meet
		// USES_UNTIL_PROMPT.
		mPrefs.edit().putInt(key, mPrefs.getInt(key, 0) + 1).commit();
		if (canPromptForRating && ratingConditionsHaveBeenMet())
			mListener.onAppiraterShowRating();
	}

	private boolean ratingConditionsHaveBeenMet() {
		long now = System.currentTimeMillis();
		if (mPrefs.getBoolean("rated", false) || mPrefs.getBoolean("declined", false))
			return false;
		// With no stored firstUseDate the default is now, the difference is 0 and no prompt is
		// shown.
		if (now - mPrefs.getLong("firstUseDate", now) < DAYS_UNTIL_PROMPT * DAY)
			return false;
		// Either count is enough: 10 uses with 3 significant events passes, and so do 2 uses with
		// 10 events.
		if (mPrefs.getInt("useCount", 0) < USES_UNTIL_PROMPT
				&& mPrefs.getInt("significantEventCount", 0) < SIG_EVENTS_UNTIL_PROMPT)
			return false;
		// With no postponement the default 0 makes the gap the whole epoch time, so this test
		// passes; after a postponement it waits two full days.
		return now - mPrefs.getLong("reminderRequestDate", 0) >= DAYS_BEFORE_REMINDING * DAY;
	}
}
