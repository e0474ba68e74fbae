/*
 * Holds a fixed display name and raw audio resource id for one spinner entry; both fields are
 * final, so an item never changes after it is built.
 */
package de.norsalin.neoreader;

/**
 * One entry of the sound spinner: its name and the raw audio resource id, 0 for "None".
 */
public class SoundItem {
	private final String mName;
	private final int mAudioResourceId;

	public SoundItem(String name, int audioResourceId) {
		mName = name;
		mAudioResourceId = audioResourceId;
	}

	public String getName() {
		return mName;
	}

	public int getAudioResourceId() {
		return mAudioResourceId;
	}

	/**
	 * The closed spinner shows this text.
	 */
	@Override
	public String toString() {
		return mName;
	}
}
