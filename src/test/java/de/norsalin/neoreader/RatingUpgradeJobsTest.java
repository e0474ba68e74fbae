/*
 * Checks two behaviours of the running app. The first is when the Appirater rating dialog appears
 * and what each of its three buttons leaves behind. The second is how a first start takes over the
 * old version's prefs and history table. Each launch seeds the Appirater prefs, tears down the
 * previous activity through the static StartApp.controller, starts the app and returns the rating
 * dialog only if it is showing. The upgrade test writes old-format data first, then reads it back
 * through Settings and the activity's history cursor.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.norsalin.neoreader.dialog.AppiraterDialog;
import de.norsalin.neoreader.dialog.TransparentDialog;
import de.norsalin.neoreadersdk.CodeType;

/** The rating prompt after enough uses, and the upgrade from the old app version, through the running app. */
@RunWith(RobolectricTestRunner.class)
public class RatingUpgradeJobsTest {

	/**
	 * The single application context, shared by the launches and the assertions within one test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The test both seeds this file before every launch and reads from it the reminder date that
	 * the "later" button stores.
	 */
	private final SharedPreferences rating = app.getSharedPreferences(Appirater.PREFS, 0);

	@Before
	public void noEarlierRun() {
		// launch tears down whatever controller it finds, so it must only ever see an activity
		// that this test started.
		StartApp.controller = null; // left by another test class
	}

	/** A later run of the app whose Appirater prefs are as earlier uses left them; the rating dialog if one shows. */
	private AppiraterDialog launch(int daysInUse, int uses, long reminded) throws Exception {
		// Running the old activity through pause, stop and destroy leaves one live instance, so
		// the dialog found afterwards belongs to the new launch.
		if (StartApp.controller != null) StartApp.controller.pause().stop().destroy();
		// Without this reset, getLatestDialog could return the previous launch's prompt and make
		// an absent prompt look present.
		ShadowDialog.reset();
		SharedPreferences p = app.getSharedPreferences("NeoReader4Prefs", 0);
		p.edit().putBoolean("location", false).commit();
		// Writes a complete current profile, with location turned off, so that the launch loads
		// saved settings rather than first-run defaults.
		new Settings(p).save(p);
		// Only these three keys are overwritten. For daysInUse = DAYS_UNTIL_PROMPT - 1 the
		// first-use date lands one day short. Any marker a button click stored under another key
		// survives into the next launch.
		rating.edit().putLong("firstUseDate", System.currentTimeMillis() - daysInUse * Appirater.DAY)
				.putInt("useCount", uses).putLong("reminderRequestDate", reminded).commit();
		StartApp.start();
		// Gives the app time after the splash to post and show its prompt.
		StartApp.idle(200);
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog of another kind, or a rating dialog that was already dismissed, counts as no
		// prompt.
		return d instanceof AppiraterDialog && d.isShowing() ? (AppiraterDialog) d : null;
	}

	@Test
	public void ratePromptAfterEnoughUsesThenRateLaterOrNever() throws Exception {
		// a launch counts as two uses: resume() and the end of the splash
		int days = Appirater.DAYS_UNTIL_PROMPT, uses = Appirater.USES_UNTIL_PROMPT - 2;
		// Enough uses but one day too young, so no prompt.
		assertNull("too new", launch(days - 1, uses, 0));
		// With uses - 1 stored, the launch's two counted uses still leave the total one short of
		// USES_UNTIL_PROMPT.
		assertNull("too few uses", launch(days, uses - 1, 0));

		// rate: the store page opens and the prompt never comes back
		launch(days, uses, 0).getButton(TransparentDialog.BUTTON_POSITIVE).performClick();
		// The positive button is expected to have started exactly this store intent from the
		// launched activity.
		Intent store = shadowOf(StartApp.controller.get()).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		// The counts are the same as before, yet there is no prompt, so the rate click must have
		// stored something outside the three seeded keys.
		assertNull(launch(days, uses, 0));
		// Clearing the file removes that marker so the "later" path starts from a fresh state.
		rating.edit().clear().commit();

		// later: not asked again until the postpone period is over
		launch(days, uses, 0).getButton(TransparentDialog.BUTTON_NEUTRAL).performClick();
		// The neutral button stores the current time here, and the next launch writes this same
		// value back.
		long reminded = rating.getLong("reminderRequestDate", 0);
		assertTrue(reminded > 0);
		// The postpone period started just now, so there is no prompt.
		assertNull(launch(days, uses, reminded));
		// Moving the reminder back by DAYS_BEFORE_REMINDING days makes the period appear to be
		// over, so the prompt returns.
		AppiraterDialog again = launch(days, uses, reminded - Appirater.DAYS_BEFORE_REMINDING * Appirater.DAY);

		// never: not asked again
		again.getButton(TransparentDialog.BUTTON_NEGATIVE).performClick();
		// Declining starts no activity, unlike rating.
		assertNull(shadowOf(StartApp.controller.get()).getNextStartedActivity());
		// Even with the reminder date reset to 0 the prompt stays away, so the negative button
		// also left a lasting marker.
		assertNull(launch(days, uses, 0));
	}

