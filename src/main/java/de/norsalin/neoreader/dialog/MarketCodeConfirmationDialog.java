/*
 * Shows a scanned store link for confirmation and hands the user's choice to an
 * OnMarketCodeContinueDialogListener. The constructor fills the inherited panel with the code's
 * whole text, the labels and an icon. The two button callbacks close the dialog and then call open
 * or cancel. applyExtrasMenuChoice maps a More index to just-store or share and leaves the dialog
 * open.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;

import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;

/**
 * Confirmation dialog for a scanned market link: shows the link and offers to open it, back and,
 * for some sources, just store and share.
 */
public class MarketCodeConfirmationDialog extends CodeConfirmationDialog {

	// positions in the More list
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	/**
	 * Each constant equals its label's index in the array given to setStrings below.
	 */
	private static final int EXTRAS_MENU_SHARE = 1;

	/**
	 * May be null: the buttons then only close the dialog and every More choice is refused.
	 */
	private OnMarketCodeContinueDialogListener listener;

	public interface OnMarketCodeContinueDialogListener {
		public void onMarketCodeOpen(Code code);
		public void onMarketCodeCancel(Code code);
		public void onMarketCodeJustStore(Code code);
		public void onMarketCodeShare(Code code);
	}

	public MarketCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnMarketCodeContinueDialogListener listener) {
		super(context, strings, c, src);
		this.listener = listener;

		addField(null, c.toString());
		setStrings(strings.getBARCODE(), strings.getOPEN(), new String[] { strings.getJUSTSTORE(), strings.getSHARE() });
		setIcon(android.R.drawable.stat_sys_download);
	}

	@Override
	public boolean applyExtrasMenuChoice(int selected) {
		// False means the choice was not handled, either because no listener is set or because the
		// index is past share.
		if (listener == null) return false;
		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: listener.onMarketCodeJustStore(code); break;
			case EXTRAS_MENU_SHARE: listener.onMarketCodeShare(code); break;
			default: return false;
		}
		return true;
	}

	@Override
	public void onPositiveButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onMarketCodeOpen(code);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onMarketCodeCancel(code);
	}
}
