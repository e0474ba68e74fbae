/*
 * Turns a grayscale buffer into a Code using the ZXing readers. Each public method reads its
 * engine's unlock flag from the License and hands the buffer and its reader to one shared decode
 * routine. That routine binarizes the buffer, runs the reader and maps ZXing's format onto
 * CodeType. Every call returns a Code; NO_CODE with an empty payload covers both "nothing found"
 * and "engine locked". The readers are fields that are reused across calls and reset after each
 * attempt.
 */
package de.norsalin.neoreadersdk;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Decodes codes in 8-bit luminance images (row stride = width; the array may be longer than
 * width * height, as an NV21 frame with its chroma behind the Y plane). One reader per engine; an
 * engine the License does not unlock finds nothing. Use one instance per thread.
 */
public class Decoder {

	private final License license;
	/**
	 * Shared hints passed on every decode call; TRY_HARDER trades speed for a more thorough search
	 * of the image.
	 */
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private final Reader oneD;
	private final Reader dataMatrix = new DataMatrixReader();
	private final Reader qr = new QRCodeReader();
	private final Reader aztec = new AztecReader();
	private final Reader pdf417 = new PDF417Reader();

	public Decoder(License license) {
		this.license = license;
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// The 1D reader gets its own copy of the hints, which also restricts it to the nine linear
		// formats that CodeType lists.
		Map<DecodeHintType, Object> oneDHints = new EnumMap<DecodeHintType, Object>(hints);
		oneDHints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
				BarcodeFormat.CODE_128, BarcodeFormat.CODABAR, BarcodeFormat.ITF, BarcodeFormat.EAN_8,
				BarcodeFormat.EAN_13, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
		oneD = new MultiFormatOneDReader(oneDHints);
	}

	public Code decode1D(byte[] luminance, Resolution r) {
		return decode(license.is1DUnlocked(), oneD, luminance, r);
	}

	public Code decodeDataMatrix(byte[] luminance, Resolution r) {
		return decode(license.isDataMatrixUnlocked(), dataMatrix, luminance, r);
	}

	public Code decodeQR(byte[] luminance, Resolution r) {
		return decode(license.isQRUnlocked(), qr, luminance, r);
	}

	public Code decodeAztec(byte[] luminance, Resolution r) {
		return decode(license.isAztecUnlocked(), aztec, luminance, r);
	}

	public Code decodePDF417(byte[] luminance, Resolution r) {
		return decode(license.isPDF417Unlocked(), pdf417, luminance, r);
	}

	private Code decode(boolean unlocked, Reader reader, byte[] luminance, Resolution r) {
		// The timestamp is taken before decoding, so both a hit and a miss report when the attempt
		// began.
		long now = System.currentTimeMillis();
		if (unlocked) {
			int w = r.getWidth(), h = r.getHeight();
			try {
				// The source covers the whole w x h buffer with no offset and no mirroring, so
				// luminance must hold at least w * h bytes in rows of width w.
				Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
						new PlanarYUVLuminanceSource(luminance, w, h, 0, 0, w, h, false))), hints);
				return new Code(result.getText().getBytes("UTF-8"), codeType(result.getBarcodeFormat()),
						null, now);
			} catch (ReaderException e) {
				// nothing found
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always there
			} finally {
				// The reset runs after every attempt, whether or not a code was found, so no
				// reader state carries over into the next image.
				reader.reset();
			}
		}
		return new Code(new byte[0], CodeType.NO_CODE, null, now);
	}

	private static CodeType codeType(BarcodeFormat format) {
		switch (format) {
		case CODE_39: return CodeType.CODE39;
		case CODE_93: return CodeType.CODE93;
		case CODE_128: return CodeType.CODE128;
		case CODABAR: return CodeType.CODABAR;
		case ITF: return CodeType.ITF;
		case EAN_8: return CodeType.EAN8;
		case EAN_13: return CodeType.EAN13;
		case UPC_A: return CodeType.UPCA;
		case UPC_E: return CodeType.UPCE;
		case DATA_MATRIX: return CodeType.DM;
		case QR_CODE: return CodeType.QR;
		case AZTEC: return CodeType.AZTEC;
		case PDF_417: return CodeType.PDF417;
		default: return CodeType.UNKNOWN_CODE;
		}
	}
}
