package de.norsalin.neoreader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.LocationListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.android.vending.util.Inventory;
import com.android.vending.util.Purchase;
import com.android.vending.util.SkuDetails;
import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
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
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeType;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.ViewfinderView;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import org.json.JSONObject;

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

    ViewfinderView		mViewfinder				= null;

    boolean				mAdviewRemoval			= false;
    AdView              mAdView                 = null;
    AdRequest           mAdRequest              = new AdRequest();
    IabHelper           mIABHelper              = null;
    String              mAdviewItem             = null;

    InviteTab           mInviteTab              = null;
    CodeTab				mCodeTab				= null;
    HistoryTab			mHistoryTab				= null;
    int                 mOrientation            = 0;
    Settings            mSettings               = null;
    Strings             mStrings                = null;

    public void onClickCameraSwitcher() {
        
        // Flag 512 stays set once a switch starts, so further taps do nothing while it is set.
        if (! issetState(512)) {
            
            setState(512);
            
            setDialog(ProgressDialog.show(this, "", mStrings.getPLEASEWAIT()+"...", true, true));
            
            // Camera release and restart run off the UI thread. The cancelable progress dialog
            // shown above covers the wait.
            new Thread(new Runnable() {

                public void run() {
                    // The order matters: autofocus and the live stream stop before the camera is
                    // released, and the stream restarts only after the camera type has been
                    // toggled between 0 and 1.
                    stopAutoFocussingTimer();
                    mViewfinder.stopLivestream();
                    mViewfinder.releaseCamera();
                    if (mViewfinder.getCameraType() == 0) {
                        mViewfinder.setCameraType(1);
                    } else {
                        mViewfinder.setCameraType(0);
                    }
                    mViewfinder.startLivestream();
                }
                
            }).start();
            
        }
        
    }

    private final Session.StatusCallback mFbCallback = new Session.StatusCallback() {
		
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
		
	};
	

	public void onFacebookComplete() {
		Log.d("NeoReader", "onFacebookComplete");
		// All state bits (-1) are cleared and only state 2 is set again before autofocus and live
		// decoding restart.
		unsetState(-1);
		setState(2);
		setDialog(null);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
    

	public void onFacebookCancel() {
		Log.d("NeoReader", "onFacebookCancel");
		unsetState(-1);
		setState(2);
		setDialog(null);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
    

	// Both err and e can produce a toast. For err, the localized user-action message is preferred,
	// then the exception message, then a fixed text.
	public void onFacebookError(FacebookRequestError err, Exception e) {
        Log.d("NeoReader", "onFacebookError");
        if (err != null) {
            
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
		// Whatever the error, scanning resumes just as in onFacebookComplete and onFacebookCancel.
		unsetState(-1);
		setState(2);
		setDialog(null);
		startAutoFocussingTimer();
		startLivestreamDecoding();
	}
    

    public void onFacebookNewSession(Session session) {
    	// The shared callback routes later session changes to onSessionStateChange, which adds or
    	// removes the Facebook logout entry.
    	session.addCallback(mFbCallback);
    }

    
    public void onLogoutFacebook() {
    	Log.d("NeoReader", "onLogoutFacebook");
    	Session session = Session.getActiveSession();
    	if (session != null) session.close();
    }

    
	public void onSessionStateChange(Session session,
                                     SessionState state, Exception exception) {
		Log.d("NeoReader", "onSessionStateChange");
        // States that are neither open nor closed leave the invite tab unchanged.
        if (state.isOpened()) {
            Log.i("NeoReader", "Logged in...");
            mInviteTab.addFacebookLogout(mStrings);
        } else if (state.isClosed()) {
            Log.i("NeoReader", "Logged out...");
            mInviteTab.removeFacebookLogout();
        }
    }
    

    // Returns false after logging and showing the not-supported toast when no activity handles the
    // intent. Only ActivityNotFoundException is caught.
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

    
    // Same contract as startActivitySafely, using the given request code.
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
            // Any exception from launching the purchase is shown in an ExceptionDialog with state
            // 16, and ads stay as they are.
            mIABHelper.launchPurchaseFlow(this, "neoreader_adview_removal", 196607, this);
        } catch(Exception e) {
            
            Log.e("NeoReader", e.getMessage(), e);
            
            ExceptionDialog ed = new ExceptionDialog(this, mStrings, this, e);
            setDialog(ed);
            setState(16);
            ed.show();
        }

    }

    
    // Both branches update the invite, code and history tabs together, so the ad surfaces stay in
    // step with mAdviewRemoval.
    private void adviews() {
        
        if (! mAdviewRemoval) {
            
            if (mIABHelper != null) {
                mInviteTab.addRemoveAdviews(mAdviewItem);
            }
            
            add();
            
            mCodeTab.add();
            mHistoryTab.add();
            
            // Demographics are set before loadAd so the request carries them.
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
        
        if ((result != null) && result.isSuccess()) {
            
            Log.d("NeoReader", "onIabSetupFinished (success)");
            
            List<String> skuList = new Vector<String>();
            skuList.add("neoreader_adview_removal");
            
            try {
                mIABHelper.queryInventoryAsync(true, skuList, this);
            } catch(final Exception e) {
                
                Log.e("NeoReader", e.getMessage(), e);
                
                mAdviewRemoval = false;
                
                // The error dialog and adviews run on the UI thread through runOnUiThread.
                // mAdviewRemoval is false here, so ads are shown.
                runOnUiThread(new Runnable() {

                    public void run() {
                        
                        ExceptionDialog ed = new ExceptionDialog(NeoReaderActivity.this, mStrings, NeoReaderActivity.this, e);
                        setDialog(ed);
                        setState(16);
                        ed.show();
                        
                        adviews();
                    }
                    
                });
                
            }
            
        } else {
            
            Log.d("NeoReader", "onIabSetupFinished (failure): " + ((result != null) ? result.getMessage() : "null"));
            
            // A failed setup disposes the helper, ignoring any error, and drops it. Ads are then
            // shown without a removal entry.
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
    
                SkuDetails details = inventory.getSkuDetails("neoreader_adview_removal");
                // With no details for the SKU the helper is dropped. adviews then skips adding the
                // removal entry because mIABHelper is null.
                if (details == null) {
                    Log.d("NeoReader", "no details");
                    
                    try { mIABHelper.dispose(); } catch(Exception e) {}
                    mIABHelper = null;
                    
                    mAdviewRemoval = false;
                    
                } else {
                
                    Log.d("NeoReader", details.toString());
    
                    // The store title is cut at its first "(" and the price is appended in
                    // parentheses. For example, "Remove ads (NeoReader)" with price "0,99 €" gives
                    // "Remove ads (0,99 €)", keeping the space before the parenthesis.
                    int parenIndex = details.getTitle().indexOf("(");
                    if (parenIndex == -1) {
                        mAdviewItem = details.getTitle() + "("+details.getPrice()+")";
                    } else {
                        mAdviewItem = details.getTitle().substring(0, parenIndex) + "("+details.getPrice()+")";
                    }
                    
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
        
        // Every branch ends here. Ads are shown unless the inventory reports the removal SKU as
        // purchased.
        adviews();
        
    }
    

    /** {@inheritDoc} */
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        
        if ((result != null) && ! result.isFailure()) {
            
            // Only the removal SKU hides ads. Other successful purchases leave the flag unchanged.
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
        // This resumes scanning the same way the Facebook callbacks do, but it leaves the current
        // dialog in place.
        unsetState(-1);
        setState(2);
        startAutoFocussingTimer();
        startLivestreamDecoding();
    }


    public void onDismissScreen(Ad ad) { }
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode err) { }
    public void onLeaveApplication(Ad ad) { }
    public void onPresentScreen(Ad ad) { }

    public void onReceiveAd(Ad ad) {
        Log.d("NeoReader", "onReceiveAd");
        
        // Logo margins are moved only in portrait. The values 8 and 58 are scaled by display
        // density; at density 2.0 they become 16 and 116 pixels.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            
            float scale = getResources().getDisplayMetrics().density;
            
            mViewfinder.setLogoMargins((int) (8f * scale) , (int) (58f * scale), 0, 0);
            
            mViewfinder.invalidate();
            
        }
    }

    public void didSucceedWithData(JSONObject adData) {
        Log.d("NeoReader", adData.toString());
    }

    
    private class GalleryDecoderTask extends PooledAsyncTask<Uri, Integer, Object> {
        
        private class MimeTypeNotSupportedException extends Exception {
            private static final long serialVersionUID = 1470076567098436853L;
        }

        /**
         * The result is a Code, or null when cancelled. An OutOfMemoryError or exception is
         * returned as the value rather than thrown, so the receiver must check the result's type.
         */
        protected Object doInBackground(Uri... params) {
            
            Thread.currentThread().setName(getClass().getSimpleName());
            
            Log.d("NeoReader", getClass().getSimpleName()+" with TID "+Process.myTid());
            
            // Progress 2 is published at most once. It happens only if mStrings was null when the
            // task began and has been set since.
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
               
                Cursor cursor = getContentResolver().query(params[0], filePathColumn, null, null, null);
                String mimeType = null;
               
                if ((cursor != null) && cursor.moveToFirst()) {
                   int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                   int mimeTypeIdx = cursor.getColumnIndex(filePathColumn[1]);
                   
                   cursor.getString(columnIndex);
                   mimeType = cursor.getString(mimeTypeIdx);
                   
                   cursor.close();
                }
                
                // Only "image/jpeg" is decoded. A null cursor, an empty cursor or any other MIME
                // type leaves or sets a non-JPEG value, and the task returns a
                // MimeTypeNotSupportedException.
                if (! "image/jpeg".equals(mimeType)) {
                   throw new MimeTypeNotSupportedException();
                }
                
                
                if (isCancelled()) return null;
                
                // getStatSize returns a long and is cast to int. A negative size makes the array
                // allocation below throw, and that exception is returned like any other.
                size = (int) getContentResolver().openFileDescriptor(params[0], "r").getStatSize();
                
                is = (FileInputStream) getContentResolver().openInputStream(params[0]);
                
                input = new byte[size];
                
                is.read(input);
                
                
                if (isCancelled()) return null;
                
                if ((doneOnce == false) && (mStrings != null)) {
                    
                    doneOnce = true;
                    
                    publishProgress(2);
                    
                }
                
                // A first decode uses limit 480. If the result is a Code whose type ordinal is at
                // or below UNKNOWN_CODE, the same bytes are decoded again with 1024.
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
        
    }


    void setFlurryDemographics() {
        
        FlurryAgent.setUserId(mSettings.getUuid().toString());
        
        // An empty age is skipped. A non-numeric age makes parseInt throw NumberFormatException.
        if (mSettings.getAge().length() > 0) {
            FlurryAgent.setAge(Integer.parseInt(mSettings.getAge()));
        }
        
        // M maps to 1 and F to 0. Any other gender leaves the Flurry gender unset.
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
    
    private enum FocusMode {NA, AUTO, MACRO, CONTINUOUS}

    
    private class AudioTask extends PooledAsyncTask<Integer, Void, Void> {
        
        protected Void doInBackground(Integer... params) {
            
            Thread.currentThread().setName(getClass().getSimpleName());
            
            Log.d("NeoReader", getClass().getSimpleName()+" with TID "+Process.myTid());
            
            // MediaPlayer.create returns null when the resource cannot be prepared, and then
            // nothing plays.
            MediaPlayer mp = MediaPlayer.create(NeoReaderActivity.this, params[0]);
            if (mp != null) {
                mp.start();
                // Polling every 100 ms keeps this pooled task busy until playback ends.
                while (mp.isPlaying()) {
                    try { Thread.sleep(100L); } catch(InterruptedException ignore) {}
                }
            }
            
            return null;
        }
        
        protected void onPostExecute(Void v) {
            
        }
        
    }
    
}
