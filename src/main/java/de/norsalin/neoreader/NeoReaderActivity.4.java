package de.norsalin.neoreader;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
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
import de.norsalin.neoreader.dialog.WelcomeDialog;
import de.norsalin.neoreader.dialog.WifiCodeConfirmationDialog;
import de.norsalin.neoreadersdk.CallCodeParameters;
import de.norsalin.neoreadersdk.CardCodeParameters;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.EmailCodeParameters;
import de.norsalin.neoreadersdk.Gateway;
import de.norsalin.neoreadersdk.MebkmParameters;
import de.norsalin.neoreadersdk.Organization;
import de.norsalin.neoreadersdk.SMSCodeParameters;
import de.norsalin.neoreadersdk.StructuredName;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.WebCodeParameters;

/**
 * This activity is the single callback target for the viewfinder, tabs, drawer, every code
 * confirmation dialog, location, billing and ads, so each handler must leave the scan state
 * consistent on its own.
 */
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

	SlidingDrawer mSlider;
	ImageView mSplashLogo;
	View mSplashBgnd;
	SettingsTab mSettingsTab;
	Settings mSettings;
	Appirater mAppirater;
	LocationManager mLocationManager;
	Location mLocation;
	WiFiTask mWT;
	Strings mStrings;

	@Override
	public void onAnimationEnd(Animation a) {
		Log.d("NeoReader", "onAnimationEnd");
		if (a instanceof AlphaAnimation && mSplashBgnd != null) {
			mSplashBgnd.setVisibility(View.GONE);
			return;
		} else if (a instanceof ScaleAnimation && mSplashLogo != null) {
			mSplashLogo.setVisibility(View.GONE);
			mSlider.setVisibility(View.VISIBLE);
			// check view states...
			if (issetState(128)) {
				WelcomeDialog wd = new WelcomeDialog(this, mStrings, mSettings.getLanguage(), this);
				setDialog(wd);
				wd.show();
				// 18 is 16 | 2, so both bits are added at once on top of whatever is already set.
				setState(18);
				allowOrientationChanges();
			} else {
				// Location updates are requested only if at least one of the GPS or network
				// providers is enabled and the user setting allows it. The settings tab is told
				// the system state either way.
				if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					mSettingsTab.setSystemLocationServices(false);
				} else {
					mSettingsTab.setSystemLocationServices(true);
					if (mSettings != null && mSettings.isLocation())
						startLocationProviders();
				}
				// Scanning resumes only when none of bits 16, 32 or 256 is set. Otherwise 2 is
				// added and the existing bits are kept, so whatever set them still owns the
				// screen.
				if (!issetState(16) && !issetState(32) && !issetState(256)) {
					startLivestreamDecoding();
					startAutoFocussingTimer();
					// The all-ones mask covers every bit, so afterwards the state holds only what
					// setState(2) adds.
					unsetState(0xFFFFFFFF);
					setState(2);
					setDialog(null);
					mAppirater.appLaunched(true);
				} else {
					setState(2);
				}
				allowOrientationChanges();
			}
		}
		return;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	// Relaunches the app by scheduling its own launch intent one second ahead and then ending the
	// process. The alarm must be registered before System.exit, since nothing after it runs. With
	// RTC the alarm does not wake a sleeping device, so the relaunch may wait until it wakes.
	public void restart() {
		Log.v("NeoReader", "trying to restart NeoReader");
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), getIntent().getFlags()));
		System.exit(2);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mWT != null) {
			mWT.cancel(true);
			if (dialog instanceof ProgressDialog) {
				unsetState(16);
				setDialog(null);
			}
			startAutoFocussingTimer();
			startLivestreamDecoding();
		}
	}

	// Every history row written here is stored unprotected, and the write runs on a pooled
	// background task rather than the UI thread.
	private void dbInsertCode(Code code, String title) {
		HistoryTableAccessTaskType htatt = HistoryTableAccessTaskType.INSERT;
		htatt.setCode(code.getCode());
		htatt.setTitle(title);
		htatt.setCodeType(code.getCodeType());
		htatt.setTimestamp(code.getTimestamp());
		htatt.setProtected(false);
		new HistoryTableAccessTask().executePooled(htatt);
	}

	// Title fallback order: the code's own title, then the web parameters' title, then the code's
	// string form. The cast requires WebCodeParameters.
	private void dbInsertWebCode(Code code) {
		String title = code.getTitle();
		if (title == null) {
			title = ((WebCodeParameters) code.getCodeParameters()).getTitle();
			if (title == null)
				title = code.toString();
		}
		dbInsertCode(code, title);
	}
	
	// Same fallback order as web codes, but the cast requires MebkmParameters.
	private void dbInsertMebkmCode(Code code) {
		String title = code.getTitle();
		if (title == null) {
			title = ((MebkmParameters) code.getCodeParameters()).getTitle();
			if (title == null)
				title = code.toString();
		}
		dbInsertCode(code, title);
	}

	// An explicit title is stored as is. Otherwise the first available of structured name,
	// formatted name or first organisation is used, or "..." if none exists, always prefixed with
	// "CARD:". For example, a formatted name "Ann Lee" is stored as "CARD:Ann Lee".
	private void dbInsertCardCode(Code code) {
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
				s = getString(((Organization) ccp.getOrganization().get(0)).getName());
			} else {
				s = "...";
			}
			dbInsertCode(code, "CARD:" + s);
		}
	}

	// OnWebCodeContinueDialogListener
	@Override
	public void onWebCodeOpen(Code code, CodeSource src) {
		// Every confirmation handler below starts by resetting the state to exactly 2. All except
		// the cancel handlers also write the code to history before acting.
		Log.d("NeoReader", "onWebCodeOpen");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertWebCode(code);
		Gateway gw = createGatewayInstance();
		Intent i;
		// Codes reopened from history or the gallery are prepared without a location, while live
		// scans attach mLocation, which may still be null without a fix.
		if (src == CodeSource.HISTORY || src == CodeSource.GALLERY) {
			i = gw.prepare(code);
		} else {
			i = gw.prepare(code, mLocation);
		}
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, 3, mSettings.isCloseAfterAction(), this);
		setDialog(icd);
		// Bit 16 is set after the chooser is registered. It is one of the bits that keeps
		// onAnimationEnd from restarting scanning.
		setState(16);
		icd.show();
	}

	@Override
	public void onWebCodeCancel(Code code) {
		Log.d("NeoReader", "onWebCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(2);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onWebCodeCodeShare(Code code) {
		Log.d("NeoReader", "onWebCodeCodeShare");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertWebCode(code);
		onCodeShare(code);
	}

	@Override
	public void onWebCodeEventGhost(Code code) {
		Log.d("NeoReader", "onWebCodeEventGhost");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertWebCode(code);
		// The URL is sent under the event name "NeoReader.WebCode" and the code is already stored,
		// so scanning resumes right away.
		EventGhost.send(this, "NeoReader.WebCode", ((WebCodeParameters) code.getCodeParameters()).getUrl());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onWebCodeCodeJustStore(Code code) {
		Log.d("NeoReader", "onWebCodeCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertWebCode(code);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	// OnCallCodeContinueDialogListener

	@Override
	public void onCallCodeCall(Code code) {
		Log.d("NeoReader", "onCallCodeCall");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		CallCodeParameters ccp = (CallCodeParameters) code.getCodeParameters();
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ccp.getPhoneNumber()));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only this handler and onSMSCodeSendSMS honour close-after-action by finishing. The other
		// direct actions always resume scanning, and the chooser dialogs receive the flag instead.
		startActivitySafely(Intent.createChooser(i, null));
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
		setState(2);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCallCodeShare(Code code) {
		Log.d("NeoReader", "onCallCodeShare");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		onCodeShare(code);
	}

	@Override
	public void onCallCodeJustStore(Code code) {
		Log.d("NeoReader", "onCallCodeCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCallCodeCreateContact(Code code) {
		Log.d("NeoReader", "onCallCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		CallCodeParameters ccp = (CallCodeParameters) code.getCodeParameters();
		// INSERT_OR_EDIT lets the contacts app add the number to a new or an existing contact.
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
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		CallCodeParameters ccp = (CallCodeParameters) code.getCodeParameters();
		// The number goes both into the sms: URI and into EXTRA_PHONE_NUMBER, for apps that read
		// only one of them.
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
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		Gateway gw = createGatewayInstance();
		Intent i;
		if (src == CodeSource.HISTORY || src == CodeSource.GALLERY) {
			i = gw.prepare(code);
		} else {
			i = gw.prepare(code, mLocation);
		}
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, i, 0, 3, mSettings.isCloseAfterAction(), this);
		setDialog(icd);
		setState(16);
		icd.show();
	}

	@Override
	public void onUnknownCodeCancel(Code code) {
		Log.d("NeoReader", "onUnknownCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(2);
		startAutoFocussingTimer();
		startLivestreamDecoding();

	}

	@Override
	public void onUnknownCodeCodeShare(Code code) {
		Log.d("NeoReader", "onUnknownCodeCodeShare");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		onCodeShare(code);
	}

	@Override
	public void onUnknownCodeCodeJustStore(Code code) {
		Log.d("NeoReader", "onUnknownCodeCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	// OnSMSCodeContinueDialogListener

	@Override
	public void onSMSCodeSendSMS(Code code) {
		Log.d("NeoReader", "onSMSCodeSendSMS");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		SMSCodeParameters scp = (SMSCodeParameters) code.getCodeParameters();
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
		setState(2);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onSMSCodeShare(Code code) {
		Log.d("NeoReader", "onSMSCodeShare");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		onCodeShare(code);
	}

	@Override
	public void onSMSCodeJustStore(Code code) {
		Log.d("NeoReader", "onSMSCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onSMSCodeCreateContact(Code code) {
		Log.d("NeoReader", "onSMSCodeCreateContact");
		unsetState(0xFFFFFFFF);
		setState(2);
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
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		SMSCodeParameters scp = (SMSCodeParameters) code.getCodeParameters();
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + scp.getRecipient()));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(Intent.createChooser(i, null));
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	// OnEmailCodeContinueDialogListener

	@Override
	public void onEmailCodeSendEmail(Code code) {
		String[] tos = null;
		String[] ccs = null;
		String[] bccs = null;
		Log.d("NeoReader", "onEmailCodeSendEmail");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		EmailCodeParameters ecp = (EmailCodeParameters) code.getCodeParameters();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// A null To, Cc or Bcc list leaves the matching extra null rather than an empty array.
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
		// The message/rfc822 type limits the chooser to apps that handle mail.
		intent.setType("message/rfc822");
		IntentChooserDialog icd = new IntentChooserDialog(this, mStrings, intent, 1, 0, mSettings.isCloseAfterAction(), this);
		setDialog(icd);
		setState(16);
		icd.show();
	}

	@Override
	public void onEmailCodeCancel(Code code) {
		Log.d("NeoReader", "onEmailCodeCancel");
		unsetState(0xFFFFFFFF);
		setState(2);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onEmailCodeShare(Code code) {
		Log.d("NeoReader", "onEmailCodeShare");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		onCodeShare(code);
	}

	@Override
	public void onEmailCodeJustStore(Code code) {
		Log.d("NeoReader", "onEmailCodeJustStore");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onEmailCodeCreateContact(Code code) {
		Log.d("NeoReader", "onEmailCodeCreateContact");
		unsetState(0xFFFFFFFF);
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		EmailCodeParameters ecp = (EmailCodeParameters) code.getCodeParameters();
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
		i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		// This requires a non-null, non-empty To list, because firstElement throws on an empty
		// Vector. Only the first recipient becomes the contact's email.
		i.putExtra(ContactsContract.Intents.Insert.EMAIL, (String) ecp.getTo().firstElement());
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
		setState(2);
		dbInsertCode(code, code.getTitle() != null ? code.getTitle() : code.toString());
		// The code's string form is opened directly as a VIEW URI, without the gateway or any
		// location.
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
		setState(2);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
}
