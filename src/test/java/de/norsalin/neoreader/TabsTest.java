/*
 * Tests each tab view inflated on its own inside a bare Host activity instead of the full
 * NeoReaderActivity. Listener interfaces are recorded through a dynamic proxy into calls, as the
 * method name plus its argument list. Host records the callbacks that the tabs make on their
 * context in its own list, and the two lists are checked separately. show replaces the content
 * view with a new FrameLayout each time, so only the tab inflated last is attached. layout forces
 * a measure pass, a layout pass and a looper idle, so that list rows and spinner selections take
 * effect.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.lanteto.bt.R;
import de.norsalin.neoreadersdk.CodeType;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/** Hosts the tabs as the activity does; SettingsTab and InviteTab call their context. */
	public static class Host extends Activity implements SettingsTab.OnSystemLocationServicesClickListener, InviteTab.OnSocialTabListener {
		/**
		 * Keeps a short tag for each callback, in call order, for comparison with expected lists.
		 */
		final List<String> calls = new ArrayList<String>();
		public void onSystemLocationServicesClicked() { calls.add("systemLocation"); }
		public void onEmailFeedback() { calls.add("email"); }
		public void onVisitOurSite() { calls.add("site"); }
		public void onFollowTwitter() { calls.add("twitter"); }
		public void onFollowLinkedIn() { calls.add("linkedin"); }
		public void onShareNeoReader() { calls.add("share"); }
		public void onLikeNeoReader() { calls.add("like"); }
		public void onRateNeoReader() { calls.add("rate"); }
		public void onLogoutFacebook() { calls.add("logout"); }
		public void onNeoSphere() { calls.add("createQR"); }
		public void onGetOurSDK() { calls.add("sdk"); }
		public void onRemoveAdviews() { calls.add("removeAds"); }
	}

	/**
	 * JUnit makes a new test instance per method, so every test gets a freshly set-up Host and
	 * empty lists.
	 */
	private final Host host = Robolectric.buildActivity(Host.class).setup().get();
	private final Strings strings = new StringsEN();
	/**
	 * Shared by every recorder proxy of one test, so calls from different listeners interleave in
	 * true order.
	 */
	private final List<Object> calls = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	private <T> T recorder(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				// Calls declared on Object are answered without being recorded, and equals works
				// by identity. Registering or comparing a listener therefore leaves calls
				// untouched.
				if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : 0;
				// A method with parameters is recorded as name plus list, for example
				// "onCodeEntered[4711]". A method without parameters receives args as null and is
				// recorded by name alone, for example "onSelectImage".
				calls.add(m.getName() + (args == null ? "" : Arrays.asList(args).toString()));
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T show(int layout) {
		FrameLayout root = new FrameLayout(host);
		host.setContentView(root);
		LayoutInflater.from(host).inflate(layout, root);
		return (T) root.getChildAt(0);
	}

	/**
	 * Lays the view out at an exact 480 by 800. The idle then delivers posted messages, such as
	 * adapter rows and spinner selection callbacks, before any assertion runs.
	 */
	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void typedCodeReachesTheListenerOnce() {
		CodeTab tab = show(R.layout.code);
		tab.setStrings(strings);
		CodeTab.OnCodeEnteredListener l = recorder(CodeTab.OnCodeEnteredListener.class);
		tab.addOnCodeEnteredListener(l);
		// the activity registers again on every language change
		tab.addOnCodeEnteredListener(l);

		// Although the listener is registered twice, it must see each event only once, as the
		// final list of two entries shows.
		View go = tab.findViewById(R.code.ButtonGo);
		// An empty field only shows the invalid-code toast and calls no listener.
		go.performClick();
		assertEquals(strings.getMSG_INVALID_CODE(), ShadowToast.getTextOfLatestToast());
		((EditText) tab.findViewById(R.code.EditTextCode)).setText(" 4711 ");
		go.performClick();
		tab.findViewById(R.code.ButtonSelectImage).performClick();
		assertEquals(Arrays.asList("onCodeEntered[4711]", "onSelectImage"), calls);

		tab.clearCode();
		assertEquals("", ((EditText) tab.findViewById(R.code.EditTextCode)).getText().toString());
	}

	@Test
	public void removingAdsTakesTheBannerOffBothTabs() {
		CodeTab code = show(R.layout.code);
		LinearLayout codePanel = code.findViewById(R.code.admobPanel);
		// add puts exactly one AdView into the CodeTab panel, and remove empties the panel again.
		code.add();
		assertEquals(1, codePanel.getChildCount());
		AdView codeAd = (AdView) codePanel.getChildAt(0);
		code.loadAd(new AdRequest());
		code.remove();
		assertEquals(0, codePanel.getChildCount());

		HistoryTab history = show(R.layout.history);
		LinearLayout historyPanel = history.findViewById(R.history.admobPanel);
		history.add();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) historyPanel.getChildAt(0).getLayoutParams();
		// The history banner must carry a layout weight of 0.
		assertEquals(0f, lp.weight, 0f);
		AdView historyAd = (AdView) historyPanel.getChildAt(0);
		history.loadAd(new AdRequest());
		history.remove();
		assertEquals(0, historyPanel.getChildCount());
		// a removed banner is destroyed: the ad it was loading never arrives
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(codeAd.isReady() || historyAd.isReady());
	}

	@Test
	public void historyRowsBindFromTheCursorAndReportTheirButtons() {
		// Two rows are inserted at times 1000 and 2000. Only the second is marked by the final
		// true, which makes it the protected row.
		HistoryDatabase hdb = new HistoryDatabase(host);
		hdb.insertCode("older", "http://a.example".getBytes(), CodeType.QR, 1000L, false);
		hdb.insertCode("newer", "http://b.example".getBytes(), CodeType.QR, 2000L, true);
		// a cursor may come before the layout is inflated
		new HistoryTab(host).setCursor(hdb.requery());
		HistoryTab tab = show(R.layout.history);
		tab.setStrings(strings);
		tab.setHistoryTabListener(recorder(HistoryTab.HistoryTabListener.class));
		tab.setCursor(hdb.requery());
		// Without a layout pass the ListView creates no child rows, and getChildCount would be 0.
		layout(tab);

		ListView lv = tab.findViewById(R.history.ListView);
		// Rows come newest first: index 0 is the protected newer row, and index 1 is the older
		// row, numbered "2." from one.
		assertEquals(2, lv.getChildCount());
		View row = lv.getChildAt(1);
		assertEquals("2.", ((TextView) row.findViewById(R.history_listview_itemview.Number)).getText().toString());
		assertEquals("older", ((TextView) row.findViewById(R.history_listview_itemview.Code)).getText().toString());

		// tapping the protection icon of the protected row asks to unprotect it
		View protection = lv.getChildAt(0).findViewById(R.history_listview_itemview.Protection);
		// A down event and an up event at the same point deliver a tap through the icon's touch
		// path.
		long t = SystemClock.uptimeMillis();
		protection.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		protection.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// The row id depends on the database, so only its shape is matched, together with false as
		// the requested state.
		assertTrue(calls.get(0).toString().matches("onCodeProtect\\[\\d+, false\\]"));

		// Checking row 1 and pressing Go hands the older row's stored content, as text, to
		// onCodeExecute.
		lv.setItemChecked(1, true);
		tab.findViewById(R.history.ButtonGo).performClick();
		assertEquals("onCodeExecute[http://a.example]", calls.get(1));

		// Edit renames the checked row through the CodeEditDialog
		lv.setItemChecked(1, true);
		tab.findViewById(R.history.ButtonEdit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.code_edit_dialog.EditTextName)).setText("renamed");
		// The dialog's positive button confirms the name, reports it with the row id and closes
		// the dialog.
		d.findViewById(R.dialog_transparent.Positive).performClick();
		assertTrue(calls.get(2).toString().matches("onCodeEdit\\[\\d+, renamed\\]"));
		assertFalse(d.isShowing());
		hdb.close();
	}

	@Test
	public void settingsControlsChangeTheSettingsHandedBack() {
		SettingsTab tab = show(R.layout.settings);
		tab.setStrings(strings);
		// The Settings object is backed by a preferences file named "test", from which the tab
		// takes the initial control states.
		tab.setSettings(new Settings(host.getSharedPreferences("test", 0)));
		final List<Settings> got = new ArrayList<Settings>();
		SettingsTab.OnSettingsChangedListener l = new SettingsTab.OnSettingsChangedListener() {
			public void onSettingsChanged(Settings s) { got.add(s); }
		};
		tab.addOnSettingsChangedListener(l);
		// Registered twice, yet each change must arrive once, as the size of 1 below shows.
		tab.addOnSettingsChangedListener(l);
		layout(tab);
		// The first layout may report settings as its spinners select. Clearing here makes the
		// counts start at zero.
		got.clear();

		CheckBox qr = tab.findViewById(R.settings.CheckBoxQR);
		boolean wasQr = qr.isChecked();
		qr.performClick();
		assertEquals(1, got.size());
		assertEquals(!wasQr, got.get(0).isQr());

		((EditText) tab.findViewById(R.settings.EditTextAge)).setText("42");
		// Editing the age reports at once, so the newest Settings already holds "42".
		assertEquals("42", got.get(got.size() - 1).getAge());

		Spinner sound = tab.findViewById(R.settings.SpinnerSound);
		// The sound spinner has three entries, with NONE at position 0.
		assertEquals(3, sound.getCount());
		assertEquals(strings.getNONE(), sound.getItemAtPosition(0).toString());
		sound.setSelection(2);
		// A spinner selection reaches the listener only after layout and idle.
		layout(tab);
		assertEquals(2, got.get(got.size() - 1).getSoundIndex());

		// the system location box reports the tap and keeps the state it was given
		CheckBox system = tab.findViewById(R.settings.CheckBoxSystemLocation);
		// The box is set to checked. The click below must leave it checked and only forward the
		// tap to Host.
		tab.setSystemLocationServices(true);
		system.performClick();
		assertTrue(system.isChecked());
		assertEquals(Arrays.asList("systemLocation"), host.calls);

		// a language picked here keeps the chosen sound
		((Spinner) tab.findViewById(R.settings.SpinnerLanguage)).setSelection(strings.getIndex(Language.Abbreviation.DE));
		// The language selection is delivered by this pass. The newest Settings must carry DE and
		// still sound index 2.
		layout(tab);
		assertEquals(Language.Abbreviation.DE, got.get(got.size() - 1).getLanguage());
		assertEquals(2, got.get(got.size() - 1).getSoundIndex());
	}

	/**
	 * Linear search by displayed text. It returns -1 when no item has that text, which the last
	 * check uses to prove the header is gone.
	 */
	private static int positionOf(TextImageListAdapter a, String text) {
		for (int i = 0; i < a.getCount(); i++)
			if (text.equals(a.getItem(i).getText())) return i;
		return -1;
	}

	@Test
	public void inviteRowsCallTheirListener() {
		InviteTab tab = show(R.layout.invite);
		tab.setStrings(strings);
		ListView lv = tab.findViewById(R.invite.ListView);
		TextImageListAdapter a = (TextImageListAdapter) lv.getAdapter();
		// The GENERAL header must not be clickable.
		assertFalse(a.isEnabled(positionOf(a, strings.getGENERAL())));

		// The view argument is null; the tab resolves the Host callback from the position alone.
		lv.performItemClick(null, positionOf(a, strings.getFOLLOW_US_TWITTER()), 0);
		lv.performItemClick(null, positionOf(a, strings.getRATENEOREADER()), 0);

		tab.addFacebookLogout(strings);
		// A second call must not add rows. Otherwise the first LOGOUT found would not be the last
		// item and the check below would fail.
		tab.addFacebookLogout(strings);
		int logout = positionOf(a, strings.getLOGOUT());
		// the header goes into the list the adapter was given, the row through the adapter
		assertEquals("Facebook", a.getItem(logout - 1).getText());
		assertEquals(a.getCount() - 1, logout);
		lv.performItemClick(null, logout, 0);
		// Removing takes both the header and the logout row out of the adapter.
		tab.removeFacebookLogout();
		assertEquals(-1, positionOf(a, "Facebook"));

		// Host saw the three rows' callbacks in click order; the header click added nothing.
		assertEquals(Arrays.asList("twitter", "rate", "logout"), host.calls);
	}
}
