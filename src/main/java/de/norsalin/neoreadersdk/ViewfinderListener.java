/*
 * Listener contract for a viewfinder: camera setup, errors and decoding-rectangle changes, then
 * one success or failure callback per decode, split into livestream and snapshot; successes carry
 * the decoded Code.
 */
package de.norsalin.neoreadersdk;

import java.util.EventListener;

import android.graphics.Rect;

/**
 * Callbacks of a ViewfinderView. They are delivered on the UI thread.
 */
public interface ViewfinderListener extends EventListener {

	/** The camera was (re)opened and can be configured. */
	void onViewfinderInitialized();

	/** An error occurred; code 6 means the camera delivered no more images to the decoders. */
	void onError(int code, String description);

	/** The decoding rectangle changed. */
	void onDecodingRectChanged(Rect rect);

	void onLivestreamDecodingSucceeded(Code code);

	void onLivestreamDecodingFailed();

	void onSnapshotDecodingSucceeded(Code code);

	void onSnapshotDecodingFailed();
}
