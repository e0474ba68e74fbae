/*
 * The constructor fixes a single line with marquee ellipsizing; a repeat limit of -1 lets the
 * marquee repeat without end.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line label whose text scrolls as a marquee when it is too long. A marquee runs only in a
 * focused view, so the view always reports itself focused.
 */
public class ScrollableTextView extends TextView {

	public ScrollableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
