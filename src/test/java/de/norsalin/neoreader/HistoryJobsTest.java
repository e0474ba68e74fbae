/*
 * Runs the history tab end to end. open() stores two codes through HistoryDatabase, starts the
 * activity and opens the drawer on the history tab; each test then selects rows with click() and
 * presses the tab's buttons or answers the dialogs they raise. Results are read with rows(), which
 * waits until the list adapter hands out a cursor other than the last one seen. Every action that
 * refreshes the list must therefore be followed by exactly one rows() call, and the shown field
 * carries that cursor from one call to the next.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.IntentChooserDialog;
import de.norsalin.neoreader.dialog.WebCodeConfirmationDialog;
import de.norsalin.neoreadersdk.CodeType;

/** The history tab's jobs, driven through the running app: its buttons, dialogs and the database behind. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

	private NeoReaderActivity activity;
	private HistoryTab tab;
	private ListView list;

	/** A later run with two stored codes (b newest), the drawer open on the history tab. */
	private void open() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Saving settings before start sends the activity down its later-run path.
		new Settings(app.getSharedPreferences("NeoReader4Prefs", 0)).save(app.getSharedPreferences("NeoReader4Prefs", 0));
		HistoryDatabase hdb = new HistoryDatabase(app);
		// Timestamps 1000 and 2000 put b before a, newest first.
		hdb.insertCode("a", "http://a.example".getBytes(), CodeType.QR, 1000L, false);
		hdb.insertCode("b", "http://b.example".getBytes(), CodeType.QR, 2000L, false);
		hdb.close();
		activity = StartApp.start();
		((SlidingDrawer) activity.findViewById(R.id.SlidingDrawer)).open();
		((TabHost) activity.findViewById(R.id.con_tent)).setCurrentTabByTag("history");
		tab = activity.findViewById(R.history.HistoryTab);
		list = tab.findViewById(R.history.ListView);
		// Lets the list's first load run before a test reads it.
		StartApp.idle(100);
	}

	/**
	 * The cursor rows() last returned; it starts as null, so the first call accepts any cursor.
	 */
	private Cursor shown;

	/** The list's rows, once the history task of the last action has handed the list a new cursor. */
	private String rows() throws Exception {
		// Item 0 of the adapter is compared by identity with the previous cursor; a new object
		// means the history task has swapped in fresh data.
		StartApp.until(() -> list.getAdapter().getItem(0) != shown);
		StringBuilder s = new StringBuilder();
		Cursor c = shown = (Cursor) list.getAdapter().getItem(0);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			s.append(c.getString(1)).append(Boolean.parseBoolean(c.getString(5)) ? "*" : "").append(' ');
		return s.toString().trim();
	}

	private void click(int row, int button) {
		// Checking the row makes it the selection that the tab's buttons act on.
		list.setItemChecked(row, true);
		tab.findViewById(button).performClick();
	}

	@Test
	public void listRenameProtectDeleteAndRerun() throws Exception {
		open();
		assertEquals("b a", rows());

		// Row 1 is a, the older code.
		click(1, R.history.ButtonEdit);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.code_edit_dialog.EditTextName)).setText("renamed");
		d.findViewById(R.dialog_transparent.Positive).performClick();
		assertEquals("b renamed", rows());

		// A down event and an up event at (1,1) with the same time make a tap on the protection
		// icon of row 1.
		View protection = list.getChildAt(1).findViewById(R.history_listview_itemview.Protection);
		long t = SystemClock.uptimeMillis();
		protection.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		protection.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("b renamed*", rows());

		// Delete offers "delete all" then "delete"; protected rows stay either way
		click(0, R.history.ButtonDelete);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// Row 0, the unprotected b, was the checked row and is gone; the protected "renamed"
		// stays.
		assertEquals("renamed*", rows());
		tab.findViewById(R.history.ButtonDelete).performClick();
		// Delete all (item 0) also leaves the protected row in place.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("renamed*", rows());

		// Go runs the code again as a scan from the history: the drawer closes, the web dialog opens
		click(0, R.history.ButtonGo);
		// The drawer's closing and the dialog get time to run before they are checked.
		StartApp.idle(1000);
		assertFalse(((SlidingDrawer) activity.findViewById(R.id.SlidingDrawer)).isOpened());
		Dialog web = ShadowDialog.getLatestDialog();
		assertTrue(web instanceof WebCodeConfirmationDialog && web.isShowing());
	}

	@Test
	public void shareAndEventGhost() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		ResolveInfo notes = new ResolveInfo();
		notes.activityInfo = new ActivityInfo();
		notes.activityInfo.packageName = "org.example.notes";
		notes.activityInfo.name = "org.example.notes.Main";
		notes.nonLocalizedLabel = "notes";
		// Registered before open(), so the chooser that Share builds lists this notes app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, notes);
		open();

		// without EventGhost, Share goes straight to the chooser; the chosen app gets the code
		click(0, R.history.ButtonShare);
		IntentChooserDialog chooser = (IntentChooserDialog) ShadowDialog.getLatestDialog();
		shadowOf((ListView) chooser.findViewById(R.dialog_chooser.List)).performItemClick(1); // 0 is Facebook
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.example.notes", shared.getComponent().getPackageName());
		// Row 0 is b, so the shared text carries b's code.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("http://b.example"));

		PackageInfo eg = new PackageInfo();
		eg.packageName = EventGhost.PACKAGE;
		// With the EventGhost package registered, Share raises a list; picking item 1 for row 1
		// broadcasts a's code as the payload.
		shadowOf(activity.getPackageManager()).installPackage(eg);
		click(1, R.history.ButtonShare);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent event = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("http://a.example", event.getStringExtra(EventGhost.EXTRA_PAYLOAD));
	}

	@Test
	public void exportThenImportRestoresTheTable() throws Exception {
		// Export writes to external storage, so storage is marked mounted before the activity
		// starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open();
		rows(); // the cursor the list starts with
		// the exchange button is hidden: its menu's choices are called as the menu would
		tab.applyExchangeMenuChoice(1);
		// Export also hands the list a new cursor, which is why rows() is called here even though
		// the content is unchanged.
		assertEquals("b a", rows());
		File csv = new File(Environment.getExternalStorageDirectory(), "neoreader.csv");
		// Two lines for two stored codes, with no further line in the file.
		assertEquals(2, Files.readAllLines(csv.toPath()).size());

		click(0, R.history.ButtonDelete);
		// Delete all empties the table, since neither code is protected.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("", rows());
		// Choice 0 imports the file just written and brings back both rows in the same order.
		tab.applyExchangeMenuChoice(0);
		assertEquals("b a", rows());
	}
}
