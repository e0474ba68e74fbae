/*
 * Runs a barcode scanning screen: it reads licensing data and scan options from the launching
 * Intent, checks them, then builds and configures a viewfinder view and starts a background
 * InitializationTask. That task validates the license, waits up to about three seconds for the
 * camera and picks a focus mode. The bit-set mState and a Handler coordinate the lifecycle: while
 * STARTING is set, onResume defers resume() by posting MSG_RESUME every 500 ms, and the task's
 * onPostExecute clears STARTING. A decoded code is returned with RESULT_OK under CODE, and
 * failures return RESULT_CANCELED with the exception under EXCEPTION. The activity itself is the
 * Runnable that the Handler re-posts for periodic autofocus.
 */
package de.norsalin.neoreadersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ViewfinderActivity extends Activity implements ViewfinderListener, Handler.Callback, Runnable {
	
	private static final String TAG = "ViewfinderActivity";
	static {
		// Runs once when the class is initialized, before any instance exists.
		System.loadLibrary("lavalib");
	}
	
	/**
	 * Intent extra keys. APP_ID and CUSTOMER_KEY must be non-empty and LICENSE non-null; onCreate
	 * gives every other key a default.
	 */
	public static final String LICENSE = "license";
	public static final String APP_ID =  "app_id";
	public static final String CUSTOMER_KEY = "ckey";
	public static final String ONE_D = "1D";
	public static final String DM = "DM";
	public static final String QR = "QR";
	public static final String AZTEC = "Aztec";
	public static final String PDF417 = "PDF417";
	public static final String RESOLUTION = "resolution";
	public static final String SCALE_TYPE = "scale";
	public static final String CAMERA_TYPE = "camera";
	public static final String AUTOFOCUS = "autofocus";
	public static final String FLASHLIGHT = "flashlight";
	public static final String SHORT_EDGE = "short_edge";
	public static final String LONG_EDGE = "long_edge";
	public static final String OPACITY = "opacity";
	public static final String DEBUG_OVERLAY = "debug_overlay";
	/**
	 * Each state is a distinct bit, so several can be set at once; for example, pausing before
	 * initialization ends gives STARTING|PAUSING = 9.
	 */
	private static final int ACTIVITY_STARTING = 1;
	private static final int ACTIVITY_RUNNING = 2;
	private static final int ACTIVITY_FINISHING = 4;
	private static final int ACTIVITY_PAUSING = 8;
	/**
	 * Starts at 0 and changes only through setState and unsetState.
	 */
	private int mState;
	
	public static final String CODE = "code";
	public static final String EXCEPTION = "exception";
	
	private byte[] license;
	private String mAppID;
	private byte[] mCustomerKey;
	private boolean oneD;
	private boolean dm;
	private boolean qr;
	private boolean aztec;
	private boolean pdf417;
	/**
	 * Period in seconds between autofocus calls; the default 0 keeps the timer from starting, and
	 * run() multiplies it by 1000.
	 */
	private int autofocus;
	private boolean flashlight;
	private int shortEdge;
	private int longEdge;
	private int opacity;
	private boolean debugOverlay;
	private ViewfinderView mViewfinder; 
	private LinearLayout mLayout;
	private License mLicense;
	private InitializationTask mIT;
	private Handler mHandler;
	private enum FocusMode { NA, AUTO, MACRO, CONTINUOUS };
	/**
	 * Stays null until the task finds the camera, and only AUTO lets the autofocus timer start.
	 */
	private FocusMode mFocusMode;
	private static final int MSG_RESUME = 2; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		/*
		 * force landscape mode on this device
		 */
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.FROYO) {
			if (android.os.Build.MODEL.equals("GT-P1000")) {
				Log.d(TAG, "forced landscape mode");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		
		// ~(-1) is 0, so every bit is cleared and the state becomes STARTING alone.
		unsetState(-1);
		setState(ACTIVITY_STARTING);
		
		// Android requires window features to be requested before content is added, which happens
		// later through addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Created on the UI thread with this activity as callback, so MSG_RESUME handling and the
	    // autofocus runnable both run on the main looper.
	    mHandler = new Handler(this);
		Intent intent = getIntent();
		license = intent.getByteArrayExtra(LICENSE);
		mAppID = intent.getStringExtra(APP_ID);
		mCustomerKey = intent.getByteArrayExtra(CUSTOMER_KEY);
		
		oneD = intent.getBooleanExtra(ONE_D, false);
		dm = intent.getBooleanExtra(DM, false);
		qr = intent.getBooleanExtra(QR, false);
		aztec = intent.getBooleanExtra(AZTEC, false);
		pdf417 = intent.getBooleanExtra(PDF417, false);
		autofocus = intent.getIntExtra(AUTOFOCUS, 0);
		flashlight = intent.getBooleanExtra(FLASHLIGHT, false);
		shortEdge = intent.getIntExtra(SHORT_EDGE, 100);
		longEdge = intent.getIntExtra(LONG_EDGE, 100);
		opacity = intent.getIntExtra(OPACITY, 127);
		debugOverlay = intent.getBooleanExtra(DEBUG_OVERLAY, false);
		
		String errorMessage = null;
		
		// The first failing check sets the message. An empty app ID or key counts as missing, but
		// a zero-length license array passes.
		if (mAppID == null || (mAppID != null && mAppID.length() == 0))
			errorMessage = "appID must not be null";
		else if (mCustomerKey == null || (mCustomerKey != null && mCustomerKey.length == 0))
			errorMessage = "customerKey must not be null";
		else if (license == null)
			errorMessage = "license must not be null";
		
		// Invalid parameters end the activity with an InvalidParameterException, and no view is
		// built.
		if (errorMessage != null) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(EXCEPTION, new InvalidParameterException(errorMessage));
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
		else {
			
			LinearLayout.LayoutParams vparams;
			LinearLayout.LayoutParams llparams;
			
			// SCALE_TYPE_NONE lets the view wrap its content, centered; any other scale type makes
			// it fill the parent. The outer layout fills the parent either way.
			if (getIntent().getIntExtra(SCALE_TYPE, ViewfinderView.SCALE_TYPE_ASPECT) == ViewfinderView.SCALE_TYPE_NONE) {
				vparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
				llparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			}
			else {
				vparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				llparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			}
			
			vparams.gravity = Gravity.CENTER;
			llparams.gravity = Gravity.CENTER;

			mLayout = new LinearLayout(this);
			mLayout.setLayoutParams(llparams);
			mLayout.setGravity(Gravity.CENTER);
			
			// Below API 14 the older view class is used. A failing constructor for the newer one
			// ends the activity with that exception.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mViewfinder = new Viewfinder5View(this);
			}
			else {
				try {
					mViewfinder = new Viewfinder14View(this);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					
					Intent returnIntent = new Intent();
					returnIntent.putExtra(EXCEPTION, e);
					setResult(RESULT_CANCELED, returnIntent);
					finish();
					return;
				}
			}
			// Unset extras default to high resolution, aspect scaling and the back camera.
			mViewfinder.onCreate();
			mViewfinder.setResolution(getIntent().getIntExtra(RESOLUTION, ViewfinderView.RESOLUTION_HIGH));
			mViewfinder.setScaleType(getIntent().getIntExtra(SCALE_TYPE, ViewfinderView.SCALE_TYPE_ASPECT));
			mViewfinder.setCameraType(getIntent().getIntExtra(CAMERA_TYPE, Camera.CameraInfo.CAMERA_FACING_BACK));
			mViewfinder.useFlash(flashlight);
			mViewfinder.setDecodingRectangleSize(shortEdge, longEdge);
			mViewfinder.setDecodingFrameOpacity(opacity);
			mViewfinder.setDebugOverlayEnabled(debugOverlay);
			
			// logo margins of 8dp on every side
			int leftMargin = (int) (8F * getResources().getDisplayMetrics().density);
			// Each margin converts 8 dp to pixels by screen density, truncated by the cast:
			// density 1.5 gives 12 px and 2.0 gives 16 px.
			int topMargin = (int) (8F * getResources().getDisplayMetrics().density);
			int rightMargin = (int) (8F * getResources().getDisplayMetrics().density);
			int bottomMargin = (int) (8F * getResources().getDisplayMetrics().density);
			
			mViewfinder.setLogoMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			mViewfinder.use1DEngine(oneD);
			mViewfinder.useDMEngine(dm);
			mViewfinder.useQREngine(qr);
			mViewfinder.useAztecEngine(aztec);
			mViewfinder.usePDF417Engine(pdf417);
			// Registers this activity for the decode, error and initialization callbacks below.
			mViewfinder.addViewfinderListener(this);
			mViewfinder.setLayoutParams(vparams);
			mLayout.addView(mViewfinder, vparams);
			addContentView(mLayout, llparams);
			
			// The task handle is kept so onPause can cancel it when the activity is finishing.
			mIT = (InitializationTask) new InitializationTask().executePooled();
		}
	}
	
	/**
	 * Called after live decoding starts, it replaces any fixed orientation, including the forced
	 * landscape, with sensor-driven rotation. It acts only above API 7 and uses full sensor above
	 * API 8.
	 */
	private void allowOrientationChanges(){
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1){
		    /* SCREEN_ORIENTATION_FULL_SENSOR is available since API Level 9 */
		    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		    } else {
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		    }
		}
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		// Drops any deferred resume so it cannot fire while the activity is paused.
		mHandler.removeMessages(MSG_RESUME);
		
		// When finishing, the init task is cancelled and STARTING/RUNNING become FINISHING, which
		// resume() and the decode callback check. Otherwise RUNNING becomes PAUSING and STARTING
		// is left set; PAUSING keeps onPostExecute from starting decoding.
		if (isFinishing()) {
			Log.d(TAG, "onPause: isFinishing");
			if (mIT != null) {
				mIT.cancel(true);
				mIT = null;
			}
			
			unsetState(ACTIVITY_STARTING | ACTIVITY_RUNNING);
			setState(ACTIVITY_FINISHING);
		}
		else if (issetState(ACTIVITY_RUNNING) || issetState(ACTIVITY_STARTING)) {
			unsetState(ACTIVITY_RUNNING);
			setState(ACTIVITY_PAUSING);
		}
		
		// The camera is released on every pause, which is why resume() must restart the
		// livestream.
		stopAutoFocussingTimer();
		mViewfinder.releaseCamera();
		mViewfinder.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		mViewfinder.onResume();
		
		// Until the license check and camera wait finish, resume() is deferred. handleMessage
		// keeps re-posting every 500 ms while STARTING is set. A pause during the wait is over.
		if (issetState(ACTIVITY_STARTING)) {
			unsetState(ACTIVITY_PAUSING);
			Message msg = Message.obtain();
			msg.what = MSG_RESUME;
			mHandler.sendMessageDelayed(msg, 500L);
		}
		else {
			resume();
		}
	}
	
	/**
	 * Does nothing once FINISHING is set. RUNNING is set before startLivestream, so the retry path
	 * keeps RUNNING while it waits 500 ms without starting decoding. Other non-zero results are
	 * only logged, and decoding starts anyway.
	 */
	private void resume() {
		Log.d(TAG, "resume");
		if (!issetState(ACTIVITY_FINISHING)) {
			if (issetState(ACTIVITY_PAUSING)) {
				unsetState(ACTIVITY_PAUSING);
			}
			setState(ACTIVITY_RUNNING);
			int ret = mViewfinder.startLivestream();
			if (ret != 0) {
				Log.d(TAG, "startLivestream returned " + ret);
				// retry later for these camera errors
				if (ret == 4 || ret == 7) {
					Message msg = Message.obtain();
					msg.what = MSG_RESUME;
					mHandler.sendMessageDelayed(msg, 500L);
					return;
				}
			}
			Log.d(TAG, "resume: startLivestreamDecoding");
			startAutoFocussingTimer();
			startLivestreamDecoding();
			allowOrientationChanges();
		}
	}
	
	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	/**
	 * mViewfinder is null when onCreate ended early because of bad parameters.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		if (mViewfinder != null) {
			mViewfinder.removeViewfinderListener(this);
			mViewfinder.onDestroy();
		}
	}
	
	@Override
	public void onViewfinderInitialized() {
		// we don't need to do anything here, we handle this in onResume()
	}

	@Override
	public void onError(int code, String errorDescription) {
		Log.e(TAG, "error: " + code + " " + errorDescription);
		
		if (code == 6) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(EXCEPTION, new Exception("error: " + code + " " + errorDescription));
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	}
	
	@Override
	public void onLivestreamDecodingSucceeded(Code code) {
		// Ignored once onPause has marked the activity as finishing. Decoding and the autofocus
		// timer stop before the result is set.
		if (!issetState(ACTIVITY_FINISHING)) {
			mViewfinder.stopLivestreamDecoding();
			stopAutoFocussingTimer();
			
			Intent returnIntent = new Intent();
			returnIntent.putExtra(CODE, code);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	public void onLivestreamDecodingFailed() {
	}	
	
	@Override
	public void onSnapshotDecodingSucceeded(Code code) {
		Log.d(TAG, "onSnapshotDecodingSucceeded");
	}

	@Override
	public void onSnapshotDecodingFailed() {
		Log.d(TAG, "onSnapshotDecodingFailed");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_FOCUS) {
			if (mState == ACTIVITY_RUNNING) {
				mViewfinder.autofocus();
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
			// consume the camera key
		}
		else
			ret = super.onKeyDown(keyCode, event);
		
		return ret;
	}
	
    /*
     * set up callback to activate autofocus periodically
     */
    private void startAutoFocussingTimer() {
    	// The timer starts only with AUTO focus and a positive period. Removing callbacks first
    	// keeps repeated starts from queuing two chains. The first run comes after 500 ms, and
    	// run() spaces later ones.
    	if (mFocusMode == FocusMode.AUTO && autofocus > 0) {
	    	Log.d(TAG, "startAutoFocussingTimer");
	    	mHandler.removeCallbacks(this);
	    	mHandler.postDelayed(this, 500);
    	}
    }

    private void stopAutoFocussingTimer() {
    	Log.d(TAG, "stopAutoFocussingTimer");
    	// Removes the activity runnable whatever the focus mode, which ends the chain run() keeps
    	// re-posting.
    	mHandler.removeCallbacks(this);
    }
    
	/**
	 * If the license is not enough to start decoding, the activity ends with that exception.
	 */
	private void startLivestreamDecoding() {
		try {
			mViewfinder.startLivestreamDecoding(mLicense);
		} catch (InsufficientLicenseException e) {
			Log.e(TAG, e.getMessage(), e);
			Intent returnIntent = new Intent();
			returnIntent.putExtra(EXCEPTION, e);
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	}
	
	/**
	 * Only adds bits and never clears them: state 1 with setState(8) becomes 9.
	 */
	private void setState(int newState) {
		int oldState = mState;
		
		mState = mState | newState;
		
		Log.d(TAG, "state: " + getState(oldState) + " => " + getState(mState));
	}
	
	private void unsetState(int state) {
		int oldState = mState;
		
		// Clears just the given bits; -1 clears them all.
		mState = mState & ~state;
		
		Log.d(TAG, "state: " + getState(oldState) + " => " + getState(mState));
	}
	
	private boolean issetState(int state) {
		// True only when every given bit is set, so a combined mask needs all of its bits.
		return (mState & state) == state;
	}
	
	/**
	 * Used only for logging. Names come in a fixed order, each with a trailing space, and 0 is
	 * shown as "0".
	 */
	private String getState(int state) {
		String s = "";
		
		if (state == 0)
			s = "0";
		else {
			if ((state & ACTIVITY_STARTING) == ACTIVITY_STARTING)
				s += "ACTIVITY_STARTING ";
			
			if ((state & ACTIVITY_RUNNING) == ACTIVITY_RUNNING)
				s += "ACTIVITY_RUNNING ";
			
			if ((state & ACTIVITY_PAUSING) == ACTIVITY_PAUSING)
				s += "ACTIVITY_PAUSING ";
			
			if ((state & ACTIVITY_FINISHING) == ACTIVITY_FINISHING)
				s += "ACTIVITY_FINISHING ";
		}
		
		return s;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Log.d(TAG, "handleMessage " + msg.what);
		
		switch(msg.what) {
		case MSG_RESUME:
			if (issetState(ACTIVITY_STARTING)) {
				mHandler.sendMessageDelayed(Message.obtain(msg), 500L);
			}
			else if (!issetState(ACTIVITY_FINISHING) && !issetState(ACTIVITY_PAUSING)){
				resume();
			}
			break;
		}
		return false;
	}
	
	@Override
	public void run() {
		Log.d(TAG, "autofocus()");
		mViewfinder.autofocus();
		mHandler.postDelayed(this, autofocus * 1000);
	}
	
	@Override
	public void onDecodingRectChanged(Rect rect) {
	}

	/**
	 * Runs off the UI thread and returns null on success or the exception that should end the
	 * activity.
	 */
	private class InitializationTask extends PooledAsyncTask<Void, Integer, Exception> {

		@Override
		protected Exception doInBackground(Void... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			Log.d(TAG, getClass().getSimpleName() + " with TID " + android.os.Process.myTid());
			
			try {
				if (!isCancelled()) {
					// The crypto and parameter exceptions caught below are returned as the task
					// result, not thrown.
					mLicense = new License(ViewfinderActivity.this, mAppID, license, mCustomerKey);
					
					// The expiration time and current time are only logged, as UTC.
					long expire = mLicense.getExpirationMilis();
					long now = System.currentTimeMillis();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
				    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				    
					Log.v(TAG, "now: " + now);
					Log.v(TAG, "now: " + simpleDateFormat.format(new Date(now)));
					Log.v(TAG, "expire: " + simpleDateFormat.format(new Date(expire)));
					
					if (!mLicense.isValid())
						throw new InsufficientLicenseException();
					else {
						// Polls for the camera once a second. The wait ends on interrupt, or after
						// the third sleep when ++loops reaches 3, so it lasts about 3 s at most;
						// cancellation returns null.
						int loops = 0;
						while (mViewfinder.getCamera() == null) {
							Log.d(TAG, "InitializationTask: camera is not yet available");
							try {
								Thread.sleep(1000L);
							}
							catch (InterruptedException e) {
								break;
							}
							if (isCancelled()) {
								return null;
							}
							else if (++loops == 3) {
								break;
							}
						}
						
						// If the camera never appears, mFocusMode stays null and the task still
						// returns null, so onPostExecute starts decoding anyway.
						if (mViewfinder.getCamera() != null) {
							if (isCancelled()) {
								return null;
							}
							else {
								Log.d(TAG, "InitializationTask: camera is now available");
								List<String> focusModes = mViewfinder.getFocusModes();
								
								// AUTO is chosen only when the camera lists auto focus; otherwise
								// NA turns the periodic timer off.
								if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
									mFocusMode = FocusMode.AUTO;
									mViewfinder.setFocusMode(Parameters.FOCUS_MODE_AUTO);
								}
								else {
									mFocusMode = FocusMode.NA;
								}
							}
						}
					}
				}
			}
			catch (InvalidKeyException e) {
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
			} catch (InvalidParameterException e) {
				return e;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Exception e) {
			Log.d(TAG, "InitializationTask.onPostExecute");
			
			// Paused while the task ran, the camera is released: decoding starts in resume() on
			// the next onResume.
			if (e == null && !issetState(ACTIVITY_PAUSING)) {
				startLivestreamDecoding();
				startAutoFocussingTimer();
				// Replaces the whole state with RUNNING alone.
				unsetState(-1);
				setState(ACTIVITY_RUNNING);
			}
			else if (e != null) {
				Log.e(TAG, e.getMessage(), e);
				Intent returnIntent = new Intent();
				returnIntent.putExtra(EXCEPTION, e);
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
			
			// Cleared in every branch, so the next MSG_RESUME reaches resume(). The success branch
			// has already cleared it through unsetState(-1).
			unsetState(ACTIVITY_STARTING);
		}
	}
	
}
