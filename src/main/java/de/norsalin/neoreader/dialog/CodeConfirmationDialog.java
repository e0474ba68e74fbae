/*
 * Holds the state shared by every code confirmation dialog (context, code, source, strings and the
 * field container) and the button wiring a subclass relies on. A subclass calls this constructor,
 * adds its rows with addField or addRow, and then calls setStrings, which sets the title and
 * buttons and stores the More entries. Both the Back button and the back key reach the subclass's
 * onNegativeButtonClicked. More opens a list, and the tapped position is handed to
 * applyExtrasMenuChoice, which the subclass maps to its listener.
 */
package de.norsalin.neoreader.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.SoftwareWebView;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;

/**
 * What the confirmation dialogs of the code types share, after EmailCodeConfirmationDialog: the
 * title, the main action (positive), More (neutral, only for camera, keyboard and gallery codes)
 * with a list of further actions, Back (negative, also the back key) and the field rows. A
 * subclass adds its fields, sets its strings and maps the More list positions to its listener.
 */
abstract class CodeConfirmationDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener, ConfirmationDialog {

	protected final Context mContext;
	protected final Code code;
	protected final CodeSource src;
	protected final Strings strings;
	private final LinearLayout mFields;
	private String[] popup;

	CodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src) {
		super(context);
		this.mContext = context;
		this.code = c;
		this.src = src;
		this.strings = strings;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirmation, null);
		// mFields is the container every field row goes into; rows appear in the order they are
		// added.
		mFields = (LinearLayout)view.findViewById(R.dialog_confirmation.Fields);
		setView(view);
	}

	/**
	 * The code's title is used unless it is missing or only repeats the code's string form, then
	 * fallbackTitle. popup lists the More entries; a position chosen there goes to
	 * applyExtrasMenuChoice.
	 */
	protected void setStrings(String fallbackTitle, String action, String[] popup) {
		String title = code.getTitle();
		if (title == null || title.equals(code.toString())) title = fallbackTitle;
		this.setTitle(title);

		this.setButton(BUTTON_POSITIVE, action, this);
		// For any other source no More button is set, so the list cannot be opened from this
		// dialog.
		if (src == CodeSource.CAMERA || src == CodeSource.KEYBOARD || src == CodeSource.GALLERY) this.setButton(BUTTON_NEUTRAL, strings.getMORE(), this);
		this.setButton(BUTTON_NEGATIVE, strings.getBACK(), this);
		// popup must be set before More is pressed, because onNeutralButtonClicked builds its list
		// from this array.
		this.popup = popup;
	}

	/**
	 * Adds a label over its value, the value escaped by Html.toHtml so it shows as literal text.
	 * An empty value adds nothing; a null label shows the value alone.
	 */
	protected void addField(String label, String value) {
		if (value == null || value.length() == 0) return;
		View row = LayoutInflater.from(mContext).inflate(R.layout.dialog_field, mFields, false);
		// Only the first row hides its divider, so dividers appear between rows and never above
		// the first one.
		if (mFields.getChildCount() == 0) row.findViewById(R.dialog_field.Divider).setVisibility(View.GONE);
		TextView tv = (TextView)row.findViewById(R.dialog_field.Label);
		if (label == null) tv.setVisibility(View.GONE);
		else tv.setText(label);
		SoftwareWebView wv = (SoftwareWebView)row.findViewById(R.dialog_field.Value);
		wv.setBackgroundColor(Color.TRANSPARENT);
		// For example, the value a<b is escaped to a&lt;b inside the HTML, so the web view shows
		// the less-than sign instead of reading it as a tag.
		wv.loadData("<font color=\"gray\">" + Html.toHtml(new SpannableString(value)) + "</font>", "text/html", "utf8");
		mFields.addView(row);
	}

	protected void addRow(View row) {
		mFields.addView(row);
	}

	/**
	 * Calls the listener for the More list position selected; false for any other index.
	 */
	public abstract boolean applyExtrasMenuChoice(int selected);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_SEARCH:
				// Camera and search key presses are consumed and do nothing while the dialog is
				// up.
				return true;
			case KeyEvent.KEYCODE_BACK:
				// The back key runs the same handler as the Back button, so the subclass's cancel
				// callback fires.
				this.getButton(BUTTON_NEGATIVE).performClick();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onNeutralButtonClicked() {
		// As in EmailCodeConfirmationDialog: this dialog is only hidden while the list is up, so
		// back or cancel there shows it again; choosing an entry dismisses it for good.
		AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
		adb.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item, popup), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This dialog is dismissed before the choice is applied, so the listener acts with
				// it gone; which is the tapped position in popup.
				CodeConfirmationDialog.this.dismiss();
				applyExtrasMenuChoice(which);
			}
		});
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				CodeConfirmationDialog.this.show();
			}
		});
		adb.setTitle(strings.getMORE());
		AlertDialog ad = adb.create();
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.show();

		// Hiding rather than dismissing keeps the dialog, so the cancel listener above can show it
		// again.
		this.hide();
	}

	@Override
	public Code getCode() {
		return this.code;
	}

	@Override
	public CodeSource getCodeSource() {
		return this.src;
	}
}
