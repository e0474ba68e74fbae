/*
 * Shows a scanned email code's recipient, subject and body so the user can confirm them, and turns
 * the user's choice into a callback on the listener. The constructor inflates the layout and binds
 * the views, then setStrings fills the title, the buttons and the three HTML panes from the code's
 * EmailCodeParameters; onLanguageChanged runs setStrings again. The positive and negative buttons
 * dismiss the dialog and report send or cancel. The neutral "more" button hides this dialog and
 * opens a list whose chosen index is handled by applyExtrasMenuChoice, while back or cancel on
 * that list shows this dialog again.
 */
package de.norsalin.neoreader.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreader.Language;
import de.norsalin.neoreader.ListDivider;
import de.norsalin.neoreader.NeoReaderActivity;
import de.norsalin.neoreader.SoftwareWebView;
import de.norsalin.neoreader.Strings;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.EmailCodeParameters;

public class EmailCodeConfirmationDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener, ConfirmationDialog {

	/**
	 * These indices must match the order of the popup array built in setStrings, because the
	 * list's click index is passed straight to applyExtrasMenuChoice.
	 */
	private static final int EXTRAS_MENU_JUSTSTORE = 0;
	private static final int EXTRAS_MENU_CREATECONTACT = 1;
	private static final int EXTRAS_MENU_SHARE = 2;

	private Context mContext;
	private Code code;
	private OnEmailCodeContinueDialogListener listener;
	private CodeSource src;
	private Strings strings;

	private View view;
	private TextView tvRecipient;
	private SoftwareWebView wvRecipient;
	private TextView tvSubject;
	private SoftwareWebView wvSubject;
	private ListDivider divSubject;
	private TextView tvBody;
	private SoftwareWebView wvBody;
	private ListDivider divBody;

	private String[] popup;

	/**
	 * Each callback receives the code this dialog was built for.
	 */
	public interface OnEmailCodeContinueDialogListener {
		public void onEmailCodeSendEmail(Code code);
		public void onEmailCodeCancel(Code code);
		public void onEmailCodeJustStore(Code code);
		public void onEmailCodeCreateContact(Code code);
		public void onEmailCodeShare(Code code);
	}

	public EmailCodeConfirmationDialog(Context context, Strings strings, Code c, CodeSource src, OnEmailCodeContinueDialogListener listener) {
		super(context);

		// The cast throws ClassCastException unless the context is a NeoReaderActivity; the stored
		// context is later used to build the extras list.
		this.mContext = (NeoReaderActivity)context;
		this.code = c;
		this.listener = listener;

		view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.emailcode_continue_dialog, null);
		this.setView(view);

		wvRecipient = (SoftwareWebView)view.findViewById(R.emailcode_continue_dialog.WebViewRecipient);
		wvRecipient.setBackgroundColor(Color.TRANSPARENT);
		tvRecipient = (TextView)view.findViewById(R.emailcode_continue_dialog.TextViewRecipient);
		wvSubject = (SoftwareWebView)view.findViewById(R.emailcode_continue_dialog.WebViewSubject);
		wvSubject.setBackgroundColor(Color.TRANSPARENT);
		tvSubject = (TextView)view.findViewById(R.emailcode_continue_dialog.TextViewSubject);
		divSubject = (ListDivider)view.findViewById(R.emailcode_continue_dialog.DividerSubject);
		wvBody = (SoftwareWebView)view.findViewById(R.emailcode_continue_dialog.WebViewBody);
		wvBody.setBackgroundColor(Color.TRANSPARENT);
		tvBody = (TextView)view.findViewById(R.emailcode_continue_dialog.TextViewBody);
		divBody = (ListDivider)view.findViewById(R.emailcode_continue_dialog.DividerBody);

		// The source must be known before setStrings runs, because setStrings reads it to decide
		// whether to add the neutral button; if this moved below the call, src would still be null
		// and no "more" button would appear.
		this.src = src;

		// Kept so onNeutralButtonClicked can title the extras list in the current language.
		this.strings = strings;
		setStrings(strings);

