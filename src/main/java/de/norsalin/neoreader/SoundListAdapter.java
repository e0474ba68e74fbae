/*
 * Fills the sound spinner: the closed view comes from ArrayAdapter's own layout showing each
 * item's toString, and every drop-down row is a SoundItemView given the item's name and audio id.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of the sound spinner. The closed spinner shows the item's name; the drop-down rows are
 * SoundItemViews with a play button that previews the sound.
 */
public class SoundListAdapter extends ArrayAdapter<SoundItem> {

	public SoundListAdapter(Context context, int resource, List<SoundItem> items) {
		super(context, resource, items);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view only if it is a SoundItemView; any other type gets a new one.
		SoundItemView view = (convertView instanceof SoundItemView)
				? (SoundItemView) convertView : new SoundItemView(getContext());
		SoundItem item = getItem(position);
		view.setName(item.getName());
		view.setAudioResourceId(item.getAudioResourceId());
		return view;
	}
}
