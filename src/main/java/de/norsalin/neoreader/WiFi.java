/*
 * Turns the fields of a Wi-Fi code into a WifiConfiguration. The constructor picks the encryption
 * from the type text, and the caller then calls the add method that matches getEncryption. Each
 * add method builds a configuration with the quoted SSID, sets the keys, registers the network,
 * enables it and saves it.
 */
package de.norsalin.neoreader;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * A network from a Wi-Fi code, added to the device's configured networks and connected to.
 */
public class WiFi {

	public enum Encryption { NONE, WEP, WPA }

	private WifiManager wifiManager;
	private String ssid;
	private String password;
	private Encryption encryption;

	/**
	 * @param type the code's T field: "WEP", "WPA" (also WPA2 and the like), or "nopass" or null
	 *        for an open network
	 */
	public WiFi(WifiManager wifiManager, String ssid, String password, String type) {
		this.wifiManager = wifiManager;
		this.ssid = ssid;
		this.password = password;
		// Case is ignored: "wpa2" becomes WPA2 and starts with WPA, so it maps to WPA; "nopass",
		// null or any unknown type gives NONE.
		String t = type == null ? "" : type.toUpperCase(Locale.US);
		encryption = t.equals("WEP") ? Encryption.WEP : t.startsWith("WPA") ? Encryption.WPA : Encryption.NONE;
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public Encryption getEncryption() {
		return encryption;
	}

	public String getPassword() {
		return password;
	}

	public boolean addOpenNetwork() {
		WifiConfiguration wc = configuration();
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return add(wc);
	}

	public boolean addWEPNetwork() {
		WifiConfiguration wc = configuration();
		// 10, 26 or 58 hex digits are the key itself, anything else is its ASCII text
		wc.wepKeys[0] = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}") ? password : quote(password);
		wc.wepTxKeyIndex = 0;
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		return add(wc);
	}

	public boolean addWPANetwork() {
		WifiConfiguration wc = configuration();
		// 64 hex digits are the key itself, anything else is the passphrase
		wc.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : quote(password);
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return add(wc);
	}

	private WifiConfiguration configuration() {
		WifiConfiguration wc = new WifiConfiguration();
		// WifiConfiguration expects a text SSID wrapped in double quotes, so an SSID of Home is
		// stored with quote marks around it.
		wc.SSID = quote(ssid);
		return wc;
	}

	private boolean add(WifiConfiguration wc) {
		int id = wifiManager.addNetwork(wc);
		// The order matters because of short-circuiting: if addNetwork returns -1, nothing is
		// enabled or saved and false is returned. The result is true only when adding, enabling
		// and saving all succeed.
		return id != -1 && wifiManager.enableNetwork(id, true) && wifiManager.saveConfiguration();
	}

	private static String quote(String s) {
		return "\"" + s + "\"";
	}
}
