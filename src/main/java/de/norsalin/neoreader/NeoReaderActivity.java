package de.norsalin.neoreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.vending.util.IabHelper;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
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
import de.norsalin.neoreader.dialog.WifiCodeConfirmationDialog;
import de.norsalin.neoreadersdk.License;
import de.norsalin.neoreadersdk.Resolution;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.ViewfinderView;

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
	private static final String PREFS_NAME = "NeoReader4Prefs";

	private static final String TAG = "NeoReader";

	static
	{
		// Both native libraries load when the class is initialized, before any instance exists. A
		// missing library throws UnsatisfiedLinkError at that point.
		System.loadLibrary("lavalib");
		System.loadLibrary("jpeg-turbo");
	}

	/******* MESSAGES ********/
	private static final int MSG_START = 1;
	private static final int MSG_RESUME = 2;
	private static final int MSG_NEWSFEED = 3;

	/******* REQUEST IDS ********/
	private static final int FACEBOOK_REQUEST_ID = 131071;
	private static final int IAB_REQUEST_ID = 196607;
	private static final int GALLERY_REQUEST_ID = 262143;

	/******* INTENT KINDS ********/
	private static final int INTENT_DONT_CARE = 0;
	private static final int INTENT_SHARE_NEOREADER = 1;
	private static final int INTENT_SHARE_CODE = 2;
	private static final int INTENT_GATEWAY = 3;

	private static final String SKU_ADVIEW_REMOVAL = "neoreader_adview_removal";
	// 120000 ms is 2 × 60 × 1000, that is two minutes.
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
	SoftwareWebView mWVHelp;
	SoftwareWebView mWVHelpHeader;

	boolean mAdviewRemoval = false;

	/**************************************************/
	/******* DIALOG ********/
	Dialog mDialog;
	/******* RESOLUTION ********/
	Resolution mScreenRes;
	int mOrientation;

	/******* RUNNING STATE ********/
	private static final int ACTIVITY_STARTING = 0x00000001;
	private static final int ACTIVITY_RUNNING = 0x00000002;
	private static final int ACTIVITY_FINISHING = 0x00000004;
	private static final int ACTIVITY_PAUSING = 0x00000008;
	private static final int ACTIVITY_SLIDER = 0x00000020;
	private static final int ACTIVITY_DIALOG = 0x00000010;
	private static final int ACTIVITY_GALLERY_DECODING = 0x00000100;
	private static final int ACTIVITY_CHANGING_CAMERA = 0x00000200;
	private static final int ACTIVITY_INITIAL = 0x00000080;
	int mState;

	/******* TASKS ********/
	InitializationTask mIT;
	GalleryDecoderTask mGDT;
	NewsFeedTask mNFT;
	WiFiTask mWT;

	/******* DATA ********/
	Appirater mAppirater;
	String mBranding;
	FocusMode mFocusMode;
	HistoryDatabase mHDb;
	Handler mHandler;
	License mLicense;
	Location mLocation;
	LocationManager mLocationManager;
	NeoReaderActivityBundle mOldBundle;
	Settings mSettings;
	SharedPreferences mSharedPrefs;
	Strings mStrings;
	boolean flashOn = false;

	/******* TRACKING ********/
	MobileAppTracker mMobileAppTracker = null;

	/******* SHARING ********/
	UiLifecycleHelper uiHelper;

	// Forwards every Facebook session change to onSessionStateChange.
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
	AdRequest mAdRequest = new AdRequest();
	String mAdviewItem;


	@SuppressLint("NewApi")
	private void preventOrientationChanges()
	{
		// Locks the orientation the screen shows now by combining the configured orientation with
		// the display rotation. At SDK 7 or lower nothing is locked.
		if (Build.VERSION.SDK_INT > 7)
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
					// SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					setRequestedOrientation(8);
					break;
				case Surface.ROTATION_270:
					// SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					setRequestedOrientation(8);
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
					// SCREEN_ORIENTATION_REVERSE_PORTRAIT
					setRequestedOrientation(9);
					break;
				case Surface.ROTATION_180:
					// SCREEN_ORIENTATION_REVERSE_PORTRAIT
					setRequestedOrientation(9);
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

	private void allowOrientationChanges()
	{
		// SCREEN_ORIENTATION_FULL_SENSOR exists only from API 9, so older releases fall back to
		// SCREEN_ORIENTATION_SENSOR.
		if (Build.VERSION.SDK_INT > 8)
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

    	// On API 8 with this one device model, landscape is forced instead of locking the current
    	// orientation.
    	if (android.os.Build.VERSION.SDK_INT == 8 && android.os.Build.MODEL.equals("GT-P1000")) {
			Log.d(TAG, "forced landscape mode");
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	else{
    		preventOrientationChanges();
    	}

		mOrientation = getResources().getConfiguration().orientation;

		// -1 has every bit set, so this clears all state flags before ACTIVITY_STARTING becomes
		// the only one set.
		unsetState(-1);
		setState(ACTIVITY_STARTING);
		setDialog(null);

		// requestWindowFeature must run before setContentView, which happens later in
		// inflateUserInterface.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The handler is created on the main thread with this activity as its callback, so
		// deferred messages arrive on the UI thread.
		mHandler = new Handler(this);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		mMobileAppTracker = new MobileAppTracker(this, "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
		mMobileAppTracker.setMATResponse(this);
		uiHelper = new UiLifecycleHelper(this, mFbCallback);
		// The helper gets the saved state before the user interface is built.
		uiHelper.onCreate(savedInstanceState);
		
		inflateUserInterface();

		mViewfinder.onCreate();

		// handle an image shared with this app
		Intent intent = getIntent();
		String type = intent.getType();
		if (Intent.ACTION_SEND.equals(intent.getAction()) && type != null)
		{
			if (type.startsWith("image/"))
			{
				Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri != null)
				{
					// ACTIVITY_GALLERY_DECODING is set before the task starts, so resume() does
					// not begin live decoding while the shared image is decoded.
					setState(ACTIVITY_GALLERY_DECODING);
					Log.d(TAG, "decode intent image: " + imageUri.toString());
					// The task is kept in mGDT so that onPause can cancel it when the activity
					// finishes.
					mGDT = (GalleryDecoderTask) new GalleryDecoderTask().executePooled( imageUri );
				}
			}
		}

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		Log.d(TAG, "Creating IAB helper.");
		mIABHelper = new IabHelper(this, base64EncodedPublicKey);

		// debug logging off
		mIABHelper.enableDebugLogging(false);
	    
		// Initialization starts last, after the views and the IAB helper it may use exist.
		mIT = (InitializationTask) new InitializationTask().executePooled();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Results are routed by request code. 131071, 196607 and 262143 are 0x1FFFF, 0x2FFFF and
		// 0x3FFFF, so the three never collide.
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
			Uri imageUri = null;
			// data can be null, for example when the picker is left without choosing an image. In
			// that case nothing is decoded.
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
			mTH.setup();

			// In landscape the tab buttons are stacked vertically; in portrait they run in a row.
			if(mOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				mTH.getTabWidget().setOrientation(LinearLayout.VERTICAL);
			}
			else
			{
				mTH.getTabWidget().setOrientation(LinearLayout.HORIZONTAL);
			}
			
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
	    	// setLayerType exists only from API 11, so the help view gets a software layer only
	    	// there.
	    	if(android.os.Build.VERSION.SDK_INT > 10)
	    	{
	    		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    	}
			mWVHelp = (SoftwareWebView) v.findViewById(R.id.WebViewHelp);
			// 0 is fully transparent, so the tab's background shows through the web view.
			mWVHelp.setBackgroundColor(0);
			mTVHelp = (TextView) v.findViewById(R.help.TextViewHelp);
			mWVHelpHeader = (SoftwareWebView) v.findViewById(R.help.WebViewHelpHeader);
			mWVHelpHeader.setBackgroundColor(0);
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
			// Any failure while inflating marks the activity as finishing and cancels a running
			// initialization task before restarting.
			Log.e(TAG, e.getMessage(), e);
			unsetState(ACTIVITY_STARTING | ACTIVITY_RUNNING);
			setState(ACTIVITY_FINISHING);
			
			if(mIT != null && mIT.getStatus() == AsyncTask.Status.RUNNING)
			{
				Log.e(TAG, "***************** Cancel initialization *************************");
				mIT.cancel(true);
				mIT = null;
			}
			restart();
		}
	}
    
    private void initUserInterface()
    {
    	try
        {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // The help page is picked by language. A language value of "en" would load hl_en.html
            // from the assets.
            mWVHelp.loadUrl("file:///android_asset/html/hl_" + mSettings.getLanguage() +".html");
            mWVHelpHeader.loadData("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title></title><meta name=\"Generator\" content=\"Cocoa HTML Writer\"><meta name=\"CocoaVersion\" content=\"949.33\"></head><div align=\"center\"><font color=\"white\" face=\"Helvetica\"><b>" + Html.toHtml(new SpannableString(mStrings.getLEGALINFO())) + "</b></font></div>", "text/html", "utf8");

            // The about text gets the version name followed by the branding as its format
            // argument, plus two trailing newlines.
            mTVHelp.setText(String.format(mStrings.getMSG_ABOUT(), pinfo.versionName + " " + mBranding) + "\n\n");

        	mCodeTab.setStrings(mStrings);
        	mCodeTab.addOnCodeEnteredListener(this);    	
        	
        	mFlash.setOnClickListener(this);
        	
        	mSettingsTab.setStrings(mStrings);
        	mSettingsTab.setSettings(mSettings);
        	mSettingsTab.addOnSettingsChangedListener(this);

        	mInviteTab.setStrings(mStrings);

        	mHistoryTab.setStrings(mStrings);
        	Cursor c = mHDb.getHistoryCursor();
        	// The cursor is used only when it is non-null and open. Otherwise the history table is
        	// requeried in the background.
        	if(c != null && (c == null || !c.isClosed()))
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
	        Log.e(TAG, e.getMessage(), e);
	        // Showing this dialog sets ACTIVITY_DIALOG, which keeps resume() from starting live
	        // decoding.
	        ExceptionDialog ed = new ExceptionDialog(NeoReaderActivity.this, mStrings, NeoReaderActivity.this, e);
	        setDialog(ed);
	        setState(ACTIVITY_DIALOG);
	        ed.show();
        }
    }

	/************************************ USER INTERFACE **************************************/
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();

		// Drops a deferred MSG_RESUME or MSG_START still in the queue, so it is not delivered
		// after the activity has paused.
		mHandler.removeMessages(MSG_RESUME);
		mHandler.removeMessages(MSG_START);

		if (isFinishing()) {
			Log.d(TAG, "onPause: isFinishing");

			// On finishing, the running tasks are cancelled and dropped so none keeps a reference
			// after the activity ends.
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

		// Location updates, the autofocus timer and the camera are released on every pause.
		// resume() acquires the camera again through startLivestream.
		mLocationManager.removeUpdates(this);

		stopAutoFocussingTimer();

		mViewfinder.releaseCamera();

		uiHelper.onPause();
		mViewfinder.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

		mViewfinder.onResume();

		// While still starting, resume() is not called here; MSG_RESUME is posted 250 ms later
		// instead. onPause removes that message if it is still pending.
		if (issetState(ACTIVITY_STARTING)) {
			Message msg = Message.obtain();
			msg.what = MSG_RESUME;
			mHandler.sendMessageDelayed(msg, 250);
		} else {
			resume();
		}
	}

	private void resume() {
		Log.d(TAG, "resume");
		// Clears PAUSING and sets RUNNING before the stream starts, including on a retry posted
		// for return code 4 or 7.
		if (issetState(ACTIVITY_PAUSING)) {
			unsetState(ACTIVITY_PAUSING);
		}
		setState(ACTIVITY_RUNNING);

		// mHDb may still be null if initialization has not yet finished.
		if (mHDb != null) {
			mHDb.open();
		}

		// start the live stream; on error 4 or 7 retry shortly
		int ret = mViewfinder.startLivestream();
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

			// Location updates start only when a system provider is enabled and the user setting
			// allows it. mSettings is null until it is loaded.
			if (mSettings != null && mSettings.isLocation()) {
				startLocationProviders();
			}
		}

		// Live decoding starts only when no dialog, open slider, gallery decode or initial state
		// is pending. Each of those flags keeps the camera stream undecoded.
		if (!issetState(ACTIVITY_DIALOG) && !issetState(ACTIVITY_SLIDER)
				&& !issetState(ACTIVITY_GALLERY_DECODING)
				&& !issetState(ACTIVITY_INITIAL)) {
			Log.d(TAG, "resume: startLivestreamDecoding");
			startAutoFocussingTimer();
			startLivestreamDecoding();
			mAppirater.appEnteredForeground(true);
		}

		uiHelper.onResume();

		Session session = Session.getActiveSession();
		// The stored session state is replayed only for a session that is open or closed.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
	}

	@Override
	protected void onStart()
	{
		Log.d(TAG, "onStart");
		super.onStart();

		// Same deferral as in onResume: while starting, MSG_START is posted after 250 ms instead
		// of calling start(). onPause drops it if it has not yet been delivered.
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

		// Settings are saved on every stop. They are skipped if they were never loaded.
		if (mSettings != null)
		{
			mSettings.save(mSharedPrefs);
		}

		// Stop the activity session by logging
		FlurryAgent.onEndSession(this);

	}
	
	private enum FocusMode { NA, AUTO, MACRO, CONTINUOUS };
}
