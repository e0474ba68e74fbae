package de.norsalin.neoreader;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.util.IabHelper;
import com.facebook.Session;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mobileapptracker.MATResponse;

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
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeParameters;
import de.norsalin.neoreadersdk.CodeParser;
import de.norsalin.neoreadersdk.InsufficientLicenseException;
import de.norsalin.neoreadersdk.License;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.ViewfinderView;
import de.norsalin.neoreadersdk.WebCodeParameters;
import java.io.File;

public class NeoReaderActivity extends Activity implements ViewfinderListener, DialogInterface.OnClickListener,
        SettingsTab.OnSettingsChangedListener, CodeTab.OnCodeEnteredListener, InviteTab.OnSocialTabListener,
        SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener, HistoryTab.HistoryTabListener,
        Handler.Callback, Runnable, Animation.AnimationListener, DialogInterface.OnCancelListener,
        WebCodeConfirmationDialog.OnWebCodeContinueDialogListener,
        CallCodeConfirmationDialog.OnCallCodeContinueDialogListener,
        UnknownCodeConfirmationDialog.OnUnknownCodeContinueDialogListener,
        SMSCodeConfirmationDialog.OnSMSCodeContinueDialogListener,
        EmailCodeConfirmationDialog.OnEmailCodeContinueDialogListener,
        MarketCodeConfirmationDialog.OnMarketCodeContinueDialogListener,
        CardCodeConfirmationDialog.OnCardCodeContinueDialogListener,
        WifiCodeConfirmationDialog.OnWifiCodeContinueDialogListener, LocationListener,
        SettingsTab.OnSystemLocationServicesClickListener, TabHost.OnTabChangeListener, View.OnTouchListener,
        IntentChooserDialog.IntentChooserDialogListener, Appirater.AppiraterListener,
        AppiraterDialog.OnAppiraterDialogListener, MebkmCodeConfirmationDialog.OnMebkmCodeContinueDialogListener,
        View.OnClickListener, FacebookDialog.OnFacebookDialogListener, IabHelper.OnIabSetupFinishedListener,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        DecodingFailedDialog.OnDecodingFailedDialogListener, AdListener, FeedbackDialog.OnFeedbackDialogListener,
        NewsFeedDialog.OnNewsFeedDialogListener, MATResponse
{

	CodeTab mCodeTab;
	FocusMode mFocusMode;
	ImageButton mHandle;
	HistoryTab mHistoryTab;
	InviteTab mInviteTab;
	License mLicense;
	NewsFeedTask mNFT;
	Settings mSettings;
	SettingsTab mSettingsTab;
	SlidingDrawer mSlider;
	View mSplashBgnd;
	ImageView mSplashLogo;
	ViewfinderView mViewfinder;

	private enum FocusMode
	{
		NA,
		AUTO,
		MACRO,
		CONTINUOUS
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// This path also needs the handle to be pressed. Returning false lets the slider still
		// handle the touch.
		if(v==mSlider && event.getAction()==MotionEvent.ACTION_DOWN && mHandle.isPressed())
		{
			mViewfinder.stopLivestreamDecoding();
		}
		else if(v==mSlider && event.getAction()==MotionEvent.ACTION_UP && !issetState(32)) // ACTIVITY_SLIDER
		{
			startLivestreamDecoding();
		}
		return false;
	}

	
	
	
	
 	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
		boolean handled = true;
		
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
	    	finish();
    	}	
		else if(keyCode == KeyEvent.KEYCODE_FOCUS)
    	{
			// Exact comparison, so focusing only happens while RUNNING is the sole flag. With a
			// dialog (2|16=18) or the slider (2|32=34) open, the key does nothing.
			if(mState==2) mViewfinder.autofocus(); // ACTIVITY_RUNNING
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
    	else handled = super.onKeyDown(keyCode, msg);

        return handled;
    }
    
    
    
    
    
    
 	Strings mStrings;
    
 	private void initStrings(Language.Abbreviation language)
	{
		// Any language without its own strings falls back to English.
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



	
	private void startAutoFocussingTimer()
	{
		// Only AUTO focus mode gets a timer, and a period of 0 disables it. Removing callbacks
		// first keeps a single focus loop running. The first focus comes after 500 ms.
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
		try
		{
			mViewfinder.startLivestreamDecoding(mLicense);
		}
		catch(InsufficientLicenseException e)
		{
			Log.e("NeoReader", e.getMessage(), e);

			// The exception dialog sets DIALOG state, which keeps decoding and the focus loop from
			// restarting when the drawer closes.
			ExceptionDialog ed = new ExceptionDialog(this, mStrings, this, e);
			this.setDialog(ed);
			this.setState(16); // ACTIVITY_DIALOG
			ed.show();
		}
	}
	
	
	
    
	
	
	// ---------------------------------------------------------------
	// endregion </ViewFinder ui handling>
	
	
	
	
	TabHost mTH;
	
	
	
 	private View createIndicatorView(CharSequence label, int resIdImage) 
    {
		// initialize empty tab view
        final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	
	
	


	@Override
	public void onSettingsChanged(Settings s)
	{
		Log.d("NeoReader", "onSettingsChanged");
		
		// Both flags must be computed before mSettings is replaced below, because they compare the
		// old settings with the new ones.
		boolean camChange = (s.getCameraId()!=mSettings.getCameraId());
		boolean changeLanguage = (s.getLanguage()!=mSettings.getLanguage());
		
		// Updates are removed only on a change from on to off. Turning location on is handled when
		// the drawer closes.
		if(mSettings.isLocation() && !s.isLocation()) // turn off location provider service
		{
			mLocationManager.removeUpdates(this);
			mLocation = null;
		}
		
		// reload preferences
		mSettings = s.clone();
		
		// Flag 512 keeps a second camera switch from starting while one is running. The camera is
		// reopened off the UI thread behind a cancelable progress dialog.
		if(camChange && !issetState(512))
		{
			setState(512);
			setDialog(ProgressDialog.show(this, "", mStrings.getPLEASEWAIT()+"...", true, true));
			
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
			mHandler.removeMessages(3); // drop pending news feed messages, so only one is shown
			mNFT = (NewsFeedTask) new NewsFeedTask().executePooled();
		}

		
		// An engine is switched only when the license unlocks it. Otherwise the setting is
		// ignored.
		if(mLicense.is1DUnlocked()) mViewfinder.use1DEngine(mSettings.isOneD());
		if(mLicense.isDataMatrixUnlocked()) mViewfinder.useDMEngine(mSettings.isDm());
		if(mLicense.isQRUnlocked()) mViewfinder.useQREngine(mSettings.isQr());
		if(mLicense.isAztecUnlocked()) mViewfinder.useAztecEngine(mSettings.isAztec());
		if(mLicense.isPDF417Unlocked()) mViewfinder.usePDF417Engine(mSettings.isPDF417());
		
    	// Ads are requested again only while ad removal is off.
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
		mSlider.animateClose();		
		// The field is cleared before decoding, so the entered text is not kept for the next
		// entry.
		mCodeTab.clearCode();
		
		Code code = new Code(text);
		onDecodingSucceeded(code, CodeSource.KEYBOARD);
	}


	
	
	@Override
	public void onSelectImage()
	{
		Log.d("NeoReader", "onSelectImage");
		mSlider.animateClose();
		
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/jpeg");
		startActivityForResultSafely(photoPickerIntent, 262143);
	}

	
	
	
	@Override
	public void onCodeExecute(Code code)
	{
		mSlider.animateClose();		
		onDecodingSucceeded(code, CodeSource.HISTORY);
	}

	
	
	
	
	@Override
	public void onCodeEdit(long id, String title)
	{
		// create async task for this modification
		HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.EDIT;
		// Id and title are set on the shared enum constant, so they stay there for later uses of
		// EDIT until set again.
		htatt.setId(id);
		htatt.setTitle(title);

		// start access on history table
		new HistoryTableAccessTask().executePooled(htatt);
	}






	@Override
	public void onEventGhost(Code code)
	{
		Log.d("NeoReader", "onEventGhost");
		// The code is stored in the history before parsing, so it is kept even when the license
		// check below fails.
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
			this.setState(16); // ACTIVITY_DIALOG
			ed.show();
			
			return;
		}
		
		// Only web codes are forwarded. Other parsed types are stored but not sent.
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
			// Import and export use the same fixed file in the root of external storage.
			path += File.separator + "neoreader.csv";

			// create async task for this import
			HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.IMPORT;
			htatt.setFile(new File(path));
			
			// start import on history table
			new HistoryTableAccessTask().executePooled(htatt);	
		}
		else
		{
			// When storage is not mounted, the message shows the storage directory without the
			// file name.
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
    	// The drawer may not open over a dialog, so it is closed again right away.
    	if(issetState(16)) // ACTIVITY_DIALOG
    	{
    		mSlider.close();
    	}
    	else
    	{	
    		// SLIDER state stops both the focus loop and decoding until the drawer closes.
    		setState(32); // ACTIVITY_SLIDER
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
		unsetState(32); // ACTIVITY_SLIDER

		// hide virtual keyboard
		if(mTH!=null)
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mTH.getApplicationWindowToken(), 0);		
		}
		((ImageButton) mSlider.getHandle()).setPressed(false);
		
		// The first drawer close ends the INITIAL state, which also stops the news feed from being
		// held back for that reason.
		if(issetState(128)) // ACTIVITY_INITIAL
		{
			unsetState(128);
		}
		
		mCodeTab.stopLoadingAd();
		mHistoryTab.stopLoadingAd();

		// The settings tab shows system location as unavailable only when both GPS and network
		// providers are off.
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
		
		// Scanning restarts only if the activity is running and no dialog has taken over.
		if(issetState(2) && !issetState(16)) // ACTIVITY_RUNNING, no ACTIVITY_DIALOG
		{
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}



	
	int mState;
	

	// mState is a bit set: 1 STARTING, 2 RUNNING, 4 FINISHING, 8 PAUSING, 16 DIALOG, 32 SLIDER,
	// 128 INITIAL, 256 GALLERY_DECODING, 512 camera switch in progress. Setting an already set
	// flag changes nothing.
	private void setState(int state)
	{
		int old = mState;
		mState |= state;
		
		Log.d("NeoReader", "state: "+getState(old)+" => "+getState(mState));
	}

	private void unsetState(int state)
	{
		int old = mState;
		mState &= ~state;
		
		Log.d("NeoReader", "state: "+getState(old)+" => "+getState(mState));
	}

	private boolean issetState(int state)
	{
		// True only when every bit of the mask is set, so a combined mask such as 16|32 needs both
		// flags, not either one.
		return (mState & state)==state;
	}
	
	
	// Builds a log label only. Bit 512 has no name here, so a state of 512 alone prints as an
	// empty string.
	private String getState(int state)
	{
		String s = "";
		
		if(state==0)
		{
			s = "0";
		}
		else
		{
			if( (state & 1)==1 ) s += "ACTIVITY_STARTING "; 
			if( (state & 128)==128 ) s += "ACTIVITY_INITIAL "; 
			if( (state & 2)==2 ) s += "ACTIVITY_RUNNING "; 
			if( (state & 8)==8 ) s += "ACTIVITY_PAUSING "; 
			if( (state & 4)==4 ) s += "ACTIVITY_FINISHING "; 
			if( (state & 16)==16) s += "ACTIVITY_DIALOG ";
			if( (state & 32)==32) s += "ACTIVITY_SLIDER ";
			if( (state & 256)==256) s += "ACTIVITY_GALLERY_DECODING ";
		}
		
		return s;
	}
	
	
 	Dialog mDialog;
	

 	private void setDialog(Dialog dialog)
 	{
 		String d1 = (mDialog==null) ? "null" : mDialog.getClass().getSimpleName();
 		String d2 = (dialog==null) ? "null" : dialog.getClass().getSimpleName();
		
 		Log.d("NeoReader", "dialog: "+d1+" => "+d2);
 		
		// The previous dialog is only replaced in the field, not dismissed.
		mDialog = dialog;
 	}
 	
 	

 	
 	
	Handler mHandler;


	@Override
	public boolean handleMessage(Message msg)
	{
		Log.d("NeoReader", "handleMessage "+msg.what);
		
		switch(msg.what)
		{
			case 1: // start
				
				if(issetState(1)) // ACTIVITY_STARTING
				{
					// The handler recycles msg after dispatch, so a copy is posted instead. Start
					// and resume are retried every 250 ms until STARTING is cleared, and are
					// dropped once FINISHING or PAUSING is set.
					Message m = Message.obtain(msg);
					mHandler.sendMessageDelayed(m, 250);
				}
				else if(!issetState(4) && !issetState(8)) // not finishing, not pausing
				{
					start();
				}
				
				break;
				
			case 2: // resume

				if(issetState(1)) // ACTIVITY_STARTING
				{
					Message m = Message.obtain(msg);
					mHandler.sendMessageDelayed(m, 250);
				}
				else if(!issetState(4) && !issetState(8)) // not finishing, not pausing
				{
					resume();
				}
				
				break;
			
			case 3: // news feed
				
				// Each of these states re-posts the feed every 2000 ms, so the dialog waits until
				// the splash, another dialog and the slider are all gone.
				if(issetState(128) || issetState(1) || issetState(16) || issetState(32))
				{
					// initial, starting, dialog or slider: retry later
					Message m = Message.obtain(msg);
					mHandler.sendMessageDelayed(m, 2000);
				}
				else if(!issetState(4) && !issetState(8)) // not finishing, not pausing
				{
					// stop livestream decoding
					mViewfinder.stopLivestreamDecoding();
					
					// base url of the news feed
					String url = mSettings.getNewsURL();
					String baseURL = url.substring(0, url.lastIndexOf("/")+1);
					
					// show news feed dialog
					NewsFeedDialog nfd = new NewsFeedDialog(this, (String) msg.obj, baseURL, mStrings, this);
					this.setDialog(nfd);
					this.setState(16); // ACTIVITY_DIALOG
					nfd.show();
				}

				break;

			default:
				break;
		}
						
		// Returns false in every case, so the message also reaches any default handling.
		return false;
	}



	@Override
	public void run()
	{
		if(!issetState(4)) // not finishing
		{
			Log.d("NeoReader", "autofocus()");
			mViewfinder.autofocus();
			// The period setting is in seconds, e.g. 3 posts the next focus after 3000 ms. The
			// loop ends once FINISHING is set or the callbacks are removed.
			mHandler.postDelayed(this, mSettings.getAutofocusPeriod()*1000);							
		}		
	}

	
	
	
	


	void removeSplash()
	{
		AlphaAnimation aa = new AlphaAnimation(1,0);
		aa.setAnimationListener(this);
		aa.setDuration(500);
		
		// The pivot is the logo center, so it grows to 20 times its size around its middle while
		// the background fades out over 500 ms.
		ScaleAnimation sa = new ScaleAnimation(1, 20, 1, 20, mSplashLogo.getWidth()/2, mSplashLogo.getHeight()/2);
		sa.setAnimationListener(this);
		sa.setDuration(1250);
		sa.setInterpolator(new AccelerateInterpolator(1.4f));		
		
		mSplashLogo.startAnimation(sa);
		mSplashBgnd.startAnimation(aa);
	}


	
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
				// The slider becomes visible only when the fade-in ends.
				if(mSlider!=null) mSlider.setVisibility(View.VISIBLE);
			}
		});
		aa.setDuration(1000);

		mSlider.startAnimation(aa);
	}
	
	
	
	Location mLocation;
	LocationManager mLocationManager;
	

	boolean mAdviewRemoval = false;	
	AdView mAdView;
	AdRequest mAdRequest = new AdRequest();

}
