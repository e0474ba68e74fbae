/*
 * Opens the code confirmation dialogs, the intent chooser and the exception and welcome dialogs on
 * an activity that is built but not created. It checks which listener method each button, Back key
 * or list row reaches. One dynamic proxy implements every dialog listener interface at once and
 * records method names in calls and argument arrays in args, so any dialog can take the same
 * listener. expect requires exactly one call whose first argument is the very Code shown, then
 * empties both lists for the next step.
 */
package de.norsalin.neoreader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import de.lanteto.bt.R;
import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.NeoReaderActivity;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeParser;
import de.norsalin.neoreadersdk.License;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private NeoReaderActivity activity;
	/**
	 * Uses the base texts; no language subclass is needed to find buttons and rows.
	 */
	private final Strings strings = new Strings();
	private final List<String> calls = new ArrayList<String>();
	private final List<Object[]> args = new ArrayList<Object[]>();
	/**
	 * The shared recording proxy; each dialog casts it to its own listener interface.
	 */
	private Object listener;

	@Before
	public void setUp() {
		// attached, not created: the confirmation dialogs need it as their context
		activity = Robolectric.buildActivity(NeoReaderActivity.class).get();
		// Every method returns null. All listener methods must therefore return void, because a
		// primitive return type would make the proxy throw on that null.
		listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
				WebCodeConfirmationDialog.OnWebCodeContinueDialogListener.class,
				EmailCodeConfirmationDialog.OnEmailCodeContinueDialogListener.class,
				CallCodeConfirmationDialog.OnCallCodeContinueDialogListener.class,
				SMSCodeConfirmationDialog.OnSMSCodeContinueDialogListener.class,
				MarketCodeConfirmationDialog.OnMarketCodeContinueDialogListener.class,
				CardCodeConfirmationDialog.OnCardCodeContinueDialogListener.class,
				WifiCodeConfirmationDialog.OnWifiCodeContinueDialogListener.class,
				MebkmCodeConfirmationDialog.OnMebkmCodeContinueDialogListener.class,
				UnknownCodeConfirmationDialog.OnUnknownCodeContinueDialogListener.class,
				IntentChooserDialog.IntentChooserDialogListener.class,
				DialogInterface.OnClickListener.class },
				(proxy, m, a) -> { calls.add(m.getName()); args.add(a); return null; });
	}

	/**
	 * The code is parsed before any dialog is built, so each dialog receives a Code that already
	 * carries its parameters.
	 */
	private static Code parse(String content) throws Exception {
		Code code = new Code(content);
		CodeParser.parse(code, new License(null, "2", null, null));
		return code;
	}

	private TransparentDialog open(Class<?> cls, Code code, CodeSource src) throws Exception {
		// Assumes each dialog class has one public constructor taking context, strings, code,
		// source and listener, in that order.
		TransparentDialog d = (TransparentDialog) cls.getConstructors()[0].newInstance(activity, strings, code, src, listener);
		d.show();
		return d;
	}

	private void expect(String method, Code code) {
		assertEquals(Arrays.asList(method), calls);
		// assertSame proves the dialog passes on the Code it was given, not a copy.
		assertSame(code, args.get(0)[0]);
		calls.clear();
		args.clear();
	}

	/** Main action, Back and every More entry of each code type, More entries in list order. */
	@Test
	public void confirmationDialogsReachTheirCallbacks() throws Exception {
		PackageInfo eventGhost = new PackageInfo();
		eventGhost.packageName = "org.eventghost.android";
		// Installing a package with this name makes the web dialog and the bookmark dialog list
		// their last More entry.
		shadowOf(activity.getPackageManager()).installPackage(eventGhost);
		// Each row holds the content, the dialog class, the positive-button callback, the Back
		// callback and then the More entries in list order, starting at index 4.
		Object[][] table = {
			{ "http://example.org/a", WebCodeConfirmationDialog.class, "onWebCodeOpen", "onWebCodeCancel",
				"onWebCodeCodeJustStore", "onWebCodeCodeShare", "onWebCodeEventGhost" },
			{ "mailto:ann@example.org?subject=Hi", EmailCodeConfirmationDialog.class, "onEmailCodeSendEmail", "onEmailCodeCancel",
				"onEmailCodeJustStore", "onEmailCodeCreateContact", "onEmailCodeShare" },
			{ "tel:+49301234", CallCodeConfirmationDialog.class, "onCallCodeCall", "onCallCodeCancel",
				"onCallCodeJustStore", "onCallCodeCreateContact", "onCallCodeSendSMS", "onCallCodeShare" },
			{ "SMSTO:+49301234:Hi", SMSCodeConfirmationDialog.class, "onSMSCodeSendSMS", "onSMSCodeCancel",
				"onSMSCodeJustStore", "onSMSCodeCreateContact", "onSMSCodeCall", "onSMSCodeShare" },
			{ "market://details?id=org.example", MarketCodeConfirmationDialog.class, "onMarketCodeOpen", "onMarketCodeCancel",
				"onMarketCodeJustStore", "onMarketCodeShare" },
			{ "MECARD:N:Lee,Ann;TEL:+4930;;", CardCodeConfirmationDialog.class, "onCardCodeCreateContact", "onCardCodeCancel",
				"onCardCodeJustStore", "onCardCodeAddToContact", "onCardCodeShare" },
			{ "WIFI:S:Net;T:WPA;P:secret;;", WifiCodeConfirmationDialog.class, "onWifiCodeConnect", "onWifiCodeCancel",
				"onWifiCodeJustStore", "onWifiCodeShare" },
			{ "MEBKM:TITLE:Page;URL:http://example.org/x;;", MebkmCodeConfirmationDialog.class, "onMebkmCodeOpen", "onMebkmCodeCancel",
				"onMebkmCodeCodeJustStore", "onMebkmCodeCodeShare", "onMebkmCodeEventGhost" },
			{ "pizza", UnknownCodeConfirmationDialog.class, "onUnknownCodeOpen", "onUnknownCodeCancel",
				"onUnknownCodeCodeJustStore", "onUnknownCodeCodeShare" },
		};
		for (Object[] row : table) {
			Code code = parse((String) row[0]);
			Class<?> cls = (Class<?>) row[1];

			TransparentDialog d = open(cls, code, CodeSource.CAMERA);
			d.getButton(Dialog.BUTTON_POSITIVE).performClick();
			assertFalse(d.isShowing());
			expect((String) row[2], code);

			// Back on a fresh dialog must report cancellation, not the main action.
			open(cls, code, CodeSource.CAMERA).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			expect((String) row[3], code);

			// Each More entry gets a fresh dialog. Neutral opens a list whose size is row.length -
			// 4; the web row has 7 elements, so its list must have 3 entries.
			for (int i = 4; i < row.length; i++) {
				d = open(cls, code, CodeSource.CAMERA);
				d.getButton(Dialog.BUTTON_NEUTRAL).performClick();
				assertFalse(d.isShowing());
				ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
				assertEquals(cls.getSimpleName(), row.length - 4, lv.getCount());
				shadowOf(lv).performItemClick(i - 4);
				// The chosen entry's callback is delivered only once the main looper runs.
				ShadowLooper.idleMainLooper();
				expect((String) row[i], code);
			}
			// codes from history get no More
			assertEquals(View.GONE, open(cls, code, CodeSource.HISTORY).getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
		}
	}

	@Test
	public void cardRowIconsReachTheListenerWithTheirField() throws Exception {
		Code code = parse("MECARD:N:Lee,Ann;TEL:+4930;EMAIL:ann@example.org;;");
		TransparentDialog d = open(CardCodeConfirmationDialog.class, code, CodeSource.CAMERA);
		View email = null;
		// Picks the visible, touchable Email icon out of the dialog's whole view tree; the last
		// match wins.
		for (View v : d.getWindow().getDecorView().getTouchables())
			if (v.getId() == R.card_listview_itemview.Email && v.getVisibility() == View.VISIBLE) email = v;
		long t = SystemClock.uptimeMillis();
		// A down event and an up event at one point make a tap, which must close the dialog.
		email.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		email.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(d.isShowing());
		// The second argument is the field of the tapped row, here the card's single email
		// address.
		assertEquals("ann@example.org", args.get(0)[1]);
		expect("onCardCodeSendEmail", code);
	}

	/**
	 * Builds the minimal ResolveInfo the chooser needs to list and target an app. The package
	 * doubles as label, and the activity name is the package plus ".Main".
	 */
	private static ResolveInfo app(String pkg) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = pkg;
		ri.nonLocalizedLabel = pkg;
		return ri;
	}

	/** The mask picks the kinds listed, and the chosen row comes back aimed at its app. */
	@Test
	public void chooserHandsBackTheChosenIntent() throws Exception {
		// ACTION_SEND resolves to two apps, and only the mail app also answers SENDTO with a
		// mailto address.
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
		pm.addResolveInfoForIntent(send, app("org.example.mail"));
		pm.addResolveInfoForIntent(send, app("org.example.notes"));
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), app("org.example.mail"));

		IntentChooserDialog d = new IntentChooserDialog(activity, strings, send, 1, 0, true, (IntentChooserDialog.IntentChooserDialogListener) listener);
		d.show();
		ListView lv = (ListView) d.findViewById(R.dialog_chooser.List);
		// With mask 1 the chooser lists exactly one row.
		assertEquals(1, lv.getCount());

		d = new IntentChooserDialog(activity, strings, send, 31, 2, false, (IntentChooserDialog.IntentChooserDialogListener) listener);
		d.show();
		lv = (ListView) d.findViewById(R.dialog_chooser.List);
		assertEquals(3, lv.getCount()); // Facebook, mail, notes
		// Row 1 is the mail app, and the intent handed back is the send intent aimed at that
		// package with its extra kept.
		shadowOf(lv).performItemClick(1);
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("onIntentChosen"), calls);
		Intent chosen = (Intent) args.get(0)[0];
		assertEquals("org.example.mail", chosen.getComponent().getPackageName());
		assertEquals("hello", chosen.getStringExtra(Intent.EXTRA_TEXT));
		// The last two arguments are the constructor's 2 and false, handed back unchanged. The
		// second argument, 1 here, follows from the row chosen.
		assertEquals(Arrays.asList(1, 2, false), Arrays.asList(args.get(0)).subList(1, 4));
		calls.clear();
		args.clear();

		d = new IntentChooserDialog(activity, strings, send, 31, 1, false, (IntentChooserDialog.IntentChooserDialogListener) listener);
		d.show();
		shadowOf((ListView) d.findViewById(R.dialog_chooser.List)).performItemClick(0);
		// With 1 given to the constructor, choosing row 0 reports 3 as the second argument.
		assertEquals(3, args.get(0)[1]);
		calls.clear();

		d = new IntentChooserDialog(activity, strings, send, 0, 0, false, (IntentChooserDialog.IntentChooserDialogListener) listener);
		d.show();
		// Back reports cancellation even with mask 0, where no row is offered.
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("onIntentChooserDialogCancelled"), calls);
	}

	/** The activity tells these two apart by their exact class, so they must hand on themselves. */
	@Test
	public void exceptionAndWelcomeDialogsHandOnThemselves() {
		// the strings may not be loaded yet when an error shows; the activity then finishes
		ExceptionDialog e = new ExceptionDialog(activity, null, activity, new IllegalStateException("boom"));
		e.show();
		// The activity is given as the dialog's third argument, so the positive button leads to it
		// finishing.
		e.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertFalse(e.isShowing());
		assertTrue(activity.isFinishing());

		WelcomeDialog w = new WelcomeDialog(activity, strings, null, (DialogInterface.OnClickListener) listener);
		w.show();
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Comparing the exact class rules out a subclass or a wrapper being handed on. Back counts
		// as the positive button and closes the dialog.
		assertSame(WelcomeDialog.class, args.get(0)[0].getClass());
		assertEquals(Dialog.BUTTON_POSITIVE, args.get(0)[1]);
		assertFalse(w.isShowing());
	}
}
