package de.norsalin.neoreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;

import com.android.vending.util.IabHelper;
import com.google.ads.AdListener;
import com.mobileapptracker.MATResponse;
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
import de.norsalin.neoreadersdk.CardCodeParameters;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeParameters;
import de.norsalin.neoreadersdk.CodeParser;
import de.norsalin.neoreadersdk.Gateway;
import de.norsalin.neoreadersdk.InsufficientLicenseException;
import de.norsalin.neoreadersdk.License;
import de.norsalin.neoreadersdk.MebkmParameters;
import de.norsalin.neoreadersdk.Organization;
import de.norsalin.neoreadersdk.StructuredName;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.WebCodeParameters;
import de.norsalin.neoreadersdk.WifiCodeParameters;
import java.io.File;
import java.io.PrintWriter;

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

	// components, helpers
	Location mLocation;
	LocationManager mLocationManager;

	// models

	Settings mSettings;
	Strings mStrings;
	License mLicense;

	// components
	SlidingDrawer mSlider;

	// running Wi-Fi connect task
	WiFiTask mWT;

	@Override
	public void onMarketCodeJustStore(Code code) {
		Log.d("NeoReader", "onMarketCodeJustStore");
		unsetState(-1);
		setState(2);

		// store the code
		dbInsertCode(code, code.getTitle() == null ? code.toString() : code.getTitle());

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onMarketCodeShare(Code code) {
		Log.d("NeoReader", "onMarketCodeShare");
		unsetState(-1);
		setState(2);

		// store the code
		dbInsertCode(code, code.getTitle() == null ? code.toString() : code.getTitle());

		// share
		onCodeShare(code);
	}

	@Override
	public void onCardCodeCreateContact(Code code) {
		Log.d("NeoReader", "onCardCodeCreateContact");
		unsetState(-1);
		setState(2);

		// store the code
		dbInsertCardCode(code);

		// open ContactsProvider intent for INSERT_OR_EDIT
		CardCodeParameters ccp = (CardCodeParameters) code.getCodeParameters();
		if(ccp.getType() == 1) {
			Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
			i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.setType("vnd.android.cursor.item/contact");
			CardUtils cu = new CardUtils(this, ccp, mStrings);
			cu.prepareIntent(i);
			startActivitySafely(i);
		} else {
			if(createVCF(code.toString(), "neoreader.vcf")) {
				Uri uri = Uri.fromFile(new File(getFilesDir(), "neoreader.vcf"));
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(uri, "text/x-vcard"); 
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
		setState(2);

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
		setState(2);

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCardCodeShare(Code code) {
		Log.d("NeoReader", "onCardCodeShare");
		unsetState(-1);
		setState(2);

		dbInsertCardCode(code);

		// share
		onCodeShare(code);
	}

	@Override
	public void onCardCodeJustStore(Code code) {
		Log.d("NeoReader", "onCardCodeJustStore");
		unsetState(-1);
		setState(2);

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
				s = getString(((Organization) ccp.getOrganization().get(0)).getName());
			dbInsertCode(code, "CARD:"+s);
		}			
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCardCodeCall(Code code, String number) {
		Log.d("NeoReader", "onCardCodeCall");
		unsetState(-1);
		setState(2);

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
				s = getString(((Organization) ccp.getOrganization().get(0)).getName());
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
		setState(2);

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
				s = getString(((Organization) ccp.getOrganization().get(0)).getName());
			dbInsertCode(code, "CARD:"+s);
		}			
		
		// send mail
		Intent i = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + to)); 
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		i.setType("message/rfc882"); 
		
		IntentChooserDialog dialog = new IntentChooserDialog(
				this,
				mStrings,
				i,
				1,
				0,
				false,
				this);
		
		setDialog(dialog);
		setState(16);
		dialog.show();
	}

	@Override
	public void onCardCodeSendSMS(Code code, String to) {
		Log.d("NeoReader", "onCardCodeSendSMS");
		unsetState(-1);
		setState(2);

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
				s = getString(((Organization) ccp.getOrganization().get(0)).getName());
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
		setState(2);
	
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
					s = getString(((Organization) ccp.getOrganization().get(0)).getName());
				dbInsertCode(code, "CARD:"+s);
			}			

		Gateway gw = createGatewayInstance();

		Intent i;
		if(src == CodeSource.HISTORY)
			i = gw.prepare(new Code(url.getBytes(), code.getCodeType(), code.getTitle(), code.getTimestamp()));
		else
			i = gw.prepare(new Code(url.getBytes(), code.getCodeType(), code.getTitle(), code.getTimestamp()), mLocation);
		
		IntentChooserDialog dialog = new IntentChooserDialog(
				this,
				mStrings,
				i,
				0,
				3,
				false,
				this);
		
		setDialog(dialog);
		setState(16);
		dialog.show();

	}

	@Override
	public void onCardCodeOpenAddress(Code code, String address) {
		Log.d("NeoReader", "onCardCodeOpenURL");
		unsetState(-1);
		setState(2);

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
				s = getString(((Organization) ccp.getOrganization().get(0)).getName());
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
		setState(18);
		
		ProgressDialog pd = ProgressDialog.show(this, "", mStrings.getPLEASEWAIT() + "...", true, true, this);
		
		setDialog(pd); 
		
		WifiCodeParameters wcp = (WifiCodeParameters) code.getCodeParameters();
			
		if(code.getTitle() != null)
			dbInsertCode(code, code.getTitle());
		else
			dbInsertCode(code, "WIFI:"+getString(wcp.getSsid()));
		
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);		
		
		WiFi wifi = new WiFi(wifiManager, wcp.getSsid(), wcp.getPassword(), wcp.getType());
		mWT = (WiFiTask) new WiFiTask().executePooled(wifi);			
	}
	
	@Override
	public void onWifiCodeCancel(Code code) {
		Log.d("NeoReader", "onWifiCodeCancel");
		unsetState(-1);
		setState(2);		

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onWifiCodeShare(Code code) {
		Log.d("NeoReader", "onWifiCodeShare");
		unsetState(-1);
		setState(2);		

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
		setState(2);
		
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
		setState(2);
		
		// store the code
		dbInsertMebkmCode(code);
		
		// get URL
		Gateway gw = createGatewayInstance();

		Intent i;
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
				3,
				mSettings.isCloseAfterAction(),
				this);
		
		setDialog(dialog);
		setState(16);
		dialog.show();
	}

	@Override
	public void onMebkmCodeCancel(Code code) {
		Log.d("NeoReader", "onMebkmCodeCancel");
		unsetState(-1);
		setState(2);

		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onMebkmCodeCodeShare(Code code) {
		Log.d("NeoReader", "onMebkmCodeCodeShare");
		unsetState(-1);
		setState(2);

		dbInsertMebkmCode(code);

		// share
		onCodeShare(code);
	}

	@Override
	public void onMebkmCodeEventGhost(Code code) {
		Log.d("NeoReader", "onMebkmCodeEventGhost");
		unsetState(-1);
		setState(2);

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
		setState(2);
		
		// store the code
		dbInsertMebkmCode(code);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onNewsFeedOK() {
		mSettings.setNewsShown(true);
		unsetState(-1);
		setState(2);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onShowNewsFeedLater() {
		mSettings.setNewsShown(false);
		unsetState(-1);
		setState(2);
		
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}

	@Override
	public void onCodeShare(Code code) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);

		if(issetState(32))
			mSlider.animateClose();

		CodeParameters cp;

		try {
			cp = CodeParser.parse(code, mLicense);
		} catch (InsufficientLicenseException e) {
			Log.e("NeoReader", e.getMessage(), e);

			ExceptionDialog dialog = new ExceptionDialog(this, mStrings, this, e);
			setDialog(dialog);
			setState(16);
			dialog.show();

			return;
		}

		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {""});
		i.putExtra(android.content.Intent.EXTRA_TEXT, code.toString());

		i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		i.setType("text/plain"); 
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, mStrings.getSHARECODE_VIA_EMAIL_SUBJECT());

		IntentChooserDialog dialog;
		if(cp instanceof WebCodeParameters) {
			if(((WebCodeParameters) cp).getUrl() != null)
				i.putExtra("url", ((WebCodeParameters) cp).getUrl());

			dialog = new IntentChooserDialog(
					this,
					mStrings,
					i,
					31,
					2,
					false,
					this);
		} else {
			// attach the card as a vCard file
			if(cp instanceof CardCodeParameters && createVCF(code.toString(), "neoreader.vcf")) {
				Uri uri = Uri.fromFile(new File(getFilesDir(), "neoreader.vcf"));
				i.putExtra(Intent.EXTRA_STREAM, uri);
			}

			dialog = new IntentChooserDialog(
					this,
					mStrings,
					i,
					27,
					2,
					false,
					this);
		}

		setDialog(dialog);
		setState(16);
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("WorldReadableFiles")
	boolean createVCF(String content, String fname) {

		boolean ret = true;

		String s = Environment.getDataDirectory().toString();
		String fullname = s + File.separator + fname;

		PrintWriter pw;
		try {
			// world readable so that other apps can open the shared file
			pw = new PrintWriter(openFileOutput(fname, MODE_WORLD_READABLE));

			pw.write(content.toString());
			pw.flush();
			pw.close();
		} catch(Exception e) {
			Log.e("NeoReader", e.getMessage(), e);
			ret = false;
		}

		return ret;
	}
	
	private String getString(String s) {
		if(s == null)
			return "";
		else
			return s;
	}

	private void startLocationProviders() {

		Log.d("NeoReader", "startLocationProviders");

		if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
			onLocationChanged(mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		}

		if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			onLocationChanged(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		}
	}	
	

}
