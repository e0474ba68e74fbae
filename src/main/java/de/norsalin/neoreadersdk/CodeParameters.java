/*
 * Base type of all parse results; each subclass reports its format through getFormatName and can
 * be serialized on its own.
 */
package de.norsalin.neoreadersdk;

import java.io.Serializable;

/**
 * Typed content of a decoded code, as found by {@link CodeParser#parse(Code, License)}. Every
 * content type is a direct subclass, so an instanceof check tells them apart.
 */
public abstract class CodeParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @return The name of the content format, e.g. "Web" or "Card".
	 */
	public abstract String getFormatName();
}
