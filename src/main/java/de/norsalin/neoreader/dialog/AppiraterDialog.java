/*
 * Shows a message with three buttons and forwards each choice to the listener: rate is positive,
 * remind later is neutral and no is negative. Every handler dismisses the dialog first, so the
 * listener acts with the dialog closed, and a null listener just closes it.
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
 * Asks for a rating: rate now, remind me later or no. Back means later.
 */
public class AppiraterDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener {

	private final OnAppiraterDialogListener listener;

	public interface OnAppiraterDialogListener {
		public void onRateNeoReader();
		public void onRemindMeLater();
		public void onDontRateNeoReader();
	}

	public AppiraterDialog(Context context, Strings strings, OnAppiraterDialogListener listener) {
		super(context);
		this.listener = listener;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		((TextView)view.findViewById(R.dialog_message.Text)).setText(strings.getAPPIRATER());
		setView(view);

		setTitle(strings.getRATENEOREADER());
		setButton(BUTTON_POSITIVE, strings.getRATENEOREADER(), this);
		setButton(BUTTON_NEUTRAL, strings.getREMINDMELATER(), this);
		setButton(BUTTON_NEGATIVE, strings.getNO(), this);
		setIcon(android.R.drawable.star_big_on);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled as a click on the neutral button, so it ends in onRemindMeLater;
			// returning true keeps the key from reaching the default back handling.
			getButton(BUTTON_NEUTRAL).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPositiveButtonClicked() {
		dismiss();
		if (listener != null) listener.onRateNeoReader();
	}

	@Override
	public void onNeutralButtonClicked() {
		dismiss();
		if (listener != null) listener.onRemindMeLater();
	}

	@Override
	public void onNegativeButtonClicked() {
		dismiss();
		if (listener != null) listener.onDontRateNeoReader();
	}
}
