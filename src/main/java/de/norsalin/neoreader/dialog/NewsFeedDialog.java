/*
 * Shows an HTML news page in a web view inside the transparent panel. It has OK and
 * remind-me-later buttons, and both close the dialog and then tell an OnNewsFeedDialogListener
 * which one was chosen.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;

import de.norsalin.neoreader.SoftwareWebView;
import de.norsalin.neoreader.Strings;

/**
 * Shows the downloaded news page. OK marks it read, remind me later (and back) shows it again
 * another time.
 */
public class NewsFeedDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener {

	/**
	 * May be null; the buttons then only close the dialog.
	 */
	private final OnNewsFeedDialogListener listener;

	public interface OnNewsFeedDialogListener {
		public void onNewsFeedOK();
		public void onShowNewsFeedLater();
	}

	/**
	 * @param html the news page
	 * @param baseURL where the page's relative links and images resolve
	 */
	public NewsFeedDialog(Context context, String html, String baseURL, Strings strings, OnNewsFeedDialogListener listener) {
		super(context);
		this.listener = listener;

		SoftwareWebView wv = new SoftwareWebView(context, null);
		// Transparent so the page is drawn over the panel's own background.
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.loadDataWithBaseURL(baseURL, html, "text/html", "utf-8", null);
		setView(wv);

		setButton(BUTTON_POSITIVE, strings.getOK(), this);
		setButton(BUTTON_NEGATIVE, strings.getREMINDMELATER(), this);
		setIcon(android.R.drawable.ic_dialog_info);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the negative button, so leaving by back also reaches
		// onShowNewsFeedLater. Returning true keeps the default cancel from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getButton(BUTTON_NEGATIVE).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPositiveButtonClicked() {
		dismiss();
		if (listener != null) listener.onNewsFeedOK();
	}

	@Override
	public void onNegativeButtonClicked() {
		dismiss();
		if (listener != null) listener.onShowNewsFeedLater();
	}

	/**
	 * No listener is registered for the neutral button, so this is never called.
	 */
	@Override
	public void onNeutralButtonClicked() {}
}
