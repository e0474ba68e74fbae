/*
 * Holds an e-mail taken from a code: the recipient lists, subject and body, set once by the
 * package-private constructor and read through the getters.
 */
package de.norsalin.neoreadersdk;

import java.util.Vector;

/**
 * An e-mail from a mailto: or MATMSG: code.
 */
public class EmailCodeParameters extends CodeParameters {

	private static final long serialVersionUID = 1L;

	/**
	 * The getters return these Vectors themselves rather than copies, so a caller that changes one
	 * also changes this object.
	 */
	private Vector<String> to;
	private Vector<String> cc;
	private Vector<String> bcc;
	private String subject;
	private String body;

	/**
	 * Stores the arguments as given, without copying or checking them.
	 */
	EmailCodeParameters(Vector<String> to, Vector<String> cc, Vector<String> bcc, String subject, String body) {
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.body = body;
	}

	/**
	 * @return The recipients, never empty: a code without one holds a single null element.
	 */
	public Vector<String> getTo() {
		return to;
	}

	/**
	 * @return The copy recipients, or null if the code has none.
	 */
	public Vector<String> getCc() {
		return cc;
	}

	/**
	 * @return The blind copy recipients, or null if the code has none.
	 */
	public Vector<String> getBcc() {
		return bcc;
	}

	/**
	 * @return The subject, or null if the code has none.
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @return The message text, or null if the code has none.
	 */
	public String getBody() {
		return body;
	}

	@Override
	public String getFormatName() {
		return "Email";
	}
}
