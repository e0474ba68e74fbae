/*
 * Holds the title and address of a bookmark code; Gateway opens getUrl() directly instead of
 * sending the code to the resolver.
 */
package de.norsalin.neoreadersdk;

/**
 * A bookmark code: MEBKM:TITLE:title;URL:address;;
 */
public class MebkmParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	MebkmParameters(String title, String url) {
		this.title = title;
		this.url = url;
	}

	/**
	 * @return The title, or null if the code has none.
	 */
	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String getFormatName() {
		return "Mebkm";
	}
}
