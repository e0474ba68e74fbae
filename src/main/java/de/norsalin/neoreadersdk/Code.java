/*
 * Carries one code through the app: its raw bytes, symbology, title and capture time, all fixed at
 * construction, plus the parse result CodeParser stores. toString decodes the bytes as UTF-8, and
 * that text is what CodeParser and the dialogs read.
 */
package de.norsalin.neoreadersdk;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * A decoded or entered code: its content bytes, symbology, optional title and time of capture.
 * The content is text in UTF-8; toString() gives it back as a String.
 */
public class Code implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as passed in, not copied; getCode returns this same array, so changes to it change the
	 * code.
	 */
	private final byte[] code;
	private final CodeType codeType;
	private final String title;
	private final long timestamp;
	// set by CodeParser.parse; the parse result is not carried across serialization
	private transient CodeParameters codeParameters;

	/**
	 * A code typed in by the user.
	 * 
	 * @param text the code's content
	 */
	public Code(String text) {
		// Typed-in text gets UNKNOWN_CODE, no title and the current time.
		this(bytes(text), CodeType.UNKNOWN_CODE, null, System.currentTimeMillis());
	}

	/**
	 * @param code the content bytes (UTF-8 text)
	 * @param codeType the symbology
	 * @param title a title, may be null
	 * @param timestamp time of capture in milliseconds since the epoch
	 */
	public Code(byte[] code, CodeType codeType, String title, long timestamp) {
		this.code = code;
		this.codeType = codeType;
		this.title = title;
		this.timestamp = timestamp;
	}

	public byte[] getCode() {
		return code;
	}

	public CodeType getCodeType() {
		return codeType;
	}

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return what the last CodeParser.parse of this code found, null before it was parsed
	 */
	public CodeParameters getCodeParameters() {
		return codeParameters;
	}

	void setCodeParameters(CodeParameters codeParameters) {
		this.codeParameters = codeParameters;
	}

	@Override
	public String toString() {
		// UTF-8 is a charset every Java platform must support, so the fallback to the default
		// charset is not expected to run.
		try {
			return new String(code, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(code);
		}
	}

	private static byte[] bytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}
}
