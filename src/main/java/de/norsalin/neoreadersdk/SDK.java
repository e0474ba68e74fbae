/*
 * Holds the SDK's version string; the private constructor keeps the class from being instantiated.
 */
package de.norsalin.neoreadersdk;

/**
 * Facts about this SDK.
 */
public final class SDK {

	private static final String VERSION = "1.0";

	private SDK() {
	}

	public static String getVersion() {
		return VERSION;
	}
}
