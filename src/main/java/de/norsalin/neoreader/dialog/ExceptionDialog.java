/*
 * Builds a message dialog with one OK button, either from an exception or from a given title and
 * message. Closing it dismisses the dialog and then reports to the listener.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.Strings;

/**
 * Shows an error. Its button, and back, close it and hand the dialog itself to the
 * DialogInterface.OnClickListener with BUTTON_POSITIVE. The strings may be null when the error
 * comes before they are loaded; the English base texts stand in then.
 */
public class ExceptionDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener {

	private final DialogInterface.OnClickListener listener;

	public ExceptionDialog(Context context, Strings strings, DialogInterface.OnClickListener listener, Exception e) {
		// For example, a FileNotFoundException with message x gets the title FileNotFoundException
		// and the text MSG_ERROR, a blank line, then x; a null message leaves only the error text.
		this(context, strings, listener, e.getClass().getSimpleName(),
				(strings != null ? strings : new Strings()).getMSG_ERROR() + (e.getMessage() != null ? "\n\n" + e.getMessage() : ""));
	}

	public ExceptionDialog(Context context, Strings strings, DialogInterface.OnClickListener listener, String title, String msg) {
		super(context);
		this.listener = listener;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		((TextView)view.findViewById(R.dialog_message.Text)).setText(msg);
		setView(view);

		setTitle(title);
		setButton(BUTTON_POSITIVE, (strings != null ? strings : new Strings()).getOK(), this);
		setIcon(android.R.drawable.ic_dialog_alert);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the OK button, so the listener is called the same way as for a
			// tap.
			getButton(BUTTON_POSITIVE).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPositiveButtonClicked() {
		dismiss();
		if (listener != null) listener.onClick(this, BUTTON_POSITIVE);
	}

	/**
	 * Left empty because only a positive button is set.
	 */
	@Override
	public void onNegativeButtonClicked() {}

	@Override
	public void onNeutralButtonClicked() {}
}
