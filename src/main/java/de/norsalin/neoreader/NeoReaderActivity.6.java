package de.norsalin.neoreader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.android.vending.util.IabHelper;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.mediation.millennial.MillennialAdapterExtras;
import com.mobileapptracker.MATResponse;

import de.lanteto.bt.R;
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
import de.norsalin.neoreadersdk.Gateway;
import de.norsalin.neoreadersdk.SDK;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.ViewfinderView;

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
		NewsFeedDialog.OnNewsFeedDialogListener, MATResponse {

	AdView mAdView;

	boolean mAdviewRemoval = false;
	AdRequest mAdRequest = new AdRequest();
	
	SlidingDrawer mSlider;
	TabHost mTH;
	CodeTab mCodeTab;
	HistoryTab mHistoryTab;
	ImageView mFlash;
	ImageView mCameraSwitcher;
	LocationManager mLocationManager;
	
	Location mLocation;
	Settings mSettings;

	Strings mStrings;
	Appirater mAppirater;
	ViewfinderView mViewfinder;


	@Override
	public void onLocationChanged(Location location) {
		Log.d("NeoReader", "onLocationChanged");
		if (isBetterLocation(location)) {
			mLocation = location;
			// The new location feeds the ad request before any reload. Nothing is reloaded while
			// ads are removed.
			if (!mAdviewRemoval) {
				setMMAdViewDemographics();
				if (mAdView != null) {
					mAdView.loadAd(mAdRequest);
				}
				// Only the ad of the tab currently visible in the open slider is reloaded.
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
			// Zero minimum time and distance deliver every update from the newly enabled provider.
			// Each one goes through isBetterLocation.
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
		// A null reading never replaces anything. The first non-null reading is always accepted.
		if (location == null) {
			return false;
		} else if (mLocation == null) {
			return true;
		}

		long timeDelta = location.getTime() - mLocation.getTime();
		// 120000 ms is two minutes. A reading more than two minutes newer always wins, whatever
		// its accuracy, and one more than two minutes older always loses.
		boolean isSignificantlyNewer = timeDelta > 120000;
		boolean isSignificantlyOlder = timeDelta < -120000;
		boolean isNewer = timeDelta>0;
		
		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}
		
		// The cast truncates toward zero, so accuracy differences under one metre count as zero.
		// For example, 10.9 - 10.2 gives 0: the fix is neither more nor less accurate, and a newer
		// one is accepted below.
		int accuracyDelta = (int) (location.getAccuracy() - mLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		boolean isFromSameProvider = isSameProvider(location.getProvider(), mLocation.getProvider());
		
		// Checked first, so a more accurate reading wins even when it is up to two minutes older
		// than the current one.
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}

	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same provider.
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
		Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		startActivitySafely(intent);
	}


	private Gateway createGatewayInstance() {
		String ctry = null;
		String gender = null;
		// An unset country or gender is passed as null instead of its name.
		if (!mSettings.getCountry().equals(Country.Abbreviation.NS)) {
			ctry = mSettings.getCountry().name();
		}
		if (!mSettings.getGender().equals(Gender.Abbreviation.NS)) {
			gender = mSettings.getGender().name();
		}
		Gateway gw = new Gateway(this, "2", mSettings.getLanguage().name(), mSettings.getAge(), ctry,
				gender, mSettings.getUuid());
		// The gateway's ad setting mirrors mAdviewRemoval at the moment of creation.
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
		
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
		i.putExtra(Intent.EXTRA_TEXT, "");
		i.putExtra(Intent.EXTRA_SUBJECT, "");
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.setType("text/plain");
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i,
			31, 1, false, this);
		setDialog(icd);
		setState(16);
		icd.show();
	}

	@Override
	public void onFollowTwitter() {
		Log.d("NeoReader", "onFollowNeoReader");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/#!/example"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, 0, false, this);
		setDialog(icd);
		setState(16);
		icd.show();
	}

	@Override
	public void onGetOurSDK() {
		Log.d("NeoReader", "onGetOurSDK");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/92532433"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, 0, false, this);
		setDialog(icd);
		setState(16);
		icd.show();
	}
	
	@Override
	public void onFollowLinkedIn() {
		Log.d("NeoReader", "onFollowLinkedIn");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/20581142"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, 0, false, this);
		setDialog(icd);
		setState(16);
		icd.show();
	}
	
	@Override
	public void onLikeNeoReader() {
		Log.d("NeoReader", "onLikeNeoReader");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, 0, false, this);
		setDialog(icd);
		setState(16);
		icd.show();
	}
	
	@Override
	public void onNeoSphere() {
		Log.d("NeoReader", "onLikeNeoReader");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/53656668"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, 0, false, this);
		setDialog(icd);
		setState(16);
		icd.show();
	}
	
	@Override
	public void onVisitOurSite() {
		Log.d("NeoReader", "onVisitOurSite");
		mSlider.animateClose();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/92532490"));
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, 0, false, this);
		setDialog(icd);
		setState(16);
		icd.show();
	}
	
	@Override
	public void onEmailFeedback() {
		Log.d("NeoReader", "onEmailFeedback");
		mSlider.animateClose();

		FeedbackDialog fd = new FeedbackDialog(this, mStrings, this);
		setDialog(fd);
		setState(16);
		fd.show();
	}
	
	@Override
	public void onEmailFeedbackEntered(String text) {
		Log.d("NeoReader", "onEmailFeedbackEntered");
				
		String[] tos = new String[] {"support@app.example"};
		String[] ccs = null;
		String[] bccs = null;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_CC, ccs);
		intent.putExtra(Intent.EXTRA_BCC, bccs);
		String s = "?";
		try {
			// The version stays "?" if the package lookup fails. The mail body then still carries
			// SDK, OS and device details.
			s = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		intent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\n\nNeoReader %s (%s)\nNeoReaderSDK %s\nAndroid %s (API Level %s)\n%s %s",
					text, s, getPackageName(), SDK.getVersion(), Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MANUFACTURER, 
					Build.MODEL));
		intent.putExtra(Intent.EXTRA_SUBJECT, mStrings.getFEEDBACK());
		// This MIME type limits the chooser to mail-capable apps.
		intent.setType("message/rfc822");

		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, intent, 1, 0, false, this);
		setDialog(icd);
		setState(16);
		icd.show();
	}
	
	@Override
	public void onEmailFeedbackCanceled() {
		Log.d("NeoReader", "onEmailFeedbackCanceled");

		// This is the common dialog exit: clear state, set 2 again, drop the dialog, then resume
		// focusing and live decoding.
		unsetState(-1);
		setState(2);
		setDialog(null);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onAppiraterShowRating() {
		// This package never shows the rating prompt.
		if (!getPackageName().equals("de.lanteto.semc")) {
			Log.d("NeoReader", "onAppiraterShowRating");

			// The rating prompt appears only while state 2 is set and neither 32 nor 16 is.
			// Otherwise the request is dropped, not queued.
			if (!issetState(2)) {
				return;
			}
			if (issetState(32)) {
				return;
			}
			if (issetState(16)) {
				return;
			}

			// Scanning is paused while the dialog is up. Every exit path of the dialog restarts
			// focusing and live decoding.
			stopAutoFocussingTimer();
			mViewfinder.stopLivestreamDecoding();

			AppiraterDialog ad = new AppiraterDialog(this, mStrings, this);
			setDialog(ad);
			setState(16);
			ad.show();	
		}
	}

	@Override
	public void onRateNeoReader() {
		Log.d("NeoReader", "onRateNeoReader");

		// This method is reached both from the open slider and from the rating dialog, so each
		// case is undone separately.
		if (issetState(32)) {
			mSlider.animateClose();
		}
		
		// ratingDone is recorded only when the rating dialog was open.
		if (issetState(16)) {
			unsetState(16);
			setDialog(null);
			mAppirater.ratingDone();
		}

		String product = getPackageName();
		Intent i;
		if (product.equals("de.lanteto.amz")) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + product));
		} else {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + product));
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Log.e("NeoReader", e.getMessage(), e);
			unsetState(-1);
			setState(2);
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}
	
	@Override
	public void onRemindMeLater() {
		mAppirater.ratingPostponed();
		unsetState(-1);
		setState(2);
		setDialog(null);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
	
	@Override
	public void onDontRateNeoReader() {
		mAppirater.ratingDeclined();
		unsetState(-1);
		setState(2);
		setDialog(null);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onIntentChosen(Intent i, int type, int id, boolean closeActivity) {
		Log.d("NeoReader", "onIntentChosen");
		// For id 1, type picks which localized text goes into EXTRA_TEXT. Type 3 opens a
		// FacebookDialog instead and starts no activity.
		if (id == 1) {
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
					"http://get.app.example/images/logo.png", mStrings, 131071,
					this);
				setDialog(fd);
				setState(16);
				fd.show();
			} else {
				i.putExtra(Intent.EXTRA_TEXT, mStrings.getSHARENEOREADER_GENERIC_TEXT());
				onIntentChosenStartActivity(i, closeActivity);
			}
		} else if (id == 2) {
			// EXTRA_STREAM survives only for type 1. The caller's EXTRA_TEXT is read and formatted
			// into a template, so it must be set before the chooser opens.
			if (type != 1) {
				i.removeExtra(Intent.EXTRA_STREAM);
			}
			if (type == 3) {
				FacebookDialog fd = new FacebookDialog(this, mStrings.getSHARE(),
						String.format(mStrings.getSHARECODE_FACEBOOK(), i.getStringExtra(Intent.EXTRA_TEXT)),
						i.getStringExtra("url"), null, mStrings, 131071,
						this);
					setDialog(fd);
					setState(16);
					fd.show();
			} else if (type == 4) {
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
		unsetState(-1);
		setState(2);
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
    	setState(2);
    	setDialog(null);
    	
    	startAutoFocussingTimer();
    	startLivestreamDecoding();
	}


	/**
	 * For ad personalization: sets gender and location on the ad request.
	 */
	void setMMAdViewDemographics() {
		if (mAdRequest != null) {
			MillennialAdapterExtras mae = new MillennialAdapterExtras();

			// Any gender other than M or F is sent as UNKNOWN.
			if (mSettings.getGender() == Gender.Abbreviation.M) {
				mAdRequest.setGender(AdRequest.Gender.MALE);
			} else if (mSettings.getGender() == Gender.Abbreviation.F) {
				mAdRequest.setGender(AdRequest.Gender.FEMALE);
			} else {
				mAdRequest.setGender(AdRequest.Gender.UNKNOWN);
			}

			// When location is disabled, the request's location is cleared so an earlier fix is
			// not sent.
			if (mSettings.isLocation()) {
				mAdRequest.setLocation(mLocation);
			} else {
				mAdRequest.setLocation(null);
			}

			mAdRequest.setNetworkExtras(mae);
		}
	}

	private void remove() {
		if (mAdView != null) {
			LinearLayout adviewPanel = (LinearLayout) findViewById(R.id.admobPanel);
			adviewPanel.removeView(mAdView);
			// The listener is detached before destroy so no callback reaches the activity
			// afterwards. Nulling mAdView lets add() build a new one.
			mAdView.setAdListener(null);
			mAdView.destroy();
			mAdView = null;

			adviewPanel.requestLayout();

			float density = getResources().getDisplayMetrics().density;
			// 8 dp in pixels. At density 2.0 this is 16 px on the left and top.
			mViewfinder.setLogoMargins((int)(8*density), (int)(8*density), 0, 0);
			mViewfinder.invalidate();

		}
	}

	private void add() {
		// This does nothing while a banner already exists. Index 0 puts the banner first in the
		// panel.
		if (mAdView == null) {
			LinearLayout adviewPanel = (LinearLayout) findViewById(R.id.admobPanel);
			mAdView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 53);
			// top | right
			mAdView.setGravity(53);
			mAdView.setLayoutParams(llp);
			mAdView.setAdListener(this);
			adviewPanel.addView(mAdView, 0);			

			adviewPanel.requestLayout();
		}
	}


	// Tracks the torch toggle and mirrors the selected state of mFlash.
	boolean flashOn = false;
	
	@Override
	public void onClick(View v) {
		Log.d("NeoReader", "onClick");
		// Views are matched by identity, so only these two views react.
		if (v == mFlash) {
			onClickFlash();
		} else if (v == mCameraSwitcher) {
			onClickCameraSwitcher();
		}
	}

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
}
