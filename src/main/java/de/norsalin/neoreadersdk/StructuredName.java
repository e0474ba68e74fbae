/*
 * Stores the five name parts unchanged and joins them only in toString, for display.
 */
package de.norsalin.neoreadersdk;

import java.io.Serializable;

/**
 * The parts of a card's name, as in the vCard N field.
 */
public class StructuredName implements Serializable {

	private static final long serialVersionUID = 1L;

	private String family;
	private String given;
	private String middle;
	private String prefix;
	private String suffix;

	StructuredName(String family, String given, String middle, String prefix, String suffix) {
		this.family = family;
		this.given = given;
		this.middle = middle;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	/**
	 * @return The display name: prefix, given, middle and family name and suffix, as far as given.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Parts are joined in display order, and null or empty ones are skipped: prefix "Dr.",
		// given "Anna" and family "Berg" give "Dr. Anna Berg", with single spaces and none at the
		// start.
		for (String s : new String[] { prefix, given, middle, family, suffix }) {
			if (s == null || s.length() == 0) continue;
			if (sb.length() > 0) sb.append(' ');
			sb.append(s);
		}
		return sb.toString();
	}
}
