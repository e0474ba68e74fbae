/*
 * Pairs an organisation name with a job title; both fields are package-private, so code in this
 * package may set them after construction.
 */
package de.norsalin.neoreadersdk;

import java.io.Serializable;

/**
 * A card's organisation and the job title held there.
 */
public class Organization implements Serializable {

	private static final long serialVersionUID = 1L;

	String name;
	String title;

	Organization(String name, String title) {
		this.name = name;
		this.title = title;
	}

	/**
	 * @return The organisation's name, or null if the card gives only a title.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The job title, or null.
	 */
	public String getTitle() {
		return title;
	}
}
