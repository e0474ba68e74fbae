package de.norsalin.java.lang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Vector;

public class String {
	/**
	 * Decodes String as 'application/x-www-form-urlencoded'
	 * @param	text	Text to decode
	 * @param	enc		Character encoding to apply
	 * @return	The text with encodings removed.
	 */
	public static java.lang.String decode(java.lang.String text, java.lang.String enc) {
		// An unsupported encoding is swallowed and the input comes back unchanged.
		try {
			text = URLDecoder.decode(text, enc);
		} catch (UnsupportedEncodingException e) {}
		return text;
	}

	/**
	 * Decodes each element in place; a null vector is ignored.
	 */
	public static void decode(Vector<java.lang.String> strings, java.lang.String enc) {
		if(strings == null) return;
		for(int i=0; i<strings.size(); i++) {
			java.lang.String s = strings.get(i);
			strings.set(i, decode(s, enc));
		}
	}
}
