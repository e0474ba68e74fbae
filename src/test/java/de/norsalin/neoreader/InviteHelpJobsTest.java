/*
 * Drives the invite and help tabs of a started activity and checks what each row hands to other
 * apps. app() registers an activity under a package with an intent filter, so the package manager
 * resolves send, send-to and view intents to it. tap() opens the drawer on the invite tab and
 * clicks a row by its displayed text, and choose() picks an entry in the IntentChooserDialog and
 * returns the intent the activity then started. Texts are compared against the activity's own
 * Strings, so the checks follow the chosen language.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.FacebookDialog;
import de.norsalin.neoreader.dialog.FeedbackDialog;
import de.norsalin.neoreader.dialog.IntentChooserDialog;
import de.norsalin.neoreadersdk.SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The invite and help tabs through the running activity; outside apps are made known to the package manager. */
@RunWith(RobolectricTestRunner.class)
public class InviteHelpJobsTest {

	/**
	 * The activity of the current test; start sets it, and tap and choose read it.
	 */
	private NeoReaderActivity a;

	/** A later run (no welcome) with the given language. */
	private void start(String language) throws Exception {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("NeoReader4Prefs", 0);
		// The language is stored before Settings reads and saves the preferences, so the activity
		// starts in that language.
		p.edit().putString("language", language).putBoolean("location", false).commit();
		new Settings(p).save(p);
		a = StartApp.start();
	}

