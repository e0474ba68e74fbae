/*
 * Draws each item either as a bold header TextView or as a TextImageItemView. It reports two view
 * types so the list recycles each kind of view separately, and it reports header rows as disabled
 * so they cannot be clicked.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists TextImageItems as TextImageItemViews. The list passed in is the adapter's own store, so
 * items its owner adds to that list show up too. Section headers are plain, disabled text rows.
 */
public class TextImageListAdapter extends ArrayAdapter<TextImageItem> {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	public TextImageListAdapter(Context context, List<TextImageItem> items) {
		// The layout id 0 is never inflated, because getView builds every row itself.
		super(context, 0, items);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isSeparator() ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position instead of treating every
		// row as clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isSeparator();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextImageItem item = getItem(position);
		if (item.isSeparator()) {
			// A recycled view is reused only when it has the needed class; otherwise a fresh one
			// is made, which also covers a null convertView.
			TextView tv = (convertView instanceof TextView) ? (TextView) convertView : new TextView(getContext());
			tv.setText(item.getText());
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(0xFF64B5F6);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(8, 8, 8, 8);
			return tv;
		}
		TextImageItemView view = (convertView instanceof TextImageItemView)
				? (TextImageItemView) convertView : new TextImageItemView(getContext());
		view.setText(item.getText());
		view.setDrawable(item.getIcon());
		return view;
	}
}
