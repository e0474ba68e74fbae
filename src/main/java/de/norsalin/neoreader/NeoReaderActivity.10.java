package de.norsalin.neoreader;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;
import android.widget.Toast;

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
import de.norsalin.neoreader.dialog.WifiCodeConfirmationDialog;
import de.norsalin.neoreadersdk.ViewfinderListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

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

	Settings mSettings;
	Dialog mDialog;
	Strings mStrings;

	Handler mHandler;


	private class NewsFeedTask extends PooledAsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			Log.d("NeoReader", getClass().getSimpleName() + 
					" with TID " + android.os.Process.myTid());

			String pdfURL = null;
			InputStream inputStream = null;
			BufferedReader reader = null;
			
			StringBuilder sb = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet("http://news.example/cn?LANG=" + 
												(mSettings != null ? mSettings.getLanguage().toString() : "EN") + "&OS=Android");
			try {
				if(isCancelled()) return null;
				HttpResponse response = client.execute(get);
				StatusLine statusLine = response.getStatusLine();
				if(statusLine.getStatusCode() == 200){
					HttpEntity entity = response.getEntity();
					inputStream = entity.getContent();
					reader = new BufferedReader(new InputStreamReader(inputStream));
					String line;
					while((line = reader.readLine()) != null){
						if(isCancelled()) return null;
						sb.append(line);
					}
					
					JSONTokener tokener = new JSONTokener(sb.toString());
					JSONObject json = (JSONObject)tokener.nextValue();
					
					String newsURL = json.getString("newsURL");
					if(newsURL != null && (newsURL == null || newsURL.length() != 0)){
						if(isCancelled()) return null;
						
						if(newsURL.equals(mSettings.getNewsURL())){
							if(mSettings.wasNewsShown() == false)
								pdfURL = downloadNewsSite(newsURL);
						} 
						else{
							mSettings.setNewsURL(newsURL);
							mSettings.setNewsShown(false);
							pdfURL = downloadNewsSite(newsURL); //download it for the first time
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
		
			
			return pdfURL;
		}

		
		private String downloadNewsSite(String s) throws IllegalStateException, IOException {
				String pdfURL = null;
				InputStream inputStream = null;
				BufferedReader reader = null;
				
				StringBuilder sb = new StringBuilder();
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(s);
				
				try {
					HttpResponse response = client.execute(get);
					StatusLine statusLine = response.getStatusLine();
					if(isCancelled()) return null;
					
					if(statusLine.getStatusCode() == 200){
						HttpEntity entity = response.getEntity();
						inputStream = entity.getContent();
						reader = new BufferedReader(new InputStreamReader(inputStream));
						String line;
						while((line = reader.readLine()) != null){
							if(isCancelled()) return null;
							sb.append(line);
						}
						
						pdfURL = sb.toString();
					}
				}  finally {
					if(reader != null)
						try { reader.close(); } catch (IOException e) {}
					if(inputStream != null){
						try { inputStream.close(); } catch (IOException e) {}
					}
				}
				
				return pdfURL;
		}
		@Override
		protected void onPostExecute(String result) {
			
			if(result != null && !isCancelled()){
				Message msg = Message.obtain();
				msg.what = 3;				
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}
	}

	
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
		if(mDialog != null && mDialog instanceof ProgressDialog){
			unsetState(16);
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
