/*
 * Launches ViewfinderActivity through Robolectric as a calling app would, waits until it finishes,
 * and reads the exception it returns in the EXCEPTION extra of a RESULT_CANCELED result. Made-up
 * license data must come back as a security or license exception. An intent with no extras must
 * come back as an InvalidParameterException about the missing appID.
 */
package de.norsalin.neoreadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import de.norsalin.neoreader.StartApp;

import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewfinderActivityTest {

	/** Starts the activity as another app would and waits until it finishes. */
	private Exception result(Intent intent) throws Exception {
		ActivityController<ViewfinderActivity> c = Robolectric.buildActivity(ViewfinderActivity.class, intent).create();
		ViewfinderActivity a = c.get();
		// as on a device, an activity finished in onCreate is not resumed
		if (!a.isFinishing())
			c.start().postCreate(null).resume().visible();
		// Finishing can come after the lifecycle calls above return, so the helper waits for it
		// rather than checking once.
		StartApp.until(() -> a.isFinishing());
		ShadowActivity s = shadowOf(a);
		// Every refusal returns RESULT_CANCELED; the cause travels as a Serializable extra, which
		// is why it can be cast to Exception.
		assertEquals(Activity.RESULT_CANCELED, s.getResultCode());
		return (Exception) s.getResultIntent().getSerializableExtra(ViewfinderActivity.EXCEPTION);
	}

	@Test
	public void madeUpLicenseIsRefused() throws Exception {
		// The extras a calling app passes: its app id, its customer key, the license bytes and the
		// QR flag.
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("de.lanteto.bt", ViewfinderActivity.class.getName())
				.putExtra(ViewfinderActivity.APP_ID, "com.example.caller")
				.putExtra(ViewfinderActivity.CUSTOMER_KEY, "0123456789abcdef".getBytes("UTF-8"))
				.putExtra(ViewfinderActivity.LICENSE, "a made-up licence, 32 bytes long".getBytes("UTF-8"))
				.putExtra(ViewfinderActivity.QR, true);
		Exception e = result(intent);
		// refused by the License: the data does not decrypt with the key, or does not name the caller
		assertTrue(String.valueOf(e), e instanceof GeneralSecurityException || e instanceof InsufficientLicenseException);
	}

	@Test
	public void missingExtrasGiveInvalidParameterException() throws Exception {
		Exception e = result(new Intent(Intent.ACTION_MAIN));
		// The message shows that the missing app id is the error reported.
		assertTrue(e instanceof InvalidParameterException);
		assertEquals("appID must not be null", e.getMessage());
	}
}
