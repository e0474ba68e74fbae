/*
 * Pairs one of three fixed abbreviations with a display name that cannot change.
 */
package de.norsalin.neoreader;

/**
 * A gender choice of the user profile. toString gives the translated name shown in the spinner.
 */
public class Gender {

	/**
	 * Settings stores these by name, and NS is its default.
	 */
	public enum Abbreviation { F, M, NS }

	public final Abbreviation abbr;
	private final String mName;

	public Gender(String name, Abbreviation abbr) {
		mName = name;
		this.abbr = abbr;
	}

	@Override
	public String toString() {
		return mName;
	}
}
