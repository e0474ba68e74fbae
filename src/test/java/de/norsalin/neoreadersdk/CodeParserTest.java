/*
 * Parses sample contents with CodeParser under one License and checks which parameter class is
 * chosen and which fields are extracted. parse also checks that CodeParser stores its result on
 * the Code, so callers may read either. The tests cover simple formats, the order of detection,
 * fallbacks to UnknownParameters, a null license, and the escaping and decoding rules of mailto,
 * MATMSG, MECARD, vCard and WIFI.
 */
package de.norsalin.neoreadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** Each content format lands in its class with its fields. */
public class CodeParserTest {

	private static CodeParameters parse(String content) throws Exception {
		Code code = new Code(content);
		CodeParameters cp = CodeParser.parse(code, new License(null, "2", null, null));
		assertSame(cp, code.getCodeParameters());
		return cp;
	}

	@Test
	public void simpleFormatsLandInTheirClasses() throws Exception {
		// A plain web address keeps its query and has no title.
		WebCodeParameters web = (WebCodeParameters) parse("http://www.example.org/a?b=c");
		assertEquals("http://www.example.org/a?b=c", web.getUrl());
		assertNull(web.getTitle());
		// URLTO splits only at the first colon after the prefix, so the address keeps its own
		// colon.
		web = (WebCodeParameters) parse("URLTO:Example:https://example.org");
		assertEquals("Example", web.getTitle());
		assertEquals("https://example.org", web.getUrl());

		assertEquals("+49301234", ((CallCodeParameters) parse("tel:+49301234")).getPhoneNumber());

		// SMSTO splits only at the colon after the number, so the body keeps its later colons.
		SMSCodeParameters sms = (SMSCodeParameters) parse("SMSTO:+49301234:Hi: there");
		assertEquals("+49301234", sms.getRecipient());
		assertEquals("Hi: there", sms.getBody());
		// The sms form takes the body from the query and percent-decodes it, turning %20 into a
		// space.
		sms = (SMSCodeParameters) parse("sms:12345?body=Hello%20you");
		assertEquals("12345", sms.getRecipient());
		assertEquals("Hello you", sms.getBody());

		// A backslash-escaped ; in the title becomes a literal semicolon, while the unescaped ones
		// end the fields.
		MebkmParameters bm = (MebkmParameters) parse("MEBKM:TITLE:My\\;Page;URL:http://example.org/x;;");
		assertEquals("My;Page", bm.getTitle());
		assertEquals("http://example.org/x", bm.getUrl());
		assertEquals("Mebkm", bm.getFormatName());
	}

	@Test
	public void marketLinksAreRecognisedBeforeWeb() throws Exception {
		// Store links must be recognised before the generic web check. A link on the same host
		// without the details path stays a web code.
		assertTrue(parse("market://details?id=org.example") instanceof MarketCodeParameters);
		assertTrue(parse("https://play.google.com/store/apps/details?id=org.example") instanceof MarketCodeParameters);
		assertTrue(parse("https://play.google.com/books") instanceof WebCodeParameters);
	}

	@Test
	public void unknownContentFallsBack() throws Exception {
		assertTrue(parse("pizza") instanceof UnknownParameters);
		// incomplete forms of known formats
		assertTrue(parse("MEBKM:TITLE:no address;;") instanceof UnknownParameters);
		// A WIFI code without S has no SSID and falls back.
		assertTrue(parse("WIFI:T:WPA;P:secret;;") instanceof UnknownParameters);
		// The trailing "%" is not a valid percent escape, so the mailto code falls back instead of
		// throwing.
		assertTrue(parse("mailto:a@example.org?subject=100%") instanceof UnknownParameters);
		// Even empty content gets parameters, with the format name "Unknown".
		assertEquals("Unknown", parse("").getFormatName());
	}

	@Test
	public void refusedLicenseThrows() {
		try {
			// A null license must throw InsufficientLicenseException; reaching fail means the
			// content was parsed anyway.
			CodeParser.parse(new Code("http://example.org"), null);
			fail("parsed without a license");
		} catch (InsufficientLicenseException e) {
			// refused
		}
	}

	@Test
	public void mailtoQueryValuesAreDecoded() throws Exception {
		// Recipients in the address part are split at commas and percent-decoded (%40 becomes @).
		// The "to" query value is appended after them. Query keys match regardless of case, as BCC
		// shows. In the body, + decodes to a space and %0A to a newline.
		EmailCodeParameters e = (EmailCodeParameters) parse(
				"mailto:a@example.org,b%40example.org?cc=c@example.org&BCC=d@example.org,e@example.org"
						+ "&subject=Hello%20World&body=Line+1%0ALine%202&to=f@example.org");
		assertEquals(Arrays.asList("a@example.org", "b@example.org", "f@example.org"), e.getTo());
		assertEquals(Arrays.asList("c@example.org"), e.getCc());
		assertEquals(Arrays.asList("d@example.org", "e@example.org"), e.getBcc());
		assertEquals("Hello World", e.getSubject());
		assertEquals("Line 1\nLine 2", e.getBody());

		// no recipient: To still has a first element, null
		e = (EmailCodeParameters) parse("mailto:?subject=Hi");
		assertEquals(1, e.getTo().size());
		assertNull(e.getTo().firstElement());
		// Fields that are absent stay null rather than empty.
		assertNull(e.getCc());
		assertNull(e.getBody());
	}

