/*
 * Checks when Appirater calls the host's onAppiraterShowRating: only once use or significant-event
 * counts and the days since first use reach their thresholds, never after a decline or a completed
 * rating, and after a postpone only once DAYS_BEFORE_REMINDING have passed. Both tests read the
 * shared preference file, and daysAgo backdates its timestamps so no real days have to pass.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppiraterTest {

	/**
	 * Host is both the Context that Appirater reads its preferences from and its listener; asked
	 * counts how many prompts were requested.
	 */
	static class Host extends ContextWrapper implements Appirater.AppiraterListener {
		int asked;
		Host() { super(RuntimeEnvironment.getApplication()); }
		public void onAppiraterShowRating() { asked++; }
	}

	private final Host host = new Host();
	private final Appirater appirater = new Appirater(host);
	private final SharedPreferences prefs = host.getSharedPreferences(Appirater.PREFS, 0);

	/**
	 * Stores a timestamp days*DAY milliseconds in the past, e.g. DAYS_UNTIL_PROMPT days back for
	 * firstUseDate, so the date checks see that much time as already passed.
	 */
	private void daysAgo(String key, int days) {
		prefs.edit().putLong(key, System.currentTimeMillis() - days * Appirater.DAY).commit();
	}

	@Test
	public void asksAtTheUseThresholdAndNeverAfterDecline() {
		// Starting at 1 gives USES_UNTIL_PROMPT-1 launches; the foreground entry below supplies
		// the last use.
		for (int i = 1; i < Appirater.USES_UNTIL_PROMPT; i++)
			appirater.appLaunched(true);
		// enough uses, but not yet in use for enough days
		appirater.appEnteredForeground(true);
		assertEquals(0, host.asked);

		daysAgo("firstUseDate", Appirater.DAYS_UNTIL_PROMPT);
		// With false the foreground entry does not prompt, even though both thresholds are met
		// now.
		appirater.appEnteredForeground(false);
		assertEquals(0, host.asked);
		appirater.appEnteredForeground(true);
		assertEquals(1, host.asked);

		appirater.ratingDeclined();
		appirater.appEnteredForeground(true);
		// A fresh Appirater on the same preferences also stays silent, so the decline is stored in
		// the preferences rather than held in the object.
		new Appirater(host).appLaunched(true);
		assertEquals(1, host.asked);
	}

	@Test
	public void decodesCountAndPostponingWaitsBeforeAskingAgain() {
		daysAgo("firstUseDate", Appirater.DAYS_UNTIL_PROMPT);
		for (int i = 0; i < Appirater.SIG_EVENTS_UNTIL_PROMPT; i++)
			appirater.userDidSignificantEvent(false);
		// Significant events passed false do not prompt on their own; the next launch with true
		// does.
		assertEquals(0, host.asked);
		appirater.appLaunched(true);
		assertEquals(1, host.asked);

		appirater.ratingPostponed();
		appirater.appEnteredForeground(true);
		assertEquals(1, host.asked);
		// Backdating the reminder request by the full interval lets the postponed prompt come
		// again.
		daysAgo("reminderRequestDate", Appirater.DAYS_BEFORE_REMINDING);
		appirater.appEnteredForeground(true);
		assertEquals(2, host.asked);

		appirater.ratingDone();
		appirater.appEnteredForeground(true);
		assertEquals(2, host.asked);
	}
}
