/*
 * Holds the fields CodeParser reads from a vCard or MECARD code. The fields are package-private
 * and filled directly by CodeParser. The getters hand out the very Vectors it filled, so callers
 * can change them.
 */
package de.norsalin.neoreadersdk;

import java.util.Vector;

/**
 * A business card from a vCard (BEGIN:VCARD) or a MECARD: code. Lists are empty, never null, when
 * the card has no such field.
 */
public class CardCodeParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	/** The code is a vCard: its text can be handed on as a .vcf file. */
	public static final int TYPE_VCARD = 0;
	/** The code is a MECARD: its fields go to the contacts app one by one. */
	public static final int TYPE_MECARD = 1;

	/**
	 * TYPE_VCARD or TYPE_MECARD, set once by the constructor.
	 */
	int type;
	StructuredName name;
	String formattedName;
	/**
	 * Each entry holds a name, a title or both; vCard TITLE lines are paired with ORG lines by
	 * their order.
	 */
	Vector<Organization> organization = new Vector<Organization>();
	Vector<String> phoneNumbers = new Vector<String>();
	/**
	 * Index-aligned with phoneNumbers: CodeParser always adds a number and its type together.
	 */
	Vector<Integer> phoneTypes = new Vector<Integer>();
	Vector<String> emails = new Vector<String>();
	Vector<String> urls = new Vector<String>();
	Vector<String> addresses = new Vector<String>();
	/**
	 * Single values: a later field of the same name replaces the earlier one.
	 */
	String birthday;
	String note;
	String nickname;

	CardCodeParameters(int type) {
		this.type = type;
	}

	/**
	 * @return {@link #TYPE_VCARD} or {@link #TYPE_MECARD}.
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return The structured name, or null if the card has none.
	 */
	public StructuredName getName() {
		return name;
	}

	/**
	 * @return The formatted name (vCard FN), or null.
	 */
	public String getFormattedName() {
		return formattedName;
	}

	public Vector<Organization> getOrganization() {
		return organization;
	}

	public Vector<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	/**
	 * @return For each phone number, its kind as a ContactsContract.CommonDataKinds.Phone TYPE_*
	 *         value (home, work, mobile, fax or other).
	 */
	public Vector<Integer> getPhoneTypes() {
		return phoneTypes;
	}

	public Vector<String> getEmails() {
		return emails;
	}

	public Vector<String> getUrls() {
		return urls;
	}

	/**
	 * @return The postal addresses, each on one line with its parts separated by ", ".
	 */
	public Vector<String> getAddresses() {
		return addresses;
	}

	/**
	 * @return The birthday as written on the card, or null.
	 */
	public String getBirthday() {
		return birthday;
	}

	public String getNote() {
		return note;
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	public String getFormatName() {
		return "Card";
	}
}