	@Test
	public void firstStartTakesOverOldPrefsAndHistory() throws Exception {
		// A random value shows that the id is carried over rather than generated anew.
		String uuid = UUID.randomUUID().toString();
		// The old version kept language, country and gender as strings, and autofocus as a plain
		// on/off flag.
		app.getSharedPreferences("NeoReaderPrefs", 0).edit().putString("uuid", uuid).putString("language", "DE")
				.putInt("soundIndex", 2).putBoolean("autofocus", false).putBoolean("promptBeforeAction", false)
				.putBoolean("closeAfterAction", true).putString("country", "FR").putString("gender", "F")
				.putString("age", "42").commit();
		// the old version's history: table "journal" in the same database, codes as plain text
		SQLiteDatabase old = app.openOrCreateDatabase("NeoReaderDB", 0, null);
		// The old history table lives in the same database file as the new one.
		old.execSQL("CREATE TABLE journal (_id INTEGER PRIMARY KEY, title TEXT, code TEXT, type INTEGER, timestamp INTEGER, favourite TEXT)");
		Object[][] rows = { { "Call me", "TEL:+4930123456", CodeType.QR.value(), 1000L, "true" },
				{ "Site", "http://example.org", CodeType.DM.value(), 2000L, "false" } };
		for (Object[] row : rows)
			old.execSQL("INSERT INTO journal (title, code, type, timestamp, favourite) VALUES (?, ?, ?, ?, ?)", row);
		// Closing hands the database over to the app before it starts.
		old.close();

		NeoReaderActivity a = StartApp.start();
		// The activity is paused and stopped before NeoReader4Prefs is read, so the assertions see
		// what the app has written by then.
		StartApp.controller.pause().stop();
		Settings s = new Settings(app.getSharedPreferences("NeoReader4Prefs", 0));
		assertEquals(uuid, s.getUuid().toString());
		assertEquals(Language.Abbreviation.DE, s.getLanguage());
		assertEquals(2, s.getSoundIndex());
		// The old autofocus=false arrives as a period of 0.
		assertEquals(0, s.getAutofocusPeriod());
		assertFalse(s.isPromptBeforeAction());
		assertTrue(s.isCloseAfterAction());
		assertEquals(Country.Abbreviation.FR, s.getCountry());
		assertEquals(Gender.Abbreviation.F, s.getGender());
		assertEquals("42", s.getAge());

		Map<String, String> history = new HashMap<>();
		// Column 1 holds the title, 2 the Base64-encoded code, 3 the type number and 5 the
		// favourite flag as text.
		Cursor c = a.mHDb.requery();
		while (c.moveToNext())
			history.put(new String(Base64.decode(c.getString(2), Base64.DEFAULT)), c.getString(1) + " " + c.getInt(3) + " " + c.getString(5));
		// The expected entries pair each old row's title and favourite text with the type number
		// the new table is expected to hold.
		assertEquals("Call me 12 true", history.get("TEL:+4930123456"));
		assertEquals("Site 11 false", history.get("http://example.org"));
		// Exactly two rows: the migration neither duplicated nor dropped a row.
		assertEquals(2, history.size());
		StartApp.controller.destroy();
	}
}