	/** An installed app whose main activity takes the action with the given MIME type or URI scheme. */
	private static void app(String pkg, String action, String typeOrScheme) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		// addActivityIfNotPresent lets one package be registered several times, once per filter.
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(action);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		// A value with a slash is a MIME type such as text/plain; anything else, such as mailto,
		// is a URI scheme.
		if (typeOrScheme.contains("/")) f.addDataType(typeOrScheme); else f.addDataScheme(typeOrScheme);
		pm.addIntentFilterForActivity(c, f);
	}

	/** Opens the drawer on the invite tab, as the user does, and taps the row with the given text. */
	private void tap(String row) throws Exception {
		// The tab is switched only while the drawer is closed; an open drawer is taken to be on
		// the invite tab already.
		if (!a.mSlider.isOpened()) {
			a.mTH.setCurrentTabByTag("invite");
			a.mSlider.open();
		}
		ListView lv = (ListView) a.findViewById(R.invite.ListView);
		for (int i = 0; i < lv.getCount(); i++) {
			// Rows are TextImageItem objects, matched on their exact text.
			if (row.equals(((TextImageItem) lv.getItemAtPosition(i)).getText())) {
				// No row view is passed, so only the position and the id reach the click listener.
				lv.performItemClick(null, i, i);
				StartApp.idle(500);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** Picks the app of the given package (or Facebook) in the open chooser; returns what was started. */
	private Intent choose(String pkg) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof IntentChooserDialog && d.isShowing());
		ListView lv = (ListView) d.findViewById(R.dialog_chooser.List);
		for (int i = 0; i < lv.getCount(); i++) {
			// Entries are matched when their string form contains the given text, which also lets
			// "Facebook" match its entry.
			if (String.valueOf(lv.getItemAtPosition(i)).contains(pkg)) {
				shadowOf(lv).performItemClick(i);
				StartApp.idle(500);
				// Returns the next started activity recorded by the shadow; the tests empty that
				// record right after start.
				return shadowOf(a).getNextStartedActivity();
			}
		}
		throw new AssertionError(pkg + " not offered");
	}

	@Test
	public void shareTheAppPerTargetThenFacebookPostAndLogout() throws Exception {
		app("org.example.mail", Intent.ACTION_SEND, "text/plain");
		app("org.example.mail", Intent.ACTION_SENDTO, "mailto");
		app("org.example.sms", Intent.ACTION_SEND, "text/plain");
		app("org.example.sms", Intent.ACTION_SENDTO, "smsto");
		app("com.twitter.android", Intent.ACTION_SEND, "text/plain");
		start("EN");
		Strings s = a.mStrings;
		// Drops whatever the start launched, so choose() sees only the intents this test causes.
		shadowOf(a).clearNextStartedActivities();

		tap(s.getSHARENEOREADER());
		Intent mail = choose("org.example.mail");
		assertEquals(s.getSHARENEOREADER_VIA_EMAIL_TEXT(), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(s.getSHARENEOREADER_VIA_EMAIL_SUBJECT(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Choosing an app closes the drawer, which is why each later tap reopens it.
		assertFalse(a.mSlider.isOpened());
		tap(s.getSHARENEOREADER());
		assertEquals(s.getSHARENEOREADER_VIA_SMS_TEXT(), choose("org.example.sms").getStringExtra(Intent.EXTRA_TEXT));
		tap(s.getSHARENEOREADER());
		Intent tweet = choose("com.twitter.android");
		assertEquals(s.getSHARENEOREADER_VIA_TWITTER_TEXT(), tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("com.twitter.android", tweet.getComponent().getPackageName());

		// Facebook: the stand-in signs in and posts; the open session brings the logout row
		tap(s.getSHARENEOREADER());
		choose("Facebook");
		FacebookDialog fd = (FacebookDialog) ShadowDialog.getLatestDialog();
		assertEquals("http://www.app.example.", fd.getLink());
		assertEquals(s.getSHARENEOREADER_GENERIC_TEXT(), fd.getMessage());
		// Confirming posts, and the wait below lasts until the dialog has closed itself.
		fd.getButton(Dialog.BUTTON_POSITIVE).performClick();
		StartApp.until(() -> !fd.isShowing());
		// mState is back to 2, the value the other tests see with the drawer closed.
		assertEquals(2, a.mState);
		tap(s.getLOGOUT());
		StartApp.idle(500);
		ListView lv = (ListView) a.findViewById(R.invite.ListView);
		// After logout, no invite row carries the logout text any more.
		for (int i = 0; i < lv.getCount(); i++)
			assertFalse(s.getLOGOUT().equals(((TextImageItem) lv.getItemAtPosition(i)).getText()));
	}

	@Test
	public void linksOpenInTheChosenBrowserAndRateOpensTheStore() throws Exception {
		app("org.example.browser", Intent.ACTION_VIEW, "http");
		app("org.example.browser", Intent.ACTION_VIEW, "https");
		start("EN");
		Strings s = a.mStrings;
		shadowOf(a).clearNextStartedActivities();
		// Each pair is a row's text and the exact URL that the row must open in the browser.
		String[][] links = {
			{ s.getLIKEUS(), "http://www.facebook.com/example" },
			{ s.getFOLLOW_US_TWITTER(), "https://mobile.twitter.com/#!/example" },
			{ s.getFOLLOW_US_LINKEDIN(), "http://short.example/20581142" },
			{ s.getGET_OUR_SDK(), "http://short.example/92532433" },
			{ s.getCREATE_QR_CODES(), "http://short.example/53656668" },
			{ s.getVISIT_OUR_SITE(), "http://short.example/92532490" },
		};
		for (String[] link : links) {
			tap(link[0]);
			// Both http and https are registered for the browser, so every link in the table
			// resolves to it.
			assertEquals(link[1], choose("org.example.browser").getDataString());
		}
		tap(s.getRATENEOREADER());
		// Rate reaches the store without a chooser, so the started intent is read straight from
		// the shadow.
		assertEquals("market://details?id=de.lanteto.bt", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackNeedsSixCharactersAndMailsTheDetails() throws Exception {
		// The feedback mail uses message/rfc822, so the mail app is registered for that type
		// instead of text/plain.
		app("org.example.mail", Intent.ACTION_SEND, "message/rfc822");
		app("org.example.mail", Intent.ACTION_SENDTO, "mailto");
		start("EN");
		shadowOf(a).clearNextStartedActivities();
		tap(a.mStrings.getEMAIL_US());
		FeedbackDialog fd = (FeedbackDialog) ShadowDialog.getLatestDialog();
		EditText text = (EditText) fd.findViewById(R.id.feedback_message_area);
		text.setText("hello");
		// Five characters leave the send button disabled; six enable it.
		assertFalse(fd.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
		text.setText("hello!");
		assertTrue(fd.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
		fd.getButton(Dialog.BUTTON_POSITIVE).performClick();

		Intent mail = choose("org.example.mail");
		assertEquals("message/rfc822", mail.getType());
		assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(a.mStrings.getFEEDBACK(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body starts with the typed message and a newline, and it also holds the app's name,
		// version and package, plus the SDK version.
		assertTrue(body, body.startsWith("hello!\n") && body.contains("NeoReader 4.0 (de.lanteto.bt)")
				&& body.contains("NeoReaderSDK " + SDK.getVersion()));
	}

	@Test
	public void helpShowsThePageOfTheLanguageAndTheVersion() throws Exception {
		start("DE");
		// The help page is an asset named after the language code, hl_DE for DE.
		assertEquals("file:///android_asset/html/hl_DE.html", shadowOf(a.mWVHelp).getLastLoadedUrl());
		// Opening the asset shows that the page exists, not only that its URL was loaded.
		a.getAssets().open("html/hl_DE.html").close();
		// The about text is MSG_ABOUT formatted with the version string "4.0 NR".
		assertTrue(a.mTVHelp.getText().toString().startsWith(String.format(a.mStrings.getMSG_ABOUT(), "4.0 NR")));
	}
}
