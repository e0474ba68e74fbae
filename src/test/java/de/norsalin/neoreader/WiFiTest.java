/*
 * Drives WiFi against the shadowed WifiManager of the test application and inspects the
 * WifiConfiguration it leaves behind. added checks which encryption WiFi derived from its type
 * text and calls the matching add method. It then reads the newest configured network, which must
 * also be the network enabled last. The test walks through an open network, a WEP network and a
 * WPA network in turn.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Wi-Fi code's network is added and enabled with the encryption its type names. */
@RunWith(RobolectricTestRunner.class)
public class WiFiTest {

	private final WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

	/**
	 * Takes the last entry of getConfiguredNetworks as the one just added. Its id must equal the
	 * shadow's last enabled network, so every add method also enables its network.
	 */
	private WifiConfiguration added(WiFi wifi, WiFi.Encryption encryption) {
		assertEquals(encryption, wifi.getEncryption());
		if (encryption == WiFi.Encryption.NONE) assertTrue(wifi.addOpenNetwork());
		else if (encryption == WiFi.Encryption.WEP) assertTrue(wifi.addWEPNetwork());
		else assertTrue(wifi.addWPANetwork());
		WifiConfiguration wc = wm.getConfiguredNetworks().get(wm.getConfiguredNetworks().size() - 1);
		assertEquals(wc.networkId, shadowOf(wm).getLastEnabledNetwork().first.intValue());
		return wc;
	}

	@Test
	public void eachEncryptionAddsItsNetwork() {
		// The type text "nopass" maps to NONE with a null password. The SSID is stored wrapped in
		// double quotes.
		WifiConfiguration wc = added(new WiFi(wm, "Open", null, "nopass"), WiFi.Encryption.NONE);
		assertEquals("\"Open\"", wc.SSID);
		assertTrue(wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

		// The ten-digit WEP key is stored unquoted in key slot 0, with shared-key authentication
		// allowed.
		wc = added(new WiFi(wm, "Wep", "0123456789", "WEP"), WiFi.Encryption.WEP);
		assertEquals("0123456789", wc.wepKeys[0]);
		assertTrue(wc.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));

		// The lowercase "wpa2" still maps to WPA. The passphrase is quoted whole, including its
		// space.
		wc = added(new WiFi(wm, "Home", "secret pass", "wpa2"), WiFi.Encryption.WPA);
		assertEquals("\"Home\"", wc.SSID);
		assertEquals("\"secret pass\"", wc.preSharedKey);
		assertTrue(wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
	}
}
