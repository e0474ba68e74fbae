/*
 * Turns the parsed business card into rows of CardListViewItemView, each showing only the action
 * icons that suit its field. Icon taps, the create button, Back and the More entries are forwarded
 * to the listener. A tap on any icon first dismisses the dialog and then passes that row's text,
 * so the listener receives the number, address or link the row shows. Rows are added in a fixed
 * order: name, nickname, organizations, phones, emails, homepages, addresses, birthday and note.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import de.norsalin.neoreader.CardListViewItemView;
import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.CardCodeParameters;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.Organization;

/**
 * Confirmation dialog for a scanned business card: one row per card field, with icons to call,
 * text, mail, browse or locate where they apply. Offers to create a contact, back and, for some
 * sources, just store, add to a contact and share.
 */
public class CardCodeConfirmationDialog
extends CodeConfirmationDialog
implements CardListViewItemView.OnImageClickListener {

	// positions in the More list
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	private static final int EXTRAS_MENU_ADDTOCONTACT = 1;
	private static final int EXTRAS_MENU_SHARE = 2;

	// the icons a row keeps
	private static final int CALL = 1, SMS = 2, EMAIL = 4, BROWSER = 8, COMPASS = 16;

	private OnCardCodeContinueDialogListener listener;

	public interface OnCardCodeContinueDialogListener {
		public void onCardCodeCreateContact(Code code);
		public void onCardCodeAddToContact(Code code);
		public void onCardCodeCancel(Code code);
		public void onCardCodeShare(Code code);
		public void onCardCodeJustStore(Code code);
		public void onCardCodeCall(Code code, String number);
		public void onCardCodeSendEmail(Code code, String to);
		public void onCardCodeSendSMS(Code code, String to);
		public void onCardCodeOpenURL(Code code, String url, CodeSource src);
		public void onCardCodeOpenAddress(Code code, String address);
	}

	public CardCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnCardCodeContinueDialogListener listener) {
		super(context, strings, c, src);
		this.listener = listener;

		CardCodeParameters ccp = (CardCodeParameters)c.getCodeParameters();
		// The structured name's string form is preferred; the formatted name is shown only when
		// there is no structured name.
		addCard(strings.getNAME(), ccp.getName() != null ? ccp.getName().toString() : ccp.getFormattedName(), 0);
		addCard(strings.getNICKNAME(), ccp.getNickname(), 0);
		// Each organization gives up to two rows, its name and its job title, and either row is
		// skipped when its value is empty.
		for (Organization o : ccp.getOrganization()) {
			addCard(strings.getORGANIZATION(), o.getName(), 0);
			addCard(strings.getJOBTITLE(), o.getTitle(), 0);
		}
		// The type at index n is taken as the type of the number at index n. Mobile, home, work
		// and other numbers get call and SMS icons, while fax numbers get none.
		for (int n = 0; n < ccp.getPhoneNumbers().size(); n++) {
			int type = ccp.getPhoneTypes().get(n).intValue();
			String number = ccp.getPhoneNumbers().get(n);
			if (type == Phone.TYPE_MOBILE) addCard(strings.getMOBILEPHONENUMBER(), number, CALL | SMS);
			else if (type == Phone.TYPE_FAX_HOME || type == Phone.TYPE_FAX_WORK) addCard(strings.getFAXNUMBER(), number, 0);
			else if (type == Phone.TYPE_HOME) addCard(strings.getPHONENUMBER() + " (" + strings.getHOME() + ")", number, CALL | SMS);
			else if (type == Phone.TYPE_WORK) addCard(strings.getPHONENUMBER() + " (" + strings.getWORK() + ")", number, CALL | SMS);
			else addCard(strings.getPHONENUMBER(), number, CALL | SMS);
		}
		for (String email : ccp.getEmails()) addCard(strings.getEMAIL(), email, EMAIL);
		for (String url : ccp.getUrls()) addCard(strings.getHOMEPAGE(), url, BROWSER);
		for (String address : ccp.getAddresses()) addCard(strings.getADDRESS(), address, COMPASS);
		addCard(strings.getBIRTHDAY(), ccp.getBirthday(), 0);
		addCard(strings.getNOTE(), ccp.getNote(), 0);

		setStrings(strings.getBUSINESSCARD(), strings.getCREATE_CONTACT(), new String[] {
				strings.getJUSTSTORE(), strings.getADD_TO_CONTACT(), strings.getSHARE() });
		setIcon(android.R.drawable.ic_menu_add);
	}

	private void addCard(String header, String content, int icons) {
		// Null or empty content adds no row, so card fields that are absent simply do not appear.
		if (content == null || content.length() == 0) return;
		CardListViewItemView v = new CardListViewItemView(mContext);
		v.setHeader(header);
		v.setContent(content);
		// Each icon whose bit is clear is hidden; with icons set to 0, a row shows only its header
		// and content.
		if ((icons & CALL) == 0) v.hideCall();
		if ((icons & SMS) == 0) v.hideSMS();
		if ((icons & EMAIL) == 0) v.hideEmail();
		if ((icons & BROWSER) == 0) v.hideBrowser();
		if ((icons & COMPASS) == 0) v.hideCompass();
		v.setOnImageClickListener(this);
		addRow(v);
	}

	@Override
	public boolean applyExtrasMenuChoice(int selected) {
		// Positions follow the order of the array passed to setStrings: 0 is just store, 1 add to
		// contact and 2 share. Any other position, or a missing listener, gives false.
		if (listener == null) return false;
		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: listener.onCardCodeJustStore(code); break;
			case EXTRAS_MENU_ADDTOCONTACT: listener.onCardCodeAddToContact(code); break;
			case EXTRAS_MENU_SHARE: listener.onCardCodeShare(code); break;
			default: return false;
		}
		return true;
	}

	@Override
	public void onPositiveButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onCardCodeCreateContact(code);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onCardCodeCancel(code);
	}

	@Override
	public void onCallClick(CardListViewItemView v) {
		this.dismiss();
		if (listener != null) listener.onCardCodeCall(code, v.getText());
	}

	@Override
	public void onSMSClick(CardListViewItemView v) {
		this.dismiss();
		if (listener != null) listener.onCardCodeSendSMS(code, v.getText());
	}

	@Override
	public void onEmailClick(CardListViewItemView v) {
		this.dismiss();
		if (listener != null) listener.onCardCodeSendEmail(code, v.getText());
	}

	@Override
	public void onBrowserClick(CardListViewItemView v) {
		this.dismiss();
		// Only the URL callback also receives the code source.
		if (listener != null) listener.onCardCodeOpenURL(code, v.getText(), src);
	}

	@Override
	public void onCompassClick(CardListViewItemView v) {
		this.dismiss();
		if (listener != null) listener.onCardCodeOpenAddress(code, v.getText());
	}
}
