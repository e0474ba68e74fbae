/*
 * Pairs a fixed abbreviation with a display name that cannot change.
 */
package de.norsalin.neoreader;

/**
 * A language the texts are offered in. toString gives the name shown in the settings spinner,
 * written in that language itself.
 */
public class Language {

	/**
	 * Settings stores these by name() and falls back to EN when none is saved.
	 */
	public enum Abbreviation { EN, DE, ES, FR, IT, PL, PT, RU, ZH }

	public final Abbreviation abbr;
	private final String mName;

	public Language(String name, Abbreviation abbr) {
		mName = name;
		this.abbr = abbr;
	}

	@Override
	public String toString() {
		return mName;
	}
}
