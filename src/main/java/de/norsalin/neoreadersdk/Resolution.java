/*
 * An immutable width and height, used both for camera preview sizes and for rectangles within a
 * frame; toString gives, for example, 640x480.
 */
package de.norsalin.neoreadersdk;

import java.io.Serializable;

/**
 * A (width, height) pair in pixels.
 */
public class Resolution implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int width;
	private final int height;

	public Resolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
