/*
 * Decodes the licensing terms once, in the constructor, into four final fields, and the getters
 * only read those fields. The engine checks combine the stored bit mask with isValid, so an
 * expired license locks every engine at the moment of the call without a new object. Decoder asks
 * these checks on every decode call.
 */
package de.norsalin.neoreadersdk;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import android.content.Context;

/**
 * The license a customer's application passes to the SDK. Without license data (null) it is the
 * trial: valid, every engine unlocked and the branding shown. License data is decrypted with the
 * customer key (AES) and must read as UTF-8 text
 * <code>app id;expiration millis;engine flags;branding off</code>, where the engine flags add up
 * ENGINE_1D, ENGINE_DM, ENGINE_QR, ENGINE_AZTEC and ENGINE_PDF417. Data for another application is
 * refused with an InsufficientLicenseException.
 */
public class License implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each engine has its own power of two, so a mask such as 5 (1 + 4) means 1D plus QR.
	 */
	public static final int ENGINE_1D = 1;
	public static final int ENGINE_DM = 2;
	public static final int ENGINE_QR = 4;
	public static final int ENGINE_AZTEC = 8;
	public static final int ENGINE_PDF417 = 16;

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private final String principal;
	private final long expirationMilis;
	private final int engines;
	private final boolean brandingOff;

	/**
	 * @param ctx the application's context
	 * @param appId the application id the license was issued for
	 * @param license the encrypted license data, null for the trial
	 * @param customerKey the key the license data is encrypted with
	 */
	public License(Context ctx, String appId, byte[] license, byte[] customerKey) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			InsufficientLicenseException {
		principal = appId;
		if (license == null) {
			// Long.MAX_VALUE keeps isValid true for the trial, since currentTimeMillis never
			// reaches it.
			expirationMilis = Long.MAX_VALUE;
			engines = ENGINE_1D | ENGINE_DM | ENGINE_QR | ENGINE_AZTEC | ENGINE_PDF417;
			brandingOff = false;
			return;
		}
		// Only a non-empty key is passed on; an AES key of the wrong length is then refused by
		// Cipher.init with an InvalidKeyException.
		if (customerKey == null || customerKey.length == 0)
			throw new InvalidKeyException("customer key missing");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(customerKey, "AES"));
		String[] fields;
		try {
			// The limit -1 keeps trailing empty fields, so "id;0;3;" still splits into four
			// fields, the last one empty.
			fields = new String(cipher.doFinal(license), "UTF-8").split(";", -1);
		} catch (UnsupportedEncodingException e) {
			throw new InsufficientLicenseException("license unreadable");
		}
		// A wrong field count and a different app id are refused alike, with the same message.
		if (fields.length != 4 || !fields[0].equals(appId))
			throw new InsufficientLicenseException("license is not for this application");
		try {
			// Both numbers are parsed as plain decimal; text such as "1e3", or an engines number
			// beyond int range, ends in "license unreadable".
			expirationMilis = Long.parseLong(fields[1]);
			engines = Integer.parseInt(fields[2]);
		} catch (NumberFormatException e) {
			throw new InsufficientLicenseException("license unreadable");
		}
		// parseBoolean gives true only for "true" in any letter case, so "yes" or "1" leaves
		// branding on.
		brandingOff = Boolean.parseBoolean(fields[3]);
	}

	/**
	 * @return true while the license has not expired
	 */
	public boolean isValid() {
		return System.currentTimeMillis() < expirationMilis;
	}

	/**
	 * @return the expiration date in milliseconds since the epoch (UTC)
	 */
	public long getExpirationMilis() {
		return expirationMilis;
	}

	/**
	 * @return the application id the license was issued for
	 */
	public String getPrincipal() {
		return principal;
	}

	/**
	 * @return true if the license allows hiding the logo; false for the trial
	 */
	public boolean isBrandingOff() {
		return brandingOff;
	}

	public boolean is1DUnlocked() {
		return isUnlocked(ENGINE_1D);
	}

	public boolean isDataMatrixUnlocked() {
		return isUnlocked(ENGINE_DM);
	}

	public boolean isQRUnlocked() {
		return isUnlocked(ENGINE_QR);
	}

	public boolean isAztecUnlocked() {
		return isUnlocked(ENGINE_AZTEC);
	}

	public boolean isPDF417Unlocked() {
		return isUnlocked(ENGINE_PDF417);
	}

	private boolean isUnlocked(int engine) {
		// With engines = 5, is1DUnlocked and isQRUnlocked give true while the license lasts, and
		// isAztecUnlocked (8) gives false.
		return isValid() && (engines & engine) != 0;
	}
}
