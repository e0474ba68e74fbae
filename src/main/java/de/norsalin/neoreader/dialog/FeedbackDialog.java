/*
 * Collects free-text feedback and hands it to a listener, acting as its own TextWatcher so that
 * the continue button is enabled only when the text reaches six characters. Cancel and the back
 * key dismiss the dialog and report cancellation.
 */
package de.norsalin.neoreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import de.lanteto.bt.R;
import de.norsalin.neoreader.Language;
import de.norsalin.neoreader.Strings;

public class FeedbackDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener, TextWatcher {

	private final OnFeedbackDialogListener mListener;
	private final View mView;
	private final EditText mText;

	public interface OnFeedbackDialogListener {
		public void onEmailFeedbackEntered(String feedback);
		public void onEmailFeedbackCanceled();
	}

	public FeedbackDialog(Context context, Strings strings, OnFeedbackDialogListener listener) {
		super(context);

		mListener = listener;

		mView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.feedback_dialog, null);
		mText = (EditText)mView.findViewById(R.id.feedback_message_area);

		mText.addTextChangedListener(this);
		setView(mView);
		setStrings(strings);

		// Uses the icon of the "com.android.email" package if it is installed; otherwise it falls
		// back to the system send icon.
		try {
			setIconDrawable(context.getPackageManager().getApplicationIcon("com.android.email"));
		} catch (PackageManager.NameNotFoundException ex) {
			setIcon(android.R.drawable.ic_menu_send);
		}

		// The field starts empty, so continue starts disabled until afterTextChanged enables it.
		// This must come after setStrings, which is where the button is created.
		this.getButton(BUTTON_POSITIVE).setEnabled(false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setStrings(Strings texts) {
		this.setTitle(texts.getFEEDBACK());
		this.mText.setHint(texts.getFEEDBACKTEXT());

		this.setButton(Dialog.BUTTON_POSITIVE, texts.getCONTINUE(), this);
		this.setButton(Dialog.BUTTON_NEGATIVE, texts.getCANCEL(), this);

	}

	public void onLanguageChanged(Language.Abbreviation language, Strings strings) {
		setStrings(strings);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA: {}
			break;
			case KeyEvent.KEYCODE_SEARCH: {}
			break;
			// Unlike the other dialogs, back here does not call the superclass and returns true.
			case KeyEvent.KEYCODE_BACK: {
				this.getButton(Dialog.BUTTON_NEGATIVE).performClick();
			}
			break;
			default: ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	public void onPositiveButtonClicked() {
		// Requires non-empty text and a listener; if either is missing, the dialog stays open and
		// nothing is reported.
		if (mListener != null && mText != null && mText.length() > 0) {
			dismiss();
			mListener.onEmailFeedbackEntered(mText.getText().toString());
		}
	}

	public void onNegativeButtonClicked() {
		dismiss();
		if (mListener != null) mListener.onEmailFeedbackCanceled();
	}

	@Override
	public void onNeutralButtonClicked() {
		// nothing to do here
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Five characters keep continue disabled and six enable it, and deleting back below six
		// disables it again.
		if (s.length() < 6) {
			this.getButton(BUTTON_POSITIVE).setEnabled(false);
		}
		else {
			this.getButton(BUTTON_POSITIVE).setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
