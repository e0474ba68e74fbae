/*
 * The row id and the raw code are kept in final fields. setStrings rebuilds the code label from
 * them, and the OK handler reports the id. The dialog is its own button listener, so both buttons
 * end up in the methods below.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.TransparentDialog;

/**
 * Renames a history entry: shows the code read-only and an editable title. OK hands the row id and
 * the new title to the OnCodeEditListener; both buttons close the dialog. Texts and buttons are set
 * by setStrings, which the caller runs after construction.
 */
public class CodeEditDialog extends TransparentDialog implements TransparentDialog.OnButtonClickListener {

	private final long mId;
	private final String mCode;
	private final TextView tvCode;
	private final TextView tvName;
	private final EditText etName;
	private OnCodeEditListener mListener;

	public interface OnCodeEditListener {
		public void onCodeEdit(long id, String title);
	}

	public CodeEditDialog(Context context, long id, String code, String title) {
		super(context);
		mId = id;
		mCode = code;
		View v = LayoutInflater.from(context).inflate(R.layout.code_edit_dialog, null);
		tvCode = (TextView) v.findViewById(R.code_edit_dialog.TextViewCode);
		tvName = (TextView) v.findViewById(R.code_edit_dialog.TextViewName);
		etName = (EditText) v.findViewById(R.code_edit_dialog.EditTextName);
		etName.setText(title);
		// Until setStrings runs, the code is shown without its label.
		tvCode.setText(code);
		setView(v);
	}

	public void setStrings(Strings strings) {
		setTitle(strings.getRENAME());
		// Built from mCode rather than the label's current text, so calling setStrings again does
		// not stack the prefix.
		tvCode.setText(strings.getCODECOLON() + " " + mCode);
		tvName.setText(strings.getENTERNAMECOLON());
		setButton(BUTTON_POSITIVE, strings.getOK(), this);
		setButton(BUTTON_NEGATIVE, strings.getCANCEL(), this);
	}

	public void setOnCodeEditListener(OnCodeEditListener listener) {
		mListener = listener;
	}

	public void onPositiveButtonClicked() {
		// The dialog closes before the listener runs. The title is passed untrimmed and may be
		// empty.
		dismiss();
		if (mListener != null) {
			mListener.onCodeEdit(mId, etName.getText().toString());
		}
	}

	public void onNegativeButtonClicked() {
		dismiss();
	}

	/**
	 * No neutral button is set, so nothing reaches this method.
	 */
	public void onNeutralButtonClicked() {
	}
}
