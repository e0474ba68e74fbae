/*
 * Feeds a phone-number QR code to the running app in four ways: a synthetic NV21 camera frame, the
 * typed-code field, an image picked from the drawer, and an image shared by ACTION_SEND. The
 * picker and the share both read the image through the Media provider. Its static file and MIME
 * type are set by jpeg() before each pick. Helpers wait on the main looper until a new dialog, a
 * started activity or the finished gallery task appears. The tests then check the beep, the
 * vibration, the confirmation, the dial intent, closing and the stored history.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.CallCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.DecodingFailedDialog;
import de.norsalin.neoreader.dialog.TransparentDialog;
import de.norsalin.neoreadersdk.Resolution;
import de.norsalin.neoreadersdk.ViewfinderView;

/** The ways a code reaches the app: a camera frame, a typed code, a picked or a shared image. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

	/**
	 * The test uses uppercase "TEL:". The dial intent is expected to carry the lowercase "tel:"
	 * form.
	 */
	private static final String PHONE = "TEL:+4930123456";

	/** The media store as a picker's Uri reaches it: one image file with its MIME type. */
	public static class Media extends ContentProvider {
		/**
		 * Static so that jpeg() and the tests can swap the file without reaching the provider
		 * instance, which Robolectric creates.
		 */
		static File file;
		static String mime;
		public boolean onCreate() { return true; }
		/**
		 * Ignores the Uri and the selection, and answers with one row holding the path and then
		 * the MIME type. MatrixCursor.addRow needs exactly two requested columns for this to work.
		 */
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { file.getPath(), mime });
			return c;
		}
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Any Uri opens the current file read-only.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		/**
		 * The picture is always JPEG data, but changing mime alone is enough to make the app see
		 * another type.
		 */
		public String getType(Uri uri) { return mime; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Its authority "media" resolves to the Media provider registered in setUp.
	 */
	private static final Uri IMAGE = Uri.parse("content://media/external/images/media/1");
	/**
	 * Every media player the app creates, in order, so a test can take the last one as the sound
	 * just played.
	 */
	private final List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	/**
	 * Saves a full profile in which only prompt and close vary. The other values are autofocus 5,
	 * camera 0, sound 1, all five code types on, English, no country, gender or age, location off,
	 * and the news already shown.
	 */
	private static void settings(boolean prompt, boolean close) {
		Context c = RuntimeEnvironment.getApplication();
		new Settings(5, 0, 1, prompt, close, true, true, true, true, true, Language.Abbreviation.EN,
				Country.Abbreviation.NS, Gender.Abbreviation.NS, "", false, UUID.randomUUID(), 0, "", true)
				.save(c.getSharedPreferences("NeoReader4Prefs", 0));
	}

	private static BitMatrix qr(String text, int size) throws Exception {
		// QRCodeWriter scales the code to fill at least size by size, including its quiet zone.
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
	}

	/** Waits until the activity shows a new dialog (but a progress dialog) or starts an activity. */
	private static Dialog await(Activity a, Dialog old) throws Exception {
		// A progress dialog doesn't count. peekNextStartedActivity leaves the intent in place so
		// assertDialed can still take it.
		StartApp.until(() -> ShadowDialog.getLatestDialog() != old && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| shadowOf(a).peekNextStartedActivity() != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the gallery task has handed its result to the activity; returns the latest dialog. */
	private static Dialog decoded(NeoReaderActivity a) throws Exception {
		// FINISHED is set only after onPostExecute has run, so whatever the task shows is already
		// on screen.
		StartApp.until(() -> ((AsyncTask<?, ?, ?>) a.mGDT).getStatus() == AsyncTask.Status.FINISHED);
		return ShadowDialog.getLatestDialog();
	}

	private static void assertDialed(Activity a) {
		// The dial intent arrives wrapped in a chooser as EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+4930123456", dial.getDataString());
	}

	/** Shows the camera a preview frame (NV21, the preview's size) with a QR code of the phone number. */
	private static Dialog scan(Activity a) throws Exception {
		ViewfinderView vf = (ViewfinderView) a.findViewById(R.id.viewfinderview);
		Resolution r = vf.getLivestreamResolution();
		int w = r.getWidth(), h = r.getHeight();
		// NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes, so a 640x480 preview
		// gives 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// White luma with neutral chroma of 128 makes a plain grey-scale picture.
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		BitMatrix m = qr(PHONE, 120);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y))
					nv21[(y + (h - m.getHeight()) / 2) * w + x + (w - m.getWidth()) / 2] = 0;
		Dialog before = ShadowDialog.getLatestDialog();
		// Delivers the frame through the camera's preview callback, as a real camera would.
		shadowOf(vf.getCamera()).invokePreviewCallback(nv21);
		return await(a, before);
	}

	@Test
	public void liveScanBeepsVibratesAsksThenCallsStoresAndCloses() throws Exception {
		settings(true, true);
		// A 300 ms duration lets the beep complete, so the app can release the player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		NeoReaderActivity a = StartApp.start();
		Dialog d = scan(a);
		assertEquals(150, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		StartApp.until(() -> !sounds.isEmpty()); // the sound plays on a background task
		ShadowMediaPlayer beep = sounds.get(sounds.size() - 1);
		assertEquals(R.raw.beep, beep.getSourceResId());
		// END is the state the player reaches once it is released.
		StartApp.until(() -> beep.getState() == ShadowMediaPlayer.State.END); // released once played
		assertTrue(d instanceof CallCodeConfirmationDialog && d.isShowing());
		((TransparentDialog) d).getButton(TransparentDialog.BUTTON_POSITIVE).performClick();
		assertDialed(a);
		// close=true makes the app finish after the action.
		assertTrue(a.isFinishing());
		// The stored title is the scanned text itself.
		assertEquals(Arrays.asList(PHONE), StartApp.history(a));
	}

	@Test
	public void typedCodeActsAtOnceWithoutPrompt() throws Exception {
		settings(false, false);
		NeoReaderActivity a = StartApp.start();
		((EditText) a.findViewById(R.code.EditTextCode)).setText(PHONE);
		a.findViewById(R.code.ButtonGo).performClick();
		assertDialed(a);
		// close=false keeps the app open after dialing.
		assertFalse(a.isFinishing());
		// No media player was created, so a typed code plays no sound.
		assertTrue(sounds.isEmpty());
		assertEquals(Arrays.asList(PHONE), StartApp.history(a));
	}

	private static void jpeg(BitMatrix m, int size) throws Exception {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
		// The code is centred, for example a 400-pixel code in a 700-pixel image starts at 150.
		// With a null matrix the image stays plain white.
		int off = m == null ? 0 : (size - m.getWidth()) / 2;
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) {
				boolean dark = m != null && x >= off && y >= off && x - off < m.getWidth() && y - off < m.getHeight()
						&& m.get(x - off, y - off);
				img.setRGB(x, y, dark ? 0xFF000000 : 0xFFFFFFFF);
			}
		// Each call makes a new file, so a later pick never reads a stale image.
		Media.file = File.createTempFile("scan", ".jpg");
		Media.file.deleteOnExit();
		Media.mime = "image/jpeg";
		ImageIO.write(img, "jpg", Media.file);
	}

	/**
	 * The user opens the drawer and selects an image: the picker covers the app (it pauses, the
	 * drawer closes behind it) and hands its result back as the app resumes.
	 */
	private static Dialog pick(NeoReaderActivity a) throws Exception {
		((SlidingDrawer) a.findViewById(R.id.SlidingDrawer)).open();
		a.findViewById(R.code.ButtonSelectImage).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// Both parts are joined into one string so a failure shows them together.
		assertEquals(Intent.ACTION_PICK + " image/jpeg", pick.getAction() + " " + pick.getType());
		// The picker covering the app pauses it, and the drawer closes while it is paused.
		StartApp.controller.pause();
		StartApp.idle(1000);
		// receiveResult delivers onActivityResult as if the picker had returned the image's Uri.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(IMAGE));
		StartApp.controller.resume();
		return decoded(a);
	}

	@Test
	public void pickedImageDecodesOrFailsAndScanningGoesOn() throws Exception {
		settings(true, false);
		NeoReaderActivity a = StartApp.start();

		jpeg(qr(PHONE, 400), 700);
		Dialog d = pick(a);
		// The message names the dialog actually shown if it has the wrong type.
		assertTrue(String.valueOf(d), d instanceof CallCodeConfirmationDialog);
		((TransparentDialog) d).getButton(TransparentDialog.BUTTON_NEGATIVE).performClick();

		// A blank image holds no code, so decoding must fail.
		jpeg(null, 300);
		d = pick(a);
		assertTrue(String.valueOf(d), d instanceof DecodingFailedDialog);
		((TransparentDialog) d).getButton(TransparentDialog.BUTTON_POSITIVE).performClick();

		// The file is still JPEG data; only the reported type changes, and the app refuses by type
		// alone.
		Media.mime = "image/png";
		pick(a);
		assertEquals(new StringsEN().getMSG_IMAGE_NOT_SUPPORTED(), ShadowToast.getTextOfLatestToast());
		// live scanning goes on after the refusal
		assertTrue(scan(a) instanceof CallCodeConfirmationDialog);
	}

	@Test
	public void sharedImageDecodes() throws Exception {
		settings(true, false);
		jpeg(qr(PHONE, 300), 300);
		// A share at start goes through the same gallery task as a pick. Here the 300-pixel code
		// fills the whole image, so only its quiet zone separates it from the edge.
		NeoReaderActivity a = StartApp.start(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, IMAGE));
		Dialog d = decoded(a);
		assertTrue(String.valueOf(d), d instanceof CallCodeConfirmationDialog);
	}
}
