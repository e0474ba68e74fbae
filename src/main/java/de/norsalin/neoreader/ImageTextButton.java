/*
 * A compound button that inflates a layout holding a ScrollableTextView and an ImageView into
 * itself. Text and image come either from the ImageTextButton XML attributes or from the setters.
 * Its own touch listener marks the image selected while a finger is down. The listener returns
 * false, so normal click handling still runs.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.lanteto.bt.R;

public class ImageTextButton extends RelativeLayout implements View.OnTouchListener {

	private final ScrollableTextView mText;
	private final ImageView mImage;
	
	public ImageTextButton(Context context) {
		// A null attribute set skips the styled-attribute reading, so such a button starts with
		// the layout's defaults.
		this(context,null);
	}
	
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.image_text_button, this);
		mText = (ScrollableTextView) findViewById(R.image_text_button.text);
		mImage = (ImageView) findViewById(R.image_text_button.image);
		setOnTouchListener(this);
		
		if (attrs != null) {
			final TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.ImageTextButton);
			// index 0: text, index 1: image
			final CharSequence text = array.getString(0);
			if (text != null) {
				mText.setText(text);
			}
			
			final Drawable drawable = array.getDrawable(1);
			if (drawable != null) {
				mImage.setImageDrawable(drawable);
			}
			// The TypedArray is recycled once both values are read, as the framework requires.
			array.recycle();
		}
	}

	public void setDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}
	
	public void setText(String text) {
		mText.setText(text);
	}
	
	/**
	 * Returning false leaves the event unconsumed, so the view's own touch handling and click
	 * listeners still run. Both up and cancel clear the selected state, so the image cannot stay
	 * highlighted after a gesture is aborted.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mImage.setSelected(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mImage.setSelected(false);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			mImage.setSelected(false);
		}
		
		return false;
	}
}
