/*
 * Maps each symbology to a fixed number: value() turns a constant into its number and Factory
 * turns a number back into its constant, so a stored number always comes back as the same type.
 */
package de.norsalin.neoreadersdk;

/**
 * Symbologies of a Code. NO_CODE and UNKNOWN_CODE come first: a decode counts as a success only
 * for the types declared after UNKNOWN_CODE. value() is stored in the history table and in
 * exported files, so the numbers never change.
 */
public enum CodeType {
	NO_CODE(0),
	UNKNOWN_CODE(1),
	CODE39(2),
	CODE93(3),
	CODE128(4),
	CODABAR(5),
	ITF(6),
	EAN8(7),
	EAN13(8),
	UPCA(9),
	UPCE(10),
	DM(11),
	QR(12),
	AZTEC(13),
	PDF417(14);

	private final int value;

	private CodeType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * @param value a number given by value()
	 * @return its CodeType, UNKNOWN_CODE for a number no type has
	 */
	public static CodeType Factory(int value) {
		// A linear search over all fifteen constants; a number that none of them carries, such as
		// 99 or -1, falls through the loop.
		for (CodeType ct : values())
			if (ct.value == value)
				return ct;
		return UNKNOWN_CODE;
	}
}
