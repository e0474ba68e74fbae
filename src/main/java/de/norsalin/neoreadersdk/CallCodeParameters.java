/*
 * Holds the number of a tel: code exactly as written after the scheme, neither unescaped nor
 * checked.
 */
package de.norsalin.neoreadersdk;

/**
 * A phone number from a tel: code, without the scheme.
 */
public class CallCodeParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	private String phoneNumber;

	CallCodeParameters(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public String getFormatName() {
		return "Call";
	}
}
