package de.norsalin.neoreader;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;

import com.android.vending.util.IabHelper;
import com.google.ads.AdListener;
import com.mobileapptracker.MATResponse;
import de.norsalin.neoreader.dialog.AppiraterDialog;
import de.norsalin.neoreader.dialog.CallCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.CardCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.DecodingFailedDialog;
import de.norsalin.neoreader.dialog.EmailCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.FacebookDialog;
import de.norsalin.neoreader.dialog.FeedbackDialog;
import de.norsalin.neoreader.dialog.IntentChooserDialog;
import de.norsalin.neoreader.dialog.MarketCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.MebkmCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.NewsFeedDialog;
import de.norsalin.neoreader.dialog.SMSCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.UnknownCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.WebCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.WifiCodeConfirmationDialog;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeType;
import de.norsalin.neoreadersdk.Decoder;
import de.norsalin.neoreadersdk.InsufficientLicenseException;
import de.norsalin.neoreadersdk.License;
import de.norsalin.neoreadersdk.Resolution;
import de.norsalin.neoreadersdk.ViewfinderListener;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.libjpegturbo.turbojpeg.TJ;
import org.libjpegturbo.turbojpeg.TJDecompressor;
import org.libjpegturbo.turbojpeg.TJScalingFactor;

public class NeoReaderActivity extends Activity
		implements
			ViewfinderListener,
			DialogInterface.OnClickListener,
			SettingsTab.OnSettingsChangedListener,
			CodeTab.OnCodeEnteredListener,
			InviteTab.OnSocialTabListener,
			SlidingDrawer.OnDrawerCloseListener,
			SlidingDrawer.OnDrawerOpenListener,
			HistoryTab.HistoryTabListener,
			Handler.Callback,
			Runnable,
			Animation.AnimationListener,
			DialogInterface.OnCancelListener,
			WebCodeConfirmationDialog.OnWebCodeContinueDialogListener,
			CallCodeConfirmationDialog.OnCallCodeContinueDialogListener,
			UnknownCodeConfirmationDialog.OnUnknownCodeContinueDialogListener,
			SMSCodeConfirmationDialog.OnSMSCodeContinueDialogListener,
			EmailCodeConfirmationDialog.OnEmailCodeContinueDialogListener,
			MarketCodeConfirmationDialog.OnMarketCodeContinueDialogListener,
			CardCodeConfirmationDialog.OnCardCodeContinueDialogListener,
			WifiCodeConfirmationDialog.OnWifiCodeContinueDialogListener,
			LocationListener,
			SettingsTab.OnSystemLocationServicesClickListener,
			TabHost.OnTabChangeListener,
			View.OnTouchListener,
			IntentChooserDialog.IntentChooserDialogListener,
			Appirater.AppiraterListener,
			AppiraterDialog.OnAppiraterDialogListener,
			MebkmCodeConfirmationDialog.OnMebkmCodeContinueDialogListener,
			View.OnClickListener,
			FacebookDialog.OnFacebookDialogListener,
			IabHelper.OnIabSetupFinishedListener,
			IabHelper.QueryInventoryFinishedListener,
			IabHelper.OnIabPurchaseFinishedListener,
			DecodingFailedDialog.OnDecodingFailedDialogListener,
			AdListener,
			FeedbackDialog.OnFeedbackDialogListener,
			NewsFeedDialog.OnNewsFeedDialogListener,
			MATResponse {
	
	private class GalleryDecoderTask extends PooledAsyncTask<Uri, Integer, Object> {
		
		/**
		 * Returns a decoded Code, the exception that stopped decoding, or null once the task is
		 * cancelled; the result may be a Code of any type, including the PDF417 attempt's.
		 */
		private Object decompressNdecode(byte[] input, int resLimit)
		{
			Code code = null;
			byte[] licenseData = null;
			TJDecompressor decompressor = null;
			Bitmap bmpDecompressed = null;
			Bitmap bmpScaled = null;
			Bitmap bmpScaled8 = null;

			try
			{
				// Cancellation is checked between each costly step, so a cancelled task stops
				// early and still recycles its bitmaps in the finally block.
				if (isCancelled())
					return null;
				
				decompressor = new TJDecompressor(input);

		    	/* Parse JPEG header */
		    	int width = decompressor.getWidth();
		    	int height = decompressor.getHeight();
				int inSubsamp = decompressor.getSubsamp();
				// Indexed by the TurboJPEG subsampling constant, so the order must stay 4:4:4,
				// 4:2:2, 4:2:0, gray, 4:4:0.
				String subsampName [] = { "4:4:4", "4:2:2", "4:2:0", "Grayscale", "4:4:0" };
				Log.d("NeoReader", "Source Image: " + width + " x " + height
						+ " pixels, " + subsampName[inSubsamp] 
							+ " subsampling");
				
				double scaleFactor;
				int largestDimension = (height>width)?height:width;
				if(largestDimension > resLimit) {
					scaleFactor = (double)largestDimension / (double) resLimit;
				} else
					scaleFactor = 1.0f;
				// TurboJPEG only shrinks by fixed fractions during decompression, so this picks
				// the largest power of two not beyond the needed factor. For example, 3000 px with
				// a 1000 limit gives a factor of 3.0, so 1/2 is used and 1500 px are decoded.
				TJScalingFactor sf;
				if(scaleFactor >= 1.0 && scaleFactor < 2.0)
					sf = new TJScalingFactor(1,1);
				else if(scaleFactor >= 2.0 && scaleFactor < 4.0)
					sf = new TJScalingFactor(1,2);
				else if(scaleFactor >= 4.0 && scaleFactor < 8.0)
					sf = new TJScalingFactor(1,4);
				else
					sf = new TJScalingFactor(1,8);
				width = sf.getScaled(width);
				height = sf.getScaled(height);
				
				if (isCancelled())
					return null;
				
				// PF_GRAY is one byte per pixel with a pitch equal to width, so width * height
				// bytes is exact.
				byte[] bDecompressed = new byte[width * height];
				decompressor.decompress(bDecompressed, width, width, 
						height, TJ.PF_GRAY, 0);
				ByteBuffer bbufDecompressed = ByteBuffer.wrap(bDecompressed);

				if (isCancelled())
				  return null;

				// ALPHA_8 is also one byte per pixel, so the gray bytes copy straight in.
				bmpDecompressed = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
				bmpDecompressed.copyPixelsFromBuffer(bbufDecompressed);
				
				// scale the decoded image so that its largest side matches the resolution limit
				largestDimension = (height>width)?height:width;
				// A factor below 1 enlarges the image. For example, 600 px with a 1000 limit gives
				// 0.6, and the image grows to 1000 px.
				scaleFactor = (double) largestDimension / (double) resLimit;
				
				width = (int)(width/scaleFactor);
				height = (int)(height/scaleFactor);
				
				if (isCancelled())
					return null;
				
				// Enlarging needs a bigger array than the decoded one. When shrinking, the old
				// array is reused and only its first width * height bytes hold the scaled image.
				if (scaleFactor < 1.0f) {
					bbufDecompressed.clear();
					ByteBuffer newBbufDecompressed = ByteBuffer.allocate(width * height);
					bDecompressed = newBbufDecompressed.array();
					bbufDecompressed = newBbufDecompressed;
				}
				// At exactly 1.0, bDecompressed already holds the final pixels.
				if (scaleFactor != 1.0f) {	
					bmpScaled = Bitmap.createScaledBitmap(bmpDecompressed, width, height, true);
					// The scaled bitmap may not keep ALPHA_8, and extractAlpha gives one byte per
					// pixel again so the copy fits the buffer.
					if (!bmpScaled.getConfig().equals(Bitmap.Config.ALPHA_8)) {
						bmpScaled8 = bmpScaled.extractAlpha();
						bbufDecompressed.clear();
						bmpScaled8.copyPixelsToBuffer(bbufDecompressed);
					} else {
						bbufDecompressed.clear();
						bmpScaled.copyPixelsToBuffer(bbufDecompressed);
					}
				}	
				
				// Waits at most 20 x 100 ms, about two seconds, for the license and settings to be
				// set; interrupts only end one sleep early.
				int loops = 0;
				while(mLicense == null || mSettings == null) {
					if (isCancelled())
						return null;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						
					}
					if(++loops==20)
						break;
				}
				
				License tmpLicense = mLicense;
				// fall back to a default license if none was loaded in time
				if(tmpLicense == null)
					tmpLicense = new License(NeoReaderActivity.this, "2", licenseData, null);
				Decoder decoder = new Decoder(tmpLicense);

				// Decoders run in a fixed order and the first match wins. A 1D result counts if it
				// is anything but NO_CODE, while the others must match their own type.
				if(mSettings.isOneD()) {
					if (isCancelled())
	    				return null;
					code = decoder.decode1D(bDecompressed, new Resolution(width, height));
					if(code != null)
						if(code.getCodeType() != CodeType.NO_CODE)
							return code;
				}
				if(mSettings.isDm()){
					if (isCancelled())
						return null;
					code = decoder.decodeDataMatrix(bDecompressed, new Resolution(width, height));
					if(code != null)
						if(code.getCodeType() == CodeType.DM)
							return code;
				}
				if(mSettings.isQr()){
					if (isCancelled())
						return null;
					code = decoder.decodeQR(bDecompressed, new Resolution(width, height));
					if(code != null)
						if(code.getCodeType() == CodeType.QR)
							return code;
				}
				if(mSettings.isAztec()){
					if (isCancelled())
						return null;
					code = decoder.decodeAztec(bDecompressed, new Resolution(width, height));
					if(code != null)
						if(code.getCodeType() == CodeType.AZTEC)
							return code;
				}
				if(mSettings.isPDF417()){
					if (isCancelled())
						return null;
					code = decoder.decodePDF417(bDecompressed, new Resolution(width, height));
				}
			} catch (InvalidKeyException e) {
				// Failures are returned as the task result instead of being thrown.
				return e;
			} catch (NoSuchAlgorithmException e) {
				return e;
			} catch (NoSuchPaddingException e) {
				return e;
			} catch (IllegalBlockSizeException e) {
				return e;
			} catch (BadPaddingException e) {
				return e;
			} catch (InsufficientLicenseException e) {
				return e;
			} catch (Exception e) {
				return e;
			} finally {
				// Runs on every path, early returns included; close errors are ignored so they
				// cannot replace the result.
				if (decompressor != null) {
					try { decompressor.close(); }
					catch (Exception ignore) {}
				}
			    if (bmpScaled != null)
			    	bmpScaled.recycle();
			    if (bmpScaled8 != null)
			    	bmpScaled8.recycle();
			    if (bmpDecompressed != null)
			    	bmpDecompressed.recycle();
			}
			return code;
		}
	};

	License mLicense;
	Settings mSettings;
}
