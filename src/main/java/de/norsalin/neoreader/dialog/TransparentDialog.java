/*
 * Gives the app a dialog that draws its own frame from the dialog_transparent layout on a
 * transparent window. The constructor finds the icon, title, content and three buttons and wires
 * every button to one click handler. setButton then gives a button its label and listener. The
 * handler finds the index of the clicked button and calls the matching method of that index's
 * listener.
 */
package de.norsalin.neoreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanteto.bt.R;

/**
 * A dialog without window title and frame that draws its own panel: icon, title, the view given to
 * setView and three buttons. The panel is built in the constructor, so getButton works before
 * show(). A button shows only while it has a label. A click only calls the button's listener; the
 * dialog stays open unless that listener closes it.
 */
public class TransparentDialog extends Dialog {

	public interface OnButtonClickListener {
		public void onPositiveButtonClicked();
		public void onNegativeButtonClicked();
		public void onNeutralButtonClicked();
	}

	private final ImageView mIcon;
	private final TextView mTitle;
	private final FrameLayout mContent;
	// indexed by -1 - which: BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2), BUTTON_NEUTRAL (-3)
	private final Button[] mButtons = new Button[3];
	/**
	 * Parallel to mButtons: the listener for mButtons[i] sits at mListeners[i], and stays null
	 * until setButton gives one.
	 */
	private final OnButtonClickListener[] mListeners = new OnButtonClickListener[3];

	public TransparentDialog(Context context) {
		super(context);

		// Has to come before setContentView, because the platform refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_transparent);
		Window w = getWindow();
		w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window spans the full screen width and is only as tall as the panel.
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Closing the dialog without a button would skip the listener.
		setCanceledOnTouchOutside(false);

		mIcon = (ImageView)findViewById(R.dialog_transparent.Icon);
		mTitle = (TextView)findViewById(R.dialog_transparent.Title);
		mContent = (FrameLayout)findViewById(R.dialog_transparent.Content);
		mButtons[0] = (Button)findViewById(R.dialog_transparent.Positive);
		mButtons[1] = (Button)findViewById(R.dialog_transparent.Negative);
		mButtons[2] = (Button)findViewById(R.dialog_transparent.Neutral);

		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				for (int i = 0; i < 3; i++) {
					// Index 0 is positive, 1 negative and 2 neutral, the order in which the
					// buttons were looked up.
					if (v != mButtons[i] || mListeners[i] == null) continue;
					if (i == 0) mListeners[i].onPositiveButtonClicked();
					else if (i == 1) mListeners[i].onNegativeButtonClicked();
					else mListeners[i].onNeutralButtonClicked();
				}
			}
		};
		for (Button b : mButtons) b.setOnClickListener(click);
	}

	public void setView(View view) {
		// The content area holds one view; a second call replaces the first.
		mContent.removeAllViews();
		mContent.addView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The window title is turned off, so the title goes to the panel's own TextView.
		mTitle.setText(title);
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setIconDrawable(Drawable icon) {
		mIcon.setImageDrawable(icon);
	}

	/**
	 * @param which BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL
	 * @param text the label; null or empty hides the button
	 */
	public void setButton(int which, String text, OnButtonClickListener listener) {
		Button b = getButton(which);
		b.setText(text);
		b.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		// For which = BUTTON_NEGATIVE (-2), both the label and the listener go to index 1.
		mListeners[-1 - which] = listener;
	}

	public Button getButton(int which) {
		// Any which other than -1, -2 or -3 falls outside the array and throws
		// ArrayIndexOutOfBoundsException.
		return mButtons[-1 - which];
	}
}
