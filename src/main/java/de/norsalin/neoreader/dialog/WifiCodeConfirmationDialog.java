/*
 * Shows a scanned WiFi code for confirmation and passes the choice to an
 * OnWifiCodeContinueDialogListener. Network name, encryption and password come from the code's
 * WifiCodeParameters, so the code must already be parsed to that type. Connect and back close the
 * dialog and then call the listener; just store and share leave it open.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;

import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.WifiCodeParameters;

/**
 * Confirmation dialog for a scanned WiFi code: shows network, encryption and password and offers
 * to connect, back and, for some sources, just store and share.
 */
public class WifiCodeConfirmationDialog extends CodeConfirmationDialog {

	// positions in the More list
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	/**
	 * Both constants are indexes into the label array given to setStrings.
	 */
	private static final int EXTRAS_MENU_SHARE = 1;

	private OnWifiCodeContinueDialogListener listener;

	public interface OnWifiCodeContinueDialogListener {
		public void onWifiCodeConnect(Code code);
		public void onWifiCodeCancel(Code code);
		public void onWifiCodeShare(Code code);
		public void onWifiCodeJustStore(Code code);
	}

	public WifiCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnWifiCodeContinueDialogListener listener) {
		super(context, strings, c, src);
		this.listener = listener;

		WifiCodeParameters wcp = (WifiCodeParameters)c.getCodeParameters();
		addField(strings.getSSID(), wcp.getSsid());
		// Encryption and password are null when the code had no T or P field; only S is required
		// to get WifiCodeParameters.
		addField(strings.getENCRYPTION(), wcp.getType());
		addField(strings.getPASSWORD(), wcp.getPassword());
		setStrings(strings.getWIFI(), strings.getCONNECT(), new String[] { strings.getJUSTSTORE(), strings.getSHARE() });
		setIcon(android.R.drawable.ic_menu_manage);
	}

	@Override
	public boolean applyExtrasMenuChoice(int selected) {
		// False reports an unhandled choice: no listener is set, or the index is past share.
		if (listener == null) return false;
		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: listener.onWifiCodeJustStore(code); break;
			case EXTRAS_MENU_SHARE: listener.onWifiCodeShare(code); break;
			default: return false;
		}
		return true;
	}

	@Override
	public void onPositiveButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onWifiCodeConnect(code);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onWifiCodeCancel(code);
	}
}
