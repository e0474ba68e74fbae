package de.norsalin.neoreader;

/** State the activity keeps across a restart; declared by the activity, holds nothing yet. */
public class NeoReaderActivityBundle {
}