		setIcon(R.drawable.ic_launcher_email_generic);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The code's own title is used unless it is null or equals code.toString(); in both of those
	 * cases the generic email label is shown.
	 */
	private void setStrings(Strings texts) {
		String title = code.getTitle();
		if (title != null) {
			if (title.equals(code.toString())) title = texts.getEMAIL();
		}
		else {
			title = texts.getEMAIL();
		}
		this.setTitle(title);

		this.setButton(Dialog.BUTTON_POSITIVE, texts.getSEND_EMAIL(), this);
		// Only camera, keyboard and gallery sources get the neutral button, so the extras menu
		// cannot be reached for any other source.
		if (src == CodeSource.CAMERA || src == CodeSource.KEYBOARD || src == CodeSource.GALLERY) this.setButton(Dialog.BUTTON_NEUTRAL, texts.getMORE(), this);
		this.setButton(Dialog.BUTTON_NEGATIVE, texts.getBACK(), this);

		// Only the first element of the recipient list is shown; if that entry is null, both the
		// label and its pane are hidden.
		String to = ((EmailCodeParameters)code.getCodeParameters()).getTo().firstElement();
		if (to == null) {
			tvRecipient.setVisibility(View.GONE);
			wvRecipient.setVisibility(View.GONE);
		}
		else {
			tvRecipient.setText(texts.getTO());
			// Html.toHtml escapes markup characters such as "<" so the address shows as text; it
			// is then wrapped in gray font and loaded into the web view as UTF-8 HTML.
			String html = Html.toHtml(new SpannableString(to));
			wvRecipient.loadData("<font color=\"gray\">" + html + "</font>", "text/html", "utf8");
		}

		// A null subject also hides its divider, so no empty section is left behind.
		String subject = ((EmailCodeParameters)code.getCodeParameters()).getSubject();
		if (subject == null) {
			divSubject.setVisibility(View.GONE);
			tvSubject.setVisibility(View.GONE);
			wvSubject.setVisibility(View.GONE);
		}
		else {
			tvSubject.setText(texts.getSUBJECT());
			String html = Html.toHtml(new SpannableString(subject));
			wvSubject.loadData("<font color=\"gray\">" + html + "</font>", "text/html", "utf8");
		}

		String body = ((EmailCodeParameters)code.getCodeParameters()).getBody();
		if (body == null) {
			divBody.setVisibility(View.GONE);
			tvBody.setVisibility(View.GONE);
			wvBody.setVisibility(View.GONE);
		}
		else {
			tvBody.setText(texts.getMESSAGE());
			String html = Html.toHtml(new SpannableString(body));
			wvBody.loadData("<font color=\"gray\">" + html + "</font>", "text/html", "utf8");
		}

		// Index 0 is store, 1 is create contact and 2 is share, which matches the EXTRAS_MENU
		// constants.
		popup = new String[] {	texts.getJUSTSTORE(), texts.getCREATE_CONTACT(),
								strings.getSHARE()													};
	}

	/**
	 * Rebuilds every text, the popup entries included, so a language switch also changes an extras
	 * list that is opened later.
	 */
	public void onLanguageChanged(Language.Abbreviation language, Strings strings) {
		this.strings = strings;
		setStrings(strings);
	}

	/**
	 * Camera and search are consumed without any action, returning true. Back clicks the negative
	 * button, which dismisses and reports cancel, and then defers to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA: {}
			break;
			case KeyEvent.KEYCODE_SEARCH: {}
			break;
			case KeyEvent.KEYCODE_BACK: {
				// trigger negative button
				this.getButton(Dialog.BUTTON_NEGATIVE).performClick();
				ret = super.onKeyDown(keyCode, event);
			}
			break;
			default: ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Maps a list index to a listener callback; for example, 1 calls onEmailCodeCreateContact. Any
	 * other index returns false and calls nothing.
	 */
	public boolean applyExtrasMenuChoice(int selected) {

		boolean ret = true;

		switch (selected) {
			case EXTRAS_MENU_JUSTSTORE: {
				if (listener != null) listener.onEmailCodeJustStore(code);
			} break;
			case EXTRAS_MENU_CREATECONTACT: {
				if (listener != null) listener.onEmailCodeCreateContact(code);
			} break;
			case EXTRAS_MENU_SHARE: {
				if (listener != null) listener.onEmailCodeShare(code);
			} break;
			default: ret = false;
		}

		return ret;

	}

	@Override
	public void onPositiveButtonClicked() {
		// Dismisses before notifying, so the listener can open its own UI without this dialog
		// still on screen.
		this.dismiss();
		if (listener != null) listener.onEmailCodeSendEmail(code);
	}

	@Override
	public void onNegativeButtonClicked() {
		this.dismiss();
		if (listener != null) listener.onEmailCodeCancel(code);
	}

	@Override
	public void onNeutralButtonClicked() {

		// Builds the extras list from the popup labels, using the platform's select_dialog_item
		// row layout.
		final ArrayAdapter<String> aa = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item, popup);

		AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
		adb.setAdapter(aa, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This dialog is only hidden while the list is open, so it is dismissed here
				// before the chosen action is reported.
				EmailCodeConfirmationDialog.this.dismiss();
				applyExtrasMenuChoice(which);
			}
		});

		adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Camera, menu and search are consumed. Back shows this dialog again and closes
				// the list, then returns false so default handling continues.
				boolean ret = true;
				switch (keyCode) {
					case KeyEvent.KEYCODE_CAMERA: {}
					break;
					case KeyEvent.KEYCODE_MENU: {}
					break;
					case KeyEvent.KEYCODE_SEARCH: {}
					break;
					case KeyEvent.KEYCODE_BACK: {
						EmailCodeConfirmationDialog.this.show();
						dialog.dismiss();
						ret = false;
					}
					break;
					default: ret = false;
				}

				return ret;
			}
		});

		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// the confirmation dialog was only hidden, show it again
				EmailCodeConfirmationDialog.this.show();
				dialog.dismiss();
			}
		});

		adb.setTitle(strings.getMORE());
		AlertDialog ad = adb.create();
		// Drops the title bar, shows the list fullscreen and centered, and adds a 60-pixel fading
		// edge to the list.
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.getListView().setVerticalFadingEdgeEnabled(true);
		ad.getListView().setFadingEdgeLength(60);
		ad.show();

		// Hiding rather than dismissing keeps this dialog, so the list's back and cancel handlers
		// can show it again.
		this.hide();
	}

	/**
	 * Accessors required by ConfirmationDialog, returning the values given to the constructor.
	 */
	@Override
	public Code getCode() {
		return this.code;
	}

	@Override
	public CodeSource getCodeSource() {
		return this.src;
	}

}
