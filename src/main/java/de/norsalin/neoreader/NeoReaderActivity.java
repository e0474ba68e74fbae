/*
 * Runs a barcode scanner. Every code is parsed against the license, then confirmed in a
 * type-specific dialog or acted on at once, stored in history and handed to a system intent. Codes
 * come from the camera's live decoding, from the code tab, from history or from a gallery JPEG.
 * Pooled background tasks load settings, license and strings, decode images, edit the history
 * table, fetch news and join Wi-Fi, and return their results on the UI thread. Start and resume
 * work is re-posted every 250 ms until InitializationTask clears ACTIVITY_STARTING. The bit set
 * mState records what owns the screen, and most dialog callbacks reset it to RUNNING and restart
 * scanning.
 */
package de.norsalin.neoreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.android.vending.util.Inventory;
import com.android.vending.util.Purchase;
import com.android.vending.util.SkuDetails;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.mediation.millennial.MillennialAdapterExtras;
import com.mobileapptracker.MATResponse;
import com.mobileapptracker.MobileAppTracker;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.AppiraterDialog;
import de.norsalin.neoreader.dialog.CallCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.CardCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.DecodingFailedDialog;
import de.norsalin.neoreader.dialog.EmailCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.ExceptionDialog;
import de.norsalin.neoreader.dialog.FacebookDialog;
import de.norsalin.neoreader.dialog.FeedbackDialog;
import de.norsalin.neoreader.dialog.IntentChooserDialog;
import de.norsalin.neoreader.dialog.MarketCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.MebkmCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.NewsFeedDialog;
import de.norsalin.neoreader.dialog.SMSCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.UnknownCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.WebCodeConfirmationDialog;
import de.norsalin.neoreader.dialog.WelcomeDialog;
import de.norsalin.neoreader.dialog.WifiCodeConfirmationDialog;
import de.norsalin.neoreadersdk.CallCodeParameters;
import de.norsalin.neoreadersdk.CardCodeParameters;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeParameters;
import de.norsalin.neoreadersdk.CodeParser;
import de.norsalin.neoreadersdk.CodeType;
import de.norsalin.neoreadersdk.Decoder;
import de.norsalin.neoreadersdk.EmailCodeParameters;
import de.norsalin.neoreadersdk.Gateway;
import de.norsalin.neoreadersdk.InsufficientLicenseException;
import de.norsalin.neoreadersdk.License;
import de.norsalin.neoreadersdk.MarketCodeParameters;
import de.norsalin.neoreadersdk.MebkmParameters;
import de.norsalin.neoreadersdk.PooledAsyncTask;
import de.norsalin.neoreadersdk.Resolution;
import de.norsalin.neoreadersdk.SDK;
import de.norsalin.neoreadersdk.SMSCodeParameters;
import de.norsalin.neoreadersdk.StructuredName;
import de.norsalin.neoreadersdk.UnknownParameters;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.ViewfinderView;
import de.norsalin.neoreadersdk.WebCodeParameters;
import de.norsalin.neoreadersdk.WifiCodeParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.libjpegturbo.turbojpeg.TJ;
import org.libjpegturbo.turbojpeg.TJDecompressor;
import org.libjpegturbo.turbojpeg.TJScalingFactor;

