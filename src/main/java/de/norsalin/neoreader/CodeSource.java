package de.norsalin.neoreader;

/** Where a decoded code came from. */
public enum CodeSource { CAMERA, KEYBOARD, HISTORY, GALLERY }
