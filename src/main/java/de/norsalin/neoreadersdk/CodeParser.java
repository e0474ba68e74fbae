/*
 * Turns a code's text into one typed CodeParameters object. The public parse checks the license,
 * trims the UTF-8 text and stores the result in the Code. The private parse tests the upper-cased
 * text against known prefixes in a fixed order, and the first match decides the type. KEY:value;
 * formats go through fields, split and unescape, mailto and sms through query and list, and vCard
 * through its own line reader.
 */
package de.norsalin.neoreadersdk;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.Locale;
import java.util.Vector;

/**
 * Classifies a code's content into its typed {@link CodeParameters}.
 */
public final class CodeParser {

	private static final String ENC = "UTF-8";

	private CodeParser() {
	}

	/**
	 * Parses the code's content and keeps the result in the code, where
	 * {@link Code#getCodeParameters()} returns it.
	 * 
	 * @param code the code to parse
	 * @param license the license to parse under
	 * @return the typed content, never null; {@link UnknownParameters} for content of no known format
	 * @throws InsufficientLicenseException if there is no license or it has expired
	 */
	public static CodeParameters parse(Code code, License license) throws InsufficientLicenseException {
		// Checked before anything is read, so without a valid license the code keeps whatever
		// parameters it had before.
		if (license == null || !license.isValid())
			throw new InsufficientLicenseException();
		CodeParameters cp;
		try {
			cp = parse(code.toString().trim());
		} catch (IllegalArgumentException e) {
			// a malformed %-escape in a mailto: or sms: query
			cp = new UnknownParameters();
		}
		// Stored in every successful case, including UnknownParameters, so afterwards
		// getCodeParameters is never null.
		code.setCodeParameters(cp);
		return cp;
	}

	private static CodeParameters parse(String s) {
		// u serves only for case-insensitive prefix tests; every substring and index is taken from
		// s, so values keep their case.
		String u = s.toUpperCase(Locale.US);
		// store links are web addresses too, so they are checked first
		String host = u.replaceFirst("^HTTPS?://", "");
		// && binds before ||, so the host test applies only to http and https addresses, while any
		// market: URI matches on its own.
		if (u.startsWith("MARKET://") || isWeb(s) && (host.startsWith("PLAY.GOOGLE.COM/STORE/APPS/") || host.startsWith("MARKET.ANDROID.COM/")))
			return new MarketCodeParameters();
		if (isWeb(s))
			return new WebCodeParameters(s, null);
		if (u.startsWith("URLTO:")) {
			int c = s.indexOf(':', 6);
			if (c > 0 && isWeb(s.substring(c + 1)))
				return new WebCodeParameters(s.substring(c + 1), c > 6 ? s.substring(6, c) : null);
		} else if (u.startsWith("MEBKM:")) {
			// Repeated keys overwrite earlier ones; without a URL field the bookmark falls through
			// to UnknownParameters.
			String title = null, url = null;
			for (String[] f : fields(s.substring(6))) {
				if (f[0].equals("TITLE")) title = unescape(f[1], false);
				else if (f[0].equals("URL")) url = unescape(f[1], false);
			}
			if (url != null) return new MebkmParameters(title, url);
		} else if (u.startsWith("TEL:")) {
			return new CallCodeParameters(s.substring(4));
		} else if (u.startsWith("SMSTO:") || u.startsWith("MMSTO:")) {
			// SMSTO:number:text
			int c = s.indexOf(':', 6);
			// Only the first colon after the prefix splits, so the text may hold colons:
			// "SMSTO:123:a:b" gives recipient "123" and body "a:b".
			return c < 0 ? new SMSCodeParameters(s.substring(6), null)
					: new SMSCodeParameters(s.substring(6, c), s.substring(c + 1));
		} else if (u.startsWith("SMS:") || u.startsWith("MMS:")) {
			// sms:number?body=text
			int q = s.indexOf('?');
			// For "sms:123?body=hi", q is 7, the recipient is "123" and the body is "hi". The last
			// body parameter wins, and without a query the whole rest is the recipient.
			String body = null;
			if (q > 0) {
				for (String[] p : query(s.substring(q + 1)))
					if (p[0].equals("body")) body = de.norsalin.java.lang.String.decode(p[1], ENC);
			}
			return new SMSCodeParameters(s.substring(4, q > 0 ? q : s.length()), body);
		} else if (u.startsWith("MAILTO:")) {
			return mailto(s.substring(7));
		} else if (u.startsWith("MATMSG:")) {
			// MATMSG:TO:address;SUB:subject;BODY:text;;
			Vector<String> to = new Vector<String>();
			String subject = null, body = null;
			for (String[] f : fields(s.substring(7))) {
				if (f[0].equals("TO")) to.addAll(list(unescape(f[1], false)));
				else if (f[0].equals("SUB")) subject = unescape(f[1], false);
				else if (f[0].equals("BODY")) body = unescape(f[1], false);
			}
			return email(to, null, null, subject, body);
		} else if (u.startsWith("BEGIN:VCARD")) {
			// The whole text, BEGIN line included, is handed on; BEGIN, END and other unhandled
			// properties reach field and are ignored there.
			return vcard(s);
		} else if (u.startsWith("MECARD:")) {
			return mecard(s.substring(7));
		} else if (u.startsWith("WIFI:")) {
			String ssid = null, password = null, type = null;
			for (String[] f : fields(s.substring(5))) {
				if (f[0].equals("S")) ssid = unescape(f[1], false);
				else if (f[0].equals("P")) password = unescape(f[1], false);
				else if (f[0].equals("T")) type = unescape(f[1], false);
			}
			if (ssid != null) return new WifiCodeParameters(ssid, password, type);
		}
		// Reached for unmatched prefixes and for URLTO, MEBKM and WIFI codes missing their
		// required part.
		return new UnknownParameters();
	}

