/*
 * Holds the data for one list row; only the text can change after construction, so a row can be
 * relabelled while its icon, id and kind stay fixed.
 */
package de.norsalin.neoreader;

import android.graphics.drawable.Drawable;

/**
 * One row of a TextImageListAdapter: a text, an icon, an id the row is told apart by, and whether
 * it is a section header (separator 1) or a plain row (0). The callers pass null as the fourth
 * argument, and it is not kept.
 */
public class TextImageItem {
	private String mText;
	private final Drawable mIcon;
	private final int mId;
	private final int mSeparator;

	public TextImageItem(String text, Drawable icon, int id, Object tag, int separator) {
		mText = text;
		mIcon = icon;
		mId = id;
		mSeparator = separator;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public int getId() {
		return mId;
	}

	/**
	 * Any nonzero separator value counts, so 1 and, for example, 2 both mark a header.
	 */
	public boolean isSeparator() {
		return mSeparator != 0;
	}
}
