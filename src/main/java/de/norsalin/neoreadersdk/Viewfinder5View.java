/*
 * Both constructors only pass through to Viewfinder14View, so the view can be built in code or
 * inflated from a layout with attributes.
 */
package de.norsalin.neoreadersdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The viewfinder for API levels below 14. It behaves as Viewfinder14View, which already guards the
 * camera ids (API 9) by the running API level.
 */
public class Viewfinder5View extends Viewfinder14View {

	public Viewfinder5View(Context context) {
		super(context);
	}

	public Viewfinder5View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
