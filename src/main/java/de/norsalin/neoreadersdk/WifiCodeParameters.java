/*
 * Value holder for a parsed Wi-Fi code, built only inside the package and labelled "Wifi" by
 * getFormatName; no setter changes its fields after construction.
 */
package de.norsalin.neoreadersdk;

/**
 * A network login: WIFI:T:type;S:ssid;P:password;;
 */
public class WifiCodeParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	private String ssid;
	private String password;
	private String type;

	/**
	 * Arguments come as ssid, password, type, not in the T, S, P order of the code text, so
	 * callers must pass each value in its own slot.
	 */
	WifiCodeParameters(String ssid, String password, String type) {
		this.ssid = ssid;
		this.password = password;
		this.type = type;
	}

	public String getSsid() {
		return ssid;
	}

	/**
	 * @return The password, or null if the code has none.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return The T field as given ("WPA", "WEP", "nopass"), or null if the code has none.
	 */
	public String getType() {
		return type;
	}

	@Override
	public String getFormatName() {
		return "Wifi";
	}
}
