/*
 * Works the settings tab through the running app. It opens the drawer on a tab, changes spinners,
 * checkboxes, the age field and the autofocus seek bar, and checks the effects that show at once.
 * These are the tab and dialog labels, the sound played, the code types the ViewfinderView reads,
 * the camera in use and the location listener. The app is then finished and started again to show
 * that everything was saved. Checkbox changes go through performClick and spinner changes are
 * followed by idling, so the tab's own listeners carry each change.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.WebCodeConfirmationDialog;
import de.norsalin.neoreadersdk.ViewfinderView;

/** The settings tab's jobs through the running app, and what they change in it, before and after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Read again after the restart to check what the app stored.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("NeoReader4Prefs", 0);
	private final Strings en = new StringsEN();
	private NeoReaderActivity activity;
	/**
	 * Set by open; select and check look their views up inside it.
	 */
	private SettingsTab tab;

	@Before
	public void laterRun() {
		// Saves a complete profile before the app starts. The defaults it holds, autofocus 5,
		// location on and every code type on, are the starting point the test checks.
		new Settings(prefs).save(prefs);
	}

	private void open(String tag) throws Exception {
		((SlidingDrawer) activity.findViewById(R.id.SlidingDrawer)).open();
		((TabHost) activity.findViewById(R.id.con_tent)).setCurrentTabByTag(tag);
		// Looked up again after each tab switch, so select and check work on the tab now shown.
		tab = activity.findViewById(R.settings.SettingsTab);
		StartApp.idle(100);
	}

	/**
	 * The pause lets the spinner's posted selection callback run before the next step.
	 */
	private void select(int spinner, int position) throws Exception {
		((Spinner) tab.findViewById(spinner)).setSelection(position);
		StartApp.idle(100);
	}

	private void check(int box, boolean on) {
		CheckBox cb = tab.findViewById(box);
		// Clicks only when the state differs, so the box's click handler runs as it would for a
		// tap, and a call that asks for the current state does nothing.
		if (cb.isChecked() != on) cb.performClick();
	}

	/**
	 * The pause gives time for a confirmation dialog to show or for an activity to start.
	 */
	private void enter(String code) throws Exception {
		open("code");
		((EditText) activity.findViewById(R.code.EditTextCode)).setText(code);
		activity.findViewById(R.code.ButtonGo).performClick();
		StartApp.idle(500);
	}

	private boolean engine(String flag) throws Exception {
		// Reads a private flag of the ViewfinderView by name; a renamed field makes this throw
		// NoSuchFieldException.
		java.lang.reflect.Field f = ViewfinderView.class.getDeclaredField(flag);
		f.setAccessible(true);
		return f.getBoolean(activity.findViewById(R.id.viewfinderview));
	}

	@Test
	public void languageSwitchRelabelsTabsAndDialogs() throws Exception {
		Strings de = new StringsDE();
		activity = StartApp.start();
		open("settings");
		// The spinner position is taken from the English strings' index for DE.
		select(R.settings.SpinnerLanguage, en.getIndex(Language.Abbreviation.DE));
		assertEquals(de.getLANGUAGE(), ((TextView) tab.findViewById(R.settings.TextViewLanguage)).getText().toString());
		assertEquals(de.getHISTORY(), ((TextView) activity.findViewById(R.history.TextViewHistory)).getText().toString());

		enter("http://example.org");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof WebCodeConfirmationDialog);
		StringBuilder texts = new StringBuilder();
		// Gathers the dialog's visible texts so the German button label can be found among them.
		StartApp.texts(d.getWindow().getDecorView(), texts);
		assertTrue(texts.toString(), texts.toString().contains(de.getOPEN_IN_BROWSER()));
	}

	@Test
	public void settingsTakeEffectAndAreKeptAcrossARestart() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		// Two cameras, back at id 0 and front at id 1, give the camera spinner a second entry.
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		activity = StartApp.start();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With location on in the saved profile, the activity registers itself as the listener.
		assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().contains(activity));
		open("settings");

		select(R.settings.SpinnerCountry, en.getIndex(Country.Abbreviation.DE));
		select(R.settings.SpinnerGender, en.getIndex(Gender.Abbreviation.F));
		EditText age = tab.findViewById(R.settings.EditTextAge);
		age.setText("");
		age.append("123");
		// The age field keeps at most two characters, so appending "123" leaves "12".
		assertEquals("12", age.getText().toString());

		Spinner sound = tab.findViewById(R.settings.SpinnerSound);
		select(R.settings.SpinnerSound, 2);
		// The Play button is taken from the drop-down row for sound 2. A down event followed by an
		// up event makes a tap.
		View play = sound.getAdapter().getDropDownView(2, null, sound).findViewById(R.sound_itemview.Play);
		long t = SystemClock.uptimeMillis();
		play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.raw.double_beep, players.get(players.size() - 1).getSourceResId());

		SeekBar period = tab.findViewById(R.settings.SeekBarAutofocusPeriod);
		// One DPAD_RIGHT step raises the period from the saved 5 to 6, which the restart later
		// shows.
		period.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

		assertTrue(engine("useQR") && engine("usePDF417"));
		check(R.settings.CheckBoxQR, false);
		check(R.settings.CheckBoxPDF417, false);
		assertFalse(engine("useQR") || engine("usePDF417"));
		// Turning QR and PDF417 off leaves Data Matrix on.
		assertTrue(engine("useDM"));

		select(R.settings.SpinnerCamera, 1);
		// Switching the camera shows a progress dialog until the camera has been reopened.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog);
		StartApp.until(() -> !wait.isShowing());
		ViewfinderView vf = activity.findViewById(R.id.viewfinderview);
		assertEquals(1, vf.getCameraId());

		check(R.settings.CheckBoxLocation, false);
		// Turning location off takes the listener off the location manager.
		assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().contains(activity));
		check(R.settings.CheckBoxPromptBeforeAction, false);
		check(R.settings.CheckBoxCloseAfterAction, true);

		// the user leaves; the next start loads it all back
		activity.finish();
		// Finishing and then destroying the activity makes the restart a new launch from the
		// stored prefs; resetting ShadowDialog drops the old dialogs.
		StartApp.controller.pause().stop().destroy();
		ShadowDialog.reset();
		activity = StartApp.start();
		open("settings");
		Settings s = new Settings(prefs);
		assertEquals(Country.Abbreviation.DE, s.getCountry());
		assertEquals(Gender.Abbreviation.F, s.getGender());
		assertEquals("12", ((EditText) tab.findViewById(R.settings.EditTextAge)).getText().toString());
		assertEquals(2, ((Spinner) tab.findViewById(R.settings.SpinnerSound)).getSelectedItemPosition());
		assertEquals(6, ((SeekBar) tab.findViewById(R.settings.SeekBarAutofocusPeriod)).getProgress());
		assertFalse(((CheckBox) tab.findViewById(R.settings.CheckBoxQR)).isChecked());
		assertFalse(engine("useQR") || engine("usePDF417"));
		assertEquals(1, ((ViewfinderView) activity.findViewById(R.id.viewfinderview)).getCameraId());
		assertFalse(shadowOf(lm).getRequestLocationUpdateListeners().contains(activity));

		// no prompt: a typed phone number dials at once, and the app closes after it
		enter("tel:+49301234");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, ((Intent) dial.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertTrue(activity.isFinishing());
	}
}