	/**
	 * @return true for an http or https address
	 */
	static boolean isWeb(String s) {
		String u = s.toUpperCase(Locale.US);
		return u.startsWith("HTTP://") || u.startsWith("HTTPS://");
	}

	/**
	 * mailto:address,address?cc=...&bcc=...&subject=...&body=... with %-escaped values
	 */
	private static CodeParameters mailto(String s) {
		int q = s.indexOf('?');
		Vector<String> to = list(q < 0 ? s : s.substring(0, q));
		Vector<String> cc = null, bcc = null;
		String subject = null, body = null;
		if (q >= 0) {
			for (String[] p : query(s.substring(q + 1))) {
				// Values are split at commas before %-decoding, so an encoded comma stays inside
				// one address.
				if (p[0].equals("to")) to.addAll(list(p[1]));
				else if (p[0].equals("cc")) cc = list(p[1]);
				else if (p[0].equals("bcc")) bcc = list(p[1]);
				else if (p[0].equals("subject")) subject = de.norsalin.java.lang.String.decode(p[1], ENC);
				else if (p[0].equals("body")) body = de.norsalin.java.lang.String.decode(p[1], ENC);
			}
		}
		// Recipient lists are decoded once here, after path and query have both been collected.
		de.norsalin.java.lang.String.decode(to, ENC);
		de.norsalin.java.lang.String.decode(cc, ENC);
		de.norsalin.java.lang.String.decode(bcc, ENC);
		return email(to, cc, bcc, subject, body);
	}

	private static CodeParameters email(Vector<String> to, Vector<String> cc, Vector<String> bcc, String subject, String body) {
		// the e-mail dialog and handlers read the first recipient; null stands for none
		if (to.isEmpty()) to.add(null);
		if (cc != null && cc.isEmpty()) cc = null;
		if (bcc != null && bcc.isEmpty()) bcc = null;
		return new EmailCodeParameters(to, cc, bcc, subject, body);
	}

