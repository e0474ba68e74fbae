/*
 * Hosts NeoReaderActivity under Robolectric and provides the helpers the other tests share. start
 * builds and resumes the activity, waits until the splash is hidden and keeps the controller in a
 * static field for later lifecycle calls. idle and until move the main looper's clock forward
 * while letting real background threads run. history reads titles from the activity's history
 * cursor. The run test draws the screen and any showing dialog into target/screen.png and prints
 * every visible text.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is this app's host. Builds NeoReaderActivity from the real manifest and
 * resources, lets the splash and the initialisation task finish, saves a screenshot of the screen to
 * target/screen.png and prints the texts the screen shows. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Starts the activity as the launcher does and runs it until the splash is gone. */
	static NeoReaderActivity start() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	/** The controller of the last started activity, to pause, stop or destroy it as the system would. */
	static ActivityController<NeoReaderActivity> controller;

	static NeoReaderActivity start(Intent intent) throws Exception {
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(NeoReaderActivity.class, intent).setup();
		NeoReaderActivity activity = controller.get();
		View splash = activity.findViewById(de.lanteto.bt.R.splashview.logo);
		// Waits until the splash logo is hidden, so callers begin on the scanning screen.
		until(() -> splash.getVisibility() == View.GONE);
		return activity;
	}

	/** Lets background tasks run for the given time while the main looper's clock moves on with it. */
	static void idle(long millis) throws InterruptedException {
		// The sleep gives real threads time to work. idleFor then moves the looper clock forward
		// by the same amount and runs whatever is due, including results those threads have
		// posted.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper as {@link #idle} does until work on other threads has brought the condition about (at most 20 s). */
	public static void until(Callable<Boolean> condition) throws Exception {
		// At most 400 rounds of 50 ms, which is 20 seconds. The condition is checked once more
		// afterwards, so a timeout fails the test instead of returning quietly.
		for (int i = 0; i < 400 && !condition.call(); i++)
			idle(50);
		assertTrue("timed out", condition.call());
	}

	/** The history's titles, once the background insert has stored the first code. */
	static List<String> history(NeoReaderActivity a) throws Exception {
		List<String> titles = new ArrayList<String>();
		until(() -> {
			titles.clear();
			// The cursor is queried again on each round, so rows inserted since the last round
			// appear; column 1 holds the title.
			Cursor c = a.mHDb.requery();
			while (c.moveToNext()) titles.add(c.getString(1));
			c.close();
			return !titles.isEmpty();
		});
		return titles;
	}

	static void texts(View v, StringBuilder out) {
		// Hidden views and all their children are skipped, and texts are collected depth-first in
		// child order.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void run() throws Exception {
		NeoReaderActivity activity = start();
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size after layout.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		StringBuilder out = new StringBuilder();
		texts(screen, out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			// Centres the dialog over the screen, as the window manager shows it.
			canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
			texts(d, out);
		}
		// The target directory must already exist; otherwise FileOutputStream throws
		// FileNotFoundException.
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("== NeoReader screen (target/screen.png) ==\n" + out);
	}
}
