/*
 * Encodes the given bytes with the ZXing DataMatrix writer and draws the resulting module matrix,
 * pixel by pixel, into a bitmap shown on white. Only an OK button is set, so the negative and
 * neutral handlers do nothing.
 */
package de.norsalin.neoreader.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;

import de.norsalin.neoreader.Strings;

import java.nio.charset.Charset;

/**
 * Shows a code's bytes as a DataMatrix symbol, for another phone to scan. OK closes it.
 */
public class DatamatrixDialog
extends TransparentDialog
implements TransparentDialog.OnButtonClickListener {

	public DatamatrixDialog(Context context, Strings strings, byte[] code) {
		super(context);

		ImageView iv = new ImageView(context);
		iv.setBackgroundColor(Color.WHITE);
		// The white padding leaves a white margin around the symbol.
		iv.setPadding(16, 16, 16, 16);
		try {
			// ISO-8859-1, the symbol's default character set, keeps every byte as it is.
			BitMatrix m = new DataMatrixWriter().encode(new String(code, Charset.forName("ISO-8859-1")), BarcodeFormat.DATA_MATRIX, 240, 240);
			// The bitmap is sized from the matrix itself; each set module becomes a black pixel
			// and every other module a white one.
			Bitmap bm = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					bm.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			iv.setImageBitmap(bm);
		} catch (IllegalArgumentException e) {
			// more data than the largest symbol holds
			iv.setImageResource(android.R.drawable.ic_dialog_alert);
		}
		setView(iv);

		setTitle(strings.getBARCODE());
		setButton(BUTTON_POSITIVE, strings.getOK(), this);
	}

	@Override
	public void onPositiveButtonClicked() {
		dismiss();
	}

	@Override
	public void onNegativeButtonClicked() {}

	@Override
	public void onNeutralButtonClicked() {}
}