	/**
	 * BEGIN:VCARD, one property a line ([group.]NAME[;params]:value), folded lines continued by a
	 * leading blank.
	 */
	private static CodeParameters vcard(String s) {
		CardCodeParameters c = new CardCodeParameters(CardCodeParameters.TYPE_VCARD);
		Vector<String> titles = new Vector<String>();
		// Folded lines are joined first: a line break followed by a blank or tab is removed
		// together with that blank. The text is then split at CRLF, LF or CR.
		for (String line : s.replaceAll("\r?\n[ \t]", "").split("\r?\n|\r")) {
			int colon = line.indexOf(':');
			if (colon < 0) continue;
			// Names are upper-cased but values are not. For "item1.TEL;TYPE=CELL:123", head is
			// "ITEM1.TEL;TYPE=CELL", the parameters and group are cut away to give prop "TEL", and
			// value is "123".
			String head = line.substring(0, colon).toUpperCase(Locale.US);
			String prop = head.split(";")[0];
			prop = prop.substring(prop.lastIndexOf('.') + 1);
			String value = line.substring(colon + 1);
			if (prop.equals("N")) {
				Vector<String> n = split(value, ';');
				// N parts are family;given;middle;prefix;suffix. Missing trailing parts are null,
				// and a later N replaces an earlier one.
				c.name = name(part(n, 0), part(n, 1), part(n, 2), part(n, 3), part(n, 4));
			} else if (prop.equals("FN")) {
				c.formattedName = unescape(value, true);
			} else if (prop.equals("ORG")) {
				// Only the first ORG part, the organization name, is kept.
				c.organization.add(new Organization(part(split(value, ';'), 0), null));
			} else if (prop.equals("TITLE")) {
				titles.add(unescape(value, true));
			} else if (prop.equals("TEL")) {
				c.phoneNumbers.add(unescape(value, true));
				// The type is read from the whole head, so both TYPE=CELL and a bare ;CELL
				// parameter are recognized.
				c.phoneTypes.add(phoneType(head));
			} else {
				field(c, prop, value, true);
			}
		}
		for (int i = 0; i < titles.size(); i++) {
			// The i-th TITLE goes to the i-th organization, and surplus titles become
			// organizations without a name. ORG:A with TITLE:x and TITLE:y gives A/x and null/y.
			if (i < c.organization.size()) c.organization.get(i).title = titles.get(i);
			else c.organization.add(new Organization(null, titles.get(i)));
		}
		return c;
	}

	/**
	 * MECARD:N:family,given;TEL:...;EMAIL:...;ADR:...;URL:...;NOTE:...;BDAY:...;NICKNAME:...;ORG:...;;
	 */
	private static CodeParameters mecard(String s) {
		CardCodeParameters c = new CardCodeParameters(CardCodeParameters.TYPE_MECARD);
		for (String[] f : fields(s)) {
			if (f[0].equals("N")) {
				Vector<String> n = split(f[1], ',');
				c.name = name(part(n, 0), part(n, 1), null, null, null);
			} else if (f[0].equals("TEL")) {
				c.phoneNumbers.add(unescape(f[1], false));
				// MECARD carries no phone kind, so every number is TYPE_OTHER.
				c.phoneTypes.add(Phone.TYPE_OTHER);
			} else if (f[0].equals("ORG")) {
				c.organization.add(new Organization(unescape(f[1], false), null));
			} else {
				field(c, f[0], f[1], false);
			}
		}
		return c;
	}

	/**
	 * The card fields vCard and MECARD write alike.
	 */
	private static void field(CardCodeParameters c, String name, String value, boolean vcard) {
		if (name.equals("EMAIL")) c.emails.add(unescape(value, vcard));
		else if (name.equals("URL")) c.urls.add(unescape(value, vcard));
		else if (name.equals("BDAY")) c.birthday = unescape(value, vcard);
		else if (name.equals("NOTE")) c.note = unescape(value, vcard);
		else if (name.equals("NICKNAME")) c.nickname = unescape(value, vcard);
		else if (name.equals("ADR")) {
			// vCard parts are separated by ';', MECARD parts by ','
			StringBuilder sb = new StringBuilder();
			for (String p : split(value, vcard ? ';' : ',')) {
				// Parts are trimmed and empty ones dropped: the vCard value ";;Main St
				// 1;Town;;12345;" becomes "Main St 1, Town, 12345".
				p = unescape(p, vcard).trim();
				if (p.length() == 0) continue;
				if (sb.length() > 0) sb.append(", ");
				sb.append(p);
			}
			c.addresses.add(sb.toString());
		}
	}

