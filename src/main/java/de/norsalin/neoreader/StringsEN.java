/*
 * Adds nothing to Strings; an instance returns the inherited texts unchanged.
 */
package de.norsalin.neoreader;

/**
 * The English texts. Strings itself holds them as its defaults, so nothing is overwritten here.
 */
public class StringsEN extends Strings {
    public StringsEN() {
    }
}
