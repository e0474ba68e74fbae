/*
 * Shows a scanned bookmark for confirmation and passes the choice to an
 * OnMebkmCodeContinueDialogListener. The constructor reads title and URL from the code's
 * MebkmParameters, so CodeParser must have produced those first. An unparsed code fails on null
 * here, and a code of another type fails on the cast. Buttons close the dialog before calling open
 * or cancel; More entries call their listener method without closing it.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;

import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.EventGhost;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.MebkmParameters;

/**
 * Confirmation dialog for a scanned bookmark (MEBKM) code: shows the bookmark's URL and offers to
 * open it, back and, for some sources, just store, share and (when installed) EventGhost.
 */
public class MebkmCodeConfirmationDialog extends CodeConfirmationDialog {

	// positions in the More list
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	private static final int EXTRAS_MENU_SHARE = 1;
	private static final int EXTRAS_MENU_EVENTGHOST = 2;

	private OnMebkmCodeContinueDialogListener listener;

	public interface OnMebkmCodeContinueDialogListener {
		public void onMebkmCodeOpen(Code code, CodeSource src);
		public void onMebkmCodeCancel(Code code);
		public void onMebkmCodeCodeShare(Code code);
		public void onMebkmCodeEventGhost(Code code);
		public void onMebkmCodeCodeJustStore(Code code);
	}

	public MebkmCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnMebkmCodeContinueDialogListener listener) {
		super(context, strings, c, src);
		this.listener = listener;

		MebkmParameters mp = (MebkmParameters)c.getCodeParameters();
		addField(strings.getHOMEPAGE(), mp.getUrl());
		// A bookmark without a TITLE field takes the homepage label as its dialog title.
		String title = mp.getTitle() != null ? mp.getTitle() : strings.getHOMEPAGE();
		// The third label, and with it EXTRAS_MENU_EVENTGHOST, exists only when
		// EventGhost.isInstalled is true.
		setStrings(title, strings.getOPEN_IN_BROWSER(), EventGhost.isInstalled(context)
				? new String[] { strings.getJUSTSTORE(), strings.getSHARE(), "EventGhost" }
				: new String[] { strings.getJUSTSTORE(), strings.getSHARE() });
		setIcon(android.R.drawable.ic_menu_view);
	}

	@Override
	public boolean applyExtrasMenuChoice(int selected) {
		// False means the choice was not handled: no listener is set, or the index is past the
		// known entries.
		if (listener == null) return false;
		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: listener.onMebkmCodeCodeJustStore(code); break;
			case EXTRAS_MENU_SHARE: listener.onMebkmCodeCodeShare(code); break;
			case EXTRAS_MENU_EVENTGHOST: listener.onMebkmCodeEventGhost(code); break;
			default: return false;
		}
		return true;
	}

	@Override
	public void onPositiveButtonClicked() {
		this.dismiss();
		// Open also passes the code's source; cancel gets the code alone.
		if (listener != null) listener.onMebkmCodeOpen(code, src);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onMebkmCodeCancel(code);
	}
}
