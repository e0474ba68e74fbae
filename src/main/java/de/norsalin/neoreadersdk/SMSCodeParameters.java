/*
 * Holds the recipient and body of a short-message code, both set once by the package-private
 * constructor; the format is reported under the name SMS.
 */
package de.norsalin.neoreadersdk;

/**
 * A short message from an sms:, smsto:, mms: or mmsto: code: recipient and body, without the
 * scheme.
 */
public class SMSCodeParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	private String recipient;
	private String body;

	SMSCodeParameters(String recipient, String body) {
		this.recipient = recipient;
		this.body = body;
	}

	public String getRecipient() {
		return recipient;
	}

	/**
	 * @return The message text, or null if the code has none.
	 */
	public String getBody() {
		return body;
	}

	@Override
	public String getFormatName() {
		return "SMS";
	}
}
