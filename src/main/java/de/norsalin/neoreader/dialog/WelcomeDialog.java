/*
 * Inflates the dialog_message layout for the welcome text and puts it in the transparent panel
 * with a single Continue button. Clicking Continue closes the dialog before the DialogInterface
 * listener runs.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.Language;
import de.norsalin.neoreader.Strings;

/**
 * Greets on the first run. Continue, and back, close it and hand the dialog itself to the
 * DialogInterface.OnClickListener with BUTTON_POSITIVE, which then opens the settings.
 */
public class WelcomeDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener {

	private final DialogInterface.OnClickListener listener;

	public WelcomeDialog(Context context, Strings strings, Language.Abbreviation language, DialogInterface.OnClickListener listener) {
		super(context);
		// May be null; Continue then only closes the dialog.
		this.listener = listener;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		((TextView)view.findViewById(R.dialog_message.Text)).setText(strings.getMSG_WELCOME_FIRST());
		setView(view);

		setTitle(strings.getWELCOME());
		setButton(BUTTON_POSITIVE, strings.getCONTINUE(), this);
		setIcon(android.R.drawable.ic_dialog_info);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// performClick reaches onPositiveButtonClicked through the panel's click handler,
			// since setButton registered this dialog as the listener. Returning true stops back
			// from cancelling the dialog without the listener.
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

	@Override
	public void onNegativeButtonClicked() {}

	@Override
	public void onNeutralButtonClicked() {}
}
