/*
 * Builds License objects for app id "2" and checks what they allow. With neither license data nor
 * customer key, every engine is unlocked and branding stays on. Made-up data must make the
 * constructor throw, whether or not a key is given.
 */
package de.norsalin.neoreadersdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.InvalidKeyException;

import org.junit.Test;

/** The trial (no license data) runs every engine; license data that is no license is refused. */
public class LicenseTest {

	@Test
	public void trialUnlocksEveryEngineWithBranding() throws Exception {
		License l = new License(null, "2", null, null);
		assertTrue(l.isValid());
		assertTrue(l.is1DUnlocked() && l.isDataMatrixUnlocked() && l.isQRUnlocked() && l.isAztecUnlocked()
				&& l.isPDF417Unlocked());
		assertFalse(l.isBrandingOff());
	}

	@Test
	public void madeUpLicenseIsRefused() throws Exception {
		byte[] key = "made-up key 0123".getBytes("UTF-8");
		byte[] data = "this is no license data at all!!".getBytes("UTF-8");
		try {
			new License(null, "2", data, key);
			fail("made-up license accepted");
		} catch (Exception e) {
			// refused: it does not decrypt, or does not read as a license for this app
		}
		try {
			// Without a key, the failure must be an InvalidKeyException in particular.
			new License(null, "2", data, null);
			fail("license without a customer key accepted");
		} catch (InvalidKeyException e) {
			// refused
		}
	}
}
