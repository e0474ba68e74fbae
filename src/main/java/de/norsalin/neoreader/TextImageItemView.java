/*
 * Provides a RelativeLayout that inflates a fixed layout with one text view and one image view,
 * filled from XML attributes at inflation and from setters afterwards. The constructor looks up
 * both children once into final fields that the setters reuse.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.lanteto.bt.R;

/**
 * A view showing a text next to an image.
 */
public class TextImageItemView extends RelativeLayout {
	private final TextView        mText;
	private final ImageView       mImage;

	public TextImageItemView(Context context) {
		this(context, null);
	}

	public TextImageItemView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.text_image_itemview, this);
		mText = (TextView) findViewById(R.text_image_itemview.text);
		mImage = (ImageView) findViewById(R.text_image_itemview.image);

		// Attributes are null when built through the one-argument constructor, so styled values
		// are read only during XML inflation. A missing text or drawable leaves the layout's
		// default, and recycle returns the TypedArray for reuse.
		if(attr != null) {
			TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.TextImageItemView);
			// index 0: text, index 1: image
			CharSequence text = ta.getString(0);
			if(text != null)
				mText.setText(text);
			Drawable drawable = ta.getDrawable(1);
			if(drawable != null)
				mImage.setImageDrawable(drawable);
			ta.recycle();
		}
	}

	public void setDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}

	public void setImageResource(int resId) {
		mImage.setImageResource(resId);
	}
	
	public void setText(String text) {
		mText.setText(text);
	}
}
