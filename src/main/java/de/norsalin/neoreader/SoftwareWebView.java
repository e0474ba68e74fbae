/*
 * Shows web content in a WebView that draws through a software layer wherever the platform
 * supports layer types.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView drawn in a software layer (API 11 and later), so a transparent background set with
 * setBackgroundColor(0) shows what lies beneath.
 */
public class SoftwareWebView extends WebView {

	public SoftwareWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// GINGERBREAD_MR1 is API 10, so the test admits 11 and up, where setLayerType exists.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}
}
