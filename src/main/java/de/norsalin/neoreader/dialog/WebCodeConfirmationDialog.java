/*
 * Shows a scanned web address for confirmation and passes the choice to an
 * OnWebCodeContinueDialogListener. URL and title are read from the code's WebCodeParameters, so
 * CodeParser must have classified the code as web first. A store link is parsed to
 * MarketCodeParameters and would fail the cast. Buttons close the dialog before calling open or
 * cancel; More entries call the listener and leave it open.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;

import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.EventGhost;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.WebCodeParameters;

/**
 * Confirmation dialog for a scanned web code: shows the URL and offers to open it, back and, for
 * some sources, just store, share and (when installed) EventGhost.
 */
public class WebCodeConfirmationDialog extends CodeConfirmationDialog {

	// positions in the More list
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	private static final int EXTRAS_MENU_SHARE = 1;
	private static final int EXTRAS_MENU_EVENTGHOST = 2;

	private OnWebCodeContinueDialogListener listener;

	public interface OnWebCodeContinueDialogListener {
		public void onWebCodeOpen(Code code, CodeSource src);
		public void onWebCodeCancel(Code code);
		public void onWebCodeCodeShare(Code code);
		public void onWebCodeEventGhost(Code code);
		public void onWebCodeCodeJustStore(Code code);
	}

	public WebCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnWebCodeContinueDialogListener listener) {
		super(context, strings, c, src);
		this.listener = listener;

		WebCodeParameters wcp = (WebCodeParameters)c.getCodeParameters();
		addField(strings.getHOMEPAGE(), wcp.getUrl());
		// Only URLTO codes carry a title; plain http and https addresses fall back to the homepage
		// label.
		String title = wcp.getTitle() != null ? wcp.getTitle() : strings.getHOMEPAGE();
		// EXTRAS_MENU_EVENTGHOST can only be picked when EventGhost.isInstalled adds the third
		// label.
		setStrings(title, strings.getOPEN_IN_BROWSER(), EventGhost.isInstalled(context)
				? new String[] { strings.getJUSTSTORE(), strings.getSHARE(), "EventGhost" }
				: new String[] { strings.getJUSTSTORE(), strings.getSHARE() });
		setIcon(android.R.drawable.ic_menu_view);
	}

	@Override
	public boolean applyExtrasMenuChoice(int selected) {
		// Without a listener, every choice is refused with false.
		if (listener == null) return false;
		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: listener.onWebCodeCodeJustStore(code); break;
			case EXTRAS_MENU_SHARE: listener.onWebCodeCodeShare(code); break;
			case EXTRAS_MENU_EVENTGHOST: listener.onWebCodeEventGhost(code); break;
			default: return false;
		}
		return true;
	}

	@Override
	public void onPositiveButtonClicked() {
		this.dismiss();
		// The source goes with the code on open only.
		if (listener != null) listener.onWebCodeOpen(code, src);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onWebCodeCancel(code);
	}
}
