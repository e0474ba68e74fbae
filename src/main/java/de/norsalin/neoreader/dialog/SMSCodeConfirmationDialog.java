/*
 * Shows a scanned SMS code for confirmation and passes the choice to an
 * OnSMSCodeContinueDialogListener. Recipient and message come from the code's SMSCodeParameters,
 * so the code must already be parsed to that type. The send and back buttons close the dialog and
 * then call the listener; the four More entries call theirs and leave it open.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;

import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.SMSCodeParameters;

/**
 * Confirmation dialog for a scanned SMS code: shows recipient and message and offers to send it,
 * back and, for some sources, just store, create a contact, call and share.
 */
public class SMSCodeConfirmationDialog extends CodeConfirmationDialog {

	// positions in the More list
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	/**
	 * Indexes 0 to 3 follow the label array passed to setStrings: just store, create contact,
	 * call, share.
	 */
	private static final int EXTRAS_MENU_CREATECONTACT = 1;
	private static final int EXTRAS_MENU_CALL = 2;
	private static final int EXTRAS_MENU_SHARE = 3;

	private OnSMSCodeContinueDialogListener listener;

	public interface OnSMSCodeContinueDialogListener {
		public void onSMSCodeSendSMS(Code code);
		public void onSMSCodeCancel(Code code);
		public void onSMSCodeShare(Code code);
		public void onSMSCodeJustStore(Code code);
		public void onSMSCodeCreateContact(Code code);
		public void onSMSCodeCall(Code code);
	}

	public SMSCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnSMSCodeContinueDialogListener listener) {
		super(context, strings, c, src);
		this.listener = listener;

		// The message is null for an SMSTO: code without a second colon or an sms: code without a
		// body parameter.
		SMSCodeParameters scp = (SMSCodeParameters)c.getCodeParameters();
		addField(strings.getTO(), scp.getRecipient());
		addField(strings.getMESSAGE(), scp.getBody());
		// The same label serves as the title and as the positive button.
		setStrings(strings.getSEND_SMS(), strings.getSEND_SMS(), new String[] {
				strings.getJUSTSTORE(), strings.getCREATE_CONTACT(), strings.getINITIATE_CALL(), strings.getSHARE() });
		setIcon(android.R.drawable.sym_action_chat);
	}

	@Override
	public boolean applyExtrasMenuChoice(int selected) {
		// Returns false when no listener is set or the index is unknown; only then was the choice
		// left unhandled.
		if (listener == null) return false;
		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: listener.onSMSCodeJustStore(code); break;
			case EXTRAS_MENU_CREATECONTACT: listener.onSMSCodeCreateContact(code); break;
			case EXTRAS_MENU_CALL: listener.onSMSCodeCall(code); break;
			case EXTRAS_MENU_SHARE: listener.onSMSCodeShare(code); break;
			default: return false;
		}
		return true;
	}

	@Override
	public void onPositiveButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onSMSCodeSendSMS(code);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onSMSCodeCancel(code);
	}
}
