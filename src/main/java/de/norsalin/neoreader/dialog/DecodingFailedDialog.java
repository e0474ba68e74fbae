/*
 * Shows a fixed two-line message, no code found and go back and try again, with a single OK
 * button. OK dismisses the dialog and then tells the listener, if there is one. The negative and
 * neutral handlers are empty because no such buttons are set.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.Strings;

/**
 * Tells that no code was found in a picture. OK and back both close it.
 */
public class DecodingFailedDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener {

	private final OnDecodingFailedDialogListener listener;

	public interface OnDecodingFailedDialogListener {
		public void onDecodingFailedDialogOK();
	}

	public DecodingFailedDialog(Context context, Strings strings, OnDecodingFailedDialogListener listener) {
		super(context);
		this.listener = listener;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		((TextView)view.findViewById(R.dialog_message.Text)).setText(strings.getMSG_NO_CODE() + "\n" + strings.getMSG_GO_BACK_AND_TRY_AGAIN());
		setView(view);

		setTitle(strings.getDECODING());
		setButton(BUTTON_POSITIVE, strings.getOK(), this);
		setIcon(android.R.drawable.ic_dialog_alert);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is turned into a click on OK, so the listener receives onDecodingFailedDialogOK
			// either way; returning true stops the default back handling.
			getButton(BUTTON_POSITIVE).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPositiveButtonClicked() {
		dismiss();
		if (listener != null) listener.onDecodingFailedDialogOK();
	}

	@Override
	public void onNegativeButtonClicked() {}

	@Override
	public void onNeutralButtonClicked() {}
}
