/*
 * A marker type for app store links: it has no fields, and readers take the link from the Code's
 * own text.
 */
package de.norsalin.neoreadersdk;

/**
 * An app store link (market: or a store web address). The code's own text is the link.
 */
public class MarketCodeParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	@Override
	public String getFormatName() {
		return "Market";
	}
}
