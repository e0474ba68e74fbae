/*
 * Drives the viewfinder screen's controls through a started NeoReaderActivity under Robolectric
 * and checks the camera, drawer and layout state they leave behind. Every test first goes through
 * start(), which saves settings so the activity skips its first-run path, and then acts on views
 * by id or through dispatched key events. Camera behaviour is set up on ShadowCamera before the
 * activity starts, because the activity opens its camera during startup and the shadow's per-id
 * info and parameters must already exist by then.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import de.lanteto.bt.R;
import de.norsalin.neoreadersdk.ViewfinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** The buttons and keys on the viewfinder screen, and rotation, through the running activity. */
@RunWith(RobolectricTestRunner.class)
public class ControlsJobsTest {

	/** A later run (no welcome dialog). */
	private static NeoReaderActivity start() throws Exception {
		// Location is written as false before Settings reads and saves the same preferences.
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("NeoReader4Prefs", 0);
		p.edit().putBoolean("location", false).commit();
		new Settings(p).save(p);
		return StartApp.start();
	}

	/**
	 * Goes through the viewfinder view on every call, so it returns whichever camera is open at
	 * that moment, not one seen earlier.
	 */
	private static Camera camera(NeoReaderActivity a) {
		return ((ViewfinderView) a.findViewById(R.id.viewfinderview)).getCamera();
	}

	/**
	 * Registers a camera id with its facing on the shadow, so Camera.getCameraInfo reports it when
	 * the activity enumerates cameras.
	 */
	private static void camera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Test
	public void flashButtonTogglesTheTorch() throws Exception {
		// the shadow keeps a camera's parameters by id, so the app's camera 0 gets a torch
		Camera c = Camera.open(0);
		shadowOf(c.getParameters()).setSupportedFlashModes("off", "torch");
		c.release();
		NeoReaderActivity a = start();
		View flash = a.findViewById(R.id.flash);
		assertEquals(View.VISIBLE, flash.getVisibility());
		// performClick returns true only when a click listener is attached, so this also checks
		// that the button is wired.
		assertTrue(flash.performClick());
		assertEquals("torch", camera(a).getParameters().getFlashMode());
		assertTrue(flash.isSelected());
		flash.performClick();
		assertEquals("off", camera(a).getParameters().getFlashMode());
		assertFalse(flash.isSelected());
	}

	@Test
	public void cameraButtonSwitchesToTheOtherCamera() throws Exception {
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		NeoReaderActivity a = start();
		Camera back = camera(a);
		assertTrue(a.findViewById(R.id.camera).performClick());
		StartApp.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // the wait dialog
		assertTrue(shadowOf(back).isReleased());
		assertNotSame(back, camera(a));
		// Id 1 is the front camera registered above, so the switch went from the back camera to
		// the front one.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// mState is compared as a raw number; the drawer test below shows 32 added to this same
		// value while the drawer is open.
		assertEquals(2, a.mState);
	}

	@Test
	public void menuTogglesTheDrawerAndBackLeaves() throws Exception {
		NeoReaderActivity a = start();
		SlidingDrawer drawer = (SlidingDrawer) a.findViewById(R.id.SlidingDrawer);
		// The first press opens the drawer and the second closes it, so one key sequence checks
		// both directions.
		for (boolean open : new boolean[] { true, false }) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			// Advances the main looper so work deferred by the key presses runs before isOpened is
			// read.
			StartApp.idle(2000);
			assertEquals(open, drawer.isOpened());
			// While the drawer is open, mState is 2 with bit 32 set, which is 34; once it is
			// closed, mState is back to 2.
			assertEquals(open ? 2 | 32 : 2, a.mState);
		}
		// Only ACTION_DOWN is sent for Back, and the activity is already finishing after it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void rotationMovesTheButtonsAndStandsTheTabsUp() throws Exception {
		NeoReaderActivity a = start();
		View buttons = a.findViewById(R.id.buttons);
		TabHost tabs = (TabHost) a.findViewById(R.id.con_tent);
		// In portrait, the buttons sit inside admobPanel.
		assertSame(a.findViewById(R.id.admobPanel), buttons.getParent());
		// the manifest's configChanges keep the activity: the system only tells it
		RuntimeEnvironment.setQualifiers("+land");
		// onConfigurationChanged is called directly with the configuration that the qualifier
		// change produced.
		a.onConfigurationChanged(a.getResources().getConfiguration());
		// Landscape moves the buttons into main, turns the tab widget vertical and lays tabpanel
		// out horizontally.
		assertSame(a.findViewById(R.id.main), buttons.getParent());
		assertEquals(LinearLayout.VERTICAL, tabs.getTabWidget().getOrientation());
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) a.findViewById(R.id.tabpanel)).getOrientation());

		// Going back to portrait must undo the move; the orientation of tabpanel is not checked on
		// the way back.
		RuntimeEnvironment.setQualifiers("+port");
		a.onConfigurationChanged(a.getResources().getConfiguration());
		assertSame(a.findViewById(R.id.admobPanel), buttons.getParent());
		assertEquals(LinearLayout.HORIZONTAL, tabs.getTabWidget().getOrientation());
	}
}
