/*
 * Starts the activity twice through StartApp and checks what a first and a later launch show. The
 * first start must hide the logo, give the viewfinder a camera, show the handle and build all five
 * tabs, then show a WelcomeDialog. Confirming that dialog must open the SlidingDrawer on the
 * settings tab. Between the starts the first activity is destroyed and the recorded dialogs are
 * reset, so a WelcomeDialog found afterwards could only come from the second start, which must not
 * welcome again.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.TransparentDialog;
import de.norsalin.neoreader.dialog.WelcomeDialog;
import de.norsalin.neoreadersdk.ViewfinderView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunWelcomesThenLaterRunDoesNot() throws Exception {
		NeoReaderActivity activity = StartApp.start();
		assertEquals(View.GONE, activity.findViewById(R.splashview.logo).getVisibility());
		assertNotNull(((ViewfinderView) activity.findViewById(R.id.viewfinderview)).getCamera());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.handle).getVisibility());
		TabHost tabs = (TabHost) activity.findViewById(R.id.con_tent);
		// Each tag is passed as the failure message, so a missing tab is named in the report.
		for (String tag : new String[] { "code", "history", "help", "settings", "invite" })
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));

		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome instanceof WelcomeDialog && welcome.isShowing());
		((WelcomeDialog) welcome).getButton(TransparentDialog.BUTTON_POSITIVE).performClick();
		// Runs two seconds of posted work after the click before the drawer and the current tab
		// are checked.
		StartApp.idle(2000);
		assertTrue(((SlidingDrawer) activity.findViewById(R.id.SlidingDrawer)).isOpened());
		assertEquals("settings", tabs.getCurrentTabTag());

		StartApp.controller.pause().stop().destroy();
		ShadowDialog.reset();
		NeoReaderActivity later = StartApp.start();
		assertEquals(View.GONE, later.findViewById(R.splashview.logo).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog() instanceof WelcomeDialog);
	}
}
