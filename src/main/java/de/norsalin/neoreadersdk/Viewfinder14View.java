/*
 * Runs the camera viewfinder. It opens the camera under mutex, picks a preview size and rotation,
 * and sizes its SurfaceView child by the scale type. Each preview frame is stored as the latest
 * image. While decoding is on and no task is running, the frame goes to a pooled DecodingTask,
 * which crops the centre and runs the enabled engines. On the UI thread the task then clears
 * mDecoding and tells listeners of the outcome. setLicense must come before decoding, because it
 * creates the Decoder.
 */
package de.norsalin.neoreadersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Vector;

/**
 * The viewfinder: a SurfaceView child shows the preview of an android.hardware.Camera that this
 * view opens itself (on onResume and on startLivestream). While live decoding runs, the luminance of
 * the decoding rectangle of each NV21 preview frame goes to the Decoder of every engine switched
 * on; the first code found stops decoding and is reported on the UI thread. The frame around the
 * decoding rectangle, the debug overlay and the logo (while branding is on) are drawn over the
 * preview.
 */
public class Viewfinder14View extends ViewfinderView implements Handler.Callback, SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback {

	static {
		System.loadLibrary("lavalib");
	}

	private SurfaceView mSurfaceView;

	/** True between a started preview and stopLivestream or releaseCamera. */
	private boolean mPreviewing = false;

	/**
	 * Tracks the torch as set through setFlashMode; hasFlash reports this flag, not whether the
	 * camera has a flash.
	 */
	private boolean mFlashOn = false;

	/** True while a frame is being decoded; further frames are skipped until it is done. */
	private boolean mDecoding = false;

	private License mLicense;

	/** The decoding rectangle in view pixels. */
	private Rect mDecodingRect = new Rect();

	/** Frame pixels per view pixel, along the view's x and y axes. */
	private float mScaleX = 1f;

	private float mScaleY = 1f;

	private final Paint mPaint = new Paint();

	public Viewfinder14View(Context context) {
		super(context);
		init(context);
	}

	public Viewfinder14View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The handler runs on the main looper, so the Runnables posted to it reach listeners on the UI
	 * thread.
	 */
	private void init(Context context) {
		mContext = context;
		mutex = new Object();
		mVL = new Vector<ViewfinderListener>();
		mHandler = new Handler(context.getMainLooper(), this);
		mAndroidVersion = Build.VERSION.SDK_INT;
		mSurfaceView = new SurfaceView(context);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		addView(mSurfaceView);
	}

	@Override
	public void onResume() {
		super.onResume();
		synchronized (mutex) {
			if (mCamera == null) {
				openCamera();
			}
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	/**
	 * Opens the camera set by id or type, sets its preview format and size and reports
	 * onViewfinderInitialized on the UI thread. Called with mutex held.
	 * 
	 * @return 0, or 4 if the camera cannot be opened (busy)
	 */
	private int openCamera() {
		try {
			// Camera ids exist only from Gingerbread on; on older versions the default camera is
			// opened and mCameraId is ignored.
			mCamera = mAndroidVersion >= Build.VERSION_CODES.GINGERBREAD ? Camera.open(mCameraId) : Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "Camera.open failed", e);
			mCamera = null;
		}
		if (mCamera == null) {
			return 4;
		}
		Camera.Parameters p = mCamera.getParameters();
		p.setPreviewFormat(pixelformat);
		Camera.Size size = choosePreviewSize(p.getSupportedPreviewSizes());
		p.setPreviewSize(size.width, size.height);
		mCamera.setParameters(p);
		mPreviewResolution = new Resolution(size.width, size.height);
		mDegrees = displayOrientation();
		mCamera.setDisplayOrientation(mDegrees);
		mCamera.setPreviewCallback(this);
		// If the surface already exists the preview is attached now; otherwise surfaceCreated
		// attaches it later.
		if (mState == SurfaceState.SURFACE_CREATED) {
			setPreviewDisplay();
		}
		updateDecodingRect();
		// Layout and listener calls are posted so that they run on the UI thread, after the mutex
		// has been released.
		mHandler.post(new Runnable() {
			public void run() {
				requestLayout();
				for (ViewfinderListener l : listeners()) {
					l.onViewfinderInitialized();
				}
			}
		});
		return 0;
	}

	/**
	 * RESOLUTION_LOW to RESOLUTION_HIGHEST: the largest size within the pixel count of resolutions[].
	 * RESOLUTION_BEST_FIT: the largest size with the aspect ratio nearest to the display's. Otherwise
	 * (0) the largest size within the display's pixel count. Without a match, the smallest size.
	 */
	private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// resolutions[] is indexed by the resolution constant; any value outside RESOLUTION_LOW to
		// RESOLUTION_HIGHEST caps the size at the display's pixel count.
		int max = resolution >= RESOLUTION_LOW && resolution <= RESOLUTION_HIGHEST ? resolutions[resolution]
				: dm.widthPixels * dm.heightPixels;
		float aspect = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
		Camera.Size best = null;
		Camera.Size smallest = sizes.get(0);
		for (Camera.Size s : sizes) {
			int pixels = s.width * s.height;
			if (pixels < smallest.width * smallest.height) {
				smallest = s;
			}
			if (resolution == RESOLUTION_BEST_FIT) {
				if (best == null) {
					best = s;
				} else {
					float d = Math.abs((float) s.width / s.height - aspect);
					float bestD = Math.abs((float) best.width / best.height - aspect);
					// Ties in aspect distance go to the larger size: on a 1.78 display, 1280x720
					// and 1920x1080 both match, and 1920x1080 wins.
					if (d < bestD || (d == bestD && pixels > best.width * best.height)) {
						best = s;
					}
				}
			} else if (pixels <= max && (best == null || pixels > best.width * best.height)) {
				best = s;
			}
		}
		return best != null ? best : smallest;
	}