	private static StructuredName name(String family, String given, String middle, String prefix, String suffix) {
		// Returns null when every part is null or empty, so "N:;;;;" leaves getName null.
		for (String s : new String[] { family, given, middle, prefix, suffix })
			if (s != null && s.length() > 0) return new StructuredName(family, given, middle, prefix, suffix);
		return null;
	}

	private static int phoneType(String params) {
		// Fax is tested first: with HOME it is a home fax, otherwise a work fax. Then CELL beats
		// WORK, which beats HOME, so "TYPE=WORK,CELL" gives TYPE_MOBILE.
		if (params.contains("FAX")) return params.contains("HOME") ? Phone.TYPE_FAX_HOME : Phone.TYPE_FAX_WORK;
		if (params.contains("CELL")) return Phone.TYPE_MOBILE;
		if (params.contains("WORK")) return Phone.TYPE_WORK;
		if (params.contains("HOME")) return Phone.TYPE_HOME;
		return Phone.TYPE_OTHER;
	}

	/**
	 * The unescaped i-th part of a split value, or null.
	 */
	private static String part(Vector<String> parts, int i) {
		return i < parts.size() ? unescape(parts.get(i), true).trim() : null;
	}

	/**
	 * Splits "K1:v1;K2:v2;;" into upper case keys and still escaped values. A backslash escapes the
	 * next character.
	 */
	private static Vector<String[]> fields(String s) {
		Vector<String[]> v = new Vector<String[]>();
		for (String f : split(s, ';')) {
			int c = f.indexOf(':');
			// Parts without a colon or with an empty key are dropped, which also removes the empty
			// parts of a closing ";;". The value is neither trimmed nor unescaped: "P:a\;b" yields
			// the key "P" and the value "a\;b".
			if (c > 0) v.add(new String[] { f.substring(0, c).trim().toUpperCase(Locale.US), f.substring(c + 1) });
		}
		return v;
	}

	/**
	 * Splits at each sep not escaped by a backslash; the parts keep their escapes.
	 */
	private static Vector<String> split(String s, char sep) {
		Vector<String> v = new Vector<String>();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			// A backslash skips the next character, so an escaped separator does not split; a
			// trailing lone backslash just ends the loop.
			if (s.charAt(i) == '\\') i++;
			else if (s.charAt(i) == sep) {
				v.add(s.substring(start, i));
				start = i + 1;
			}
		}
		// The rest is always added: "" gives one empty part and "a;" gives "a" and "".
		v.add(s.substring(start));
		return v;
	}

	/**
	 * Drops the escaping backslashes; in a vCard \n stands for a line break.
	 */
	private static String unescape(String s, boolean vcard) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// A backslash at the very end has nothing to escape and is kept. "a\;b" becomes "a;b",
			// and in vCard mode "a\nb" becomes a and b on two lines.
			if (ch == '\\' && i + 1 < s.length()) {
				ch = s.charAt(++i);
				if (vcard && (ch == 'n' || ch == 'N')) ch = '\n';
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Splits a query "k=v&k=v" into lower case keys and still %-escaped values.
	 */
	private static Vector<String[]> query(String s) {
		Vector<String[]> v = new Vector<String[]>();
		// String.split drops trailing empty parts; pairs without '=' or with an empty key are
		// skipped.
		for (String p : s.split("&")) {
			int e = p.indexOf('=');
			if (e > 0) v.add(new String[] { p.substring(0, e).toLowerCase(Locale.US), p.substring(e + 1) });
		}
		return v;
	}

	/**
	 * Comma separated addresses, blanks dropped.
	 */
	private static Vector<String> list(String s) {
		Vector<String> v = new Vector<String>();
		for (String a : s.split(","))
			if (a.trim().length() > 0) v.add(a.trim());
		return v;
	}
}