/**
 * Activity hosting the camera viewfinder, the sliding settings/code/history drawer and every scan
 * confirmation dialog. It is the single callback target for all of them and for location, billing
 * and ads, so each handler must leave the scan state consistent on its own. Screen state is kept as
 * numeric flags via setState/unsetState/issetState (the ACTIVITY_ constants).
 */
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
								MATResponse
{
	// Name of the shared-preferences file holding the current settings. InitializationTask reads
	// it to build mSettings, onStop writes mSettings back through Settings.save, and NewsFeedTask
	// reads the feed address from it. A second, older file name is read only once, to migrate
	// settings on a first start.
	private static final String PREFS_NAME = "NeoReader4Prefs";

	private static final String TAG = "NeoReader";

	// Runs once, when the class is first initialized, so both native libraries are present before
	// any instance exists. The TJDecompressor used by GalleryDecoderTask depends on the jpeg-turbo
	// library. If either library cannot be found, System.loadLibrary throws UnsatisfiedLinkError
	// and the activity class cannot be used at all.
	static
	{
		System.loadLibrary("lavalib");
		System.loadLibrary("jpeg-turbo");
	}

	/******* MESSAGES ********/
	private static final int MSG_START = 1;
	// Handler message codes dispatched in handleMessage. MSG_START and MSG_RESUME defer start()
	// and resume() while ACTIVITY_STARTING is set. MSG_NEWSFEED carries the downloaded news HTML
	// in msg.obj.
	private static final int MSG_RESUME = 2;
	private static final int MSG_NEWSFEED = 3;

	/******* REQUEST IDS ********/
	private static final int FACEBOOK_REQUEST_ID = 131071;
	// onActivityResult dispatches on these request codes. IAB results go to the billing helper,
	// and gallery picks start a GalleryDecoderTask. onRemoveAdviews passes the same numeric value
	// as IAB_REQUEST_ID as a literal.
	private static final int IAB_REQUEST_ID = 196607;
	private static final int GALLERY_REQUEST_ID = 262143;

	/******* INTENT KINDS ********/
	private static final int INTENT_DONT_CARE = 0;
	// Passed as the id argument of IntentChooserDialog and handed back unchanged to
	// onIntentChosen. There it decides whether share text, a Facebook dialog or nothing extra is
	// added before the chosen activity starts.
	private static final int INTENT_SHARE_NEOREADER = 1;
	private static final int INTENT_SHARE_CODE = 2;
	private static final int INTENT_GATEWAY = 3;

	// Billing product id for ad removal. The billing callbacks and onRemoveAdviews repeat the same
	// text as a literal.
	private static final String SKU_ADVIEW_REMOVAL = "neoreader_adview_removal";
	// Milliseconds (2 × 60 × 1000). isBetterLocation uses it as the age gap beyond which a reading
	// wins or loses regardless of accuracy.
	private static final int TWO_MINUTES = 120000;

	/******* USER INTERFACE ELEMENTS ********/
	ViewfinderView mViewfinder;
	View mSplashBgnd;
	ImageView mSplashLogo;
	SlidingDrawer mSlider;
	ImageButton mHandle;
	ImageView mFlash;
	ImageView mCameraSwitcher;
	TabHost mTH;
	InviteTab mInviteTab;
	SettingsTab mSettingsTab;
	HistoryTab mHistoryTab;
	CodeTab mCodeTab;
	TextView mTVHelp;
	// Both help web views are SoftwareWebView instances and receive transparent backgrounds in
	// inflateUserInterface. Their content is loaded only in initUserInterface, after strings and
	// settings exist.
	SoftwareWebView mWVHelp;
	SoftwareWebView mWVHelpHeader;

	// True once billing reports the ad-removal purchase. It gates every ad load and the gateway's
	// ad flag. Each failing billing path resets it to false, so ads show whenever the purchase
	// cannot be confirmed.
	boolean mAdviewRemoval = false;

	/**************************************************/
	/******* DIALOG ********/
	Dialog mDialog;
	/******* RESOLUTION ********/
	Resolution mScreenRes;
	// The orientation the layout currently matches. onConfigurationChanged rebuilds the views only
	// when a new configuration differs from it. onReceiveAd uses it to decide whether the logo
	// must move below the banner.
	int mOrientation;

	/******* RUNNING STATE ********/
	private static final int ACTIVITY_STARTING = 0x00000001;
	private static final int ACTIVITY_RUNNING = 0x00000002;
	private static final int ACTIVITY_FINISHING = 0x00000004;
	private static final int ACTIVITY_PAUSING = 0x00000008;
	private static final int ACTIVITY_SLIDER = 0x00000020;
	// Each ACTIVITY_ value is a distinct bit, so any combination can be held at once. DIALOG
	// (0x10) and SLIDER (0x20) are not in declaration order, but they do not overlap. For example,
	// RUNNING plus DIALOG is 0x12.
	private static final int ACTIVITY_DIALOG = 0x00000010;
	private static final int ACTIVITY_GALLERY_DECODING = 0x00000100;
	private static final int ACTIVITY_CHANGING_CAMERA = 0x00000200;
	// Set by InitializationTask on a first start or a settings migration. While it is set, the
	// splash end shows the welcome dialog, and resume() and news messages keep scanning off.
	// onDrawerClosed clears it.
	private static final int ACTIVITY_INITIAL = 0x00000080;
	// Starts at 0, and onCreate explicitly clears every bit before setting STARTING. It is changed
	// only through setState and unsetState, which also log each transition.
	int mState;

	/******* TASKS ********/
	InitializationTask mIT;
	// Handles kept so that onPause (when finishing) and onDestroy can cancel the running tasks.
	// onCancel uses mWT to stop a Wi-Fi connection attempt when its progress dialog is cancelled.
	GalleryDecoderTask mGDT;
	NewsFeedTask mNFT;
	WiFiTask mWT;

	/******* DATA ********/
	Appirater mAppirater;
	String mBranding;
	// Stays null until onViewfinderInitialized inspects the camera. startAutoFocussingTimer tests
	// for null first, so autofocus cannot start before that callback.
	FocusMode mFocusMode;
	// Created by InitializationTask on its worker thread. It is opened again in resume() and
	// closed in onDestroy. HistoryTableAccessTask runs every query on a pooled thread.
	HistoryDatabase mHDb;
	Handler mHandler;
	// Null until InitializationTask builds it. GalleryDecoderTask polls for it, and
	// GalleryDecoderTask.onPostExecute restarts scanning only once it is set.
	License mLicense;
	// The best location reading accepted so far, chosen by isBetterLocation. It is fed to ad
	// requests and to live-source gateway calls, and becomes null when the user turns location off
	// in settings.
	Location mLocation;
	LocationManager mLocationManager;
	NeoReaderActivityBundle mOldBundle;
	// Replaced with a clone of the settings tab's object in onSettingsChanged, and saved in
	// onStop. Most handlers dereference it without a null check, so they rely on
	// InitializationTask having run.
	Settings mSettings;
	SharedPreferences mSharedPrefs;
	Strings mStrings;
	// Remembers the torch state across a camera release. resume() switches the flash on again from
	// it, and onViewfinderInitialized clears it when the camera has no flash.
	boolean flashOn = false;

	/******* TRACKING ********/
	MobileAppTracker mMobileAppTracker = null;

	/******* SHARING ********/
	UiLifecycleHelper uiHelper;

	// Forwards every Facebook session change to onSessionStateChange, which shows or hides the
	// logout button. The same callback object is attached to sessions restored in
	// InitializationTask and to new sessions from onFacebookNewSession.
	private final Session.StatusCallback mFbCallback = new Session.StatusCallback()
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			NeoReaderActivity.this.onSessionStateChange(session, state, exception);
		}
	};

	/************* IAB *********************/
	IabHelper mIABHelper;

	/******* AD VIEW ********/
	AdView mAdView;
	// A single request object reused for every banner and tab ad load. setMMAdViewDemographics
	// updates its gender and location before each reload.
	AdRequest mAdRequest = new AdRequest();
	// Label for the remove-ads entry, built from the product title and price in
	// onQueryInventoryFinished. It stays null if the inventory query fails.
	String mAdviewItem;


	// Locks the activity to whatever orientation it currently shows, so the splash and
	// initialization are not interrupted by a rotation. In landscape, rotations 0 and 90 map to
	// LANDSCAPE and 180 and 270 map to REVERSE_LANDSCAPE. In portrait, 0 and 270 map to PORTRAIT
	// and 90 and 180 map to REVERSE_PORTRAIT. At or below ECLAIR_MR1 nothing is locked.
	// allowOrientationChanges releases the lock after the splash.
	@SuppressLint("NewApi")
	private void preventOrientationChanges()
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();
			int rotation = d.getRotation();
			int orientation = this.getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				switch (rotation)
				{
				case Surface.ROTATION_0:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Surface.ROTATION_90:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Surface.ROTATION_180:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
				case Surface.ROTATION_270:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
				default:
					break;
				}
			}
			else if (orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				switch (rotation)
				{
				case Surface.ROTATION_0:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Surface.ROTATION_90:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case Surface.ROTATION_180:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case Surface.ROTATION_270:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				default:
					break;
				}
			}
		}
	}

	// Releases the lock set by preventOrientationChanges, and is called when the splash animation
	// ends. FULL_SENSOR allows all four rotations and is requested only above FROYO; older
	// releases get SENSOR.
	private void allowOrientationChanges()
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

    	// On one FROYO device model the orientation is forced to landscape. Every other device
    	// keeps its current orientation locked until the splash is gone.
    	if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.FROYO && android.os.Build.MODEL.equals("GT-P1000")) {
			Log.d(TAG, "forced landscape mode");
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	else{
    		preventOrientationChanges();
    	}

		mOrientation = getResources().getConfiguration().orientation;

		// -1 has all 32 bits set, so this clears every flag. STARTING then makes onStart and
		// onResume defer their work until InitializationTask finishes.
		unsetState(-1);
		setState(ACTIVITY_STARTING);
		setDialog(null);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The handler uses this activity as its Callback, so queued messages reach handleMessage.
		// The activity also posts itself as a Runnable on it for the autofocus timer.
		mHandler = new Handler(this);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// The tracker is only created here. InitializationTask calls trackInstall or trackUpdate,
		// and its responses arrive in didSucceedWithData.
		mMobileAppTracker = new MobileAppTracker(this, "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
		mMobileAppTracker.setMATResponse(this);
		// The Facebook lifecycle helper must receive every lifecycle call. It gets onCreate here,
		// and onPause, onResume, onDestroy and Facebook activity results later.
		uiHelper = new UiLifecycleHelper(this, mFbCallback);
		uiHelper.onCreate(savedInstanceState);
		
		// Builds the views before the viewfinder's onCreate needs them. If inflation fails,
		// inflateUserInterface ends the process and schedules a relaunch.
		inflateUserInterface();

		mViewfinder.onCreate();

		// handle an image shared with this app
		Intent intent = getIntent();
		String type = intent.getType();
		// Handles an image shared from another app. GALLERY_DECODING is set first, so resume() and
		// the splash end leave live decoding off while the image is analyzed.
		if (Intent.ACTION_SEND.equals(intent.getAction()) && type != null)
		{
			if (type.startsWith("image/"))
			{
				Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri != null)
				{
					setState(ACTIVITY_GALLERY_DECODING);
					Log.d(TAG, "decode intent image: " + imageUri.toString());
					// This can start before InitializationTask has loaded the license and
					// settings. The gallery task waits up to two seconds for them before decoding.
					mGDT = (GalleryDecoderTask) new GalleryDecoderTask().executePooled( imageUri );
				}
			}
		}

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		Log.d(TAG, "Creating IAB helper.");
		// Only creates the billing helper. startSetup is called later from InitializationTask, and
		// the result arrives in onIabSetupFinished.
		mIABHelper = new IabHelper(this, base64EncodedPublicKey);

		// debug logging off
		mIABHelper.enableDebugLogging(false);
	    
		// Started last, after every field it reads (handler, views, billing helper, tracker)
		// exists. Its onPostExecute clears ACTIVITY_STARTING.
		mIT = (InitializationTask) new InitializationTask().executePooled();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Routes results by request code. Any other request code does nothing beyond calling
		// super.
		Log.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == FACEBOOK_REQUEST_ID)
		{
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
		else if(requestCode == IAB_REQUEST_ID)
		{
			mIABHelper.handleActivityResult(requestCode, resultCode, data);
		}
		else if(requestCode == GALLERY_REQUEST_ID)
		{
			// data is null when the picker is cancelled. In that case no task starts and the state
			// is left unchanged, so scanning simply continues.
			Uri imageUri = null;
			if(data != null)
			{
				imageUri = data.getData();
			}
			if (imageUri != null)
			{
				setState(ACTIVITY_GALLERY_DECODING);
				Log.d(TAG, "decode intent image: " + imageUri.toString());
				mGDT = (GalleryDecoderTask) new GalleryDecoderTask().executePooled( imageUri );
			}
		}
	}

    // Inflates main.xml and builds five tabs. Each tab inflates its layout into the TabHost
    // content view and takes its custom view by id. On any exception the activity marks itself
    // FINISHING and restarts the whole process through restart().
    @SuppressLint("NewApi")
	private void inflateUserInterface()
    {
		try
		{
			// inflate view
			setContentView(R.layout.main);
            mViewfinder = (ViewfinderView) findViewById(R.id.viewfinderview);
			mViewfinder.addViewfinderListener(this);
            mSplashLogo = (ImageView) findViewById(R.splashview.logo);
            mSplashBgnd = findViewById(R.splashview.bgnd);
            mSlider = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
            mSlider.setOnDrawerCloseListener(this);
            mSlider.setOnDrawerOpenListener(this);
            mSlider.setOnTouchListener(this);

            mHandle = (ImageButton) findViewById(R.id.handle);
            mFlash = (ImageView) findViewById(R.id.flash);
            mCameraSwitcher = (ImageView) findViewById(R.id.camera);
            
			// inflate tab host
			mTH = (TabHost) findViewById(R.id.con_tent);
			// A TabHost found by id needs setup() before tabs can be added.
			mTH.setup();

			// Matches the tab strip to the layout that onConfigurationChanged builds: vertical
			// beside the content in landscape, horizontal above it in portrait.
			if(mOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				mTH.getTabWidget().setOrientation(LinearLayout.VERTICAL);
			}
			else
			{
				mTH.getTabWidget().setOrientation(LinearLayout.HORIZONTAL);
			}
			
			// The tab tags "code", "history", "help", "settings" and "invite" are matched as
			// strings elsewhere. onTabChanged and onDrawerOpened use them to choose which tab
			// loads an ad, and the welcome dialog uses them to open the settings tab.
			TabHost.TabSpec ts = mTH.newTabSpec("code");
			ts.setIndicator(createIndicatorView("", R.drawable.code));
			LayoutInflater li = LayoutInflater.from(this);
			View v = li.inflate(R.layout.code, mTH.getTabContentView());
			mCodeTab = (CodeTab) v.findViewById(R.code.CodeTab); 
			ts.setContent(R.code.CodeTab);
			mTH.addTab(ts);

			ts = mTH.newTabSpec("history");
			ts.setIndicator(createIndicatorView("", R.drawable.history));
			li = LayoutInflater.from(this);
			v = li.inflate(R.layout.history, mTH.getTabContentView());
			mHistoryTab = (HistoryTab) v.findViewById(R.history.HistoryTab); 
			ts.setContent(R.history.HistoryTab);
			mTH.addTab(ts);

			ts = mTH.newTabSpec("help");
			ts.setIndicator(createIndicatorView("", R.drawable.help));
			li = LayoutInflater.from(this);
			v = li.inflate(R.layout.help, mTH.getTabContentView());
	    	// setLayerType exists only from API 11, which is why the SDK check guards it. It puts
	    	// the help layout on a software layer.
	    	if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
	    	{
	    		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    	}
			mWVHelp = (SoftwareWebView) v.findViewById(R.id.WebViewHelp);
			// transparent, so the tab's background shows through the web view
			mWVHelp.setBackgroundColor(Color.TRANSPARENT);
			mTVHelp = (TextView) v.findViewById(R.help.TextViewHelp);
			mWVHelpHeader = (SoftwareWebView) v.findViewById(R.help.WebViewHelpHeader);
			mWVHelpHeader.setBackgroundColor(Color.TRANSPARENT);
			ts.setContent(R.id.HelpTab);
			mTH.addTab(ts);

			ts = mTH.newTabSpec("settings");
			ts.setIndicator(createIndicatorView("", R.drawable.settings));
			li =LayoutInflater.from(this);
			v = li.inflate(R.layout.settings, mTH.getTabContentView());
			mSettingsTab = (SettingsTab) v.findViewById(R.settings.SettingsTab);
			ts.setContent(R.settings.SettingsTab);
			mTH.addTab(ts);

			ts = mTH.newTabSpec("invite");
			ts.setIndicator(createIndicatorView("", R.drawable.invite));
			li = LayoutInflater.from(this);
			v = li.inflate(R.layout.invite, mTH.getTabContentView());
			mInviteTab = (InviteTab) v.findViewById(R.invite.InviteTab);
			ts.setContent(R.invite.InviteTab);
			mTH.addTab(ts);

			mTH.setOnTabChangedListener(this);

		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage(), e);
			unsetState(ACTIVITY_STARTING | ACTIVITY_RUNNING);
			setState(ACTIVITY_FINISHING);
			
			// mIT is assigned only after this method returns in onCreate, so during that first
			// call it is still null and nothing is cancelled.
			if(mIT != null && mIT.getStatus() == AsyncTask.Status.RUNNING)
			{
				Log.e(TAG, "***************** Cancel initialization *************************");
				mIT.cancel(true);
				mIT = null;
			}
			restart();
		}
	}
    
    // Fills the views with localized text and connects the tab listeners. It runs after
    // InitializationTask succeeds and again whenever the language setting changes, so mSettings,
    // mStrings and mHDb must already be set.
    private void initUserInterface()
    {
    	try
        {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // The help page is chosen by the language enum name. For example, DE loads hl_DE.html
            // from the html asset folder.
            mWVHelp.loadUrl("file:///android_asset/html/hl_" + mSettings.getLanguage() +".html");
            mWVHelpHeader.loadData("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title></title><meta name=\"Generator\" content=\"Cocoa HTML Writer\"><meta name=\"CocoaVersion\" content=\"949.33\"></head><div align=\"center\"><font color=\"white\" face=\"Helvetica\"><b>" + Html.toHtml(new SpannableString(mStrings.getLEGALINFO())) + "</b></font></div>", "text/html", "utf8");

            // MSG_ABOUT is a format string whose single argument is the version name followed by
            // the branding code.
            mTVHelp.setText(String.format(mStrings.getMSG_ABOUT(), pinfo.versionName + " " + mBranding) + "\n\n");

        	mCodeTab.setStrings(mStrings);
        	mCodeTab.addOnCodeEnteredListener(this);    	
        	
        	mFlash.setOnClickListener(this);
        	mCameraSwitcher.setOnClickListener(this);
        	
        	mSettingsTab.setStrings(mStrings);
        	mSettingsTab.setSettings(mSettings);
        	mSettingsTab.addOnSettingsChangedListener(this);

        	mInviteTab.setStrings(mStrings);

        	mHistoryTab.setStrings(mStrings);
        	// Reuses the database cursor when it is still open. Otherwise a REQUERY task builds a
        	// fresh cursor and hands it to the history tab in onPostExecute.
        	Cursor c = mHDb.getHistoryCursor();
        	if(c != null && !c.isClosed())
        	{
        		mHistoryTab.setCursor(c);
        	}
        	else
        	{
        		HistoryTableAccessTaskType htaType = HistoryTableAccessTaskType.REQUERY;
        		new HistoryTableAccessTask().executePooled(htaType);
        	}
        	mHistoryTab.setHistoryTabListener(this);
        	
        }
        catch (PackageManager.NameNotFoundException e)
        {
	        // Only a missing package entry for this app is caught. Its exception dialog finishes
	        // the activity when its button is clicked.
	        Log.e(TAG, e.getMessage(), e);
	        ExceptionDialog ed = new ExceptionDialog(NeoReaderActivity.this, mStrings, NeoReaderActivity.this, e);
	        setDialog(ed);
	        setState(ACTIVITY_DIALOG);
	        ed.show();
        }
    }

	/************************************ USER INTERFACE **************************************/
	@Override
	protected void onPause() {
		// Deferred start and resume messages are dropped, so they cannot run while paused. When
		// finishing, the background tasks are cancelled and FINISHING is set; otherwise RUNNING
		// becomes PAUSING. After that, location updates, autofocus and the camera are all
		// released.
		Log.d(TAG, "onPause");
		super.onPause();

		mHandler.removeMessages(MSG_RESUME);
		mHandler.removeMessages(MSG_START);

		if (isFinishing()) {
			Log.d(TAG, "onPause: isFinishing");

			if (mIT != null) {
				mIT.cancel(true);
				mIT = null;
			}
			if (mNFT != null) {
				mNFT.cancel(true);
				mNFT = null;
			}
			if (mGDT != null) {
				mGDT.cancel(true);
				mGDT = null;
			}

			unsetState(ACTIVITY_STARTING | ACTIVITY_RUNNING);
			setState(ACTIVITY_FINISHING);
		} else if (issetState(ACTIVITY_RUNNING)) {
			unsetState(ACTIVITY_RUNNING);
			setState(ACTIVITY_PAUSING);
		}

		// Unregisters this listener from every provider. resume() or onDrawerClosed registers it
		// again when location is enabled.
		mLocationManager.removeUpdates(this);

		stopAutoFocussingTimer();

		// The camera is released on every pause. resume() reopens it through startLivestream.
		mViewfinder.releaseCamera();

		uiHelper.onPause();
		mViewfinder.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

		// The viewfinder is resumed at once. The activity's own resume() is deferred by 250 ms
		// while STARTING is set, and handleMessage keeps re-posting it until InitializationTask
		// has finished.
		mViewfinder.onResume();

		if (issetState(ACTIVITY_STARTING)) {
			Message msg = Message.obtain();
			msg.what = MSG_RESUME;
			mHandler.sendMessageDelayed(msg, 250);
		} else {
			resume();
		}
	}

	private void resume() {
		// Restarts everything onPause stopped: the database, the camera stream, the flash,
		// location and, when nothing else owns the screen, autofocus and live decoding.
		Log.d(TAG, "resume");
		if (issetState(ACTIVITY_PAUSING)) {
			unsetState(ACTIVITY_PAUSING);
		}
		setState(ACTIVITY_RUNNING);

		if (mHDb != null) {
			mHDb.open();
		}

		// start the live stream; on error 4 or 7 retry shortly
		int ret = mViewfinder.startLivestream();
		// A non-zero result from startLivestream is logged. Only 4 and 7 re-post MSG_RESUME after
		// 500 ms and return early, which skips flash, location and decoding until the retry. Any
		// other value continues as if the stream had started.
		if (ret != 0) {
			Log.d(TAG, "startLivestream returned " + ret);
			if (ret == 4) {
				Message msg = Message.obtain();
				msg.what = MSG_RESUME;
				mHandler.sendMessageDelayed(msg, 500);
				return;
			}
			else if(ret == 7)
			{
				Message msg = Message.obtain();
				msg.what = MSG_RESUME;
				mHandler.sendMessageDelayed(msg, 500);
				return;
			}
		}

		// flashlight
		if (flashOn) {
			mFlash.setSelected(true);
			mViewfinder.turnOnFlash();
		}

		// gps
		if (!mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !mLocationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mSettingsTab.setSystemLocationServices(false);
		} else {
			mSettingsTab.setSystemLocationServices(true);

			if (mSettings != null && mSettings.isLocation()) {
				startLocationProviders();
			}
		}

		// Live decoding restarts only when none of DIALOG, SLIDER, GALLERY_DECODING or INITIAL is
		// set, so a dialog left open before the pause keeps the scanner idle.
		if (!issetState(ACTIVITY_DIALOG) && !issetState(ACTIVITY_SLIDER)
				&& !issetState(ACTIVITY_GALLERY_DECODING)
				&& !issetState(ACTIVITY_INITIAL)) {
			Log.d(TAG, "resume: startLivestreamDecoding");
			startAutoFocussingTimer();
			startLivestreamDecoding();
			mAppirater.appEnteredForeground(true);
		}

		uiHelper.onResume();

		// Brings the Facebook logout button in line with a session that opened or closed while the
		// activity was in the background.
		Session session = Session.getActiveSession();
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
	}

	@Override
	protected void onStart()
	{
		Log.d(TAG, "onStart");
		super.onStart();

		// Same deferral as in onResume. start() needs mSettings, which exists only once
		// InitializationTask has run.
		if(issetState(ACTIVITY_STARTING))
		{
			Message msg = Message.obtain();
			msg.what = MSG_START;
			mHandler.sendMessageDelayed(msg, 250);
		}
		else
		{
			start();
		}
	}

	private void start()
	{
		// setFlurryDemographics dereferences mSettings, so start() must not run before
		// InitializationTask has loaded it. The MSG_START deferral ensures that.
		Log.d(TAG, "start");
		
		 setFlurryDemographics();

		// Start an Activity Session
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	}

	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop");
		super.onStop();

		// Settings are saved on every stop, not only on exit. An early stop before initialization
		// skips the save because mSettings is still null.
		if (mSettings != null)
		{
			mSettings.save(mSharedPrefs);
		}

		// Stop the activity session by logging
		FlurryAgent.onEndSession(this);

	}
	
    /** The focus modes we support. */
    private enum FocusMode {
        /** Special value indicating that the device does <b>not</b> support the auto focus mode. */
        NA,


        /** Equals the "auto" camera focus mode. */
        AUTO,


        /** Equals the "macro" camera focus mode. */
        MACRO,


        /** Continuous focussing. */
        CONTINUOUS
    } // FocusMode



    /** Task playing a sound resource in the background. */
    private class AudioTask
            extends PooledAsyncTask<Integer, Void, Void> {
        /**
         * Plays one sound resource on a pooled worker. It polls every 100 ms until playback ends
         * and then releases the player, so the worker stays busy for the length of the sound. If
         * MediaPlayer.create returns null, nothing plays and the task ends at once.
         */
        @Override
        protected Void doInBackground(Integer... resId) {
            Thread.currentThread().setName(getClass().getSimpleName());
            Log.d("NeoReader", getClass().getSimpleName() + " with TID " + android.os.Process.myTid());
            MediaPlayer mp = MediaPlayer.create(NeoReaderActivity.this, resId[0].intValue());
            if (mp != null) {
                mp.start();
                while (mp.isPlaying()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        // do nothing
                    } // try-catch

                } // while
                mp.release();
            } // if

            return null;
        } // doInBackground


        @Override
        protected void onPostExecute(Void result) {
            // do nothing
        } // onPostExecute
    } // class AudioTask


    /**
     * Method implementing the Activity's onDestroy(). All activity classes override this method to
     * handle class-specific clean-up.
     *
     */
    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. After it, the background tasks are cancelled, the camera and
        // ads are released, the tabs and database are closed, an open dialog is dismissed and the
        // billing helper is disposed.
        Log.d("NeoReader", "onDestroy");

        super.onDestroy();

        if (mIT != null) {
            mIT.cancel(true);
            mIT = null;
        } // if

        if (mNFT != null) {
            mNFT.cancel(true);
            mNFT = null;
        } // if

        if (mGDT != null) {
            mGDT.cancel(true);
            mGDT = null;
        } // if

        if (mViewfinder != null) {
            mViewfinder.removeViewfinderListener(this);
            mViewfinder.release();
        } // if

        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView.destroy();
        } // if


        mCodeTab.destroy();
        mHistoryTab.destroy();

        if (mHDb != null) {
            mHDb.close();
        } // if

        // a dialog is displayed
        if (issetState(ACTIVITY_DIALOG)) {
            // mDialog is dismissed here because a dialog still showing when the activity is
            // destroyed leaks its window.
            Log.v("NeoReader", "onDestroy: leaking dialog detected");
            if (mDialog != null) {
                mDialog.dismiss();
            } // if
        } // if

        if (mIABHelper != null) {
            try {
                mIABHelper.dispose();
            } catch (Exception e) {
                Log.d("NeoReader", e.getMessage(), e);
            } // try-catch

        } // if

        mIABHelper = null;

        uiHelper.onDestroy();

        // The null token removes every pending message and the autofocus runnable in one call.
        // mHandler is then nulled, which makes startAutoFocussingTimer and stopAutoFocussingTimer
        // do nothing from here on.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;


        mViewfinder.onDestroy();
    } // onDestroy


    /**
     * Defines the callback that is invoked when the system has determined that the level of available
     * memory is really low across all processes — not just the current one — and your app's process
     * is the one that's being asked to clean up.
     *
     */
    @Override
    public void onLowMemory() {
        // The low-memory callback only logs. No caches or bitmaps are released here.
        Log.e("NeoReader", "********** onLowMemory ***************");

        super.onLowMemory();
    } // onLowMemory


    /**
     * Errors of the viewfinder are relayed to the application via this callback.
     *
     * @param error The viewfinder error code.
     * @param msg Optional message coming from the viewfinder.
     */
    @Override
    public void onError(int error, String msg) {
        // Every viewfinder error is logged, but only error 6 shows a dialog. That ExceptionDialog
        // finishes the activity when its button is pressed (see onClick).
        Log.e("NeoReader", "error: " + error + " " + msg);

        // error 6: taking a snapshot failed
        if (error == 6) {
            ExceptionDialog ed = new ExceptionDialog(this,
                                                     mStrings,
                                                     this,
                                                     mStrings.getMSG_ERROR_CAMERA_TAKE_SNAPSHOT(),
                                                     mStrings.getMSG_ERROR_CAMERA_NO_MORE_IMAGES());
            setDialog(ed);
            ed.show();
            setState(ACTIVITY_DIALOG);
        } // if
    } // onError


    /**
     * Method used to inform activites about changes in orientation. The ad panel, the buttons, the
     * drawer handle and the tab panel are rearranged for the new orientation.
     *
     * @param configuration The changed configuration data.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Rebuilds the layout by hand when the orientation changes. In landscape, the button
        // column leaves the ad panel and moves into the main frame, the ad panel moves to the top
        // right, and the drawer and its tab panel switch to horizontal. Portrait reverses each of
        // these moves.
        Log.d("NeoReader", "onConfigurationChanged");
        super.onConfigurationChanged(configuration);

        if (configuration.orientation != mOrientation) {
            final float scale = getResources().getDisplayMetrics().density;

            FrameLayout main = (FrameLayout) findViewById(R.id.main);
            LinearLayout buttons = (LinearLayout) findViewById(R.id.buttons);
            LinearLayout adviewPanel = (LinearLayout) findViewById(R.id.admobPanel);



            mOrientation = configuration.orientation;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                float density = getResources().getDisplayMetrics().density;
                // Logo margins are given in dp and converted with the density. For example, 8 dp
                // at density 2.0 is 16 px.
                mViewfinder.setLogoMargins((int) (8 * density), (int) (8 * density), 0, 0);
                mViewfinder.invalidate();

                // take the buttons out of the ad panel and pin the panel to the top right
                adviewPanel.removeView(buttons);
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) adviewPanel.getLayoutParams();
                flp.gravity = Gravity.TOP | Gravity.RIGHT;
                // The 48 dp right margin keeps the ad panel clear of the drawer handle. At density
                // 2.0 this gives (int)(96 + 0.5) = 96 px, and the + 0.5 rounds to the nearest
                // pixel.
                flp.rightMargin = (int) (48 * scale + 0.5f);
                adviewPanel.setLayoutParams(flp);

                if (mAdView != null) {
                    adviewPanel.removeView(mAdView);
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mAdView.getLayoutParams();
                    llp.gravity = Gravity.TOP | Gravity.RIGHT;
                    adviewPanel.addView(mAdView, llp);
                } // if

                // the buttons layout also needs to be adjusted for landscape mode
                // width and height need to be flipped and gravity needs to be changed
                // this layout needs then be added to the main view and not to the adview's panel!
                // after that step the parent drawer needs to be told that it now opens and closes
                // horizontally
                buttons.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) buttons.getLayoutParams();
                llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                llp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                llp.gravity = Gravity.BOTTOM | Gravity.LEFT;

                int margin = (int) (8 * scale + 0.5f);
                llp.setMargins(margin, margin, margin, margin);
                FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(llp);
                flp2.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // Index 1 puts the buttons directly after the main frame's first child, so they
                // draw above it.
                main.addView(buttons, 1, flp2);

                // need to adjust the layout params of the handle in the drawer besides reloading
                // its image
                ViewGroup.LayoutParams llp3 = mHandle.getLayoutParams();
                // Setting the resource to 0 first forces ImageView to reload the handle drawable.
                // Setting the same id again would otherwise be ignored, and the image would not be
                // resolved for the new configuration.
                mHandle.setImageResource(0);
                mHandle.setImageResource(R.drawable.handle);
                llp3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                llp3.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mHandle.setLayoutParams(llp3);

                // need to tell the drawer that it now opens the content horizontally.
                mSlider.setOrientation(LinearLayout.HORIZONTAL);

                // and last but not least we need to reorganize the inner square of the drawer
                // where we've got the tabhost
                // its linearlayout needs to set to horizontal mode.
                // all children with width/height need to be flipped
                LinearLayout ll = (LinearLayout) findViewById(R.id.tabpanel);
                ll.setOrientation(LinearLayout.HORIZONTAL);

                // The tab panel's children are taken by position: 0 a divider, 1 the TabWidget, 2
                // another divider, 3 the content frame. A change to tabpanel's layout order breaks
                // these casts.
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(0);
                LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
                llp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // The dividers become 1 dp lines along the new axis. At density 1.5 this is
                // (int)(1.5 + 0.5) = 2 px.
                llp1.width = (int) (1 * scale + 0.5f);
                ll1.setLayoutParams(llp1);

                TabWidget tw = (TabWidget) ll.getChildAt(1);
                tw.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) tw.getLayoutParams();
                llp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                llp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tw.setLayoutParams(llp2);

                LinearLayout ll2 = (LinearLayout) ll.getChildAt(2);
                LinearLayout.LayoutParams llp5 = (LinearLayout.LayoutParams) ll2.getLayoutParams();
                llp5.height = ViewGroup.LayoutParams.MATCH_PARENT;
                llp5.width = (int) (1 * scale + 0.5f);
                ll2.setLayoutParams(llp5);

                FrameLayout fl = (FrameLayout) ll.getChildAt(3);
                LinearLayout.LayoutParams llp6 = (LinearLayout.LayoutParams) fl.getLayoutParams();
                llp6.height = ViewGroup.LayoutParams.MATCH_PARENT;
                llp6.width = 0;
                fl.setLayoutParams(llp6);

                main.requestLayout();
            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // The 58 dp top margin moves the logo below the banner, and is applied only when
                // an ad is ready. Otherwise the margin stays as it was.
                if (mAdView != null && mAdView.isReady()) {
                    float density = getResources().getDisplayMetrics().density;
                    mViewfinder.setLogoMargins((int) (8 * density), (int) (58 * density), 0, 0);
                    mViewfinder.invalidate();
                } // if


                // reset the adjusted right margin
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) adviewPanel.getLayoutParams();
                flp.rightMargin = 0;
                adviewPanel.setLayoutParams(flp);

                // we add the ad to the top, horizontally centered
                if (mAdView != null) {
                    adviewPanel.removeView(mAdView);
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mAdView.getLayoutParams();
                    llp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    adviewPanel.addView(mAdView, llp);
                } // if
                // the buttons layout also needs to be adjusted for portrait mode
                // width and height need to be flipped and gravity needs to be changed
                // this layout needs then be moved from the main view to the adview's panel
                // after that step the parent drawer needs to be told that it now opens and closes
                // vertically
                main.removeView(buttons);
                buttons.setOrientation(LinearLayout.VERTICAL);
                buttons.setGravity(Gravity.RIGHT);
                // New LinearLayout params are built because the buttons' new parent is the ad
                // panel, which is a LinearLayout, while their old params were FrameLayout params.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(buttons.getLayoutParams());
                llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                llp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                adviewPanel.addView(buttons, llp);

                // need to adjust the layout params of the handle in the drawer besides reloading
                // its image
                ViewGroup.LayoutParams llp3 = mHandle.getLayoutParams();
                mHandle.setImageResource(0);
                mHandle.setImageResource(R.drawable.handle);
                llp3.width = ViewGroup.LayoutParams.MATCH_PARENT;
                llp3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mHandle.setLayoutParams(llp3);

                // need to tell the drawer that it now opens the content vertically.
                mSlider.setOrientation(LinearLayout.VERTICAL);

                // and last but not least we need to reorganize the inner square of the drawer
                // where we've got the tabhost
                // its linearlayout needs to set to vertical mode.
                // all children with width/height need to be flipped
                LinearLayout ll = (LinearLayout) findViewById(R.id.tabpanel);
                ll.setOrientation(LinearLayout.VERTICAL);

                LinearLayout ll1 = (LinearLayout) ll.getChildAt(0);
                LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
                llp1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                llp1.height = (int) (1 * scale + 0.5f);
                ll1.setLayoutParams(llp1);

                TabWidget tw = (TabWidget) ll.getChildAt(1);
                tw.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) tw.getLayoutParams();
                llp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                llp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tw.setLayoutParams(llp2);

                LinearLayout ll2 = (LinearLayout) ll.getChildAt(2);
                LinearLayout.LayoutParams llp5 = (LinearLayout.LayoutParams) ll2.getLayoutParams();
                llp5.width = ViewGroup.LayoutParams.MATCH_PARENT;
                llp5.height = (int) (1 * scale + 0.5f);
                ll2.setLayoutParams(llp5);

                FrameLayout fl = (FrameLayout) ll.getChildAt(3);
                LinearLayout.LayoutParams llp6 = (LinearLayout.LayoutParams) fl.getLayoutParams();
                llp6.width = ViewGroup.LayoutParams.MATCH_PARENT;
                llp6.height = 0;
                fl.setLayoutParams(llp6);

                main.requestLayout();
            } // else
        } // if
    } // onConfigurationChanged



    /**
     * Method being called when the viewfinderview initialzation process was finished.
     *
     */
    @Override
    public void onViewfinderInitialized() {
        // Only the "auto" focus mode is ever selected here. Any other camera leaves mFocusMode at
        // NA and removes the autofocus option from the settings tab, so the periodic autofocus
        // timer never starts.
        List<String> ls = mViewfinder.getFocusModes();
        if (ls != null && ls.contains("auto")) {
            mFocusMode = FocusMode.AUTO;
            mViewfinder.setFocusMode("auto");
            mSettingsTab.addAutofocus();
        } else {
            mFocusMode = FocusMode.NA;
            mSettingsTab.removeAutofocus();
        } // else

        // Without a flash the torch button is hidden, and a torch state remembered from the other
        // camera is switched off.
        if (!mViewfinder.hasCameraFlash()) {
            if (flashOn) {
                mViewfinder.turnOffFlash();
                flashOn = false;
            } // if
            mFlash.setSelected(false);
            mFlash.setVisibility(View.GONE);
        } else {
            mFlash.setVisibility(View.VISIBLE);
        } // else

        // waiting for the viewfinder initialization
        if (issetState(ACTIVITY_CHANGING_CAMERA)) {
            // The flag is cleared first so that a repeated initialization callback does not
            // dismiss dialogs or restart scanning again.
            unsetState(ACTIVITY_CHANGING_CAMERA);

            // Closes the progress dialog that onSettingsChanged or onClickCameraSwitcher opened
            // for the camera switch.
            if (mDialog != null && mDialog instanceof ProgressDialog) {
                mDialog.dismiss();
                setDialog(null);
            } // if
            
            // a dialog or the settings are displayed
            if (!issetState(ACTIVITY_DIALOG) && !issetState(ACTIVITY_SLIDER)) {
                startAutoFocussingTimer();
                startLivestreamDecoding();
            } // if
        } // if
    } // onViewfinderInitialized


    @Override
    public void onDecodingRectChanged(Rect r) {
    } // onDecodingRectChanged


    /**
     * Method being called when a decoding was successful. Depending on the settings the user is
     * asked for confirmation first, otherwise the code's action is executed right away.
     *
     * @param code The decoded code result.
     * @param source The source where the code has been decoded from.
     */
    public void onDecodingSucceeded(Code code, CodeSource source) {
        Log.d("NeoReader", code.toString());

        // Each decoded code, from any source, counts as a significant event for the rating prompt.
        mAppirater.userDidSignificantEvent(false);

        // Autofocus stops here. The dialog or action handler that follows decides whether scanning
        // resumes.
        stopAutoFocussingTimer();

        // We send notifications only when the user really scans the code.
        if (source == CodeSource.CAMERA) {
            // Sound index 0 means silent. Any other index selects an entry of R.array.sounds; for
            // example, index 2 plays the third entry. An entry that is not a resource yields 0 and
            // plays nothing.
            if (mSettings.getSoundIndex() != 0) {
                Resources res = getResources();
                TypedArray ta = res.obtainTypedArray(R.array.sounds);
                int resId = ta.getResourceId(mSettings.getSoundIndex(), 0);
                ta.recycle();

                if (resId != 0) {
                    new AudioTask().executePooled(resId);
                } // if
            } // if

            // A 150 ms vibration, also only for camera scans.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(150);
            } // if
        } // if

        CodeParameters cp = null;

        try {
            // Parsing fails when the license lacks the symbology or content type. The
            // ExceptionDialog shown then finishes the activity, and nothing is stored or logged to
            // analytics.
            cp = CodeParser.parse(code, mLicense);
        } catch (InsufficientLicenseException ile) {
            Log.e("NeoReader", ile.getMessage(), ile);

            ExceptionDialog ed = new ExceptionDialog(this, mStrings, this, ile);
            setDialog(ed);
            setState(ACTIVITY_DIALOG);
            ed.show();

            return;
        } // try-catch
        // With prompting on, every known parameter type opens its own confirmation dialog and
        // sets ACTIVITY_DIALOG before showing it. If no type matches, neither a dialog nor an
        // action follows.
        if (mSettings.isPromptBeforeAction()) {
            if (cp instanceof UnknownParameters) {
                UnknownCodeConfirmationDialog uccd =
                        new UnknownCodeConfirmationDialog(this,
                                                          mStrings,
                                                          code,
                                                          source,
                                                          this);
                setDialog(uccd);
                setState(ACTIVITY_DIALOG);
                uccd.show();
            } else if (cp instanceof WebCodeParameters) {
                WebCodeConfirmationDialog wccd =
                        new WebCodeConfirmationDialog(this,
                                                      mStrings,
                                                      code,
                                                      source,
                                                      this);
                setDialog(wccd);
                setState(ACTIVITY_DIALOG);
                wccd.show();
            } else if (cp instanceof CallCodeParameters) {
                CallCodeConfirmationDialog cccd =
                        new CallCodeConfirmationDialog(this,
                                                       mStrings,
                                                       code,
                                                       source,
                                                       this);
                setDialog(cccd);
                setState(ACTIVITY_DIALOG);
                cccd.show();
            } else if (cp instanceof SMSCodeParameters) {
                SMSCodeConfirmationDialog sccd =
                        new SMSCodeConfirmationDialog(this,
                                                      mStrings,
                                                      code,
                                                      source,
                                                      this);
                setDialog(sccd);
                setState(ACTIVITY_DIALOG);
                sccd.show();
            } else if (cp instanceof EmailCodeParameters) {
                EmailCodeConfirmationDialog eccd =
                        new EmailCodeConfirmationDialog(this,
                                                        mStrings,
                                                        code,
                                                        source,
                                                        this);
                setDialog(eccd);
                setState(ACTIVITY_DIALOG);
                eccd.show();
            } else if (cp instanceof MarketCodeParameters) {
                MarketCodeConfirmationDialog mccd =
                        new MarketCodeConfirmationDialog(this,
                                                         mStrings,
                                                         code,
                                                         source,
                                                         this);
                setDialog(mccd);
                setState(ACTIVITY_DIALOG);
                mccd.show();
            } else if (cp instanceof CardCodeParameters) {
                CardCodeConfirmationDialog cccd =
                        new CardCodeConfirmationDialog(this,
                                                       mStrings,
                                                       code,
                                                       source,
                                                       this);
                setDialog(cccd);
                setState(ACTIVITY_DIALOG);
                cccd.show();
            } else if (cp instanceof WifiCodeParameters) {
                WifiCodeConfirmationDialog wccd =
                        new WifiCodeConfirmationDialog(this,
                                                       mStrings,
                                                       code,
                                                       source,
                                                       this);
                setDialog(wccd);
                setState(ACTIVITY_DIALOG);
                wccd.show();
            } else if (cp instanceof MebkmParameters) {
                MebkmCodeConfirmationDialog mccd =
                        new MebkmCodeConfirmationDialog(this,
                                                        mStrings,
                                                        code,
                                                        source,
                                                        this);
                setDialog(mccd);
                setState(ACTIVITY_DIALOG);
                mccd.show();
            } // else
        } else {
            // Without prompting, the listener methods the dialogs would call are invoked directly.
            // They include the state reset to RUNNING and the history insert, so both paths leave
            // the same state behind.
            if (cp instanceof UnknownParameters) {
                onUnknownCodeOpen(code, source);
            } else if (cp instanceof WebCodeParameters) {
                onWebCodeOpen(code, source);
            } else if (cp instanceof CallCodeParameters) {
                onCallCodeCall(code);
            } else if (cp instanceof SMSCodeParameters) {
                onSMSCodeSendSMS(code);
            } else if (cp instanceof EmailCodeParameters) {
                onEmailCodeSendEmail(code);
            } else if (cp instanceof MarketCodeParameters) {
                onMarketCodeOpen(code);
            } else if (cp instanceof CardCodeParameters) {
                onCardCodeCreateContact(code);
            } else if (cp instanceof WifiCodeParameters) {
                onWifiCodeConnect(code);
            } else if (cp instanceof MebkmParameters) {
                onMebkmCodeOpen(code, source);
            } // else
        } // else

        // Flurry accounting.
        Hashtable<String, String> h = new Hashtable<String, String>(3);
        h.put("Symbology", code.getCodeType().name());
        h.put("ContentType", cp.getFormatName());
        h.put("Source", source.name());
        FlurryAgent.logEvent("Scan", h);
    } // onDecodingSucceeded


    /**
     * Method being called from the viewfinderview when a livestream decoding was successful.
     *
     * @param code The decoded code result.
     */
    @Override
    public void onLivestreamDecodingSucceeded(Code code) {
        // the activity is finishing
        if (!issetState(ACTIVITY_FINISHING)) {
            // the settings are displayed
            if (issetState(ACTIVITY_SLIDER)) {
                // A code found while the drawer is open closes it first. Live decoding is then
                // stopped, so no second result arrives while this one is handled.
                mSlider.close();
            } // if

            mViewfinder.stopLivestreamDecoding();
            
            onDecodingSucceeded(code, CodeSource.CAMERA);
        } // if
    } // onLivestreamDecodingSucceeded


    /**
     * Method being called from the viewfinderview when a livestream decoding failed. Nothing is
     * done here.
     */
    @Override
    public void onLivestreamDecodingFailed() {
    } // onLivestreamDecodingFailed


    /**
     * A snapshot has been decoded successfully. This is only logged.
     *
     * @param code The decoded code result.
     */
    @Override
    public void onSnapshotDecodingSucceeded(Code code) {
        Log.d("NeoReader", "onSnapshotDecodingSucceeded");
    } // onSnapshotDecodingSucceeded


    /**
     * The decoding of a snapshot failed. This is only logged.
     */
    @Override
    public void onSnapshotDecodingFailed() {
        Log.d("NeoReader", "onSnapshotDecodingFailed");
    } // onSnapshotDecodingFailed


    /**
     * Common method for all dialogs, called when a dialog button was clicked. An exception dialog
     * finishes the activity, the welcome dialog opens the settings.
     *
     * @param dialog Reference to the dialog getting closed.
     * @param which The button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("NeoReader", dialog != null
                        ? dialog.getClass().getSimpleName() + " dialog button " + which + " clicked"
                        : "dialog button " + which + " clicked");
        // mDialog is cleared for every dialog. Only the two dialog classes tested below also
        // change the state, and the test uses the exact class, so subclasses do not match.
        setDialog(null);
        if (dialog != null && dialog.getClass() == ExceptionDialog.class) {
            unsetState(ACTIVITY_DIALOG);
            finish();
        } else if (dialog != null && dialog.getClass() == WelcomeDialog.class) {
            // The welcome dialog leads straight into the settings tab. SLIDER is set before the
            // open animation so scanning stays off; INITIAL remains set until onDrawerClosed
            // clears it.
            unsetState(ACTIVITY_DIALOG);
            setState(ACTIVITY_SLIDER);
            mSlider.animateOpen();
            mTH.setCurrentTabByTag("settings");
        } // if
    } // onClick



	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Touching the drawer handle stops live decoding before the drawer can open. Releasing it
		// while the drawer stays closed restarts decoding. Returning false lets the drawer still
		// handle the touch itself.
		if(v==mSlider && event.getAction()==MotionEvent.ACTION_DOWN && mHandle.isPressed())
		{
			mViewfinder.stopLivestreamDecoding();
		}
		else if(v==mSlider && event.getAction()==MotionEvent.ACTION_UP && !issetState(ACTIVITY_SLIDER))
		{
			startLivestreamDecoding();
		}
		return false;
	}



 	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
		// Back finishes at once. The focus key works only while RUNNING is the sole flag. Camera
		// is swallowed. Menu stops decoding on key down and toggles the drawer on key up, so a
		// full press opens or closes the drawer. All other keys go to the superclass.
		boolean handled = true;
		
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
	    	finish();
    	}	
		else if(keyCode == KeyEvent.KEYCODE_FOCUS)
    	{
			// Exact comparison, so focusing only happens while RUNNING is the sole flag. With a
			// dialog or the slider open, the key does nothing.
			if(mState==ACTIVITY_RUNNING) mViewfinder.autofocus();
    	}		
 		else if(keyCode == KeyEvent.KEYCODE_CAMERA)
    	{
 			// camera key is consumed without action
    	}		
 		else if(keyCode == KeyEvent.KEYCODE_MENU)
    	{
 			mViewfinder.stopLivestreamDecoding();
    	}		
    	else handled = super.onKeyDown(keyCode, msg);

    	return handled;           
    }  



 	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) 
    {
		boolean handled = true;

		if(keyCode == KeyEvent.KEYCODE_MENU)
    	{
			mSlider.animateToggle();
    	}		
    	else handled = super.onKeyUp(keyCode, msg);

        return handled;
    }



 	private void initStrings(Language.Abbreviation language)
	{
		// Chooses the localized string set by language. Any language not listed, including EN,
		// gets the English set.
		if(language==Language.Abbreviation.DE) mStrings = new StringsDE();
		else if(language==Language.Abbreviation.ES) mStrings = new StringsES();
		else if(language==Language.Abbreviation.FR) mStrings = new StringsFR();
		else if(language==Language.Abbreviation.IT) mStrings = new StringsIT();
		else if(language==Language.Abbreviation.PL) mStrings = new StringsPL();
		else if(language==Language.Abbreviation.PT) mStrings = new StringsPT();
		else if(language==Language.Abbreviation.RU) mStrings = new StringsRU();
		else if(language==Language.Abbreviation.ZH) mStrings = new StringsZH();
		else mStrings = new StringsEN();
	}



	// Autofocus is periodic only when the camera supports "auto" and the setting's period is above
	// zero. The first focus runs after 500 ms, and run() then re-posts itself every period
	// seconds. Any pending run is removed first, so at most one is queued.
	private void startAutoFocussingTimer()
	{
		if(mFocusMode!=null && mFocusMode==FocusMode.AUTO && mSettings.getAutofocusPeriod()>0)
		{
			Log.d("NeoReader", "startAutoFocussingTimer");
			if(mHandler!=null)
			{
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, 500);
			}
		}
	}



	private void stopAutoFocussingTimer()
	{
		// Removes the pending autofocus run. It does nothing after onDestroy, because mHandler is
		// null then.
		Log.d("NeoReader", "stopAutoFocussingTimer");
		if(mHandler!=null)
		{
			mHandler.removeCallbacks(this);
		}
	}



	// region <ViewFinder ui handling>
	// ---------------------------------------------------------------
	
	
	
	private void startLivestreamDecoding()
	{
		// Starts decoding with the engines mLicense allows. If the license is insufficient, an
		// ExceptionDialog is shown, and it finishes the activity when closed.
		try
		{
			mViewfinder.startLivestreamDecoding(mLicense);
		}
		catch(InsufficientLicenseException e)
		{
			Log.e("NeoReader", e.getMessage(), e);

			ExceptionDialog ed = new ExceptionDialog(this, mStrings, this, e);
			this.setDialog(ed);
			this.setState(ACTIVITY_DIALOG);
			ed.show();
		}
	}



	// ---------------------------------------------------------------
	// endregion </ViewFinder ui handling>



 	private View createIndicatorView(CharSequence label, int resIdImage) 
    {
		// initialize empty tab view
        final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the view is only returned. The TabHost attaches it
        // when the tab is added.
        final View tabIndicator = inflater.inflate(R.layout.tab_indicator, mTH.getTabWidget(), false);
        
        // insert label to tab
        TextView tv = (TextView)tabIndicator.findViewById(R.id.title);
        tv.setText(label);
        
		// insert icon to tab
        ImageView iconView = (ImageView)tabIndicator.findViewById(R.id.icon);
        iconView.setImageResource(resIdImage);
        
        // done init empty tab view
        return tabIndicator;
    }	



	// Called by the settings tab with its edited copy. The camera and language are compared
	// against the old mSettings before it is replaced, so both changes can be detected.
	@Override
	public void onSettingsChanged(Settings s)
	{
		Log.d("NeoReader", "onSettingsChanged");
		
		boolean camChange = (s.getCameraId()!=mSettings.getCameraId());
		boolean changeLanguage = (s.getLanguage()!=mSettings.getLanguage());
		
		// Switching location off stops updates and forgets the last reading, so later ad requests
		// and gateway calls carry no location.
		if(mSettings.isLocation() && !s.isLocation()) // turn off location provider service
		{
			mLocationManager.removeUpdates(this);
			mLocation = null;
		}
		
		// reload preferences
		mSettings = s.clone();
		
		// ACTIVITY_CHANGING_CAMERA keeps a second camera switch from starting while one is running.
		// The camera is reopened off the UI thread behind a cancelable progress dialog.
		if(camChange && !issetState(ACTIVITY_CHANGING_CAMERA))
		{
			setState(ACTIVITY_CHANGING_CAMERA);
			setDialog(ProgressDialog.show(this, "", mStrings.getPLEASEWAIT()+"...", true, true));
			
			// Reopening the camera runs on a plain thread, off the UI thread.
			// onViewfinderInitialized then sees ACTIVITY_CHANGING_CAMERA, clears it, closes the
			// progress dialog and resumes scanning.
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					mViewfinder.stopLivestream();
					mViewfinder.releaseCamera();
					mViewfinder.setCameraId(mSettings.getCameraId());
					mViewfinder.startLivestream();
				}
			}).start();
		}
		
		if(changeLanguage)
		{
			// reload localized strings
			initStrings(s.getLanguage());
			
			// reinitialize UI with new strings
			initUserInterface();
			
			// reload the news feed for the new language
			if(mNFT!=null) mNFT.cancel(true);
			mHandler.removeMessages(MSG_NEWSFEED); // drop pending news feed messages, so only one is shown
			mNFT = (NewsFeedTask) new NewsFeedTask().executePooled();
		}

		
		// An engine is switched only when the license unlocks it. For a locked symbology the
		// viewfinder keeps whatever state it had.
		if(mLicense.is1DUnlocked()) mViewfinder.use1DEngine(mSettings.isOneD());
		if(mLicense.isDataMatrixUnlocked()) mViewfinder.useDMEngine(mSettings.isDm());
		if(mLicense.isQRUnlocked()) mViewfinder.useQREngine(mSettings.isQr());
		if(mLicense.isAztecUnlocked()) mViewfinder.useAztecEngine(mSettings.isAztec());
		if(mLicense.isPDF417Unlocked()) mViewfinder.usePDF417Engine(mSettings.isPDF417());
		
    	// Ads reload with the new gender and location unless ad removal has been bought.
    	if(!mAdviewRemoval)
    	{
    		setMMAdViewDemographics();
    		if(mAdView!=null) mAdView.loadAd(mAdRequest);
    	}

		setFlurryDemographics();
	}



	@Override
	public void onCodeEntered(String text)
	{
		// Clears the field so the next entry starts empty. KEYBOARD as the source means there is
		// no sound or vibration, but the gateway call includes the location.
		mSlider.animateClose();		
		mCodeTab.clearCode();
		
		Code code = new Code(text);
		onDecodingSucceeded(code, CodeSource.KEYBOARD);
	}



	@Override
	public void onSelectImage()
	{
		// The picker asks only for JPEG images, matching GalleryDecoderTask, which rejects every
		// other MIME type. The chosen image returns through onActivityResult with
		// GALLERY_REQUEST_ID.
		Log.d("NeoReader", "onSelectImage");
		mSlider.animateClose();
		
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/jpeg");
		startActivityForResultSafely(photoPickerIntent, GALLERY_REQUEST_ID);
	}



	@Override
	public void onCodeExecute(Code code)
	{
		// HISTORY as the source makes the gateway prepare the code without the current location.
		mSlider.animateClose();		
		onDecodingSucceeded(code, CodeSource.HISTORY);
	}



	@Override
	public void onCodeEdit(long id, String title)
	{
		// create async task for this modification
		HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.EDIT;
		htatt.setId(id);
		htatt.setTitle(title);

		// start access on history table
		new HistoryTableAccessTask().executePooled(htatt);
	}



	@Override
	public void onEventGhost(Code code)
	{
		// The code is stored first. Only web codes are then sent on; other parsed types stop after
		// the history insert.
		Log.d("NeoReader", "onEventGhost");
		dbInsertWebCode(code);
		
		CodeParameters cp;
		try
		{
			cp = CodeParser.parse(code, mLicense);
		}
		catch(InsufficientLicenseException e)
		{
			Log.e("NeoReader", e.getMessage(), e);

			ExceptionDialog ed = new ExceptionDialog(this, mStrings, this, e);
			this.setDialog(ed);
			this.setState(ACTIVITY_DIALOG);
			ed.show();
			
			return;
		}
		
		if(cp instanceof WebCodeParameters)
		{
			WebCodeParameters wcp = (WebCodeParameters) cp;
			EventGhost.send(this, "NeoReader.WebCode", wcp.getUrl());
		}
	}


	
	@Override
	public void onCodeProtect(long id, boolean protect)
	{
		// create async task for this modification
		HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.PROTECT;
		htatt.setId(id);
		htatt.setProtected(protect);

		// start access on history table
		new HistoryTableAccessTask().executePooled(htatt);
	}

	
	
	@Override
	public void onDeleteAll()
	{
		// create async task for this deletion
		HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.DELETE_ALL;

		// start access on history table
		new HistoryTableAccessTask().executePooled(htatt);
	}



	@Override
	public void onDelete(long id)
	{
		// create async task for this deletion
		HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.DELETE;
		htatt.setId(id);

		// start access on history table
		new HistoryTableAccessTask().executePooled(htatt);
	}



	@Override
	public void onImportTable()
	{
		// get external storage state and directory
		String state = Environment.getExternalStorageState();
		String path = Environment.getExternalStorageDirectory().toString();
		
		if( Environment.MEDIA_MOUNTED.equals(state) )
		{
			path += File.separator + "neoreader.csv";

			// create async task for this import
			HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.IMPORT;
			htatt.setFile(new File(path));
			
			// start import on history table
			new HistoryTableAccessTask().executePooled(htatt);	
		}
		else
		{
			Toast.makeText(this, path+" "+mStrings.getNOTAVAILABLE(), Toast.LENGTH_SHORT).show();
		}
	}



	@Override
	public void onExportTable()
	{
		// get external storage state and directory
		String state = Environment.getExternalStorageState();
		String path = Environment.getExternalStorageDirectory().toString();

		if( Environment.MEDIA_MOUNTED.equals(state) )
		{
			path += File.separator + "neoreader.csv";
			
			// create async task for this export
			HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.EXPORT;
			htatt.setFile(new File(path));
			
			// start export on history table
			new HistoryTableAccessTask().executePooled(htatt);	
		}
		else
		{
			Toast.makeText(this, path+" "+mStrings.getNOTAVAILABLE(), Toast.LENGTH_SHORT).show();
		}
	}



	@Override
	public void onDrawerOpened()
	{
    	// The drawer may not stay open over a dialog, so it is closed again immediately.
    	if(issetState(ACTIVITY_DIALOG))
    	{
    		mSlider.close();
    	}
    	else
    	{	
    		setState(ACTIVITY_SLIDER);
    		stopAutoFocussingTimer(); 

			mViewfinder.stopLivestreamDecoding();
			((ImageButton) mSlider.getHandle()).setPressed(true);
			
			// load ad content depending on visible tab
			if("code".equals(mTH.getCurrentTabTag()))
			{
				mCodeTab.loadAd(mAdRequest);
			}
			else if("history".equals(mTH.getCurrentTabTag()))
			{
				mHistoryTab.loadAd(mAdRequest);
			}

			// add facebook logout button, if session is active
			Session session = Session.getActiveSession();
			if(session!=null && session.isOpened())
			{
				mInviteTab.addFacebookLogout(mStrings);
			}
			else mInviteTab.removeFacebookLogout();
		}
	}
	
	
	@Override
	public void onDrawerClosed()
	{
		// Clears SLIDER, hides the keyboard left open by the code tab, and ends INITIAL, which
		// until now kept scanning off after the welcome dialog. Tab ad loading then stops and
		// location is refreshed.
		unsetState(ACTIVITY_SLIDER);

		// hide virtual keyboard
		if(mTH!=null)
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mTH.getApplicationWindowToken(), 0);		
		}
		((ImageButton) mSlider.getHandle()).setPressed(false);
		
		if(issetState(ACTIVITY_INITIAL))
		{
			unsetState(ACTIVITY_INITIAL);
		}
		
		mCodeTab.stopLoadingAd();
		mHistoryTab.stopLoadingAd();

		if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
		   !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) )
		{
			mSettingsTab.setSystemLocationServices(false);
		}
		else
		{
			mSettingsTab.setSystemLocationServices(true);
			
			if(mSettings!=null && mSettings.isLocation())
			{
				startLocationProviders();
			}
		}
		
		// Decoding resumes only if the activity is RUNNING and no dialog opened from the drawer,
		// such as a share or confirmation dialog, is showing.
		if(issetState(ACTIVITY_RUNNING) && !issetState(ACTIVITY_DIALOG))
		{
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}



	private void setState(int state)
	{
		// Adds bits without touching the others. For example, 0x02 (RUNNING) combined with 0x10
		// (DIALOG) gives 0x12.
		int old = mState;
		mState |= state;
		
		Log.d("NeoReader", "state: "+getState(old)+" => "+getState(mState));
	}

	private void unsetState(int state)
	{
		// Clears the given bits. unsetState(-1) and unsetState(0xFFFFFFFF) are the same int value,
		// all 32 bits set, so both clear the whole state.
		int old = mState;
		mState &= ~state;
		
		Log.d("NeoReader", "state: "+getState(old)+" => "+getState(mState));
	}

	private boolean issetState(int state)
	{
		// True only when every bit of the mask is set, so a combined mask such as
		// ACTIVITY_DIALOG | ACTIVITY_SLIDER needs both flags, not either one.
		return (mState & state)==state;
	}
	
	
	// Builds a log label only. ACTIVITY_CHANGING_CAMERA has no label here, so that flag alone
	// prints as an empty string.
	private String getState(int state)
	{
		String s = "";
		
		if(state==0)
		{
			s = "0";
		}
		else
		{
			if( (state & ACTIVITY_STARTING)==ACTIVITY_STARTING ) s += "ACTIVITY_STARTING "; 
			if( (state & ACTIVITY_INITIAL)==ACTIVITY_INITIAL ) s += "ACTIVITY_INITIAL "; 
			if( (state & ACTIVITY_RUNNING)==ACTIVITY_RUNNING ) s += "ACTIVITY_RUNNING "; 
			if( (state & ACTIVITY_PAUSING)==ACTIVITY_PAUSING ) s += "ACTIVITY_PAUSING "; 
			if( (state & ACTIVITY_FINISHING)==ACTIVITY_FINISHING ) s += "ACTIVITY_FINISHING "; 
			if( (state & ACTIVITY_DIALOG)==ACTIVITY_DIALOG) s += "ACTIVITY_DIALOG ";
			if( (state & ACTIVITY_SLIDER)==ACTIVITY_SLIDER) s += "ACTIVITY_SLIDER ";
			if( (state & ACTIVITY_GALLERY_DECODING)==ACTIVITY_GALLERY_DECODING) s += "ACTIVITY_GALLERY_DECODING ";
		}
		
		return s;
	}



 	// Only records and logs the reference. It neither shows the new dialog nor dismisses the old
 	// one, so callers must dismiss before replacing it.
 	private void setDialog(Dialog dialog)
 	{
 		String d1 = (mDialog==null) ? "null" : mDialog.getClass().getSimpleName();
 		String d2 = (dialog==null) ? "null" : dialog.getClass().getSimpleName();
		
 		Log.d("NeoReader", "dialog: "+d1+" => "+d2);
 		
		mDialog = dialog;
 	}



	@Override
	public boolean handleMessage(Message msg)
	{
		Log.d("NeoReader", "handleMessage "+msg.what);
		
		switch(msg.what)
		{
			case MSG_START:
				
				// The handler recycles a message after dispatch, so a copy made with
				// Message.obtain(msg) is re-posted while STARTING is still set. The copy keeps the
				// same what and obj.
				if(issetState(ACTIVITY_STARTING))
				{
					Message m = Message.obtain(msg);
					mHandler.sendMessageDelayed(m, 250);
				}
				else if(!issetState(ACTIVITY_FINISHING) && !issetState(ACTIVITY_PAUSING))
				{
					start();
				}
				
				break;
				
			case MSG_RESUME:

				if(issetState(ACTIVITY_STARTING))
				{
					Message m = Message.obtain(msg);
					mHandler.sendMessageDelayed(m, 250);
				}
				else if(!issetState(ACTIVITY_FINISHING) && !issetState(ACTIVITY_PAUSING))
				{
					resume();
				}
				
				break;
			
			case MSG_NEWSFEED:
				
				if(issetState(ACTIVITY_INITIAL) || issetState(ACTIVITY_STARTING) || issetState(ACTIVITY_DIALOG) || issetState(ACTIVITY_SLIDER))
				{
					// initial, starting, dialog or slider: retry later
					Message m = Message.obtain(msg);
					mHandler.sendMessageDelayed(m, 2000);
				}
				else if(!issetState(ACTIVITY_FINISHING) && !issetState(ACTIVITY_PAUSING))
				{
					// stop livestream decoding
					mViewfinder.stopLivestreamDecoding();
					
					// base url of the news feed
					String url = mSettings.getNewsURL();
					// The base URL is the stored news URL up to and including its last slash; for
					// example, a/b/c.html gives a/b/. A URL with no slash gives lastIndexOf -1 + 1
					// = 0 and so an empty base.
					String baseURL = url.substring(0, url.lastIndexOf("/")+1);
					
					// show news feed dialog
					NewsFeedDialog nfd = new NewsFeedDialog(this, (String) msg.obj, baseURL, mStrings, this);
					this.setDialog(nfd);
					this.setState(ACTIVITY_DIALOG);
					nfd.show();
				}

				break;

			default:
				break;
		}
						
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}



	@Override
	public void run()
	{
		// One autofocus tick, which then re-posts itself. With a period of 5 the next tick comes 5
		// × 1000 = 5000 ms later. The chain ends when FINISHING is set or stopAutoFocussingTimer
		// removes the pending run.
		if(!issetState(ACTIVITY_FINISHING))
		{
			Log.d("NeoReader", "autofocus()");
			mViewfinder.autofocus();
			mHandler.postDelayed(this, mSettings.getAutofocusPeriod()*1000);							
		}		
	}



	// Runs two animations at once. The background fades out over 500 ms, and the logo grows
	// twentyfold about its centre over 1250 ms. Both report to onAnimationEnd, which tells them
	// apart by class; the longer scale animation is the one that ends startup.
	void removeSplash()
	{
		AlphaAnimation aa = new AlphaAnimation(1,0);
		aa.setAnimationListener(this);
		aa.setDuration(500);
		
		ScaleAnimation sa = new ScaleAnimation(1, 20, 1, 20, mSplashLogo.getWidth()/2, mSplashLogo.getHeight()/2);
		sa.setAnimationListener(this);
		sa.setDuration(1250);
		sa.setInterpolator(new AccelerateInterpolator(1.4f));		
		
		mSplashLogo.startAnimation(sa);
		mSplashBgnd.startAnimation(aa);
	}


	
	// Fades the drawer in over one second. This animation has its own listener, so its end never
	// reaches the activity's onAnimationEnd, and the fade does not count as the splash
	// background's AlphaAnimation.
	void addSlider()
	{
		AlphaAnimation aa = new AlphaAnimation(0,1);
		aa.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation){}
			@Override
			public void onAnimationRepeat(Animation animation){}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				if(mSlider!=null) mSlider.setVisibility(View.VISIBLE);
			}
		});
		aa.setDuration(1000);

		mSlider.startAnimation(aa);
	}



	@Override
	public void onAnimationEnd(Animation a) {
		Log.d("NeoReader", "onAnimationEnd");
		// The fade only hides the splash background. All startup decisions wait for the scale
		// animation.
		if (a instanceof AlphaAnimation && mSplashBgnd != null) {
			mSplashBgnd.setVisibility(View.GONE);
			return;
		} else if (a instanceof ScaleAnimation && mSplashLogo != null) {
			mSplashLogo.setVisibility(View.GONE);
			mSlider.setVisibility(View.VISIBLE);
			// check view states...
			if (issetState(ACTIVITY_INITIAL)) {
				// On a first start the welcome dialog is shown. RUNNING and DIALOG are set
				// together, so scanning stays off until the dialog leads into the settings drawer.
				WelcomeDialog wd = new WelcomeDialog(this, mStrings, mSettings.getLanguage(), this);
				setDialog(wd);
				wd.show();
				setState(ACTIVITY_RUNNING | ACTIVITY_DIALOG);
				allowOrientationChanges();
			} else {
				// Not a first start: location is set up as in resume(). Orientation is unlocked on
				// both branches.
				if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					mSettingsTab.setSystemLocationServices(false);
				} else {
					mSettingsTab.setSystemLocationServices(true);
					if (mSettings != null && mSettings.isLocation())
						startLocationProviders();
				}
				// Scanning resumes only when none of DIALOG, SLIDER or GALLERY_DECODING is set.
				// Otherwise RUNNING is added and the existing bits are kept, so whatever set them
				// still owns the screen.
				if (!issetState(ACTIVITY_DIALOG) && !issetState(ACTIVITY_SLIDER) && !issetState(ACTIVITY_GALLERY_DECODING)) {
					// Scanning starts, the state is reduced to RUNNING only, and the rating
					// counter records a launch.
					startLivestreamDecoding();
					startAutoFocussingTimer();
					// The all-ones mask covers every bit, so afterwards the state holds only what
					// setState(ACTIVITY_RUNNING) adds.
					unsetState(0xFFFFFFFF);
					setState(ACTIVITY_RUNNING);
					setDialog(null);
					mAppirater.appLaunched(true);
				} else {
					setState(ACTIVITY_RUNNING);
				}
				allowOrientationChanges();
			}
		}
		return;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	public void restart() {
		Log.v("NeoReader", "trying to restart NeoReader");
		// Schedules a relaunch of the same intent one second ahead with an RTC alarm, then ends
		// the process with exit code 2. Nothing after System.exit runs.
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), getIntent().getFlags()));
		System.exit(2);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancels a running Wi-Fi task when its cancelable progress dialog is dismissed with Back.
		// Nothing happens until mWT has been set by a first Wi-Fi connection. Clearing DIALOG only
		// for a ProgressDialog leaves any other dialog's state alone.
		if (mWT != null) {
			mWT.cancel(true);
			if (dialog instanceof ProgressDialog) {
				unsetState(ACTIVITY_DIALOG);
				setDialog(null);
			}
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}

	private void dbInsertCode(Code code, String title) {
		// Fills the INSERT constant with the code's text, type, timestamp and title, always
		// unprotected, and queues the insert. The task requeries afterwards, so the history tab
		// refreshes.
		HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.INSERT;
		htatt.setCode(code.getCode());
		htatt.setTitle(title);
		htatt.setCodeType(code.getCodeType());
		htatt.setTimestamp(code.getTimestamp());
		htatt.setProtected(false);
		new HistoryTableAccessTask().executePooled(htatt);
	}

	private void dbInsertWebCode(Code code) {
		// The title comes from the code itself, then from the parsed web page title, then from the
		// raw code text, whichever is first non-null.
		String title = code.getTitle();
		if (title == null) {
			title = ((WebCodeParameters) code.getCodeParameters()).getTitle();
			if (title == null)
				title = code.toString();
		}
		dbInsertCode(code, title);
	}
	
	private void dbInsertMebkmCode(Code code) {
		// Same order of title sources as for web codes, taken from the bookmark's parameters.
		String title = code.getTitle();
		if (title == null) {
			title = ((MebkmParameters) code.getCodeParameters()).getTitle();
			if (title == null)
				title = code.toString();
		}
		dbInsertCode(code, title);
	}

	private void dbInsertCardCode(Code code) {
		// For a card without its own title, the history title is "CARD:" plus the first of:
		// structured name, formatted name, first organisation (null shown as empty), or "...". For
		// example, with no name but formatted name A B, the title is CARD:A B.
		if (code.getTitle() != null) {
			dbInsertCode(code, code.getTitle());
		} else {
			CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
			String s;

			StructuredName sn = ccp.getName();
			if (sn != null) {
				s = sn.toString();
			} else if (ccp.getFormattedName() != null) {
				s = ccp.getFormattedName();
			} else if (ccp.getOrganization() != null && ccp.getOrganization().size() > 0) {
				s = getString(ccp.getOrganization().get(0).getName());
			} else {
				s = "...";
			}
			dbInsertCode(code, "CARD:" + s);
		}
	}

	// OnWebCodeContinueDialogListener
	@Override
	public void onWebCodeOpen(Code code, CodeSource src) {
		// Every confirmation handler below starts by resetting the state to exactly RUNNING. All
		// except the cancel handlers also write the code to history before acting.
		Log.d("NeoReader", "onWebCodeOpen");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		// The code is stored before the gateway builds its intent, so it reaches history even if
		// the chooser is cancelled.
		dbInsertWebCode(code);
		Gateway gw = createGatewayInstance();
		Intent i;
		// Codes replayed from history or a gallery image are prepared without a location. Camera
		// and keyboard codes include mLocation, which may be null.
		if (src == CodeSource.HISTORY || src == CodeSource.GALLERY) {
			i = gw.prepare(code);
		} else {
			i = gw.prepare(code, mLocation);
		}
		// INTENT_GATEWAY tells onIntentChosen to start the prepared intent unchanged. The
		// closeAfterAction setting travels with the chooser and is returned as closeActivity.
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, INTENT_GATEWAY, mSettings.isCloseAfterAction(), this);
		setDialog(icd);
		// ACTIVITY_DIALOG is set after the chooser is registered. It is one of the bits that keeps
		// onAnimationEnd from restarting scanning.
		setState(ACTIVITY_DIALOG);
		icd.show();
	}

	@Override
	public void onWebCodeCancel(Code code) {
		Log.d("NeoReader", "onWebCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		// Cancel only restarts autofocus and scanning. Nothing is stored.
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onWebCodeCodeShare(Code code) {
		Log.d("NeoReader", "onWebCodeCodeShare");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertWebCode(code);
		// onCodeShare opens the next dialog and sets DIALOG, so scanning stays off until that
		// dialog ends.
		onCodeShare(code);
	}

	@Override
	public void onWebCodeEventGhost(Code code) {
		Log.d("NeoReader", "onWebCodeEventGhost");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertWebCode(code);
		// Sends the page URL as the web code event. Scanning resumes at once, without waiting for
		// a reply.
		EventGhost.send(this, "NeoReader.WebCode", ((WebCodeParameters) code.getCodeParameters()).getUrl());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onWebCodeCodeJustStore(Code code) {
		Log.d("NeoReader", "onWebCodeCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertWebCode(code);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	// OnCallCodeContinueDialogListener

	@Override
	public void onCallCodeCall(Code code) {
		Log.d("NeoReader", "onCallCodeCall");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		CallCodeParameters ccp = (CallCodeParameters) code.getCodeParameters();
		// Opens the dialer with the number, wrapped in a system chooser. The call is not placed
		// automatically.
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ccp.getPhoneNumber()));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(Intent.createChooser(i, null));
		// With close-after-action on, the activity finishes right after the dialer starts.
		// Otherwise scanning resumes.
		if (mSettings.isCloseAfterAction())
			finish();
		else {
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}

	@Override
	public void onCallCodeCancel(Code code) {
		Log.d("NeoReader", "onCallCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCallCodeShare(Code code) {
		Log.d("NeoReader", "onCallCodeShare");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		onCodeShare(code);
	}

	@Override
	public void onCallCodeJustStore(Code code) {
		Log.d("NeoReader", "onCallCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCallCodeCreateContact(Code code) {
		Log.d("NeoReader", "onCallCodeCreateContact");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		CallCodeParameters ccp = (CallCodeParameters) code.getCodeParameters();
		// INSERT_OR_EDIT lets the user either add the number to an existing contact or create a
		// new one.
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
		i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		i.putExtra(ContactsContract.Intents.Insert.PHONE, ccp.getPhoneNumber());
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivitySafely(i);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCallCodeSendSMS(Code code) {
		Log.d("NeoReader", "onCallCodeSendSMS");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		CallCodeParameters ccp = (CallCodeParameters) code.getCodeParameters();
		// The number is passed both in the sms: URI and as EXTRA_PHONE_NUMBER.
		Uri sms = Uri.parse("sms:" + ccp.getPhoneNumber());
		Intent i = new Intent(Intent.ACTION_SENDTO, sms);
		i.putExtra(Intent.EXTRA_PHONE_NUMBER, ccp.getPhoneNumber());
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivitySafely(i);
		startAutoFocussingTimer();
		startLivestreamDecoding();

	}

	// Unknown
	@Override
	public void onUnknownCodeOpen(Code code, CodeSource src) {
		Log.d("NeoReader", "onUnknownCodeOpen");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		// Unknown content goes through the same gateway and chooser path as a web code, including
		// the location rule for history and gallery sources.
		Gateway gw = createGatewayInstance();
		Intent i;
		if (src == CodeSource.HISTORY || src == CodeSource.GALLERY) {
			i = gw.prepare(code);
		} else {
			i = gw.prepare(code, mLocation);
		}
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, INTENT_GATEWAY, mSettings.isCloseAfterAction(), this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}

	@Override
	public void onUnknownCodeCancel(Code code) {
		Log.d("NeoReader", "onUnknownCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		startAutoFocussingTimer();
		startLivestreamDecoding();

	}

	@Override
	public void onUnknownCodeCodeShare(Code code) {
		Log.d("NeoReader", "onUnknownCodeCodeShare");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		onCodeShare(code);
	}

	@Override
	public void onUnknownCodeCodeJustStore(Code code) {
		Log.d("NeoReader", "onUnknownCodeCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	// OnSMSCodeContinueDialogListener

	@Override
	public void onSMSCodeSendSMS(Code code) {
		Log.d("NeoReader", "onSMSCodeSendSMS");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		SMSCodeParameters scp = (SMSCodeParameters) code.getCodeParameters();
		// The recipient goes into the sms: URI and the message body into EXTRA_TEXT.
		// close-after-action is honoured as for calls.
		Uri sms = Uri.parse("sms:" + scp.getRecipient());
		Intent i = new Intent(Intent.ACTION_SENDTO, sms);
		i.putExtra(Intent.EXTRA_PHONE_NUMBER, scp.getRecipient());
		i.putExtra(Intent.EXTRA_TEXT, scp.getBody());
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivitySafely(i);
		if (mSettings.isCloseAfterAction())
			finish();
		else {
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}

	@Override
	public void onSMSCodeCancel(Code code) {
		Log.d("NeoReader", "onSMSCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onSMSCodeShare(Code code) {
		Log.d("NeoReader", "onSMSCodeShare");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		onCodeShare(code);
	}

	@Override
	public void onSMSCodeJustStore(Code code) {
		Log.d("NeoReader", "onSMSCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onSMSCodeCreateContact(Code code) {
		Log.d("NeoReader", "onSMSCodeCreateContact");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		SMSCodeParameters scp = (SMSCodeParameters) code.getCodeParameters();
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
		i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		i.putExtra(ContactsContract.Intents.Insert.PHONE, scp.getRecipient());
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivitySafely(i);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onSMSCodeCall(Code code) {
		Log.d("NeoReader", "onSMSCodeCall");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		SMSCodeParameters scp = (SMSCodeParameters) code.getCodeParameters();
		// Same dial-through-chooser intent as a call code, using the SMS recipient as the number.
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + scp.getRecipient()));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(Intent.createChooser(i, null));
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	// OnEmailCodeContinueDialogListener

	@Override
	public void onEmailCodeSendEmail(Code code) {
		// Each address list that the parser returns is copied into an array. A null list leaves
		// the matching extra null, and the mail app then shows no addresses for that field.
		String[] tos = null;
		String[] ccs = null;
		String[] bccs = null;
		Log.d("NeoReader", "onEmailCodeSendEmail");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		EmailCodeParameters ecp = (EmailCodeParameters) code.getCodeParameters();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		if (ecp.getTo() != null) {
			tos = new String[ecp.getTo().size()];
			ecp.getTo().toArray(tos);
		}
		if (ecp.getCc() != null) {
			ccs = new String[ecp.getCc().size()];
			ecp.getCc().toArray(ccs);
		}
		if (ecp.getBcc() != null) {
			bccs = new String[ecp.getBcc().size()];
			ecp.getBcc().toArray(bccs);
		}
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		intent.putExtra(android.content.Intent.EXTRA_CC, ccs);
		intent.putExtra(android.content.Intent.EXTRA_BCC, bccs);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, ecp.getBody());
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, ecp.getSubject());
		// The message/rfc822 type limits the chooser to mail apps. The chooser is given type 1 and
		// INTENT_DONT_CARE, so onIntentChosen starts the intent as built here.
		intent.setType("message/rfc822");
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, intent, 1, INTENT_DONT_CARE, mSettings.isCloseAfterAction(), this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}

	@Override
	public void onEmailCodeCancel(Code code) {
		Log.d("NeoReader", "onEmailCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onEmailCodeShare(Code code) {
		Log.d("NeoReader", "onEmailCodeShare");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		onCodeShare(code);
	}

	@Override
	public void onEmailCodeJustStore(Code code) {
		Log.d("NeoReader", "onEmailCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onEmailCodeCreateContact(Code code) {
		Log.d("NeoReader", "onEmailCodeCreateContact");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		EmailCodeParameters ecp = (EmailCodeParameters) code.getCodeParameters();
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
		i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		// Only the first To address is put into the contact.
		i.putExtra(ContactsContract.Intents.Insert.EMAIL, ecp.getTo().firstElement());
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivitySafely(i);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	// OnMarketCodeContinueDialogListener
	@Override
	public void onMarketCodeOpen(Code code) {
		Log.d("NeoReader", "onMarketCodeOpen");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		// The whole code text is parsed as the URI to view, so the store app resolves the link
		// itself.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(code.toString()));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(i);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onMarketCodeCancel(Code code) {
		Log.d("NeoReader", "onMarketCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(ACTIVITY_RUNNING);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}


	@Override
	public void onMarketCodeJustStore(Code code) {
		Log.d("NeoReader", "onMarketCodeJustStore");
		// -1 clears every bit, the same as 0xFFFFFFFF in the handlers above.
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		dbInsertCode(code, code.getTitle() == null ? code.toString() : code.getTitle());

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onMarketCodeShare(Code code) {
		Log.d("NeoReader", "onMarketCodeShare");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		dbInsertCode(code, code.getTitle() == null ? code.toString() : code.getTitle());

		// share
		onCodeShare(code);
	}

	@Override
	public void onCardCodeCreateContact(Code code) {
		Log.d("NeoReader", "onCardCodeCreateContact");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		dbInsertCardCode(code);

		// open ContactsProvider intent for INSERT_OR_EDIT
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
		// MECARD content is turned into contact fields by CardUtils. Every other card type is
		// written as text to the private file neoreader.vcf and opened through VCardProvider with
		// a read grant. If the file cannot be written, nothing opens, but the code is still stored
		// and the activity resumes or finishes as usual.
		if(ccp.getType() == CardCodeParameters.TYPE_MECARD) {
			Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
			i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.setType("vnd.android.cursor.item/contact");
			CardUtils cu = new CardUtils(this, ccp, mStrings);
			cu.prepareIntent(i);
			startActivitySafely(i);
		} else {
			if(createVCF(code.toString(), "neoreader.vcf")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(VCardProvider.URI, "text/x-vcard"); 
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivitySafely(i);
			}
		}
		
		if(mSettings.isCloseAfterAction())
			finish();
		else {
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}

	@Override
	public void onCardCodeAddToContact(Code code) {
		Log.d("NeoReader", "onCardCodeAddToContact");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		dbInsertCardCode(code);
		
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
		CardUtils cu = new CardUtils(this, ccp, mStrings);
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.setType("vnd.android.cursor.item/contact");
		cu.prepareIntent(i);
		startActivitySafely(i);

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
	
	@Override
	public void onCardCodeCancel(Code code) {
		Log.d("NeoReader", "onCardCodeCancel");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCardCodeShare(Code code) {
		Log.d("NeoReader", "onCardCodeShare");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		dbInsertCardCode(code);

		// share
		onCodeShare(code);
	}

	@Override
	public void onCardCodeJustStore(Code code) {
		Log.d("NeoReader", "onCardCodeJustStore");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
		// The same title rule as dbInsertCardCode, written out inline. The same block repeats in
		// the card handlers below.
		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else {
			StructuredName sn = ccp.getName();
			String s = "...";
			if(sn != null)
				s = sn.toString();
			else if(ccp.getFormattedName() != null)
				s = ccp.getFormattedName();
			else if(ccp.getOrganization() != null && ccp.getOrganization().size() > 0)
				s = getString(ccp.getOrganization().get(0).getName());
			dbInsertCode(code, "CARD:"+s);
		}			
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCardCodeCall(Code code, String number) {
		Log.d("NeoReader", "onCardCodeCall");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else {
			StructuredName sn = ccp.getName();
			String s = "...";
			if(sn != null)
				s = sn.toString();
			else if(ccp.getFormattedName() != null)
				s = ccp.getFormattedName();
			else if(ccp.getOrganization() != null && ccp.getOrganization().size() > 0)
				s = getString(ccp.getOrganization().get(0).getName());
			dbInsertCode(code, "CARD:"+s);
		}			

		// call
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivitySafely(Intent.createChooser(i, null));
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCardCodeSendEmail(Code code, String to) {
		Log.d("NeoReader", "onCardCodeSendEmail");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else {
			StructuredName sn = ccp.getName();
			String s = "...";
			if(sn != null)
				s = sn.toString();
			else if(ccp.getFormattedName() != null)
				s = ccp.getFormattedName();
			else if(ccp.getOrganization() != null && ccp.getOrganization().size() > 0)
				s = getString(ccp.getOrganization().get(0).getName());
			dbInsertCode(code, "CARD:"+s);
		}			
		
		// send mail
		Intent i = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + to)); 
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		i.setType("message/rfc822"); 
		
		// close-after-action is passed as false here, so choosing a mail app never finishes the
		// activity.
		IntentChooserDialog dialog = new IntentChooserDialog(
				this,
				mStrings,
				i,
				1,
				INTENT_DONT_CARE,
				false,
				this);
		
		setDialog(dialog);
		setState(ACTIVITY_DIALOG);
		dialog.show();
	}

	@Override
	public void onCardCodeSendSMS(Code code, String to) {
		Log.d("NeoReader", "onCardCodeSendSMS");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else {
			StructuredName sn = ccp.getName();
			String s = "...";
			if(sn != null)
				s = sn.toString();
			else if(ccp.getFormattedName() != null)
				s = ccp.getFormattedName();
			else if(ccp.getOrganization() != null && ccp.getOrganization().size() > 0)
				s = getString(ccp.getOrganization().get(0).getName());
			dbInsertCode(code, "CARD:"+s);
		}			

		// send sms
		Uri sms = Uri.parse("sms:" + to);
		Intent i = new Intent(Intent.ACTION_SENDTO, sms);
		i.putExtra(Intent.EXTRA_PHONE_NUMBER, to);
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivitySafely(i);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCardCodeOpenURL(Code code, String url, CodeSource src) {
		Log.d("NeoReader", "onCardCodeOpenURL");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
	
		// store the code
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
			if(code.getTitle() != null)
				dbInsertCode(code, code.getTitle());
			else {
				StructuredName sn = ccp.getName();
				String s = "...";
				if(sn != null)
					s = sn.toString();
				else if(ccp.getFormattedName() != null)
					s = ccp.getFormattedName();
				else if(ccp.getOrganization() != null && ccp.getOrganization().size() > 0)
					s = getString(ccp.getOrganization().get(0).getName());
				dbInsertCode(code, "CARD:"+s);
			}			

		Gateway gw = createGatewayInstance();

		Intent i;
		// Only codes from HISTORY are prepared without a location here, so gallery cards include
		// it. The URL is wrapped in a new Code with the card's type, title and timestamp, so the
		// gateway sees the link alone.
		if(src == CodeSource.HISTORY)
			i = gw.prepare(new Code(url.getBytes(), code.getCodeType(), code.getTitle(), code.getTimestamp()));
		else
			i = gw.prepare(new Code(url.getBytes(), code.getCodeType(), code.getTitle(), code.getTimestamp()), mLocation);
		
		IntentChooserDialog dialog = new IntentChooserDialog(
				this,
				mStrings,
				i,
				0,
				INTENT_GATEWAY,
				false,
				this);
		
		setDialog(dialog);
		setState(ACTIVITY_DIALOG);
		dialog.show();

	}

	@Override
	public void onCardCodeOpenAddress(Code code, String address) {
		Log.d("NeoReader", "onCardCodeOpenAddress");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else {
			StructuredName sn = ccp.getName();
			String s = "...";
			if(sn != null)
				s = sn.toString();
			else if(ccp.getFormattedName() != null)
				s = ccp.getFormattedName();
			else if(ccp.getOrganization() != null && ccp.getOrganization().size() > 0)
				s = getString(ccp.getOrganization().get(0).getName());
			dbInsertCode(code, "CARD:"+s);
		}			

		// show the address on a map
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(i);

		startAutoFocussingTimer();
		startLivestreamDecoding();

	}
	
	@Override
	public void onWifiCodeConnect(Code code) {
		Log.d("NeoReader", "onWifiCodeConnect");
		unsetState(-1);
		// RUNNING and DIALOG are set before the progress dialog appears, so scanning stays off
		// until WiFiTask.onPostExecute or onCancel ends it. The dialog is cancelable and reports
		// cancellation to onCancel.
		setState(ACTIVITY_RUNNING | ACTIVITY_DIALOG);
		
		ProgressDialog pd = ProgressDialog.show(this, "", mStrings.getPLEASEWAIT() + "...", true, true, this);
		
		setDialog(pd); 
		
		WifiCodeParameters wcp = (WifiCodeParameters) code.getCodeParameters();
			
		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else
			dbInsertCode(code, "WIFI:"+getString(wcp.getSsid()));
		
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);		
		
		WiFi wifi = new WiFi(wifiManager, wcp.getSsid(), wcp.getPassword(), wcp.getType());
		// The handle is kept in mWT so onCancel can cancel the connection attempt.
		mWT = (WiFiTask) new WiFiTask().executePooled(wifi);			
	}
	
	@Override
	public void onWifiCodeCancel(Code code) {
		Log.d("NeoReader", "onWifiCodeCancel");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);		

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onWifiCodeShare(Code code) {
		Log.d("NeoReader", "onWifiCodeShare");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);		

		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else {
			WifiCodeParameters wcp = (WifiCodeParameters) code.getCodeParameters();			
			dbInsertCode(code, "WIFI:"+getString(wcp.getSsid()));
		}
		
		onCodeShare(code);
	}

	@Override
	public void onWifiCodeJustStore(Code code) {
		Log.d("NeoReader", "onWifiCodeJustStore");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		
		WifiCodeParameters wcp = (WifiCodeParameters) code.getCodeParameters();
		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else
			dbInsertCode(code, "WIFI:"+getString(wcp.getSsid()));
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onMebkmCodeOpen(Code code, CodeSource src) {
		Log.d("NeoReader", "onMebkmCodeOpen");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		
		// store the code
		dbInsertMebkmCode(code);
		
		// get URL
		Gateway gw = createGatewayInstance();

		Intent i;
		// Only the bookmark's URL is wrapped in a new Code for the gateway. Type, title and
		// timestamp are copied from the original code.
		String url = ((MebkmParameters)code.getCodeParameters()).getUrl();
		if(src == CodeSource.HISTORY || src == CodeSource.GALLERY)
			i = gw.prepare(new Code(url.getBytes(), code.getCodeType(), code.getTitle(), code.getTimestamp()));
		else
			i = gw.prepare(new Code(url.getBytes(), code.getCodeType(), code.getTitle(), code.getTimestamp()), mLocation);
		
		IntentChooserDialog dialog = new IntentChooserDialog(
				this,
				mStrings,
				i,
				0,
				INTENT_GATEWAY,
				mSettings.isCloseAfterAction(),
				this);
		
		setDialog(dialog);
		setState(ACTIVITY_DIALOG);
		dialog.show();
	}

	@Override
	public void onMebkmCodeCancel(Code code) {
		Log.d("NeoReader", "onMebkmCodeCancel");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onMebkmCodeCodeShare(Code code) {
		Log.d("NeoReader", "onMebkmCodeCodeShare");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		dbInsertMebkmCode(code);

		// share
		onCodeShare(code);
	}

	@Override
	public void onMebkmCodeEventGhost(Code code) {
		Log.d("NeoReader", "onMebkmCodeEventGhost");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);

		// store the code
		dbInsertMebkmCode(code);

		EventGhost.send(this, "NeoReader.WebCode", ((MebkmParameters)code.getCodeParameters()).getUrl()); 
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onMebkmCodeCodeJustStore(Code code) {
		Log.d("NeoReader", "onMebkmCodeCodeJustStore");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		
		// store the code
		dbInsertMebkmCode(code);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onNewsFeedOK() {
		// Marks the current news page as seen, so NewsFeedTask downloads it again only if the feed
		// announces a different URL.
		mSettings.setNewsShown(true);
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onShowNewsFeedLater() {
		// Leaving the flag false makes NewsFeedTask download and show the same page again on its
		// next run.
		mSettings.setNewsShown(false);
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCodeShare(Code code) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);

		// Sharing can start from the history tab, so the drawer is closed first.
		if(issetState(ACTIVITY_SLIDER))
			mSlider.animateClose();

		CodeParameters cp;

		try {
			// The code is parsed again here because share can be reached from history and the
			// dialogs, where no parameters are passed in.
			cp = CodeParser.parse(code, mLicense);
		} catch (InsufficientLicenseException e) {
			Log.e("NeoReader", e.getMessage(), e);

			ExceptionDialog dialog = new ExceptionDialog(this, mStrings, this, e);
			setDialog(dialog);
			setState(ACTIVITY_DIALOG);
			dialog.show();

			return;
		}

		// The recipient list is a single empty address, and the body is the raw code text.
		// onIntentChosen later wraps that text in a localized template for the chosen type.
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {""});
		i.putExtra(android.content.Intent.EXTRA_TEXT, code.toString());

		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		i.setType("text/plain"); 
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, mStrings.getSHARECODE_VIA_EMAIL_SUBJECT());

		IntentChooserDialog dialog;
		// Web codes also carry their URL in a "url" extra, which the Facebook branch of
		// onIntentChosen reads. The chooser type number differs from the one used for other codes.
		if(cp instanceof WebCodeParameters) {
			if(((WebCodeParameters) cp).getUrl() != null)
				i.putExtra("url", ((WebCodeParameters) cp).getUrl());

			dialog = new IntentChooserDialog(
					this,
					mStrings,
					i,
					31,
					INTENT_SHARE_CODE,
					false,
					this);
		} else {
			// attach the card as a vCard file
			if(cp instanceof CardCodeParameters && createVCF(code.toString(), "neoreader.vcf")) {
				// The vCard file is attached for cards only. onIntentChosen removes EXTRA_STREAM
				// again for every chosen type except 1.
				i.putExtra(Intent.EXTRA_STREAM, VCardProvider.URI);
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			dialog = new IntentChooserDialog(
					this,
					mStrings,
					i,
					27,
					INTENT_SHARE_CODE,
					false,
					this);
		}

		setDialog(dialog);
		setState(ACTIVITY_DIALOG);
		dialog.show();
	}

	boolean createVCF(String content, String fname) {

		// Returns false after logging any exception, and true otherwise. The same file name is
		// overwritten on each call, so only the newest card is served.
		boolean ret = true;

		PrintWriter pw;
		try {
			// private; other apps read the shared file through VCardProvider
			pw = new PrintWriter(openFileOutput(fname, MODE_PRIVATE));

			pw.write(content);
			pw.flush();
			pw.close();
		} catch(Exception e) {
			Log.e("NeoReader", e.getMessage(), e);
			ret = false;
		}

		return ret;
	}
	
	// Maps null to an empty string. It overloads Context.getString(int) with a String parameter.
	private String getString(String s) {
		if(s == null)
			return "";
		else
			return s;
	}

	private void startLocationProviders() {

		Log.d("NeoReader", "startLocationProviders");

		// Each enabled provider is registered with 0 ms and 0 m limits, so every fix is delivered.
		// Its last known location is fed through onLocationChanged at once. A null last fix is
		// rejected by isBetterLocation, and the network provider is queried before GPS.
		if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
			onLocationChanged(mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		}

		if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			onLocationChanged(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		}
	}	



	@Override
	public void onLocationChanged(Location location) {
		Log.d("NeoReader", "onLocationChanged");
		// Only an accepted reading replaces mLocation and reloads the banner and the ad of the
		// visible tab with the new position.
		if (isBetterLocation(location)) {
			mLocation = location;
			if (!mAdviewRemoval) {
				setMMAdViewDemographics();
				if (mAdView != null) {
					mAdView.loadAd(mAdRequest);
				}
				if (mSlider.isOpened()) {
					if ("code".equals(mTH.getCurrentTabTag())) {
						mCodeTab.loadAd(mAdRequest);
					} else if ("history".equals(mTH.getCurrentTabTag())) {
						mHistoryTab.loadAd(mAdRequest);
					}
				}
			}
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("NeoReader", "onProviderDisabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("NeoReader", "onProviderEnabled");
		// Only track the location if the user allowed it in the settings.
		if (mSettings.isLocation()) {
			// Registers for updates from the newly enabled provider only if the user's setting
			// allows location.
			mLocationManager.requestLocationUpdates(provider, 0L, 0.0F, this);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("NeoReader", "onStatusChanged");
	}

	/** Determines whether a new location reading is better than the current one.
	 * @return Whether the new location shall replace the old one.
	 */
	private boolean isBetterLocation(Location location) {
		// The first non-null reading is always accepted. For example, a new reading 60 s newer
		// than the current one with accuracy 250 m against 20 m gives accuracyDelta 230. That is
		// less accurate and more than 200 worse, so it is rejected. The same reading at 150 m
		// (delta 130) is accepted if it comes from the same provider.
		if (location == null) {
			return false;
		} else if (mLocation == null) {
			return true;
		}

		long timeDelta = location.getTime() - mLocation.getTime();
		// A reading more than two minutes newer always wins, whatever its accuracy, and one more
		// than two minutes older always loses.
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta>0;
		
		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}
		
		// The float difference is truncated to int, so a gap under 1 m, for example 0.4 m, counts
		// as equal accuracy.
		int accuracyDelta = (int) (location.getAccuracy() - mLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		boolean isFromSameProvider = isSameProvider(location.getProvider(), mLocation.getProvider());
		
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}

	// Two null providers count as the same, and a null against a non-null one counts as different.
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	
	/**
	 * Opens the system location settings.
	 */
	@Override
	public void onSystemLocationServicesClicked() {
		// The action string is the value of the platform's location source settings action. When
		// no app handles it, startActivitySafely shows a toast.
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		startActivitySafely(intent);
	}


	private Gateway createGatewayInstance() {
		String ctry = null;
		String gender = null;
		// NS means not set. Country and gender are then passed as null instead of their enum
		// names.
		if (!mSettings.getCountry().equals(Country.Abbreviation.NS)) {
			ctry = mSettings.getCountry().name();
		}
		if (!mSettings.getGender().equals(Gender.Abbreviation.NS)) {
			gender = mSettings.getGender().name();
		}
		Gateway gw = new Gateway(this, "2", mSettings.getLanguage().name(), mSettings.getAge(), ctry,
				gender, mSettings.getUuid());
		// The gateway is told whether to show ads, following the purchase state.
		if (!mAdviewRemoval) {
			gw.turnOnAdviews();
		} else {
			gw.turnOffAdviews();
		}
		return gw;
	}


	@Override
	public void onTabChanged(String tag) {
		Log.d("NeoReader", "tab: " + tag);
		// Hides a keyboard left open by the code tab, then loads the ad of the newly shown tab if
		// it has one.
		if (mTH != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(
		      INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(mTH.getApplicationWindowToken(), 0);
		}
		if ("code".equals(tag)) {
			mCodeTab.loadAd(mAdRequest);
		} else if ("history".equals(tag)) {
			mHistoryTab.loadAd(mAdRequest);
		}
	}


	@Override
	public void onShareNeoReader() {
		Log.d("NeoReader", "onShareNeoReader");
		mSlider.animateClose();
		
		// All texts are left empty here. onIntentChosen fills them per chosen target type with the
		// localized share messages.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
		i.putExtra(Intent.EXTRA_TEXT, "");
		i.putExtra(Intent.EXTRA_SUBJECT, "");
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.setType("text/plain");
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i,
			31, INTENT_SHARE_NEOREADER, false, this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}

	@Override
	public void onFollowTwitter() {
		// Each of the link handlers that follow closes the drawer and offers a fixed web page
		// through an IntentChooserDialog with id INTENT_DONT_CARE. onIntentChosen then starts the
		// intent unchanged.
		Log.d("NeoReader", "onFollowTwitter");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/#!/example"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, INTENT_DONT_CARE, false, this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}

	@Override
	public void onGetOurSDK() {
		Log.d("NeoReader", "onGetOurSDK");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/92532433"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, INTENT_DONT_CARE, false, this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}
	
	@Override
	public void onFollowLinkedIn() {
		Log.d("NeoReader", "onFollowLinkedIn");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/20581142"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, INTENT_DONT_CARE, false, this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}
	
	@Override
	public void onLikeNeoReader() {
		Log.d("NeoReader", "onLikeNeoReader");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, INTENT_DONT_CARE, false, this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}
	
	@Override
	public void onNeoSphere() {
		Log.d("NeoReader", "onNeoSphere");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/53656668"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, INTENT_DONT_CARE, false, this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}
	
	@Override
	public void onVisitOurSite() {
		Log.d("NeoReader", "onVisitOurSite");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/92532490"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, INTENT_DONT_CARE, false, this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}
	
	@Override
	public void onEmailFeedback() {
		Log.d("NeoReader", "onEmailFeedback");
		mSlider.animateClose();

		// The feedback dialog reports back through onEmailFeedbackEntered or
		// onEmailFeedbackCanceled.
		FeedbackDialog fd = new FeedbackDialog(this, mStrings, this);
		setDialog(fd);
		setState(ACTIVITY_DIALOG);
		fd.show();
	}
	
	@Override
	public void onEmailFeedbackEntered(String text) {
		Log.d("NeoReader", "onEmailFeedbackEntered");
				
		// The user's text is followed by the app version (or "?" if it cannot be read), package
		// name, SDK version, Android release, API level, manufacturer and model.
		String[] tos = new String[] {"support@app.example"};
		String[] ccs = null;
		String[] bccs = null;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_CC, ccs);
		intent.putExtra(Intent.EXTRA_BCC, bccs);
		String s = "?";
		try {
			s = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\n\nNeoReader %s (%s)\nNeoReaderSDK %s\nAndroid %s (API Level %s)\n%s %s",
					text, s, getPackageName(), SDK.getVersion(), Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MANUFACTURER, 
					Build.MODEL));
		intent.putExtra(Intent.EXTRA_SUBJECT, mStrings.getFEEDBACK());
		intent.setType("message/rfc822");

		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, intent, 1, INTENT_DONT_CARE, false, this);
		setDialog(icd);
		setState(ACTIVITY_DIALOG);
		icd.show();
	}
	
	@Override
	public void onEmailFeedbackCanceled() {
		Log.d("NeoReader", "onEmailFeedbackCanceled");

		// This is the common dialog exit: clear state, set RUNNING again, drop the dialog, then
		// resume focusing and live decoding.
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		setDialog(null);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onAppiraterShowRating() {
		// For one package name the rating prompt is never shown.
		if (!getPackageName().equals("de.lanteto.semc")) {
			Log.d("NeoReader", "onAppiraterShowRating");

			// The rating prompt appears only while RUNNING is set and neither SLIDER nor DIALOG is.
			// Otherwise the request is dropped, not queued.
			if (!issetState(ACTIVITY_RUNNING)) {
				return;
			}
			if (issetState(ACTIVITY_SLIDER)) {
				return;
			}
			if (issetState(ACTIVITY_DIALOG)) {
				return;
			}

			// Autofocus and decoding stop because the rating dialog takes over the screen.
			stopAutoFocussingTimer();
			mViewfinder.stopLivestreamDecoding();

			AppiraterDialog ad = new AppiraterDialog(this, mStrings, this);
			setDialog(ad);
			setState(ACTIVITY_DIALOG);
			ad.show();	
		}
	}

	@Override
	public void onRateNeoReader() {
		Log.d("NeoReader", "onRateNeoReader");

		if (issetState(ACTIVITY_SLIDER)) {
			mSlider.animateClose();
		}
		
		// Rating counts as done only when it comes from the dialog. Rating from the drawer does
		// not mark it done.
		if (issetState(ACTIVITY_DIALOG)) {
			unsetState(ACTIVITY_DIALOG);
			setDialog(null);
			mAppirater.ratingDone();
		}

		String product = getPackageName();
		Intent i;
		// The store page to open depends on the package name.
		if (product.equals("de.lanteto.amz")) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + product));
		} else {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + product));
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no store app exists, the state is reset and scanning resumes here. On success DIALOG
		// is already clear, so resume() restarts scanning when the user returns.
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Log.e("NeoReader", e.getMessage(), e);
			unsetState(-1);
			setState(ACTIVITY_RUNNING);
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}
	
	@Override
	public void onRemindMeLater() {
		// The rating helper records the postponement, then the common dialog exit runs.
		mAppirater.ratingPostponed();
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		setDialog(null);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
	
	@Override
	public void onDontRateNeoReader() {
		mAppirater.ratingDeclined();
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		setDialog(null);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onIntentChosen(Intent i, int type, int id, boolean closeActivity) {
		Log.d("NeoReader", "onIntentChosen");
		// For INTENT_SHARE_NEOREADER, type picks which localized text goes into EXTRA_TEXT. Type 3
		// opens a FacebookDialog instead and starts no activity.
		if (id == INTENT_SHARE_NEOREADER) {
			if (type == 1) {
				i.putExtra(Intent.EXTRA_TEXT, mStrings.getSHARENEOREADER_VIA_EMAIL_TEXT());
				i.putExtra(Intent.EXTRA_SUBJECT, mStrings.getSHARENEOREADER_VIA_EMAIL_SUBJECT());
				onIntentChosenStartActivity(i, closeActivity);
			} else if (type == 2) {
				i.putExtra(Intent.EXTRA_TEXT, mStrings.getSHARENEOREADER_VIA_SMS_TEXT());
				onIntentChosenStartActivity(i, closeActivity);
			} else if (type == 4) {
				i.putExtra(Intent.EXTRA_TEXT, mStrings.getSHARENEOREADER_VIA_TWITTER_TEXT());
				onIntentChosenStartActivity(i, closeActivity);
			} else if (type == 3) {
				FacebookDialog fd = new FacebookDialog(this, mStrings.getSHARENEOREADER(),
					mStrings.getSHARENEOREADER_GENERIC_TEXT(), "http://www.app.example.",
					"http://get.app.example/images/logo.png", mStrings, FACEBOOK_REQUEST_ID,
					this);
				setDialog(fd);
				setState(ACTIVITY_DIALOG);
				fd.show();
			} else {
				i.putExtra(Intent.EXTRA_TEXT, mStrings.getSHARENEOREADER_GENERIC_TEXT());
				onIntentChosenStartActivity(i, closeActivity);
			}
		} else if (id == INTENT_SHARE_CODE) {
			// Only type 1 keeps the attached vCard, and every other share target loses
			// EXTRA_STREAM.
			if (type != 1) {
				i.removeExtra(Intent.EXTRA_STREAM);
			}
			if (type == 3) {
				FacebookDialog fd = new FacebookDialog(this, mStrings.getSHARE(),
						String.format(mStrings.getSHARECODE_FACEBOOK(), i.getStringExtra(Intent.EXTRA_TEXT)),
						i.getStringExtra("url"), null, mStrings, FACEBOOK_REQUEST_ID,
						this);
					setDialog(fd);
					setState(ACTIVITY_DIALOG);
					fd.show();
			} else if (type == 4) {
				// The localized template receives the shared code text as its single argument.
				i.putExtra(Intent.EXTRA_TEXT, String.format(mStrings.getSHARECODE_TWITTER(), i.getStringExtra(Intent.EXTRA_TEXT)));
				onIntentChosenStartActivity(i, closeActivity);
			} else {
				i.putExtra(Intent.EXTRA_TEXT, String.format(mStrings.getSHARECODE_GENERIC_TEXT(), i.getStringExtra(Intent.EXTRA_TEXT)));
				onIntentChosenStartActivity(i, closeActivity);
			}
		} else {
			onIntentChosenStartActivity(i, closeActivity);
		}
	}

	/**
	 * Resets the state and starts the chosen intent via startActivitySafely(Intent i).
	 * Then finish() if closeActivity or resumes autofocussing and live decoding otherwise.
	 */
	private void onIntentChosenStartActivity(Intent i, boolean closeActivity) {
		// Runs the common dialog exit before starting the activity, so the state is already
		// RUNNING when a finish or resume follows.
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		setDialog(null);
		startActivitySafely(i);
		
		if (closeActivity) {
			finish();
		} else {
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}

	@Override
	public void onIntentChooserDialogCancelled() {
		Log.d("NeoReader", "onIntentChooserDialogCancelled");
    	unsetState(-1);
    	setState(ACTIVITY_RUNNING);
    	setDialog(null);
    	
    	startAutoFocussingTimer();
    	startLivestreamDecoding();
	}


	/**
	 * For ad personalization: sets gender and location on the ad request.
	 */
	void setMMAdViewDemographics() {
		// Gender maps M and F to the ad request's values, and anything else to UNKNOWN. The
		// location is attached only when the setting allows it. An empty Millennial extras object
		// is attached each time.
		if (mAdRequest != null) {
			MillennialAdapterExtras mae = new MillennialAdapterExtras();

			if (mSettings.getGender() == Gender.Abbreviation.M) {
				mAdRequest.setGender(AdRequest.Gender.MALE);
			} else if (mSettings.getGender() == Gender.Abbreviation.F) {
				mAdRequest.setGender(AdRequest.Gender.FEMALE);
			} else {
				mAdRequest.setGender(AdRequest.Gender.UNKNOWN);
			}

			if (mSettings.isLocation()) {
				mAdRequest.setLocation(mLocation);
			} else {
				mAdRequest.setLocation(null);
			}

			mAdRequest.setNetworkExtras(mae);
		}
	}

	// Takes the banner out of the panel, destroys it and moves the logo back up to an 8 dp top
	// margin. It does nothing when there is no banner.
	private void remove() {
		if (mAdView != null) {
			LinearLayout adviewPanel = (LinearLayout) findViewById(R.id.admobPanel);
			adviewPanel.removeView(mAdView);
			mAdView.setAdListener(null);
			mAdView.destroy();
			mAdView = null;

			adviewPanel.requestLayout();

			float density = getResources().getDisplayMetrics().density;
			mViewfinder.setLogoMargins((int)(8*density), (int)(8*density), 0, 0);
			mViewfinder.invalidate();

		}
	}

	private void add() {
		// Creates the banner only if none exists, so repeated adviews() calls do not add a second
		// one. Index 0 puts it before the buttons in the panel.
		if (mAdView == null) {
			LinearLayout adviewPanel = (LinearLayout) findViewById(R.id.admobPanel);
			mAdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.gravity = Gravity.TOP | Gravity.RIGHT;
			mAdView.setGravity(Gravity.TOP | Gravity.RIGHT);
			mAdView.setLayoutParams(llp);
			mAdView.setAdListener(this);
			adviewPanel.addView(mAdView, 0);			

			adviewPanel.requestLayout();
		}
	}


	
	@Override
	public void onClick(View v) {
		Log.d("NeoReader", "onClick");
		// Only the flash and camera-switch views use this activity as their click listener.
		if (v == mFlash) {
			onClickFlash();
		} else if (v == mCameraSwitcher) {
			onClickCameraSwitcher();
		}
	}

	// Toggles the torch and the button's selected state together, and records the state in flashOn
	// for later resumes.
	public void onClickFlash() {
		if (!flashOn) {
			mViewfinder.turnOnFlash();
			mFlash.setSelected(true);
			flashOn = true;
		} else {
			mViewfinder.turnOffFlash();
			mFlash.setSelected(false);
			flashOn = false;
		}
	}



    public void onClickCameraSwitcher() {
        
        // ACTIVITY_CHANGING_CAMERA stays set once a switch starts, so further taps do nothing while
        // it is set.
        if (! issetState(ACTIVITY_CHANGING_CAMERA)) {
            
            setState(ACTIVITY_CHANGING_CAMERA);
            
            setDialog(ProgressDialog.show(this, "", mStrings.getPLEASEWAIT()+"...", true, true));
            
            new Thread(new Runnable() {

                public void run() {
                    // The order matters: autofocus and the live stream stop before the camera is
                    // released, and the stream restarts only after the camera type has been
                    // toggled between back and front.
                    stopAutoFocussingTimer();
                    mViewfinder.stopLivestream();
                    mViewfinder.releaseCamera();
                    if (mViewfinder.getCameraType() == ViewfinderView.CAMERA_FACING_BACK) {
                        mViewfinder.setCameraType(ViewfinderView.CAMERA_FACING_FRONT);
                    } else {
                        mViewfinder.setCameraType(ViewfinderView.CAMERA_FACING_BACK);
                    }
                    mViewfinder.startLivestream();
                }
                
            }).start();
            
        }
        
    }

	

	// Runs the common dialog exit after a Facebook post completes.
	public void onFacebookComplete() {
		Log.d("NeoReader", "onFacebookComplete");
		// All state bits (-1) are cleared and only RUNNING is set again before autofocus and live
		// decoding restart.
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		setDialog(null);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
    

	public void onFacebookCancel() {
		Log.d("NeoReader", "onFacebookCancel");
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		setDialog(null);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
    

	public void onFacebookError(FacebookRequestError err, Exception e) {
        Log.d("NeoReader", "onFacebookError");
        if (err != null) {
            
            // The error is shown as the first available of: the SDK's user-action message
            // resource, the exception's message, or a generic text. A separate exception argument
            // adds its own toast. The state is then reset as for any dialog.
            int id = err.getUserActionMessageId();
            if (id != 0) {
                Toast.makeText(this, getResources().getString(id), Toast.LENGTH_LONG).show();
            } else {
                if ((err.getException() != null) && (err.getException().getMessage() != null)) {
                    Toast.makeText(this, err.getException().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Facebook error", Toast.LENGTH_SHORT).show();
                }
            }
            
        }
        if (e != null) {
        	Toast.makeText(this, (e.getMessage() != null) ? e.getMessage() : e.getClass().getName(), Toast.LENGTH_LONG).show();
        }
		unsetState(-1);
		setState(ACTIVITY_RUNNING);
		setDialog(null);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
    

    public void onFacebookNewSession(Session session) {
    	// New sessions from the Facebook dialog get the same status callback, so the logout button
    	// follows them.
    	session.addCallback(mFbCallback);
    }

    
    public void onLogoutFacebook() {
    	Log.d("NeoReader", "onLogoutFacebook");
    	Session session = Session.getActiveSession();
    	// Closing the active session triggers the callback, which removes the logout button.
    	if (session != null) session.close();
    }

    
	public void onSessionStateChange(Session session,
                                     SessionState state, Exception exception) {
		Log.d("NeoReader", "onSessionStateChange");
        if (state.isOpened()) {
            Log.i("NeoReader", "Logged in...");
            mInviteTab.addFacebookLogout(mStrings);
        } else if (state.isClosed()) {
            Log.i("NeoReader", "Logged out...");
            mInviteTab.removeFacebookLogout();
        }
    }
    

    // Returns false and shows a "not supported" toast when no app can handle the intent.
    boolean startActivitySafely(Intent i) {
    	boolean ret = true;
    	try {
    		startActivity(i);
    	} catch(ActivityNotFoundException e) {
    		Log.e("NeoReader", e.getMessage(), e);
    		Toast.makeText(this,
    					   mStrings.getMSG_NOT_SUPPORTED(),
    					   Toast.LENGTH_LONG).show();
    		ret = false;
    	}
    	return ret;
    }

    
    // Same as startActivitySafely, but the result comes back through onActivityResult.
    boolean startActivityForResultSafely(Intent i, int requestCode) {
    	boolean ret = true;
    	try {
    		startActivityForResult(i, requestCode);
    	} catch(ActivityNotFoundException e) {
    		Log.e("NeoReader", e.getMessage(), e);
    		Toast.makeText(this,
    					   mStrings.getMSG_NOT_SUPPORTED(),
    					   Toast.LENGTH_LONG).show();
    		ret = false;
    	}
    	return ret;
    }

    
    public void onRemoveAdviews() {
        Log.d("NeoReader", "onRemoveAdviews");
        
        try {
            // The purchase result arrives through onActivityResult, handleActivityResult and
            // finally onIabPurchaseFinished. mIABHelper is null after a failed setup, and any
            // exception thrown here ends in an ExceptionDialog.
            mIABHelper.launchPurchaseFlow(this, "neoreader_adview_removal", 196607, this);
        } catch(Exception e) {
            
            Log.e("NeoReader", e.getMessage(), e);
            
            ExceptionDialog ed = new ExceptionDialog(this, mStrings, this, e);
            setDialog(ed);
            setState(ACTIVITY_DIALOG);
            ed.show();
        }

    }

    
    // Applies mAdviewRemoval to the banner and both tab ads. The remove-ads entry is offered only
    // while the billing helper exists. add and remove check the current banner first, so repeated
    // calls are harmless.
    private void adviews() {
        
        if (! mAdviewRemoval) {
            
            if (mIABHelper != null) {
                mInviteTab.addRemoveAdviews(mAdviewItem);
            }
            
            add();
            
            mCodeTab.add();
            mHistoryTab.add();
            
            setMMAdViewDemographics();
            mAdView.loadAd(mAdRequest);
        } else {
            
            mInviteTab.removeRemoveAdviews();
            
            remove();
            
            mCodeTab.remove();
            mHistoryTab.remove();
            
        }
        
    }
    

    /** {@inheritDoc} */
    public void onIabSetupFinished(IabResult result) {
        
        // A successful setup queries the inventory with product details for the one SKU. A failed
        // setup disposes the helper and shows ads. Each branch ends in adviews().
        if ((result != null) && result.isSuccess()) {
            
            Log.d("NeoReader", "onIabSetupFinished (success)");
            
            List<String> skuList = new Vector<String>();
            skuList.add("neoreader_adview_removal");
            
            try {
                mIABHelper.queryInventoryAsync(true, skuList, this);
            } catch(final Exception e) {
                
                Log.e("NeoReader", e.getMessage(), e);
                
                mAdviewRemoval = false;
                
                // Views may only be changed on the UI thread, so the dialog and the ad layout are
                // posted there.
                runOnUiThread(new Runnable() {

                    public void run() {
                        
                        ExceptionDialog ed = new ExceptionDialog(NeoReaderActivity.this, mStrings, NeoReaderActivity.this, e);
                        setDialog(ed);
                        setState(ACTIVITY_DIALOG);
                        ed.show();
                        
                        adviews();
                    }
                    
                });
                
            }
            
        } else {
            
            Log.d("NeoReader", "onIabSetupFinished (failure): " + ((result != null) ? result.getMessage() : "null"));
            
            try { mIABHelper.dispose(); } catch(Exception e) {}
            mIABHelper = null;
            
            mAdviewRemoval = false;
            
            runOnUiThread(new Runnable() {

                public void run() {
                    adviews();
                }
                
            });
            
        }
        
    }
    

    /** {@inheritDoc} */
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        
        if ((result != null) && ! result.isFailure()) {
            if (inventory != null) {
                
                Log.d("NeoReader", "onQueryInventoryFinished (success)");
    
                // Without product details the helper is disposed, which also hides the remove-ads
                // entry in adviews().
                SkuDetails details = inventory.getSkuDetails("neoreader_adview_removal");
                if (details == null) {
                    Log.d("NeoReader", "no details");
                    
                    try { mIABHelper.dispose(); } catch(Exception e) {}
                    mIABHelper = null;
                    
                    mAdviewRemoval = false;
                    
                } else {
                
                    Log.d("NeoReader", details.toString());
    
                    // The label is the title up to its first "(" plus the price in parentheses.
                    // For example, the title Remove ads (Scanner) with price 0.99 gives Remove ads
                    // (0.99).
                    int parenIndex = details.getTitle().indexOf("(");
                    if (parenIndex == -1) {
                        mAdviewItem = details.getTitle() + "("+details.getPrice()+")";
                    } else {
                        mAdviewItem = details.getTitle().substring(0, parenIndex) + "("+details.getPrice()+")";
                    }
                    
                    // Ads stay off only when the inventory holds the purchase.
                    mAdviewRemoval = inventory.hasPurchase("neoreader_adview_removal");
                    if (mAdviewRemoval) {
                        Log.d("NeoReader", "User has purchased neoreader_adview_removal");
                    } else {
                        Log.d("NeoReader", "User has NOT purchased neoreader_adview_removal");
                    }
                
                }
                
            } else {
                
                Log.d("NeoReader", "onQueryInventoryFinished (failure)");
                mAdviewRemoval = false;

            }
            
        } else {
            
            Log.d("NeoReader", "onQueryInventoryFinished (failure)");
            mAdviewRemoval = false;

        }
        
        adviews();
        
    }
    

    /** {@inheritDoc} */
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        
        if ((result != null) && ! result.isFailure()) {
            
            // Only the ad-removal SKU is acted on. A failure is only logged and leaves the ads
            // showing.
            if ("neoreader_adview_removal".equals(purchase.getSku())) {
                
                mAdviewRemoval = true;
                
                adviews();
            }
            
        } else {

            Log.d("NeoReader", "onIabPurchaseFinished (failure): " + ((result != null) ? result.toString() : ""));
        
        }
        
    }

    
    public void onDecodingFailedDialogOK() {
        Log.d("NeoReader", "onDecodingFailedDialogOK");
        // Common dialog exit after the decoding-failed dialog. setDialog(null) is not called here,
        // unlike the other exits.
        unsetState(-1);
        setState(ACTIVITY_RUNNING);
        startAutoFocussingTimer();
        startLivestreamDecoding();
    }


    // These ad callbacks are empty; only onReceiveAd does any work.
    public void onDismissScreen(Ad ad) { }
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode err) { }
    public void onLeaveApplication(Ad ad) { }
    public void onPresentScreen(Ad ad) { }

    public void onReceiveAd(Ad ad) {
        Log.d("NeoReader", "onReceiveAd");
        
        // In portrait the banner sits above the viewfinder, so the logo moves down 58 dp. At
        // density 2.0 that is 116 px.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            
            float scale = getResources().getDisplayMetrics().density;
            
            mViewfinder.setLogoMargins((int) (8f * scale) , (int) (58f * scale), 0, 0);
            
            mViewfinder.invalidate();
            
        }
    }

    public void didSucceedWithData(JSONObject adData) {
        Log.d("NeoReader", adData.toString());
    }

    
    // Decodes a picked or shared JPEG off the UI thread. doInBackground returns a Code, a caught
    // exception or error, or null, and onPostExecute acts on it. Progress values drive the
    // analyzing dialog.
    private class GalleryDecoderTask extends PooledAsyncTask<Uri, Integer, Object> {
        
        private class MimeTypeNotSupportedException extends Exception {
            private static final long serialVersionUID = 1470076567098436853L;
        }

        protected Object doInBackground(Uri... params) {
            
            Thread.currentThread().setName(getClass().getSimpleName());
            
            Log.d("NeoReader", getClass().getSimpleName()+" with TID "+Process.myTid());
            
            // Tracks whether the progress dialog already shows the localized message. If strings
            // were missing when it opened, a later progress value of 2 swaps the fallback text
            // once they exist.
            boolean doneOnce = false;
            if (mStrings != null) doneOnce = true;
            
            FileInputStream is = null;
            byte[] input = null;
            int size = 0;
            
            try {
                
                if (isCancelled()) return null;
                
                publishProgress(0);
                
                
                String[] filePathColumn = { MediaStore.Images.Media.DATA,
                                            MediaStore.Images.Media.MIME_TYPE };
               
                // Only the MIME type of the first row is used. A null cursor or an empty result
                // leaves it null, which is then treated as unsupported.
                Cursor cursor = getContentResolver().query(params[0], filePathColumn, null, null, null);
                String mimeType = null;
               
                if ((cursor != null) && cursor.moveToFirst()) {
                   int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                   int mimeTypeIdx = cursor.getColumnIndex(filePathColumn[1]);
                   
                   cursor.getString(columnIndex);
                   mimeType = cursor.getString(mimeTypeIdx);
                }
                if (cursor != null) cursor.close();
                
                if (! "image/jpeg".equals(mimeType)) {
                   throw new MimeTypeNotSupportedException();
                }
                
                
                if (isCancelled()) return null;
                
                // The buffer size comes from the descriptor's stat size. The stream is then read
                // once into an array of exactly that size.
                ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(params[0], "r");
                size = (int) pfd.getStatSize();
                pfd.close();
                
                is = (FileInputStream) getContentResolver().openInputStream(params[0]);
                
                input = new byte[size];
                
                is.read(input);
                
                
                if (isCancelled()) return null;
                
                if ((doneOnce == false) && (mStrings != null)) {
                    
                    doneOnce = true;
                    
                    publishProgress(2);
                    
                }
                
                // The first pass scales the longest side to 480 px. A second pass at 1024 px runs
                // only when the first found no known code, meaning the type ordinal is at or below
                // UNKNOWN_CODE, the same test onPostExecute uses.
                Object ret = decompressNdecode(input, 480);
                
                if ((doneOnce == false) && (mStrings != null)) {
                    
                    publishProgress(2);
                    
                }
                // retry with a higher resolution limit when the first pass found no known code
                if ((ret != null) && (ret instanceof Code) && (((Code)ret).getCodeType().ordinal() <= CodeType.UNKNOWN_CODE.ordinal())) {
                    ret = decompressNdecode(input, 1024);
                }
                
                return ret;
                
            } catch (OutOfMemoryError e) {
                
                // OutOfMemoryError is returned rather than thrown. onPostExecute treats it as a
                // result that is neither a Code nor an Exception.
                return e;
                
            } catch (IOException e) {
            	
            	return e;
            	
            } catch (Exception e) {
            	
            	return e;
            	
            } finally {
                if (is != null) {
                    try { is.close(); } catch (IOException e) { }
                }
            }
            
        }
        
		
		/**
		 * Decodes the JPEG to 8-bit grey, scales it so its longest side equals resLimit, then
		 * tries the enabled engines in order. For example, 4000×3000 with limit 480 gives a factor
		 * of 8.33, so TurboJPEG decodes at 1/8 to 500×375. The factor is then 500/480 ≈ 1.04, and
		 * the bitmap scales to 480×360.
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
				if (isCancelled())
					return null;
				
				decompressor = new TJDecompressor(input);

		    	/* Parse JPEG header */
		    	int width = decompressor.getWidth();
		    	int height = decompressor.getHeight();
				int inSubsamp = decompressor.getSubsamp();
				// Names indexed by TurboJPEG's subsampling constant, used only for the log line.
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
				TJScalingFactor sf;
				// Picks the largest power-of-two reduction that keeps the image at or above the
				// limit. Factors in [1,2) decode at 1/1, [2,4) at 1/2, [4,8) at 1/4, and 8 or more
				// at 1/8.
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
				
				// One byte per grey pixel, so the pitch equals the width.
				byte[] bDecompressed = new byte[width * height];
				decompressor.decompress(bDecompressed, width, width, 
						height, TJ.PF_GRAY, 0);
				ByteBuffer bbufDecompressed = ByteBuffer.wrap(bDecompressed);

				if (isCancelled())
				  return null;

				// ALPHA_8 also stores one byte per pixel, so the grey bytes copy straight into the
				// bitmap.
				bmpDecompressed = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
				bmpDecompressed.copyPixelsFromBuffer(bbufDecompressed);
				
				// scale the decoded image so that its largest side matches the resolution limit
				largestDimension = (height>width)?height:width;
				scaleFactor = (double) largestDimension / (double) resLimit;
				
				width = (int)(width/scaleFactor);
				height = (int)(height/scaleFactor);
				
				if (isCancelled())
					return null;
				
				// A factor below 1 means the image is smaller than the limit and gets enlarged.
				// For example, 300×200 at limit 480 becomes 480×320, which needs 153,600 bytes
				// instead of 60,000, so a larger buffer is allocated. When shrinking, the old
				// buffer is large enough and is reused.
				if (scaleFactor < 1.0f) {
					bbufDecompressed.clear();
					ByteBuffer newBbufDecompressed = ByteBuffer.allocate(width * height);
					bDecompressed = newBbufDecompressed.array();
					bbufDecompressed = newBbufDecompressed;
				}
				// The scaled bitmap is converted back to 8-bit with extractAlpha when its config
				// is not ALPHA_8. Its bytes then overwrite the buffer the engines read.
				if (scaleFactor != 1.0f) {	
					bmpScaled = Bitmap.createScaledBitmap(bmpDecompressed, width, height, true);
					if (!bmpScaled.getConfig().equals(Bitmap.Config.ALPHA_8)) {
						bmpScaled8 = bmpScaled.extractAlpha();
						bbufDecompressed.clear();
						bmpScaled8.copyPixelsToBuffer(bbufDecompressed);
					} else {
						bbufDecompressed.clear();
						bmpScaled.copyPixelsToBuffer(bbufDecompressed);
					}
				}	
				
				// Waits up to 20 × 100 ms = 2 s for InitializationTask to provide the license and
				// settings. It then proceeds with whatever exists.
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

				// Engines run in the order 1D, DataMatrix, QR, Aztec, PDF417, and only those
				// enabled in settings. 1D accepts any type other than NO_CODE, and the next three
				// accept only their own type. The PDF417 result is returned as is, and with every
				// engine disabled the result is null.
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
				// The bitmaps and the decompressor are freed on every path, including early
				// returns for cancellation.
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

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// A progress value of 0 opens the analyzing dialog, 1 closes it, and 2 only refreshes
			// its message. ACTIVITY_DIALOG is set while this task's dialog is up.
			if (values[0] == 0) {
				setState(ACTIVITY_DIALOG);
				if (mStrings == null) {
					// Until localized strings are loaded, a fixed English message is shown.
					setDialog(ProgressDialog.show(NeoReaderActivity.this, "", "Image is being analyzed...", true, true, NeoReaderActivity.this));
				} else {
					setDialog(ProgressDialog.show(NeoReaderActivity.this, "", mStrings.getMSG_ANALYZING_IMAGE(), true, true, NeoReaderActivity.this));
				}
			} else {
				if (values[0] == 1) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					unsetState(ACTIVITY_DIALOG);
				} else {
					if (values[0] == 2) {
						if (mDialog != null && mDialog instanceof ProgressDialog) {
							((ProgressDialog) mDialog).setMessage(mStrings.getMSG_ANALYZING_IMAGE());
						}
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.d("NeoReader", "GalleryDecoderTask.onPostExecute");
			// Only a ProgressDialog is closed here. Any other dialog in mDialog stays open and
			// keeps ACTIVITY_DIALOG.
			if (mDialog != null && mDialog instanceof ProgressDialog) {
				mDialog.dismiss();
				unsetState(ACTIVITY_DIALOG);
			}
			// While FINISHING, the result is dropped without any dialog or toast, and
			// GALLERY_DECODING is left as it was.
			if ((mState & ACTIVITY_FINISHING) != ACTIVITY_FINISHING) {
				if (result != null && result instanceof Code) {
					// A type ordinal above UNKNOWN_CODE counts as a found code. Anything at or
					// below it shows the decoding-failed dialog, whose OK resets the state.
					if (((Code) result).getCodeType().ordinal() > CodeType.UNKNOWN_CODE.ordinal()) {
						onDecodingSucceeded((Code) result, CodeSource.GALLERY);
					} else {
						DecodingFailedDialog dfd = new DecodingFailedDialog(NeoReaderActivity.this, mStrings, NeoReaderActivity.this);
						setDialog(dfd);
						dfd.show();
						setState(ACTIVITY_DIALOG);
					}
				} else if (result != null && result instanceof Exception) {
					Log.e("NeoReader", ((Exception) result).getMessage(), (Exception) result);
					if (result instanceof MimeTypeNotSupportedException) {
						// Only an unsupported MIME type shows a toast. Other exceptions are only
						// logged.
						Toast.makeText(NeoReaderActivity.this, mStrings != null ? mStrings.getMSG_IMAGE_NOT_SUPPORTED() : "Image type not supported", Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.e("NeoReader", "returned object is null");
				}
				unsetState(ACTIVITY_GALLERY_DECODING);
				// No dialog follows a refused or failed image, so scanning resumes here (once the
				// license is loaded; before that the splash's end starts it).
				if (!(result instanceof Code) && mLicense != null && !issetState(ACTIVITY_DIALOG)) {
					startAutoFocussingTimer();
					startLivestreamDecoding();
				}
			}
		}


    }


    // Age is passed only when non-empty. Gender M sends 1, F sends 0, and NS sends nothing.
    // Location reporting follows the location setting.
    void setFlurryDemographics() {
        
        FlurryAgent.setUserId(mSettings.getUuid().toString());
        
        if (mSettings.getAge().length() > 0) {
            FlurryAgent.setAge(Integer.parseInt(mSettings.getAge()));
        }
        
        if (mSettings.getGender() == Gender.Abbreviation.M) {
            FlurryAgent.setGender((byte) 1);
        } else if (mSettings.getGender() == Gender.Abbreviation.F) {
            FlurryAgent.setGender((byte) 0);
        }

        if (mSettings.isLocation()) {
            FlurryAgent.setReportLocation(true);
        } else {
            FlurryAgent.setReportLocation(false);
        }
        
    }



	// Runs one history operation given by the enum constant and its stored fields, then always
	// requeries. The new cursor is handed to the history tab on the UI thread.
	private class HistoryTableAccessTask extends PooledAsyncTask<HistoryTableAccessTaskType, Void, Cursor> {

		@Override
		protected Cursor doInBackground(HistoryTableAccessTaskType... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			Log.d("NeoReader", getClass().getSimpleName() + " with TID " + android.os.Process.myTid());
			if (params[0] == HistoryTableAccessTaskType.INSERT) {
				mHDb.insertCode(params[0].getTitle(), params[0].getCode(), params[0].getCodeType(), params[0].getTimestamp(), params[0].isProtected());
			} else if (params[0] == HistoryTableAccessTaskType.REQUERY) {
				// requery anyway
			} else if (params[0] == HistoryTableAccessTaskType.EXECUTE) {
				mHDb.setTimestamp(params[0].getId(), System.currentTimeMillis());
			} else if (params[0] == HistoryTableAccessTaskType.EDIT) {
				mHDb.setTitle(params[0].getId(), params[0].getTitle());
			} else if (params[0] == HistoryTableAccessTaskType.DELETE) {
				mHDb.delete(params[0].getId());
			} else if (params[0] == HistoryTableAccessTaskType.PROTECT) {
				mHDb.setProtection(params[0].getId(), params[0].isProtected());
			} else if (params[0] == HistoryTableAccessTaskType.DELETE_ALL) {
				mHDb.deleteAll();
			} else if (params[0] == HistoryTableAccessTaskType.EXPORT) {
				// Export and import failures are only printed. The cursor is refreshed anyway.
				try {
					mHDb.exportCSV(params[0].getFile());
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			} else if (params[0] == HistoryTableAccessTaskType.IMPORT) {
				try {
					mHDb.importCSV(params[0].getFile());
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			return mHDb.requery();
		}

		@Override
		protected void onPostExecute(Cursor result) {
			mHistoryTab.setCursor(result);
		}

	}

	// Loads everything the activity needs off the UI thread, in order: branding, database,
	// settings (migrated, fresh or loaded), news task, camera choice, Facebook session, strings,
	// billing setup, rating helper, license, engines. It checks for cancellation between the
	// steps. A checked exception from the license or database work is returned to onPostExecute.
	private class InitializationTask extends PooledAsyncTask<Void, Integer, Exception> {

		@Override
		protected Exception doInBackground(Void... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			Log.d("NeoReader", getClass().getSimpleName() + " with TID " + android.os.Process.myTid());

			try {
				// Volume keys now control the media stream, which AudioTask uses for its sounds.
				setVolumeControlStream(AudioManager.STREAM_MUSIC);

				mBranding = getString(R.string.BRANDING);
				if (mBranding == null) {
					// "NR" is used when the resource returns null.
					mBranding = "NR";
				}

				if (!isCancelled()) {
					mHDb = new HistoryDatabase(NeoReaderActivity.this);

					int versionCode = 0;
					try {
						versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException nnfe) {
						// can be ignored
					}
					mSharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

					// No UUID in the current preferences means the first start with this
					// preferences file.
					if (mSharedPrefs.getString("uuid", null) == null) {
						Locale locale = Locale.getDefault();
						String language = locale.getLanguage().toUpperCase();
						// The device language, upper-cased, is used only if it is one of the nine
						// supported languages; otherwise EN. Branding "CL" always starts in
						// German.
						if (!language.equals("EN")
								&& !language.equals("DE")
								&& !language.equals("ES")
								&& !language.equals("PT")
								&& !language.equals("FR")
								&& !language.equals("IT")
								&& !language.equals("RU")
								&& !language.equals("PL")
								&& !language.equals("ZH")) {
							language = "EN";
						}
						if (mBranding.equals("CL")) {
							language = "DE";
						}
						SharedPreferences oldSharedPrefs = getSharedPreferences("NeoReaderPrefs", Context.MODE_PRIVATE);
						if (oldSharedPrefs.contains("uuid")) {
							setState(ACTIVITY_INITIAL);
							// Migrates the older preferences. The autofocus boolean becomes period
							// 5 or 0. The sound index falls back to 1 or 0 from the old sound
							// boolean. All symbology engines start enabled, and the old UUID is
							// kept.
							mSettings = new Settings(
									oldSharedPrefs.getBoolean("autofocus", true) ? 5 : 0,
									0,
									oldSharedPrefs.getInt("soundIndex", (oldSharedPrefs.getBoolean("sound", true) ? 1 : 0)),
									oldSharedPrefs.getBoolean("promptBeforeAction", true),
									oldSharedPrefs.getBoolean("closeAfterAction", false),
									true,
									true,
									true,
									true,
									true,
									Language.Abbreviation.valueOf(oldSharedPrefs.getString("language", language)),
									Country.Abbreviation.valueOf(oldSharedPrefs.getString("country", "NS")),
									Gender.Abbreviation.valueOf(oldSharedPrefs.getString("gender", "NS")),
									oldSharedPrefs.getString("age", ""),
									true,
									UUID.fromString(oldSharedPrefs.getString("uuid", UUID.randomUUID().toString())),
									versionCode,
									"",
									false);
							mMobileAppTracker.trackUpdate();
							// Migration counts as an update for tracking, and the old history is
							// imported into the current table.
							mHDb.importNeoReader1();
						} else {
							setState(ACTIVITY_INITIAL);
							mSettings = new Settings(
									5,
									0,
									1,
									true,
									false,
									true,
									true,
									true,
									true,
									true,
									Language.Abbreviation.valueOf(language),
									Country.Abbreviation.NS,
									Gender.Abbreviation.NS,
									"",
									true,
									UUID.randomUUID(),
									versionCode,
									"",
									false);
							mMobileAppTracker.trackInstall();
						}
					} else {
						// Existing preferences. A missing "location" key also triggers the welcome
						// flow, and a higher version code is recorded and tracked as an update.
						mSettings = new Settings(mSharedPrefs);
						// Settings saved without a "location" key also get ACTIVITY_INITIAL, the same
						// as first-run and migrated settings.
						if (!mSharedPrefs.contains("location")) {
							setState(ACTIVITY_INITIAL);
						}
						if (mSharedPrefs.getInt("versionCode", 0) < versionCode) {
							mSettings.setVersionCode(versionCode);
							mMobileAppTracker.trackUpdate();
						}
					}

					if (!isCancelled()) {
						// The news feed download runs in parallel. Its result waits in
						// handleMessage until the screen is free.
						mNFT = (NewsFeedTask) new NewsFeedTask().executePooled();

						if (!isCancelled()) {
							// switch to the configured camera device
							if (mViewfinder.getCameraId() != mSettings.getCameraId()) {
								stopAutoFocussingTimer();
								mViewfinder.stopLivestream();
								mViewfinder.releaseCamera();
								mViewfinder.setCameraId(mSettings.getCameraId());
								mViewfinder.startLivestream();
							}
							if (!isCancelled()) {
								// restore facebook session
								String access_token = mSharedPrefs.getString("access_token", null);
								Session fbSession = Session.getActiveSession();
								if (fbSession == null && access_token != null) {
									SharedPreferences.Editor editor = mSharedPrefs.edit();
									editor.putString("access_token", null);
									editor.commit();
									AccessToken fbAccessToken = AccessToken.createFromExistingAccessToken(access_token, null, null, null, null);
									fbSession = new Session.Builder(NeoReaderActivity.this).build();
									fbSession.open(fbAccessToken, mFbCallback);
									Session.setActiveSession(fbSession);
								}
								if (!isCancelled()) {
									initStrings(mSettings.getLanguage());
									if (!isCancelled()) {
										Log.d("NeoReader", "Starting IAB setup");
										// Billing setup reports to onIabSetupFinished.
										mIABHelper.startSetup(NeoReaderActivity.this);
										if (!isCancelled()) {
											mAppirater = new Appirater(NeoReaderActivity.this);
											if (!isCancelled()) {
												byte[] licenseKey = null;
												// The license is built with a null key.
												mLicense = new License(NeoReaderActivity.this, "2", licenseKey, null);
												int counter = 0;
												// wait up to three seconds for the camera
												while (mViewfinder.getCamera() == null) {
													if (isCancelled()) {
														return null;
													}
													Log.d("NeoReader", "InitializationTask: camera is not yet available");
													try {
														Thread.sleep(1000);
														if (++counter == 3) {
															break;
														}
													} catch (InterruptedException ie) {
														// stop waiting when interrupted
														break;
													}
												}
												if (isCancelled()) {
													return null;
												}
												// Engines are switched only for the symbologies the
												// license unlocks, following the settings flags.
												if (mLicense.is1DUnlocked()) {
													mViewfinder.use1DEngine(mSettings.isOneD());
												}
												if (mLicense.isDataMatrixUnlocked()) {
													mViewfinder.useDMEngine(mSettings.isDm());
												}
												if (mLicense.isQRUnlocked()) {
													mViewfinder.useQREngine(mSettings.isQr());
												}
												if (mLicense.isAztecUnlocked()) {
													mViewfinder.useAztecEngine(mSettings.isAztec());
												}
												if (mLicense.isPDF417Unlocked()) {
													mViewfinder.usePDF417Engine(mSettings.isPDF417());
												}
											} else {
												return null;
											}
										} else {
											return null;
										}
									} else {
										return null;
									}
								} else {
									return null;
								}
							} else {
								return null;
							}
						} else {
							return null;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | IOException | InsufficientLicenseException e) {
				return e;
			}
			return null;
		}

		@Override
		protected void onCancelled(Exception result) {
			Log.d("NeoReader", "InitializationTask.onCancelled");
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Exception result) {
			Log.d("NeoReader", "InitializationTask.onPostExecute");
			if (result == null) {
				// On success the views are filled, the splash animates away and the drawer fades
				// in. The scale animation's end then starts scanning or the welcome dialog.
				initUserInterface();
				removeSplash();
				addSlider();
			} else {
				// On failure the error is shown in an ExceptionDialog, which finishes the activity
				// when closed.
				Log.e("NeoReader", result.getMessage(), result);
				ExceptionDialog ed = new ExceptionDialog(NeoReaderActivity.this, mStrings, NeoReaderActivity.this, result);
				setDialog(ed);
				setState(ACTIVITY_DIALOG);
				ed.show();
			}
			// STARTING is cleared on both outcomes. It is not cleared when the task is cancelled.
			unsetState(ACTIVITY_STARTING);
		}

	}



	// Downloads a JSON feed from the stored or default address with language and OS query
	// parameters and reads its newsURL. The page is downloaded only when the URL is new or has not
	// been marked as shown. A new URL resets the shown flag. The result is the page HTML, or null.
	private class NewsFeedTask extends PooledAsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			Log.d("NeoReader", getClass().getSimpleName() + 
					" with TID " + android.os.Process.myTid());

			String newsSite = null;
			InputStream inputStream = null;
			BufferedReader reader = null;
			
			StringBuilder sb = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			// The language parameter defaults to EN while mSettings is still null.
			HttpGet get = new HttpGet(mSharedPrefs.getString("newsFeedURL", "http://news.example/cn") + "?LANG=" + 
												(mSettings != null ? mSettings.getLanguage().toString() : "EN") + "&OS=Android");
			try {
				if(isCancelled()) return null;
				HttpResponse response = client.execute(get);
				StatusLine statusLine = response.getStatusLine();
				if(statusLine.getStatusCode() == HttpStatus.SC_OK){
					HttpEntity entity = response.getEntity();
					inputStream = entity.getContent();
					reader = new BufferedReader(new InputStreamReader(inputStream));
					String line;
					// readLine drops line breaks, so the lines are joined without separators
					// before the JSON is parsed.
					while((line = reader.readLine()) != null){
						if(isCancelled()) return null;
						sb.append(line);
					}
					
					JSONTokener tokener = new JSONTokener(sb.toString());
					JSONObject json = new JSONObject(tokener);
					
					String newsURL = json.getString("newsURL");
					if(newsURL != null && newsURL.length() != 0){
						if(isCancelled()) return null;
						
						// A stored URL of null counts as different, so the first feed always
						// downloads.
						if(newsURL.equals(mSettings.getNewsURL())){
							if(mSettings.wasNewsShown() == false)
								newsSite = downloadNewsSite(newsURL);
						} 
						else{
							mSettings.setNewsURL(newsURL);
							mSettings.setNewsShown(false);
							newsSite = downloadNewsSite(newsURL); //download it for the first time
						}
					}
					
				} else {
					Log.e("NeoReader", "Failed to download JSON file");
				}
					
					
			} catch (ClientProtocolException e) {
				Log.e("NeoReader", e.getMessage(), e);

			} catch (IOException e) {
				Log.e("NeoReader", e.getMessage(), e);

			} catch (JSONException e){
				Log.e("NeoReader", e.getMessage(), e);
				
			} finally {
				if(reader != null)
					try { reader.close(); } catch (IOException e) {}
				if(inputStream != null){
					try { inputStream.close(); } catch (IOException e) {}
				}
			}
		
			
			// Any download, parse or status failure is only logged, and the method returns null,
			// which posts no message.
			return newsSite;
		}

		
		/**
		 * Reads the page with the same line-joining as the feed. A status other than 200 or a
		 * cancellation returns null, and IO errors reach the caller's catch blocks.
		 */
		private String downloadNewsSite(String s) throws IllegalStateException, IOException {
				String newsSite = null;
				InputStream inputStream = null;
				BufferedReader reader = null;
				
				StringBuilder sb = new StringBuilder();
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(s);
				
				try {
					HttpResponse response = client.execute(get);
					StatusLine statusLine = response.getStatusLine();
					if(isCancelled()) return null;
					
					if(statusLine.getStatusCode() == HttpStatus.SC_OK){
						HttpEntity entity = response.getEntity();
						inputStream = entity.getContent();
						reader = new BufferedReader(new InputStreamReader(inputStream));
						String line;
						while((line = reader.readLine()) != null){
							if(isCancelled()) return null;
							sb.append(line);
						}
						
						newsSite = sb.toString();
					}
				}  finally {
					if(reader != null)
						try { reader.close(); } catch (IOException e) {}
					if(inputStream != null){
						try { inputStream.close(); } catch (IOException e) {}
					}
				}
				
				return newsSite;
		}
		@Override
		protected void onPostExecute(String result) {
			
			// Hands the page to handleMessage, which shows it only once no dialog, drawer or
			// startup state is active.
			if(result != null && !isCancelled()){
				Message msg = Message.obtain();
				msg.what = MSG_NEWSFEED;				
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}
	}

	
// Joins the network from a Wi-Fi code on a pooled worker. The result codes are 0 (done), 1 (Wi-Fi
// could not be enabled), 2 (enabling timed out), 3 (password missing for an encrypted network) and
// 4 (adding the network failed). onPostExecute turns each into a toast.
private class WiFiTask extends PooledAsyncTask<WiFi, Void, Integer>{

	@Override
	protected Integer doInBackground(WiFi... params) {
		Thread.currentThread().setName(getClass().getSimpleName());
		Log.d("NeoReader", getClass().getSimpleName() + " with TID " + android.os.Process.myTid());
		
		WifiManager wifiManager = params[0].getWifiManager();
		
		if(wifiManager.isWifiEnabled() == false){
			Log.d("NeoReader", "Turning on WiFi");
			if(!wifiManager.setWifiEnabled(true)){
				Log.d("NeoReader", "WiFi could not be turned on");
				return 1;
			}
			
			Log.d("NeoReader", "WiFi turned on");
			// Polls every 500 ms. After 20 checks, about 10 s, it gives up with code 2.
			for(int i=0; wifiManager.isWifiEnabled() == false; i++){
				if(i >= 20){
					Log.d("NeoReader", "Turning on WiFi timed out");
					return 2;
				}
				
				try{ Thread.sleep(500); } catch (InterruptedException e){}
			}
		}

		//Connecting
		if(params[0].getEncryption() == WiFi.Encryption.NONE){
			if(params[0].addOpenNetwork() == false)
				return 4;
		} else if(params[0].getPassword() == null || params[0].getPassword().length() == 0){
			return 3;
		} else if(params[0].getEncryption() == WiFi.Encryption.WEP){
			if(params[0].addWEPNetwork() == false)
				return 4;
		} else if(params[0].getEncryption() == WiFi.Encryption.WPA){
			if(params[0].addWPANetwork() == false)
				return 4;
		}
		
		return 0;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// The progress dialog is dismissed and DIALOG cleared before the toast. Then the activity
		// finishes or resumes scanning, following close-after-action whatever the result.
		if(mDialog != null && mDialog instanceof ProgressDialog){
			unsetState(ACTIVITY_DIALOG);
			mDialog.dismiss();
			setDialog(null);
		}
		
		if(result == 1){
			Toast.makeText(NeoReaderActivity.this, mStrings.getMSG_WIFI_NOT_ENABLED(), Toast.LENGTH_LONG).show();
			
		} else if(result == 2){
			Toast.makeText(NeoReaderActivity.this, mStrings.getMSG_WIFI_TIME_OUT(), Toast.LENGTH_LONG).show();
			
		} else if(result == 3){
			Toast.makeText(NeoReaderActivity.this, mStrings.getMSG_WIFI_NO_PASSWORD(), Toast.LENGTH_LONG).show();
			
		} else if(result == 4){
			// This failure message is fixed English text, not a localized string.
			Toast.makeText(NeoReaderActivity.this, "WiFi connection failed.", Toast.LENGTH_LONG).show();
		}
		
		if(mSettings.isCloseAfterAction())
			finish();
		else{
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}
}
	
}