	/**
	 * The rotation of the preview for the current display rotation and camera mounting; 0 when the
	 * camera gives no information about itself.
	 */
	private int displayOrientation() {
		// Without camera ids, or with an id past the last camera, no CameraInfo can be read, so 0
		// is used.
		if (mAndroidVersion < Build.VERSION_CODES.GINGERBREAD || mCameraId >= Camera.getNumberOfCameras()) {
			return 0;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		int degrees = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getRotation() * 90;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// A front camera's preview is mirrored, so the sum is negated: orientation 270 at
			// rotation 90 gives (360 - 0) % 360 = 0.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		// For a back camera with orientation 90, display rotation 0 gives 90 and rotation 90 gives
		// 0.
		return (info.orientation - degrees + 360) % 360;
	}

	private void setPreviewDisplay() {
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay failed", e);
		}
	}

	private Vector<ViewfinderListener> listeners() {
		// Callbacks loop over a copy, so a listener that adds or removes listeners during a
		// callback cannot disturb the loop.
		return new Vector<ViewfinderListener>(mVL);
	}

	@Override
	public void setLicense(License license) throws InsufficientLicenseException, InvalidParameterException {
		// Checked before mutex is taken: a null or expired license is refused, and the current
		// Decoder stays in place.
		if (license == null || !license.isValid()) {
			throw new InsufficientLicenseException();
		}
		if (license.getPrincipal() == null) {
			throw new InvalidParameterException("principal must not be null");
		}
		synchronized (mutex) {
			// Passing the same License object again keeps the current Decoder; any other object,
			// even one with equal terms, gets a new Decoder.
			if (license != mLicense) {
				mLicense = license;
				mDecoder = new Decoder(license);
				brandingOff = license.isBrandingOff();
				// The logo bitmap is decoded only once, the first time branding is on, and is kept
				// afterwards.
				if (!brandingOff && pngNeom == null) {
					byte[] png = getNeomLightPNG();
					pngNeom = BitmapFactory.decodeByteArray(png, 0, png.length);
				}
			}
		}
		postInvalidate();
	}

	@Override
	public void setScaleType(int scaleType) {
		scaletype = scaleType;
		requestLayout();
	}

	@Override
	public void release() {
		// Decoding stops first, so a task still running reports nothing; the surface callback is
		// removed last.
		stopLivestreamDecoding();
		releaseCamera();
		mHolder.removeCallback(this);
	}

