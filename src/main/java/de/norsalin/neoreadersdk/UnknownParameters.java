/*
 * A marker type with no fields, for content that no other format matched.
 */
package de.norsalin.neoreadersdk;

/**
 * Content of no known format, such as a keyword. The Gateway resolves it.
 */
public class UnknownParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	@Override
	public String getFormatName() {
		return "Unknown";
	}
}
