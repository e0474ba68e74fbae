/*
 * Shows a code of no known type as plain text for confirmation and passes the choice to an
 * OnUnknownCodeContinueDialogListener. It needs no parsed parameters: the field shows
 * Code.toString, the code's content decoded as UTF-8. The open and back buttons close the dialog
 * and then call the listener; just store and share leave it open.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;

import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;

/**
 * Confirmation dialog for a code of no known content type: shows the code's text and offers to
 * open it through the gateway, back and, for some sources, just store and share.
 */
public class UnknownCodeConfirmationDialog extends CodeConfirmationDialog {

	// positions in the More list
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	/**
	 * JUSTSTORE and SHARE equal their labels' indexes in the array given to setStrings.
	 */
	private static final int EXTRAS_MENU_SHARE = 1;

	private OnUnknownCodeContinueDialogListener listener;

	public interface OnUnknownCodeContinueDialogListener {
		public void onUnknownCodeOpen(Code code, CodeSource src);
		public void onUnknownCodeCancel(Code code);
		public void onUnknownCodeCodeShare(Code code);
		public void onUnknownCodeCodeJustStore(Code code);
	}

	public UnknownCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnUnknownCodeContinueDialogListener listener) {
		super(context, strings, c, src);
		this.listener = listener;

		addField(strings.getCODECOLON(), c.toString());
		setStrings(strings.getBARCODE(), strings.getOPEN(), new String[] { strings.getJUSTSTORE(), strings.getSHARE() });
		setIcon(android.R.drawable.ic_menu_help);
	}

	@Override
	public boolean applyExtrasMenuChoice(int selected) {
		// A false result marks the choice as not handled, here when no listener is set or the
		// index is unknown.
		if (listener == null) return false;
		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: listener.onUnknownCodeCodeJustStore(code); break;
			case EXTRAS_MENU_SHARE: listener.onUnknownCodeCodeShare(code); break;
			default: return false;
		}
		return true;
	}

	@Override
	public void onPositiveButtonClicked() {
		this.dismiss();
		// Open passes the source along with the code; cancel does not.
		if (listener != null) listener.onUnknownCodeOpen(code, src);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onUnknownCodeCancel(code);
	}
}