	@Test
	public void matmsgFieldsAreUnescaped() throws Exception {
		// \: and \; are unescaped in MATMSG fields, and a missing BCC stays null.
		EmailCodeParameters e = (EmailCodeParameters) parse("MATMSG:TO:a@example.org;SUB:Re\\: news;BODY:a\\;b;;");
		assertEquals(Arrays.asList("a@example.org"), e.getTo());
		assertEquals("Re: news", e.getSubject());
		assertEquals("a;b", e.getBody());
		assertNull(e.getBcc());
	}

	@Test
	public void mecardFieldsAreUnescaped() throws Exception {
		// In N the escaped comma stays in the family part, and the unescaped comma separates the
		// given name, which toString puts first. Repeated TEL entries keep their order. The comma
		// in ADR is followed by a space. NOTE unescapes \;, \: and \\.
		CardCodeParameters c = (CardCodeParameters) parse("MECARD:N:Doe\\, Jr.,John;TEL:+1234;TEL:5678;"
				+ "EMAIL:john@example.org;ADR:1 Main St,Springfield;NOTE:a\\;b\\:c\\\\d;ORG:Acme;;");
		assertEquals(CardCodeParameters.TYPE_MECARD, c.getType());
		assertEquals("John Doe, Jr.", c.getName().toString());
		assertEquals(Arrays.asList("+1234", "5678"), c.getPhoneNumbers());
		assertEquals(Arrays.asList("john@example.org"), c.getEmails());
		assertEquals(Arrays.asList("1 Main St, Springfield"), c.getAddresses());
		assertEquals("a;b:c\\d", c.getNote());
		assertEquals("Acme", c.getOrganization().get(0).getName());
		// MECARD has no FN field, so the formatted name stays null.
		assertNull(c.getFormattedName());
	}

	@Test
	public void vcardIsTypedApartFromMecard() throws Exception {
		// The N parts are family, given, middle and prefix, and they are rendered as prefix,
		// given, middle, family. A group prefix such as item1. does not hide a TEL line. The
		// folded line starting with spaces joins the address as its last part, with empty parts
		// skipped. NOTE turns \n into a newline and \, into a comma.
		CardCodeParameters c = (CardCodeParameters) parse("BEGIN:VCARD\r\nVERSION:3.0\r\n"
				+ "N:Doe;Jane;Q.;Dr.;\r\nFN:Jane Doe\r\nORG:Acme;Sales\r\nTITLE:Boss\r\n"
				+ "TEL;TYPE=WORK,VOICE:111\r\nTEL;TYPE=CELL:222\r\nitem1.TEL;TYPE=FAX:333\r\n"
				+ "EMAIL;TYPE=INTERNET:jane@example.org\r\nURL:http://example.org\r\n"
				+ "ADR;TYPE=WORK:;;1 Main St;Springfield;;12345;\r\n  USA\r\nNOTE:one\\ntwo\\, three\r\n"
				+ "BDAY:1970-01-01\r\nEND:VCARD\r\n");
		assertEquals(CardCodeParameters.TYPE_VCARD, c.getType());
		assertEquals("Dr. Jane Q. Doe", c.getName().toString());
		assertEquals("Jane Doe", c.getFormattedName());
		assertEquals("Acme", c.getOrganization().get(0).getName());
		assertEquals("Boss", c.getOrganization().get(0).getTitle());
		assertEquals(Arrays.asList("111", "222", "333"), c.getPhoneNumbers());
		// ContactsContract Phone TYPE_WORK, TYPE_MOBILE, TYPE_FAX_WORK
		assertEquals(Arrays.asList(3, 2, 4), c.getPhoneTypes());
		assertEquals(Arrays.asList("1 Main St, Springfield, 12345, USA"), c.getAddresses());
		assertEquals("one\ntwo, three", c.getNote());
		assertEquals("1970-01-01", c.getBirthday());
		assertEquals(Arrays.asList("http://example.org"), c.getUrls());
	}

	@Test
	public void wifiFieldsInAnyOrder() throws Exception {
		// WIFI fields unescape \; and \: in the SSID and in the password.
		WifiCodeParameters w = (WifiCodeParameters) parse("WIFI:S:My\\;Net;T:WPA;P:pa\\:ss;;");
		assertEquals("My;Net", w.getSsid());
		assertEquals("WPA", w.getType());
		assertEquals("pa:ss", w.getPassword());
		// A code with only S is accepted, and its type and password stay null.
		w = (WifiCodeParameters) parse("WIFI:S:Open;;");
		assertNull(w.getType());
		assertNull(w.getPassword());
	}
}
