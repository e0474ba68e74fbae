/*
 * Copies one CardCodeParameters into a contacts insert Intent. The contacts form has only three
 * phone slots and three e-mail slots, so the parallel key arrays map list position n to the n-th
 * extra. Whatever has no extra of its own is flattened into one notes text through note. The
 * Context argument is not kept.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.Intents.Insert;

import java.util.Vector;

import de.norsalin.neoreadersdk.CardCodeParameters;
import de.norsalin.neoreadersdk.Organization;

/**
 * Hands a card's fields to the contacts app as ContactsContract.Intents.Insert extras.
 */
public class CardUtils {

	/**
	 * The three arrays have the same length and are indexed together, so index n picks the n-th
	 * phone and its type key.
	 */
	private static final String[] PHONE = { Insert.PHONE, Insert.SECONDARY_PHONE, Insert.TERTIARY_PHONE };
	private static final String[] PHONE_TYPE = { Insert.PHONE_TYPE, Insert.SECONDARY_PHONE_TYPE, Insert.TERTIARY_PHONE_TYPE };
	private static final String[] EMAIL = { Insert.EMAIL, Insert.SECONDARY_EMAIL, Insert.TERTIARY_EMAIL };

	private CardCodeParameters ccp;
	private Strings strings;

	public CardUtils(Context context, CardCodeParameters ccp, Strings strings) {
		this.ccp = ccp;
		this.strings = strings;
	}

	/**
	 * Puts name, company, job title, up to three phone numbers and e-mails and the first address
	 * into the Intent. Nickname, birthday, further addresses and web pages, which have no extra of
	 * their own, are added to the notes under their labels.
	 */
	public void prepareIntent(Intent i) {
		// The structured name is preferred; the formatted name is used only when it is null.
		if (ccp.getName() != null)
			i.putExtra(Insert.NAME, ccp.getName().toString());
		else if (ccp.getFormattedName() != null)
			i.putExtra(Insert.NAME, ccp.getFormattedName());

		// Only the first organization is used; any further ones are dropped.
		if (ccp.getOrganization().size() > 0) {
			Organization o = ccp.getOrganization().get(0);
			if (o.getName() != null) i.putExtra(Insert.COMPANY, o.getName());
			if (o.getTitle() != null) i.putExtra(Insert.JOB_TITLE, o.getTitle());
		}

		Vector<String> phones = ccp.getPhoneNumbers();
		// Bounded by the list and by the three slots, so a fourth or later number is not passed
		// on.
		for (int n = 0; n < phones.size() && n < PHONE.length; n++) {
			i.putExtra(PHONE[n], phones.get(n));
			// Relies on getPhoneTypes holding an entry at every index used here, parallel to the
			// numbers.
			i.putExtra(PHONE_TYPE[n], ccp.getPhoneTypes().get(n).intValue());
		}

		Vector<String> emails = ccp.getEmails();
		for (int n = 0; n < emails.size() && n < EMAIL.length; n++)
			i.putExtra(EMAIL[n], emails.get(n));

		Vector<String> addresses = ccp.getAddresses();
		if (addresses.size() > 0)
			i.putExtra(Insert.POSTAL, addresses.get(0));

		// The card's own note comes first, and the labelled entries follow it.
		StringBuilder notes = new StringBuilder();
		if (ccp.getNote() != null) notes.append(ccp.getNote());
		note(notes, strings.getNICKNAME(), ccp.getNickname());
		note(notes, strings.getBIRTHDAY(), ccp.getBirthday());
		// Starts at 1 because the first address already went into POSTAL.
		for (int n = 1; n < addresses.size(); n++)
			note(notes, strings.getADDRESS(), addresses.get(n));
		for (String url : ccp.getUrls())
			note(notes, strings.getHOMEPAGE(), url);
		// No NOTES extra is set when nothing was collected.
		if (notes.length() > 0)
			i.putExtra(Insert.NOTES, notes.toString());
	}

	private static void note(StringBuilder notes, String label, String value) {
		if (value == null) return;
		// The newline is added only between entries. For example, note "Hi" plus a nickname "Bo"
		// gives "Hi", a line break, then the nickname label, ": " and "Bo".
		if (notes.length() > 0) notes.append('\n');
		notes.append(label).append(": ").append(value);
	}
}
