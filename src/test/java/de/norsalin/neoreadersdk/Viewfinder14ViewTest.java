/*
 * Runs a Viewfinder14View inside a Robolectric activity with the QR engine and a trial license,
 * feeds NV21 preview frames through the shadow camera's preview callback, and records the listener
 * events as strings. setUp calls onCreate, useQREngine, onResume, startLivestream and
 * startLivestreamDecoding in that order, then expects exactly one initialized event. Decoding
 * reports off the test thread, so feed either waits for an event or sleeps and idles the looper to
 * show that none comes. The tests cover a single success stopping decoding, a restart after the
 * camera is released, and a refused null license.
 */
package de.norsalin.neoreadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;

import de.norsalin.neoreader.StartApp;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Viewfinder14ViewTest {

	private Activity activity;
	private Viewfinder14View view;
	private License trial;
	/**
	 * Each callback except the decoding-rect one adds exactly one entry, so the assertions can
	 * count events as well as compare them.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		view = new Viewfinder14View(activity);
		view.addViewfinderListener(new ViewfinderListener() {
			public void onViewfinderInitialized() { events.add("initialized"); }
			public void onError(int code, String description) { events.add("error " + code); }
			public void onDecodingRectChanged(Rect rect) { }
			public void onLivestreamDecodingSucceeded(Code code) { events.add("code " + code); }
			public void onLivestreamDecodingFailed() { events.add("failed"); }
			public void onSnapshotDecodingSucceeded(Code code) { events.add("snapshot"); }
			public void onSnapshotDecodingFailed() { events.add("snapshot failed"); }
		});
		view.onCreate();
		view.useQREngine(true);
		view.onResume();
		assertNotNull("the view opens the camera by itself", view.getCamera());
		assertEquals(0, view.startLivestream());
		trial = new License(activity, "2", null, null);
		view.startLivestreamDecoding(trial);
		// Runs what is queued on the main looper, so the initialized event is in the list before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("initialized"), events);
		// Cleared, so each test sees only its own events.
		events.clear();
	}

	/** An NV21 frame of the preview size: white, with a QR code of the text in its centre. */
	private byte[] frame(String text) throws Exception {
		Resolution r = view.getLivestreamResolution();
		int w = r.getWidth(), h = r.getHeight();
		// NV21 size: w * h luma bytes followed by w * h / 2 interleaved chroma bytes; 640x480
		// gives 460800.
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// A chroma value of 128 means no colour, so the frame is plain gray-scale with white luma.
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text != null) {
			// The matrix is drawn centred at offsets (w - width) / 2 and (h - height) / 2; a 90x90
			// matrix in a 640x480 frame starts at column 275, row 195.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 90, 90);
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					if (m.get(x, y))
						nv21[(y + (h - m.getHeight()) / 2) * w + x + (w - m.getWidth()) / 2] = 0;
		}
		return nv21;
	}

	/** Delivers a frame and waits for the decoding to report, if decoding is on. */
	private void feed(byte[] frame, boolean reports) throws Exception {
		int before = events.size();
		// Delivers the frame to the preview callback the view registered on its camera, as a
		// camera would.
		shadowOf(view.getCamera()).invokePreviewCallback(frame);
		if (reports) {
			// Waits until the listener has added an entry.
			StartApp.until(() -> events.size() > before);
		} else {
			Thread.sleep(1000); // time for a decoding that must not report
			// Runs anything posted meanwhile, so a late event would be counted.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one event when a report is expected and none otherwise; a second event would
		// mean one frame was reported twice.
		assertEquals(reports ? before + 1 : before, events.size());
	}

	@Test
	public void qrFrameReportsItsTextOnceAndBlankFrameNothing() throws Exception {
		// A blank frame gives a single failed event, so decoding is shown to run before any code
		// frame is fed.
		feed(frame(null), true);
		assertEquals(Arrays.asList("failed"), events);
		feed(frame("http://example.org/a"), true);
		assertEquals("code http://example.org/a", events.get(1));
		// the first hit stopped decoding
		feed(frame("http://example.org/a"), false);
	}

	@Test
	public void decodingStopsAndRestartsAfterTheCameraIsReopened() throws Exception {
		// After stopLivestreamDecoding, a frame must produce no event.
		view.stopLivestreamDecoding();
		feed(frame("stopped"), false);

		view.stopLivestream();
		view.releaseCamera();
		// The camera is gone after release, so startLivestream has to open it again before frames
		// can be fed through getCamera.
		assertNull(view.getCamera());
		assertEquals(0, view.startLivestream());
		view.startLivestreamDecoding(trial);
		// Called twice, yet the check below expects one initialized event, and the frame after it
		// a single code event.
		view.startLivestreamDecoding(trial);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("initialized"), events);
		events.clear();
		feed(frame("again"), true);
		assertEquals(Arrays.asList("code again"), events);
	}

	@Test
	public void missingLicenseIsRefused() throws Exception {
		view.stopLivestreamDecoding();
		try {
			// A null license must throw InsufficientLicenseException, and the frame fed afterwards
			// must get no event, so a refused start leaves decoding off.
			view.startLivestreamDecoding(null);
			fail();
		} catch (InsufficientLicenseException e) {
			feed(frame("refused"), false);
		}
	}
}
