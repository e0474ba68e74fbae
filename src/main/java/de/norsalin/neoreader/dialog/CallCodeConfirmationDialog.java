/*
 * Builds the call confirmation on top of CodeConfirmationDialog. The constructor shows the phone
 * number as a field and supplies the title fallback, the call button text and the More entries.
 * The button handlers and the More positions are turned into listener calls that carry the scanned
 * code.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;

import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.CallCodeParameters;
import de.norsalin.neoreadersdk.Code;

/**
 * Confirmation dialog for a scanned phone number: offers to call it, back and, for some sources,
 * just store, create a contact, send an SMS and share.
 */
public class CallCodeConfirmationDialog extends CodeConfirmationDialog {

	// positions in the More list
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	private static final int EXTRAS_MENU_CREATECONTACT = 1;
	private static final int EXTRAS_MENU_SENDSMS = 2;
	private static final int EXTRAS_MENU_SHARE = 3;

	private OnCallCodeContinueDialogListener listener;

	public interface OnCallCodeContinueDialogListener {
		public void onCallCodeCall(Code code);
		public void onCallCodeCancel(Code code);
		public void onCallCodeShare(Code code);
		public void onCallCodeJustStore(Code code);
		public void onCallCodeCreateContact(Code code);
		public void onCallCodeSendSMS(Code code);
	}

	public CallCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnCallCodeContinueDialogListener listener) {
		super(context, strings, c, src);
		this.listener = listener;

		// The code's parameters are taken to be CallCodeParameters; the field is left out when the
		// number is null or empty.
		addField(strings.getPHONENUMBER(), ((CallCodeParameters)c.getCodeParameters()).getPhoneNumber());
		// The array order fixes the More positions: entry 0 is just store, 1 create contact, 2
		// send SMS and 3 share, matching the EXTRAS_MENU constants.
		setStrings(strings.getPHONENUMBER(), strings.getINITIATE_CALL(), new String[] {
				strings.getJUSTSTORE(), strings.getCREATE_CONTACT(), strings.getSEND_SMS(), strings.getSHARE() });
		setIcon(android.R.drawable.sym_action_call);
	}

	@Override
	public boolean applyExtrasMenuChoice(int selected) {
		// With no listener nothing is done and false is returned, the same result as an unknown
		// position.
		if (listener == null) return false;
		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: listener.onCallCodeJustStore(code); break;
			case EXTRAS_MENU_CREATECONTACT: listener.onCallCodeCreateContact(code); break;
			case EXTRAS_MENU_SENDSMS: listener.onCallCodeSendSMS(code); break;
			case EXTRAS_MENU_SHARE: listener.onCallCodeShare(code); break;
			default: return false;
		}
		return true;
	}

	@Override
	public void onPositiveButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onCallCodeCall(code);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onCallCodeCancel(code);
	}
}
