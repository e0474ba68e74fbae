/*
 * Drives NeoReaderActivity under Robolectric: each test types a code, checks which confirmation
 * dialog opens, presses its buttons, More entries or card-row icons, and inspects the Intent the
 * activity starts. start() saves settings and registers fake apps with intent filters, so the
 * package manager resolves mail, SMS, Twitter and browser targets. Every helper lets StartApp.idle
 * run queued work and then pops the next started activity from the shadow, so each assertion sees
 * only the Intent of its own step. Choosers are the app's own IntentChooserDialog, whose entries
 * are picked by label prefix.
 */
package de.norsalin.neoreader;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.*;

/** Each content type's confirmation dialog and its actions, from a typed code through NeoReaderActivity. */
@RunWith(RobolectricTestRunner.class)
public class CodeActionsTest {

	/**
	 * Activity under test, started anew for every test by start(); the helpers read started
	 * activities from its shadow.
	 */
	private NeoReaderActivity a;

	@Before
	public void start() throws Exception {
		// Settings are loaded from and saved back to the preference file the app reads, so that
		// file is written before StartApp.start launches the activity.
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("NeoReader4Prefs", 0);
		new Settings(p).save(p);
		// a mail, an SMS, a Twitter app and a browser take the intents the actions start
		app("mail", filter(Intent.ACTION_SENDTO, "mailto", null), filter(Intent.ACTION_SEND, null, "message/rfc822"),
				filter(Intent.ACTION_SEND, null, "text/plain"));
		// The mail and SMS apps also accept ACTION_SEND text/plain, so they are offered beside
		// Twitter when a code is shared, as shareTextsPerTarget relies on.
		app("sms", filter(Intent.ACTION_SENDTO, "smsto", null), filter(Intent.ACTION_SEND, null, "text/plain"));
		app("com.twitter.android", filter(Intent.ACTION_SEND, null, "text/plain"));
		// Only this package handles http VIEW, so choose("browser") finds it for web, bookmark,
		// card and gateway links.
		app("browser", filter(Intent.ACTION_VIEW, "http", null));
		a = StartApp.start();
	}

