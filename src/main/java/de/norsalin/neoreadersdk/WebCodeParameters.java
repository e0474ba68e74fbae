/*
 * Value holder for a parsed web code: only same-package code can build it through the
 * package-private constructor, no setter changes url or title afterwards, and getFormatName labels
 * it "Web".
 */
package de.norsalin.neoreadersdk;

/**
 * An http or https address, with the title a URLTO: code gives it.
 */
public class WebCodeParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	private String url;
	private String title;

	WebCodeParameters(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * @return The title, or null if the code has none.
	 */
	public String getTitle() {
		return title;
	}

	@Override
	public String getFormatName() {
		return "Web";
	}
}
