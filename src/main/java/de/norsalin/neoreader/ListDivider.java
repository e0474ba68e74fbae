/*
 * Only the XML constructor is defined, so the view is made by inflating a layout.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey horizontal rule between the fields of a dialog; the layout gives its height.
 */
public class ListDivider extends View {

	public ListDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF808080);
	}
}
