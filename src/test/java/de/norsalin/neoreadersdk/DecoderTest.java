/*
 * Renders known texts as barcodes with ZXing's writer into 8-bit gray buffers, hands each buffer
 * with its Resolution to the matching Decoder engine, and checks both the reported CodeType and
 * the text that comes back. A buffer that is white everywhere must give NO_CODE from every engine.
 * Both tests share one Decoder, built from a License with no license data.
 */
package de.norsalin.neoreadersdk;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/** Each engine of the Decoder finds its own symbology in a still image, and nothing in a blank one. */
public class DecoderTest {

	/**
	 * Rows and columns of white around the symbol give it a quiet zone, so no module touches the
	 * buffer's edge; a matrix 200 wide becomes a buffer 240 wide.
	 */
	private static final int MARGIN = 20;

	private final Decoder decoder;

	public DecoderTest() throws Exception {
		decoder = new Decoder(new License(null, "2", null, null));
	}

	@Test
	public void eachEngineFindsItsSymbology() throws Exception {
		check(decoder::decode1D, BarcodeFormat.CODE_128, CodeType.CODE128, "NEO-1234", 300, 80);
		check(decoder::decodeDataMatrix, BarcodeFormat.DATA_MATRIX, CodeType.DM, "http://example.com/dm", 160, 160);
		// This text is not ASCII, so it only comes back unchanged if the QR engine reads the bytes
		// as the UTF-8 set by the hint below.
		check(decoder::decodeQR, BarcodeFormat.QR_CODE, CodeType.QR, "http://example.com/?q=Grüße €", 200, 200);
		check(decoder::decodeAztec, BarcodeFormat.AZTEC, CodeType.AZTEC, "Aztec content", 160, 160);
		check(decoder::decodePDF417, BarcodeFormat.PDF_417, CodeType.PDF417, "PDF417 content", 400, 160);
	}

	@Test
	public void blankImageGivesNoCode() {
		Resolution r = new Resolution(320, 240);
		byte[] blank = new byte[320 * 240];
		Arrays.fill(blank, (byte) 255);
		for (Code c : new Code[] { decoder.decode1D(blank, r), decoder.decodeDataMatrix(blank, r),
				decoder.decodeQR(blank, r), decoder.decodeAztec(blank, r), decoder.decodePDF417(blank, r) })
			assertEquals(CodeType.NO_CODE, c.getCodeType());
	}

	private void check(BiFunction<byte[], Resolution, Code> engine, BarcodeFormat format, CodeType type,
			String text, int w, int h) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix m = new MultiFormatWriter().encode(text, format, w, h, hints);
		int width = m.getWidth() + 2 * MARGIN, height = m.getHeight() + 2 * MARGIN;
		// a longer buffer than width * height, as an NV21 frame with its chroma behind the Y plane
		byte[] gray = new byte[width * height * 3 / 2];
		Arrays.fill(gray, (byte) 255);
		// Each dark module is written as 0 at its place shifted by MARGIN on both axes; module
		// (0,0) lands at index 20 * width + 20.
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y))
					gray[(y + MARGIN) * width + x + MARGIN] = 0;
		Code code = engine.apply(gray, new Resolution(width, height));
		assertEquals(type, code.getCodeType());
		// The code's string form must equal the encoded text exactly, not just contain it.
		assertEquals(text, code.toString());
	}
}
