/*
 * A checked exception raised by License for data that is unreadable or issued for another
 * application, and by the viewfinder for a null or expired license.
 */
package de.norsalin.neoreadersdk;

/**
 * Thrown when a License is not sufficient for what is asked of the SDK.
 */
public class InsufficientLicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public InsufficientLicenseException() {
		super("insufficient license");
	}

	public InsufficientLicenseException(String message) {
		super(message);
	}
}