	/**
	 * Every filter gets CATEGORY_DEFAULT because implicit intents passed to startActivity carry
	 * that category and would not match without it; scheme and type are each optional.
	 */
	private static IntentFilter filter(String action, String scheme, String type) throws Exception {
		IntentFilter f = new IntentFilter(action);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) f.addDataScheme(scheme);
		if (type != null) f.addDataType(type);
		return f;
	}

	/**
	 * Registers a fake activity pkg.A under the package pkg; choose() later matches its chooser
	 * row by a label starting with that package name.
	 */
	private static void app(String pkg, IntentFilter... filters) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName c = new ComponentName(pkg, pkg + ".A");
		// addActivityIfNotPresent keeps a repeated registration of the same component from adding
		// a second activity.
		pm.addActivityIfNotPresent(c);
		for (IntentFilter f : filters) pm.addIntentFilterForActivity(c, f);
	}

	/**
	 * A PackageInfo with only a package name is enough for installPackage to make that app count
	 * as installed; web() uses it for EventGhost.PACKAGE.
	 */
	private static PackageInfo pkg(String name) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = name;
		return pi;
	}

	/** Types the code in the Code tab; the confirmation dialog comes up. */
	private TransparentDialog type(String code, Class<?> dialog) throws Exception {
		a.onCodeEntered(code);
		StartApp.idle(200);
		TransparentDialog d = (TransparentDialog) ShadowDialog.getLatestDialog();
		// Fails unless the newest dialog is both of the expected class and showing, so a dialog
		// left from an earlier step cannot pass.
		assertTrue(dialog.isInstance(d) && d.isShowing());
		return d;
	}

	/**
	 * Clicks the button, lets queued work run, and returns the next activity started, or null when
	 * the click started none.
	 */
	private Intent press(TransparentDialog d, int button) throws Exception {
		d.getButton(button).performClick();
		StartApp.idle(200);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Picks entry n from the dialog's More list. */
	private Intent more(TransparentDialog d, int n) throws Exception {
		// The neutral button opens the More list as an AlertDialog, whose entry n is clicked next.
		press(d, BUTTON_NEUTRAL);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
		StartApp.idle(200);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Picks the app whose label starts with pkg in the open IntentChooserDialog. */
	private Intent choose(String pkg) throws Exception {
		IntentChooserDialog d = (IntentChooserDialog) ShadowDialog.getLatestDialog();
		// The chooser's ListView adapter holds one label string per app.
		ListView lv = (ListView) d.findViewById(R.dialog_chooser.List);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) labels.add((String) lv.getAdapter().getItem(i));
		int n = -1;
		// The last matching label wins when several share the prefix; n stays -1 when none does,
		// and the assert message lists every label that was offered.
		for (int i = 0; i < labels.size(); i++) if (labels.get(i).startsWith(pkg)) n = i;
		assertTrue(pkg + " in " + labels, n >= 0);
		// Clicking position n with a null view is enough for the list's item-click listener to
		// launch that app.
		lv.performItemClick(null, n, n);
		StartApp.idle(200);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Touches the icon (R.card_listview_itemview.*) of the card row that shows content. */
	private Intent tap(TransparentDialog d, String content, int icon) throws Exception {
		// Card fields are rows in the confirmation dialog's Fields group; every
		// CardListViewItemView row whose text matches exactly is touched, not only the first.
		ViewGroup rows = (ViewGroup) d.findViewById(R.dialog_confirmation.Fields);
		for (int n = 0; n < rows.getChildCount(); n++) {
			View row = rows.getChildAt(n);
			// The icon gets a lone ACTION_UP at (0,0) with no ACTION_DOWN before it, and that
			// single event is enough to start its action.
			if (row instanceof CardListViewItemView && ((CardListViewItemView) row).getText().equals(content))
				row.findViewById(icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		StartApp.idle(200);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Dial actions are wrapped in ACTION_CHOOSER; this unwraps EXTRA_INTENT and checks its action
	 * and data, e.g. ACTION_DIAL with tel:+4930123.
	 */
	private static Intent chosen(Intent chooser, String action, String data) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent i = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, i.getAction());
		assertEquals(data, i.getDataString());
		return i;
	}

	/**
	 * Contact actions are ACTION_INSERT_OR_EDIT intents that carry the field as a string extra.
	 */
	private static void contact(Intent i, String key, String value) {
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, i.getAction());
		assertEquals(value, i.getStringExtra(key));
	}

	@Test
	public void web() throws Exception {
		String url = "http://example.com/a";
		// With the EventGhost package installed, More entry 2 sends a broadcast instead of
		// starting an activity.
		shadowOf(a.getPackageManager()).installPackage(pkg(EventGhost.PACKAGE));
		// More entry 0 starts no activity, and afterwards the history holds the URL exactly once.
		assertNull(more(type(url, WebCodeConfirmationDialog.class), 0));
		assertEquals(List.of(url), StartApp.history(a));
		// The positive button opens the app's chooser, and picking the browser yields a VIEW of
		// the unchanged URL.
		press(type(url, WebCodeConfirmationDialog.class), BUTTON_POSITIVE);
		Intent i = choose("browser");
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
		more(type(url, WebCodeConfirmationDialog.class), 2);
		// The first broadcast of the run carries the URL in its payload extra.
		Intent eg = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(url, eg.getStringExtra("payload"));
		// Entry 1 shares the code: it opens another IntentChooserDialog rather than starting an
		// activity.
		more(type(url, WebCodeConfirmationDialog.class), 1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof IntentChooserDialog);
	}

	@Test
	public void phone() throws Exception {
		String tel = "tel:+4930123";
		assertNull(more(type(tel, CallCodeConfirmationDialog.class), 0));
		assertEquals(List.of(tel), StartApp.history(a));
		// Calling goes through the chooser as a DIAL of the unchanged tel: URI.
		chosen(press(type(tel, CallCodeConfirmationDialog.class), BUTTON_POSITIVE), Intent.ACTION_DIAL, tel);
		// More entry 1 saves the number without its tel: prefix as the contact's phone.
		contact(more(type(tel, CallCodeConfirmationDialog.class), 1), ContactsContract.Intents.Insert.PHONE, "+4930123");
		// Entry 2 builds an sms: URI from the same number and starts it directly, without a
		// chooser.
		assertEquals("sms:+4930123", more(type(tel, CallCodeConfirmationDialog.class), 2).getDataString());
		more(type(tel, CallCodeConfirmationDialog.class), 3);
		assertTrue(ShadowDialog.getLatestDialog() instanceof IntentChooserDialog);
	}

	@Test
	public void sms() throws Exception {
		String sms = "SMSTO:+4930123:Hello there";
		assertNull(more(type(sms, SMSCodeConfirmationDialog.class), 0));
		assertEquals(List.of(sms), StartApp.history(a));
		Intent i = press(type(sms, SMSCodeConfirmationDialog.class), BUTTON_POSITIVE);
		// The SMSTO text splits at its second colon: the number becomes sms:+4930123 as data and
		// the rest, Hello there, becomes EXTRA_TEXT.
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("sms:+4930123", i.getDataString());
		assertEquals("Hello there", i.getStringExtra(Intent.EXTRA_TEXT));
		contact(more(type(sms, SMSCodeConfirmationDialog.class), 1), ContactsContract.Intents.Insert.PHONE, "+4930123");
		// In the SMS More list entry 2 dials the number, rebuilt as tel:+4930123.
		chosen(more(type(sms, SMSCodeConfirmationDialog.class), 2), Intent.ACTION_DIAL, "tel:+4930123");
		more(type(sms, SMSCodeConfirmationDialog.class), 3);
		assertTrue(ShadowDialog.getLatestDialog() instanceof IntentChooserDialog);
	}

	@Test
	public void email() throws Exception {
		String mail = "mailto:ann@example.com?cc=bob@example.com&bcc=cy@example.com&subject=Hi&body=Two%20words";
		assertNull(more(type(mail, EmailCodeConfirmationDialog.class), 0));
		assertEquals(List.of(mail), StartApp.history(a));
		press(type(mail, EmailCodeConfirmationDialog.class), BUTTON_POSITIVE);
		Intent i = choose("mail");
		// The send is typed message/rfc822, one of the filters the fake mail app registers.
		assertEquals("message/rfc822", i.getType());
		// Each of to, cc and bcc comes out as a one-element array.
		assertArrayEquals(new String[] { "ann@example.com" }, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "bob@example.com" }, i.getStringArrayExtra(Intent.EXTRA_CC));
		assertArrayEquals(new String[] { "cy@example.com" }, i.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals("Hi", i.getStringExtra(Intent.EXTRA_SUBJECT));
		// The %20 in body is decoded, so the text reads Two words.
		assertEquals("Two words", i.getStringExtra(Intent.EXTRA_TEXT));
		contact(more(type(mail, EmailCodeConfirmationDialog.class), 1), ContactsContract.Intents.Insert.EMAIL, "ann@example.com");
		more(type(mail, EmailCodeConfirmationDialog.class), 2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof IntentChooserDialog);
	}

	@Test
	public void marketOpens() throws Exception {
		String market = "market://details?id=com.example";
		// A market: URI is viewed directly; the intent started by the click is checked at once,
		// with no chooser step.
		Intent i = press(type(market, MarketCodeConfirmationDialog.class), BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(market, i.getDataString());
	}

	@Test
	public void businessCards() throws Exception {
		// A vCard 3.0 with one phone, mail, web address and structured ADR; the ADR's street and
		// town are shown joined as "Main St 1, Town".
		String vcard = "BEGIN:VCARD\nVERSION:3.0\nN:Lee;Ann\nTEL;TYPE=CELL:+491701\nEMAIL:ann@example.com\n"
				+ "URL:http://ann.example/\nADR:;;Main St 1;Town;;;\nEND:VCARD";
		assertNull(more(type(vcard, CardCodeConfirmationDialog.class), 0));
		assertEquals(1, StartApp.history(a).size());
		// A card is stored in the history under a CARD: prefix rather than as its raw text.
		assertTrue(StartApp.history(a).get(0).startsWith("CARD:"));
		Intent i = press(type(vcard, CardCodeConfirmationDialog.class), BUTTON_POSITIVE);
		assertEquals("text/x-vcard", i.getType());
		// the vCard file is private; the viewer reads it through the granted content Uri
		assertEquals(VCardProvider.URI, i.getData());
		assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading the Uri back through the resolver shows the provider serves the card file,
		// starting with BEGIN:VCARD.
		try (Scanner in = new Scanner(a.getContentResolver().openInputStream(i.getData()), "UTF-8")) {
			assertEquals("BEGIN:VCARD", in.nextLine());
		}
		// Each row icon starts its own action: Call goes through the chooser as ACTION_DIAL, while
		// SMS gives sms: data directly.
		chosen(tap(type(vcard, CardCodeConfirmationDialog.class), "+491701", R.card_listview_itemview.Call), Intent.ACTION_DIAL, "tel:+491701");
		assertEquals("sms:+491701", tap(type(vcard, CardCodeConfirmationDialog.class), "+491701", R.card_listview_itemview.SMS).getDataString());
		tap(type(vcard, CardCodeConfirmationDialog.class), "ann@example.com", R.card_listview_itemview.Email);
		i = choose("mail");
		assertArrayEquals(new String[] { "ann@example.com" }, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
		tap(type(vcard, CardCodeConfirmationDialog.class), "http://ann.example/", R.card_listview_itemview.Browser);
		assertEquals("http://ann.example/", choose("browser").getDataString());
		// The Compass icon searches by query: the address is URI-encoded into geo:0,0?q=, so
		// spaces become %20 and the comma %2C.
		i = tap(type(vcard, CardCodeConfirmationDialog.class), "Main St 1, Town", R.card_listview_itemview.Compass);
		assertEquals("geo:0,0?q=Main%20St%201%2C%20Town", i.getDataString());
		// More entry 2 sends the card file: the mail app gets the provider Uri in EXTRA_STREAM
		// together with the read grant.
		more(type(vcard, CardCodeConfirmationDialog.class), 2);
		i = choose("mail");
		assertEquals(VCardProvider.URI, i.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		String mecard = "MECARD:N:Lee,Ann;TEL:+491702;;";
		// A MECARD takes another positive path: it goes straight to adding a contact, the same
		// intent its More entry 1 gives.
		contact(press(type(mecard, CardCodeConfirmationDialog.class), BUTTON_POSITIVE), ContactsContract.Intents.Insert.PHONE, "+491702");
		contact(more(type(mecard, CardCodeConfirmationDialog.class), 1), ContactsContract.Intents.Insert.PHONE, "+491702");
	}

	@Test
	public void wifi() throws Exception {
		WifiManager wm = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off so the test can see the positive action switch it on.
		wm.setWifiEnabled(false);
		press(type("WIFI:S:Home;T:WPA;P:secret;;", WifiCodeConfirmationDialog.class), BUTTON_POSITIVE);
		StartApp.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // the wait dialog, until the task ends
		assertTrue(wm.isWifiEnabled());
		// The SSID is stored in quotes, the form WifiConfiguration uses for a text SSID.
		assertEquals("\"Home\"", wm.getConfiguredNetworks().get(0).SSID);
		// A WPA code without a P: field ends with the no-password message as the latest toast.
		press(type("WIFI:S:Other;T:WPA;;", WifiCodeConfirmationDialog.class), BUTTON_POSITIVE);
		StartApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.mStrings.getMSG_WIFI_NO_PASSWORD(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarkOpens() throws Exception {
		press(type("MEBKM:TITLE:Ex;URL:http\\://example.com/b;;", MebkmCodeConfirmationDialog.class), BUTTON_POSITIVE);
		assertEquals("http://example.com/b", choose("browser").getDataString());
		// For a bookmark the history keeps its title, not its URL.
		assertEquals(List.of("Ex"), StartApp.history(a));
	}

	@Test
	public void unknownTextGoesToTheGateway() throws Exception {
		// Text in no known format goes to the gateway URL from the resources, with the whole text
		// as the code query parameter.
		press(type("hello world", UnknownCodeConfirmationDialog.class), BUTTON_POSITIVE);
		Uri u = choose("browser").getData();
		assertTrue(u.toString().startsWith(a.getString(R.string.gateway_url)));
		assertEquals("hello world", u.getQueryParameter("code"));
	}

	@Test
	public void shareTextsPerTarget() throws Exception {
		String url = "http://example.com/s";
		Strings s = a.mStrings;
		// Each share target gets a text built from its own format string in Strings: mail and SMS
		// share the generic text with the URL, mail adds a subject, and Twitter has a text of its
		// own.
		more(type(url, WebCodeConfirmationDialog.class), 1);
		Intent i = choose("mail");
		assertEquals(String.format(s.getSHARECODE_GENERIC_TEXT(), url), i.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(s.getSHARECODE_VIA_EMAIL_SUBJECT(), i.getStringExtra(Intent.EXTRA_SUBJECT));
		more(type(url, WebCodeConfirmationDialog.class), 1);
		assertEquals(String.format(s.getSHARECODE_GENERIC_TEXT(), url), choose("sms").getStringExtra(Intent.EXTRA_TEXT));
		more(type(url, WebCodeConfirmationDialog.class), 1);
		assertEquals(String.format(s.getSHARECODE_TWITTER(), url), choose("com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));
		more(type(url, WebCodeConfirmationDialog.class), 1);
		// The Facebook entry starts no activity; picking it opens the app's FacebookDialog holding
		// the formatted message and the bare URL as its link.
		assertNull(choose("Facebook"));
		FacebookDialog fd = (FacebookDialog) ShadowDialog.getLatestDialog();
		assertEquals(String.format(s.getSHARECODE_FACEBOOK(), url), fd.getMessage());
		assertEquals(url, fd.getLink());
		fd.getButton(BUTTON_POSITIVE).performClick();
		// After the positive click the test waits until the Facebook dialog is no longer showing
		// before it ends.
		StartApp.until(() -> !fd.isShowing());
	}
}
