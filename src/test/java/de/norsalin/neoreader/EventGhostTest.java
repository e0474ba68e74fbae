/*
 * Checks the two steps of the EventGhost helper: isInstalled asks the package manager about
 * EventGhost.PACKAGE, and send puts out a broadcast addressed to that package, with the event name
 * and payload as string extras.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An event goes to the EventGhost app by broadcast; the package manager tells whether it is there. */
@RunWith(RobolectricTestRunner.class)
public class EventGhostTest {

	@Test
	public void eventIsHandedToTheInstalledApp() {
		Application app = RuntimeEnvironment.getApplication();
		// The shadow package manager does not know the package until it is registered, so
		// isInstalled starts out false.
		assertFalse(EventGhost.isInstalled(app));
		PackageInfo pi = new PackageInfo();
		pi.packageName = EventGhost.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(pi);
		assertTrue(EventGhost.isInstalled(app));

		EventGhost.send(app, "NeoReader.WebCode", "http://example.org");
		// The first recorded broadcast is the one send made, since nothing else broadcasts in this
		// test.
		Intent i = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(EventGhost.PACKAGE, i.getPackage());
		assertEquals("NeoReader.WebCode", i.getStringExtra(EventGhost.EXTRA_EVENT));
		assertEquals("http://example.org", i.getStringExtra(EventGhost.EXTRA_PAYLOAD));
	}
}
