/*
 * Parses a MECARD through CodeParser and checks the extras CardUtils.prepareIntent writes into a
 * contacts insert-or-edit intent: name, company, three phone slots, email and postal address map
 * to Insert keys, and fields without a slot of their own end up in the notes.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents.Insert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.norsalin.neoreadersdk.CardCodeParameters;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeParser;
import de.norsalin.neoreadersdk.License;

/** A card's fields become the contacts app's insert extras. */
@RunWith(RobolectricTestRunner.class)
public class CardUtilsTest {

	@Test
	public void cardFieldsBecomeInsertExtras() throws Exception {
		Code code = new Code("MECARD:N:Doe,John;ORG:Acme;TEL:111;TEL:222;TEL:333;TEL:444;EMAIL:j@example.org;"
				+ "ADR:1 Main St,Springfield;ADR:2 Side St;URL:http://example.org;NICKNAME:JD;NOTE:met at fair;;");
		// The cast only holds if the text parses as a card; the License is passed as parse's
		// second argument.
		CardCodeParameters ccp = (CardCodeParameters) CodeParser.parse(code, new License(null, "2", null, null));
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
		new CardUtils(RuntimeEnvironment.getApplication(), ccp, new Strings()).prepareIntent(i);

		// N:Doe,John lists the family name first; it comes out as "John Doe".
		assertEquals("John Doe", i.getStringExtra(Insert.NAME));
		assertEquals("Acme", i.getStringExtra(Insert.COMPANY));
		assertEquals("111", i.getStringExtra(Insert.PHONE));
		// The primary phone is typed TYPE_OTHER; the fourth number, 444, is not asserted anywhere.
		assertEquals(Phone.TYPE_OTHER, i.getIntExtra(Insert.PHONE_TYPE, -1));
		assertEquals("222", i.getStringExtra(Insert.SECONDARY_PHONE));
		assertEquals("333", i.getStringExtra(Insert.TERTIARY_PHONE));
		assertEquals("j@example.org", i.getStringExtra(Insert.EMAIL));
		// Only the first ADR fills POSTAL, its comma spaced as ", "; the second address goes to
		// the notes.
		assertEquals("1 Main St, Springfield", i.getStringExtra(Insert.POSTAL));
		// Notes begin with the NOTE text, then labelled lines for the nickname, the extra address
		// and the URL, joined by newlines.
		assertEquals("met at fair\nNickname: JD\nPostal address: 2 Side St\nWeb page: http://example.org",
				i.getStringExtra(Insert.NOTES));
	}
}
