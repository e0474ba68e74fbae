package de.norsalin.neoreadersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Base class that holds the state and constants shared by viewfinder implementations. Subclasses
 * supply the camera, decoding and licensing behaviour through the abstract methods.
 */
public abstract class ViewfinderView extends ViewGroup {

	/**
	 * Null until one of the lifecycle methods below runs. After that it holds the last lifecycle
	 * call received.
	 */
	protected Lifecycle lifecycle;

	/**
	 * Creates a new {@link ViewfinderView} object
	 * 
	 * @param context The view's Context.
	 */
	public ViewfinderView(Context context) {
		super(context);
		// None of the constructors delegates to another, so each one calls initMessages itself.
		initMessages();
	}

	/**
	 * Creates a new {@link ViewfinderView} object
	 * 
	 * @param context The view's Context.
	 * @param attrs The attribute set that was specified to this view at creation time
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMessages();
	}

	/**
	 * Creates a new {@link ViewfinderView} object
	 * 
	 * @param context The view's Context.
	 * @param attrs The attribute set that was specified to this view at creation time
	 * @param defStyle The style resource to use for this view's defaults.
	 */
	public ViewfinderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMessages();
	}

	/**
	 * <p>
	 * Set the License which was passed to your application by the support team. If you already have a license and it does not fit the license you need, contact the
	 * support to get an extended one.
	 * </p>
	 * <p>
	 * Please notice, that no NeoReader will work (a white view or black view will be shown) if no valid license information is given.
	 * </p>
	 * <p>
	 * Use this method before any other calls to this library. Trials will work without setting a valid license information.
	 * </p>
	 * 
	 * @param license The given license object
	 * @throws InsufficientLicenseException Throws if the given license is not sufficient to run the SDK
	 * @throws InvalidParameterException Throws if the principal attribute of the given License is null
	 */
	public abstract void setLicense(License license) throws InsufficientLicenseException, InvalidParameterException;

	/**
	 * Show the rear camera preview on a full screen or a aspect ratio corrected image on the ViewfinderView. Default is {@linkplain #SCALE_TYPE_NONE SCALE_TYPE_NONE}.
	 * {@linkplain #setScaleType(int) SetScaleType} must be called after starting to set up the camera and prepare the surface.
	 * 
	 * @param scaleType The type how the camera preview will be shown. Possible are {@linkplain #SCALE_TYPE_NONE SCALE_TYPE_NONE}, {@linkplain #SCALE_TYPE_ASPECT SCALE_TYPE_ASPECT},
	 *            {@linkplain #SCALE_TYPE_FULL SCALE_TYPE_FULL}
	 */
	public abstract void setScaleType(int scaleType);

	/**
	 * Release the {@link ViewfinderView} SurfaceObject
	 */
	public abstract void release();

	/**
	 * Releases the camera resource. This point must be called separately but if not, the next camera start call will do the job.
	 */
	public abstract void releaseCamera();

	/**
	 * Like {@link android.hardware.Camera#autoFocus()}
	 * 
	 * @return The return value of the underlying camera API.
	 */
	public abstract int autofocus();

	/**
	 * Use this for all your camera-access.
	 * 
	 * @return a Camera object
	 */
	public abstract android.hardware.Camera getCamera();

	/**
	 * Use this method to set the camera to use. A corresponding camera Id can be found with {@link #CAMERA_FACING_BACK} and {@link #CAMERA_FACING_FRONT}.
	 * 
	 * @param cameraId The Id from the camera beeing opened
	 */
	public abstract void setCameraId(int cameraId);

	/**
	 * Returns the camera facing which is used (front or back facing camera). A corresponding camera Id can be found with {@link #CAMERA_FACING_BACK} and
	 * {@link #CAMERA_FACING_FRONT}.
	 * 
	 * @return The camera Id from the camera that will be opened
	 */
	public abstract int getCameraId();

	/**
	 * Set the resolution of the camera. The resolution of the camera can be decreased to make detection perhaps faster. Standard resolution depends on the surface size of te
	 * android display.
	 * 
	 * @param res the resolution uid of the camera.
	 */
	public abstract void setResolution(int res);

	/**
	 * Returns the pixel-format of the livestream
	 * 
	 * @return The pixel-format integer uid of the camera.
	 */
	public abstract int getLivestreamImageFormat();

	/**
	 * Returns the image of the current livestream
	 * 
	 * @return The image data in a byte array
	 */
	public abstract byte[] getLivestreamImage();

	/**
	 * Returns the resolution of the live-stream
	 * 
	 * @return The (width, height) pair of resolution of the live-stream.
	 */
	public abstract Resolution getLivestreamResolution();

	/**
	 * Returns the avaiable resolutions
	 * 
	 * @return An array of the resolutions supported by the device
	 */
	public abstract Resolution[] getLivestreamResolutions();

	/**
	 * Set the Camera type (front or rear). A corresponding camera Id can be found with {@link #CAMERA_FACING_BACK} and {@link #CAMERA_FACING_FRONT}.
	 * 
	 * @param type The camera type uid of the camera
	 */
	public abstract void setCameraType(int type);

	/**
	 * Returns the Camera type (front or rear). A corresponding camera Id can be found with {@link #CAMERA_FACING_BACK} and {@link #CAMERA_FACING_FRONT}.
	 * 
	 * @return The Camera type uid of the camera
	 */
	public abstract int getCameraType();

	/**
	 * Get flash status to check, if flash is turned on or not, the Camera must be activated before this point
	 * 
	 * @return if flash is turned on or not
	 */
	public abstract boolean hasFlash();

	/**
	 * Sets if the ViewfinderView-Camera is activated and there is a part called flash, if not the use of flash turns this.useFlash to false
	 * 
	 * @param useFlash set to true if you want to use flash at all
	 */
	public abstract void useFlash(boolean useFlash);

	/**
	 * Turns on the flash (if there is and if {@link #hasCameraFlash()} an {@link #hasFlash()} are true.
	 */
	public abstract void turnOnFlash();

	/**
	 * Turns off the flash (if there is, the flash is turned on and if {@link #hasCameraFlash()} an {@link #hasFlash()} are true.
	 */
	public abstract void turnOffFlash();

	/**
	 * Get flash status, to check, if any flash is present or not
	 * 
	 * @return if there are any flash present or not
	 */
	public abstract boolean hasCameraFlash();

	/**
	 * Returns the the current focus mode setting.
	 * 
	 * @return current focus mode. This value is null if the camera does not support any focus mode
	 */
	public abstract String getFocusMode();

	/**
	 * Returns a list of all available focus modes on this device.
	 * 
	 * @return A List of all available focus modes on this device
	 */
	public abstract List<String> getFocusModes();

	/**
	 * Sets the current focus mode. Changing focus mode may change whether there is an focus callback.
	 * 
	 * @param value focus mode. This method will not check if value is null
	 */
	public abstract void setFocusMode(String value);

	/**
	 * Use the 1D detection engine (Code 25, Code 39, ITF, Codabar, Code 93, Code 128, Code 128 EAN, Code 128 CIP, EAN, UPC).
	 * 
	 * @param use1D true if 1D barcodes should be detected.
	 */
	public abstract void use1DEngine(boolean use1D);

	/**
	 * Use the DM detection engine (Data Matrix).
	 * 
	 * @param useDM true if DM codes should be detected.
	 */
	public abstract void useDMEngine(boolean useDM);

	/**
	 * Use the QR detection engine (QR Code).
	 * 
	 * @param useQR true if QR Codes should be detected.
	 */
	public abstract void useQREngine(boolean useQR);

	/**
	 * Use the Aztec detection engine (Aztec Code).
	 * 
	 * @param useAztec true if Aztec Codes should be detected.
	 */
	public abstract void useAztecEngine(boolean useAztec);

	/**
	 * Use the PDF417 detection engine (PDF417 and PDF417 MicroPDF417).
	 * 
	 * @param usePDF417 true if PDF417 codes should be detected.
	 */
	public abstract void usePDF417Engine(boolean usePDF417);

	/**
	 * This method returns the size of the decoding rectangle
	 * 
	 * @return a {@link Rect} object, which shows the smalles (for decoding, first the smalles image will be decoded, not the full preview)
	 */
	public abstract Rect getDecodingRect();

	/**
	 * Set the size (in DIP) of the decoding rectangle.
	 * 
	 * @param width the width of the decoding rectangle
	 * @param height the height of the decoding rectangle
	 */
	public abstract void setDecodingRectangleSize(int width, int height);

	/**
	 * Add a ViewfinderListener, to be notified on start/stop recognize events
	 * 
	 * @param listener the listener to add
	 */
	public abstract void addViewfinderListener(ViewfinderListener listener);

	/**
	 * Remove a ViewfinderListener, to stop receiving notifications about new detected barcodes
	 * 
	 * @param listener the listener to remove
	 */
	public abstract void removeViewfinderListener(ViewfinderListener listener);

	public abstract int startLivestream();

	public abstract void stopLivestream();

	public abstract int startLivestreamDecoding(License l) throws InsufficientLicenseException;

	public abstract void stopLivestreamDecoding();

	/**
	 * Set the gravity of the logo in the Viewfinder.
	 * 
	 * @param gravity the gravity of the logo
	 */
	public abstract void setLogoGravity(int gravity);

	/**
	 * Set the margins for the logo (pixels).
	 */
	public abstract void setLogoMargins(int left, int top, int right, int bottom);

	/**
	 * Sets the opacity (alpha) of the decoding frame.
	 */
	public abstract void setDecodingFrameOpacity(int alpha);

	/**
	 * Activates/deactivates a rectangle which shows where the decoding image area is
	 * 
	 * @param b false if the debugging rectangle is invisible
	 */
	public abstract void setDebugOverlayEnabled(boolean b);

	public abstract boolean handleMessage(Message m);

	/**
	 * States recorded by the public lifecycle methods. A subclass that overrides one of those
	 * methods has to call super, or this field goes stale.
	 */
	protected enum Lifecycle {
		CREATE, RESUME, PAUSE, DESTROY,
	};

	/**
	 * These methods only record the state. They do not enforce any order between calls.
	 */
	public void onCreate() {
		this.lifecycle = Lifecycle.CREATE;
	}

	public void onResume() {
		this.lifecycle = Lifecycle.RESUME;
	}

	public void onPause() {
		this.lifecycle = Lifecycle.PAUSE;
	}

	public void onDestroy() {
		this.lifecycle = Lifecycle.DESTROY;
	}
	
	/**
	 * Runs from every constructor, after super() and after field initializers, so these values are
	 * not overwritten. The codes are new random ints for each instance and each run, so handlers
	 * must compare against these fields, never against a literal.
	 */
	private void initMessages() {
		Random r = new Random();
		MSG_ADD_ADVIEW = r.nextInt();
		MSG_REMOVE_ADVIEW = r.nextInt();
	}

	protected static final int ADVIEW_REFRESH_TIME = 60000;

	protected static final String TAG = "NeoReaderSDK";

	/**
	 * Evaluates to "NeoReaderSDK_PCB".
	 */
	protected static final String TAG_PCB = TAG + "_PCB";

	/** Camera facing back constant */
	public static final int CAMERA_FACING_BACK = 0;

	/** Camera facing front constant */
	public static final int CAMERA_FACING_FRONT = 1;

	/**
	 * Values for setResolution(int). They run from 1 to 5, so 0 matches none of them.
	 */
	public static final int RESOLUTION_LOW = 1;

	public static final int RESOLUTION_MEDIUM = 2;

	public static final int RESOLUTION_HIGH = 3;

	public static final int RESOLUTION_HIGHEST = 4;
	
	public static final int RESOLUTION_BEST_FIT = 5;

	/** Scale type camera preview none constant */
	public static final int SCALE_TYPE_NONE = 0;

	/** Scale type camera preview aspect constant */
	public static final int SCALE_TYPE_ASPECT = 1;

	/** Scale type camera preview full constant */
	public static final int SCALE_TYPE_FULL = 2;

	/**
	 * Not final and given no initializer; its value comes only from initMessages.
	 */
	protected int MSG_ADD_ADVIEW;

	protected int MSG_REMOVE_ADVIEW;

	protected Resolution mPreviewResolution;

	protected Resolution mUIDecodingRect;
	
	protected Resolution mEngineDecodingRect;

	protected int pixelformat = ImageFormat.NV21;

	protected Resolution mSnapshotResolution;

	protected Resolution mSurfaceResolution;

	/**
	 * Both edges start at the same value, 100.
	 */
	protected int mShortEdge = 100;

	protected int mLongEdge = 100;

	/**
	 * Native methods, so their library must be loaded before the first call, or Java throws
	 * UnsatisfiedLinkError.
	 */
	protected native byte[] getNeomDarkPNG();

	protected native byte[] getNeomLightPNG();

	protected byte[] mImage;

	protected Handler mHandler;

	protected int mAndroidVersion;

	protected int scaletype;

	protected int resolution;

	/**
	 * Ascending pixel-count thresholds, e.g. 320 * 240 = 76800 and 640 * 480 = 307200. The last
	 * entry is Integer.MAX_VALUE, so no size exceeds it.
	 */
	protected int resolutions[] = { 0, 320 * 240, 640 * 480, 921599, Integer.MAX_VALUE };

	/**
	 * Starts false, so decoding stays off until it is set.
	 */
	protected boolean mStartDecoding = false;

	protected int mDegrees;

	protected Context mContext;

	protected Bitmap pngNeom;

	/**
	 * Never assigned here. Synchronizing on it while it is still null throws NullPointerException.
	 */
	protected Object mutex;

	/**
	 * Starts null, so code that adds listeners must create the Vector first.
	 */
	protected Vector<ViewfinderListener> mVL = null;

	protected boolean debugOverlay = false;

	/**
	 * All decoding engines start disabled and must each be switched on through the use...Engine
	 * methods.
	 */
	protected boolean use1D = false;

	protected boolean useDM = false;

	protected boolean useQR = false;

	protected boolean useAztec = false;

	protected boolean usePDF417 = false;

	protected Decoder mDecoder = null;

	protected int mOpacity = 127;

	/**
	 * Null until a camera is opened and assigned.
	 */
	protected Camera mCamera = null;

	protected int mCameraId = 0;

	/**
	 * Starts as destroyed because no surface exists until the holder reports one.
	 */
	protected SurfaceState mState = SurfaceState.SURFACE_DESTROYED;

	/**
	 * The two states of the preview surface, tracked in mState.
	 */
	protected enum SurfaceState {

		SURFACE_CREATED, SURFACE_DESTROYED

	};

	/**
	 * Null until a surface holder is assigned.
	 */
	protected SurfaceHolder mHolder = null;

	protected boolean useFlash = false;

	protected int cameratype = 0;

	protected boolean brandingOff = true;

	protected int logo_gravity = 51;

	protected int logo_marginBottom;

	protected int logo_marginLeft;

	protected int logo_marginRight;

	protected int logo_marginTop;
}