	@Override
	public void releaseCamera() {
		synchronized (mutex) {
			if (mCamera != null) {
				// The preview callback is cleared before stopPreview and release, so
				// onPreviewFrame is not called for a camera being released.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			mPreviewing = false;
			mFlashOn = false;
		}
	}

	@Override
	public int autofocus() {
		synchronized (mutex) {
			if (mCamera == null) {
				// -1 means there is no open camera or the camera refused autoFocus; the focus
				// result arrives later through onAutoFocus.
				return -1;
			}
			try {
				mCamera.autoFocus(this);
			} catch (RuntimeException e) {
				Log.e(TAG, "autoFocus failed", e);
				return -1;
			}
		}
		return 0;
	}

	public void onAutoFocus(boolean success, Camera camera) {
		Log.d(TAG, "onAutoFocus " + success);
	}

	@Override
	public Camera getCamera() {
		synchronized (mutex) {
			return mCamera;
		}
	}

	@Override
	public void setCameraId(int cameraId) {
		synchronized (mutex) {
			mCameraId = cameraId;
			if (mAndroidVersion >= Build.VERSION_CODES.GINGERBREAD && cameraId < Camera.getNumberOfCameras()) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, info);
				cameratype = info.facing;
			}
		}
	}

	@Override
	public int getCameraId() {
		return mCameraId;
	}

	@Override
	public void setResolution(int res) {
		resolution = res;
	}

	@Override
	public int getLivestreamImageFormat() {
		return pixelformat;
	}

	@Override
	public byte[] getLivestreamImage() {
		return mImage;
	}

	@Override
	public Resolution getLivestreamResolution() {
		return mPreviewResolution;
	}

	@Override
	public Resolution[] getLivestreamResolutions() {
		synchronized (mutex) {
			if (mCamera == null) {
				return null;
			}
			List<Camera.Size> sizes = mCamera.getParameters().getSupportedPreviewSizes();
			Resolution[] r = new Resolution[sizes.size()];
			for (int i = 0; i < r.length; i++) {
				r[i] = new Resolution(sizes.get(i).width, sizes.get(i).height);
			}
			return r;
		}
	}

	@Override
	public void setCameraType(int type) {
		synchronized (mutex) {
			cameratype = type;
			if (mAndroidVersion >= Build.VERSION_CODES.GINGERBREAD) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.getCameraInfo(i, info);
					if (info.facing == type) {
						mCameraId = i;
						break;
					}
				}
			}
		}
	}

	@Override
	public int getCameraType() {
		return cameratype;
	}

	@Override
	public boolean hasFlash() {
		return mFlashOn;
	}

	@Override
	public void useFlash(boolean useFlash) {
		// Takes effect on the next startLivestream, which turns the torch on, or clears this flag
		// if the camera has no torch.
		this.useFlash = useFlash;
	}

	@Override
	public void turnOnFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	@Override
	public void turnOffFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		synchronized (mutex) {
			if (hasCameraFlash()) {
				Camera.Parameters p = mCamera.getParameters();
				p.setFlashMode(mode);
				mCamera.setParameters(p);
				mFlashOn = Camera.Parameters.FLASH_MODE_TORCH.equals(mode);
			}
		}
	}

	@Override
	public boolean hasCameraFlash() {
		synchronized (mutex) {
			if (mCamera == null) {
				return false;
			}
			List<String> modes = mCamera.getParameters().getSupportedFlashModes();
			// A camera that offers only auto or red-eye flash modes counts as having none, since
			// only torch mode is used.
			return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
		}
	}

	@Override
	public String getFocusMode() {
		synchronized (mutex) {
			return mCamera == null ? null : mCamera.getParameters().getFocusMode();
		}
	}

	@Override
	public List<String> getFocusModes() {
		synchronized (mutex) {
			return mCamera == null ? null : mCamera.getParameters().getSupportedFocusModes();
		}
	}

	@Override
	public void setFocusMode(String value) {
		synchronized (mutex) {
			if (mCamera != null) {
				Camera.Parameters p = mCamera.getParameters();
				p.setFocusMode(value);
				mCamera.setParameters(p);
			}
		}
	}

	@Override
	public void use1DEngine(boolean use1D) {
		// Each DecodingTask reads the engine switches while it runs, so a change also affects a
		// task already in progress.
		this.use1D = use1D;
	}

	@Override
	public void useDMEngine(boolean useDM) {
		this.useDM = useDM;
	}

	@Override
	public void useQREngine(boolean useQR) {
		this.useQR = useQR;
	}

	@Override
	public void useAztecEngine(boolean useAztec) {
		this.useAztec = useAztec;
	}

	@Override
	public void usePDF417Engine(boolean usePDF417) {
		this.usePDF417 = usePDF417;
	}

	@Override
	public Rect getDecodingRect() {
		return new Rect(mDecodingRect);
	}

	@Override
	public void setDecodingRectangleSize(int width, int height) {
		// Sizes are stored as short and long edge, so 200x100 and 100x200 give the same rectangle;
		// the view decides its orientation.
		mShortEdge = Math.min(width, height);
		mLongEdge = Math.max(width, height);
		updateDecodingRect();
	}

	/**
	 * Sets the decoding rectangle: in the view, mShortEdge x mLongEdge DIP centred, its long edge
	 * along the view's long side (mUIDecodingRect); in the frame, the part of the preview shown under
	 * it (mEngineDecodingRect), centred too.
	 */
	private void updateDecodingRect() {
		float density = getResources().getDisplayMetrics().density;
		int w = getWidth(), h = getHeight();
		// Edges are in DIP, rounded to pixels: at density 2, a 100 x 250 rectangle becomes 500 px
		// wide and 200 px high in a landscape view.
		int uw = (int) (mLongEdge * density + 0.5f), uh = (int) (mShortEdge * density + 0.5f);
		if (w < h) {
			int t = uw;
			uw = uh;
			uh = t;
		}
		mUIDecodingRect = new Resolution(uw, uh);
		Rect r = new Rect((w - uw) / 2, (h - uh) / 2, (w - uw) / 2 + uw, (h - uh) / 2 + uh);
		Resolution p = mPreviewResolution;
		if (p != null) {
			// When the preview is turned 90 or 270 degrees, the frame's width runs along the
			// view's height, so width and height swap when scaling.
			boolean rotated = mDegrees % 180 != 0;
			int sw = mSurfaceView.getWidth(), sh = mSurfaceView.getHeight();
			// The scale factors relate frame pixels to surface pixels; before the surface is laid
			// out (size 0), they are 1.
			mScaleX = sw > 0 ? (float) (rotated ? p.getHeight() : p.getWidth()) / sw : 1f;
			mScaleY = sh > 0 ? (float) (rotated ? p.getWidth() : p.getHeight()) / sh : 1f;
			// A 1920x1080 frame rotated 90 in a 1080x1920 surface gives mScaleX = 1080/1080 = 1
			// and mScaleY = 1920/1920 = 1, so a 200 x 500 view rectangle becomes 500 x 200 in the
			// frame.
			int ew = (int) (rotated ? uh * mScaleY : uw * mScaleX);
			int eh = (int) (rotated ? uw * mScaleX : uh * mScaleY);
			// Clamped between 1 and the frame size, so DecodingTask's centred crop never starts
			// left of or above the frame and never has zero size.
			mEngineDecodingRect = new Resolution(Math.max(1, Math.min(ew, p.getWidth())),
					Math.max(1, Math.min(eh, p.getHeight())));
		}
		if (!r.equals(mDecodingRect)) {
			mDecodingRect = r;
			final Rect changed = new Rect(r);
			mHandler.post(new Runnable() {
				public void run() {
					for (ViewfinderListener l : listeners()) {
						l.onDecodingRectChanged(changed);
					}
				}
			});
		}
		postInvalidate();
	}

	@Override
	public void addViewfinderListener(ViewfinderListener listener) {
		if (!mVL.contains(listener)) {
			mVL.add(listener);
		}
	}

	@Override
	public void removeViewfinderListener(ViewfinderListener listener) {
		mVL.remove(listener);
	}

	/**
	 * Opens the camera again if it was released and starts the preview.
	 * 
	 * @return 0, or the transient errors 4 (camera busy) and 7 (preview could not start)
	 */
	@Override
	public int startLivestream() {
		synchronized (mutex) {
			if (mCamera == null) {
				int ret = openCamera();
				if (ret != 0) {
					return ret;
				}
			}
			if (!mPreviewing) {
				try {
					mCamera.startPreview();
				} catch (RuntimeException e) {
					Log.e(TAG, "startPreview failed", e);
					return 7;
				}
				mPreviewing = true;
			}
			// The flash request is dropped for good when the camera has no torch, so later starts
			// do not try again.
			if (useFlash) {
				if (hasCameraFlash()) {
					turnOnFlash();
				} else {
					useFlash = false;
				}
			}
		}
		return 0;
	}

	@Override
	public void stopLivestream() {
		synchronized (mutex) {
			if (mCamera != null && mPreviewing) {
				mCamera.stopPreview();
			}
			mPreviewing = false;
		}
	}

	/**
	 * Starts decoding the preview frames with the given license; calling it again while decoding
	 * runs changes nothing.
	 * 
	 * @throws InsufficientLicenseException if the license is null or no longer valid
	 */
	@Override
	public int startLivestreamDecoding(License l) throws InsufficientLicenseException {
		// setLicense throws before mStartDecoding is set, so a refused license never starts
		// decoding.
		setLicense(l);
		mStartDecoding = true;
		return 0;
	}

	@Override
	public void stopLivestreamDecoding() {
		mStartDecoding = false;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		// Stored before the checks, so getLivestreamImage has the newest frame even while decoding
		// is off.
		mImage = data;
		synchronized (mutex) {
			// At most one task runs at a time: frames that arrive while mDecoding is set are
			// dropped, not queued.
			if (!mStartDecoding || mDecoding) {
				return;
			}
			mDecoding = true;
		}
		// Started outside the mutex with the current preview size, engine rectangle and Decoder,
		// so later changes to these do not affect this task.
		new DecodingTask(data, mPreviewResolution, mEngineDecodingRect, mDecoder).executePooled();
	}

	/**
	 * Crops the decoding rectangle's luminance from an NV21 frame and runs the engines switched on;
	 * reports the first code found, or the failure, on the UI thread.
	 */
	private class DecodingTask extends PooledAsyncTask<Void, Void, Code> {

		private final byte[] frame;
		private final Resolution size;
		private final Resolution rect;
		private final Decoder decoder;

		DecodingTask(byte[] frame, Resolution size, Resolution rect, Decoder decoder) {
			this.frame = frame;
			this.size = size;
			this.rect = rect;
			this.decoder = decoder;
		}

		@Override
		protected Code doInBackground(Void... params) {
			int w = rect.getWidth(), h = rect.getHeight();
			// The crop is centred: a 1920x1080 frame with a 500x200 rectangle starts at x0 = 710,
			// y0 = 440.
			int x0 = (size.getWidth() - w) / 2, y0 = (size.getHeight() - h) / 2;
			byte[] gray = new byte[w * h];
			for (int y = 0; y < h; y++) {
				// Copies row by row from the Y plane, whose row stride equals the frame width.
				System.arraycopy(frame, (y0 + y) * size.getWidth() + x0, gray, y * w, w);
			}
			Code code = null;
			// Engines run in a fixed order (1D, DM, QR, Aztec, PDF417), and every enabled one
			// runs, but found keeps the first hit.
			if (use1D) {
				code = found(code, decoder.decode1D(gray, rect));
			}
			if (useDM) {
				code = found(code, decoder.decodeDataMatrix(gray, rect));
			}
			if (useQR) {
				code = found(code, decoder.decodeQR(gray, rect));
			}
			if (useAztec) {
				code = found(code, decoder.decodeAztec(gray, rect));
			}
			if (usePDF417) {
				code = found(code, decoder.decodePDF417(gray, rect));
			}
			return code;
		}

		private Code found(Code previous, Code code) {
			if (previous != null) {
				return previous;
			}
			// Only types after UNKNOWN_CODE count as a hit, so NO_CODE from a miss or a locked
			// engine yields null and a later engine can still win.
			return code != null && code.getCodeType().ordinal() > CodeType.UNKNOWN_CODE.ordinal() ? code : null;
		}

		@Override
		protected void onPostExecute(Code code) {
			// Runs on the UI thread; clearing mDecoding first lets the next frame start a new
			// task.
			mDecoding = false;
			if (mStartDecoding) {
				if (code != null) {
					// The first hit switches decoding off; startLivestreamDecoding must be called
					// again for another scan.
					mStartDecoding = false;
					for (ViewfinderListener l : listeners()) {
						l.onLivestreamDecodingSucceeded(code);
					}
				} else {
					for (ViewfinderListener l : listeners()) {
						l.onLivestreamDecodingFailed();
					}
				}
			}
		}

		@Override
		protected void onCancelled(Code code) {
			// A cancelled task must also clear mDecoding, or no later frame would ever be decoded.
			mDecoding = false;
		}
	}

	@Override
	public void setLogoGravity(int gravity) {
		logo_gravity = gravity;
		postInvalidate();
	}

	@Override
	public void setLogoMargins(int left, int top, int right, int bottom) {
		logo_marginLeft = left;
		logo_marginTop = top;
		logo_marginRight = right;
		logo_marginBottom = bottom;
		postInvalidate();
	}

	@Override
	public void setDecodingFrameOpacity(int alpha) {
		mOpacity = alpha;
		postInvalidate();
	}

	@Override
	public void setDebugOverlayEnabled(boolean b) {
		debugOverlay = b;
		postInvalidate();
	}

	/**
	 * No messages of its own: listener calls are posted as Runnables.
	 */
	@Override
	public boolean handleMessage(Message m) {
		return false;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (mutex) {
			mState = SurfaceState.SURFACE_CREATED;
			// The camera may have opened before the surface existed; in that case its preview is
			// attached here.
			if (mCamera != null) {
				setPreviewDisplay();
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceResolution = new Resolution(width, height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mState = SurfaceState.SURFACE_DESTROYED;
	}

	/**
	 * The preview's size as shown: rotated by mDegrees; null before the camera is opened.
	 */
	private Resolution shownPreview() {
		Resolution p = mPreviewResolution;
		if (p == null) {
			return null;
		}
		return mDegrees % 180 != 0 ? new Resolution(p.getHeight(), p.getWidth()) : p;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Resolution p = shownPreview();
		int w, h;
		// Only SCALE_TYPE_NONE asks for the shown preview size, within the parent's limits; the
		// other types take what the parent offers.
		if (scaletype == SCALE_TYPE_NONE && p != null) {
			w = resolveSize(p.getWidth(), widthMeasureSpec);
			h = resolveSize(p.getHeight(), heightMeasureSpec);
		} else {
			w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		}
		setMeasuredDimension(w, h);
	}

	/**
	 * SCALE_TYPE_FULL fills the view; SCALE_TYPE_ASPECT fits the preview in it with its aspect
	 * ratio; SCALE_TYPE_NONE shows it at its own size. The surface is centred.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		int sw = w, sh = h;
		Resolution p = shownPreview();
		if (p != null && scaletype == SCALE_TYPE_ASPECT) {
			// A 1280x720 preview in a 1080x1920 view scales by min(0.84, 2.67) = 0.84, to
			// 1080x607.
			float scale = Math.min((float) w / p.getWidth(), (float) h / p.getHeight());
			sw = (int) (p.getWidth() * scale);
			sh = (int) (p.getHeight() * scale);
		} else if (p != null && scaletype == SCALE_TYPE_NONE) {
			sw = p.getWidth();
			sh = p.getHeight();
		}
		mSurfaceView.measure(MeasureSpec.makeMeasureSpec(sw, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(sh, MeasureSpec.EXACTLY));
		// The surface is centred; under SCALE_TYPE_NONE, a preview larger than the view gets
		// negative offsets and is cut off at the edges.
		mSurfaceView.layout((w - sw) / 2, (h - sh) / 2, (w - sw) / 2 + sw, (h - sh) / 2 + sh);
		updateDecodingRect();
	}

	/**
	 * Draws over the preview: the area around the decoding rectangle darkened with the frame
	 * opacity, the engine's rectangle in red when the debug overlay is on, and the logo.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = getWidth(), h = getHeight();
		Rect r = mDecodingRect;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mPaint.setAlpha(mOpacity);
		canvas.drawRect(0, 0, w, r.top, mPaint);
		canvas.drawRect(0, r.bottom, w, h, mPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
		canvas.drawRect(r.right, r.top, w, r.bottom, mPaint);
		Resolution e = mEngineDecodingRect;
		if (debugOverlay && e != null) {
			boolean rotated = mDegrees % 180 != 0;
			// Maps the engine rectangle back to view pixels by dividing by the scale factors,
			// showing which part of the view the engines actually see.
			int dw = (int) ((rotated ? e.getHeight() : e.getWidth()) / mScaleX);
			int dh = (int) ((rotated ? e.getWidth() : e.getHeight()) / mScaleY);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.RED);
			canvas.drawRect((w - dw) / 2, (h - dh) / 2, (w - dw) / 2 + dw, (h - dh) / 2 + dh, mPaint);
		}
		// Read once into a local; the logo is drawn only while branding is on and a bitmap has
		// been decoded.
		Bitmap logo = pngNeom;
		if (!brandingOff && logo != null) {
			Rect container = new Rect(logo_marginLeft, logo_marginTop, w - logo_marginRight, h - logo_marginBottom);
			Rect out = new Rect();
			// Gravity places the logo inside the view inset by the margins; for example,
			// BOTTOM|RIGHT with 16 px margins puts it 16 px from the bottom-right corner.
			Gravity.apply(logo_gravity, logo.getWidth(), logo.getHeight(), container, out);
			canvas.drawBitmap(logo, null, out, null);
		}
	}
}
