package de.norsalin.neoreader;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.location.LocationListener;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.android.vending.util.IabHelper;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdListener;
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
import de.norsalin.neoreader.dialog.WelcomeDialog;
import de.norsalin.neoreader.dialog.WifiCodeConfirmationDialog;
import de.norsalin.neoreadersdk.CallCodeParameters;
import de.norsalin.neoreadersdk.CardCodeParameters;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeParameters;
import de.norsalin.neoreadersdk.CodeParser;
import de.norsalin.neoreadersdk.EmailCodeParameters;
import de.norsalin.neoreadersdk.InsufficientLicenseException;
import de.norsalin.neoreadersdk.License;
import de.norsalin.neoreadersdk.MarketCodeParameters;
import de.norsalin.neoreadersdk.MebkmParameters;
import de.norsalin.neoreadersdk.SMSCodeParameters;
import de.norsalin.neoreadersdk.UnknownParameters;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.ViewfinderView;
import de.norsalin.neoreadersdk.WebCodeParameters;
import de.norsalin.neoreadersdk.WifiCodeParameters;
import java.util.Hashtable;
import java.util.List;

/**
 * Activity hosting the camera viewfinder, the sliding settings/code/history drawer and every scan
 * confirmation dialog, so it acts as the listener for all of them. Screen state is kept as numeric
 * flags via setState/unsetState/issetState. The values used here are 4 (a decoding already
 * succeeded), 16 (a dialog is displayed), 32 (the settings are displayed) and 512 (waiting for the
 * viewfinder initialization).
 */
public class NeoReaderActivity
        extends Activity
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
        MATResponse {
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


    /** Reference to the application settings. */
    Settings mSettings;

   
    /** Reference to the application strings. */
    Strings mStrings;


    /** Reference to the tab-host widget. */
    TabHost mTH;


    /** Reference to the settings tab. */
    SettingsTab mSettingsTab;


    /** Reference to the code tab. */
    CodeTab mCodeTab;


    /** Reference to the history tab. */
    HistoryTab mHistoryTab;


    /** Reference to the sliding drawer. */
    SlidingDrawer mSlider;


    /** Reference to the button ina sliding drawer that is used to open and close the drawer. */
    ImageButton mHandle;


    /** Reference to the flash button used to turn the camera flash on or off. */
    ImageView mFlash;


    /** Reference to the viewfinder. */
    ViewfinderView mViewfinder;


	/** Reference to the adview (Admob). */
	AdView mAdView;

    
    /** Current focus mode. */
    FocusMode mFocusMode;


    /** Stores the current orientation from the configuration. */
    int mOrientation;


    /** Reference to the miscellaneous message handler. */
    Handler mHandler;


    // The helper object
    IabHelper mIABHelper;



    UiLifecycleHelper uiHelper;

    
    /** Currently active dialog. */
    Dialog mDialog;

    
    /**
     * Reference to the application appirater. Necessary to be able to check for the conditions
     * necessary to (re-)prompt the user for a market rating or nevermind rating.
     */
    Appirater mAppirater;


    /** Reference to the application license. */
    License mLicense;


    /** Flag indicating that the flash is turned on. */
    boolean flashOn = false;


    /** Reference to the database used to keep up with the history. */
    HistoryDatabase mHDb;

    
    /**
     * The reference to the asynchronous task used to execute the startup operations that need to be
     * done prior to using the activity.
     */
    InitializationTask mIT;


    /** The reference to the asynchronous task used to fetch the news feed. */
    NewsFeedTask mNFT;


    /**
     * The reference to the asynchronous task used to decode an image selected from the photo
     * gallery..
     */
    GalleryDecoderTask mGDT;


    /** Task playing a sound resource in the background. */
    private class AudioTask
            extends PooledAsyncTask<Integer, Void, Void> {
        /**
         * Plays the sound given by the first resource id and blocks this pooled worker until
         * playback ends. Any further ids are ignored.
         */
        @Override
        protected Void doInBackground(Integer... resId) {
            // Names the worker thread after the task so log lines and thread dumps show which
            // pooled task is running.
            Thread.currentThread().setName(getClass().getSimpleName());
            Log.d("NeoReader", getClass().getSimpleName() + " with TID " + android.os.Process.myTid());
            // MediaPlayer.create returns null when the resource cannot be prepared; in that case
            // nothing is played and the task ends at once.
            MediaPlayer mp = MediaPlayer.create(NeoReaderActivity.this, resId[0].intValue());
            if (mp != null) {
                mp.start();
                // Polls every 100 ms instead of waiting for a completion callback. An interrupted
                // sleep is swallowed, so cancel(true) does not end the loop while the sound is
                // still playing.
                while (mp.isPlaying()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        // do nothing
                    } // try-catch

                } // while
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
        Log.d("NeoReader", "onDestroy");

        // The background tasks are cancelled with interruption and their fields cleared, so later
        // callbacks see null and no task keeps the activity referenced.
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

        // The listener is removed before release so the viewfinder cannot call back into this
        // activity while it is being torn down.
        if (mViewfinder != null) {
            mViewfinder.removeViewfinderListener(this);
            mViewfinder.release();
        } // if

        if (mAdView != null) {
            // The ad listener is detached before destroy so no ad callback reaches the dying
            // activity.
            mAdView.setAdListener(null);
            mAdView.destroy();
        } // if


        // No null check here: the code and history tabs must always have been created before the
        // activity can be destroyed.
        mCodeTab.destroy();
        mHistoryTab.destroy();

        if (mHDb != null) {
            mHDb.close();
        } // if

        // state 16: a dialog is displayed
        if (issetState(16)) {
            Log.v("NeoReader", "onDestroy: leaking dialog detected");
            // Dismissing the dialog that is still marked as shown keeps its window from outliving
            // the activity.
            if (mDialog != null) {
                mDialog.dismiss();
            } // if
        } // if

        if (mIABHelper != null) {
            // dispose is wrapped so that a failure in the billing helper cannot skip the cleanup
            // steps that follow.
            try {
                mIABHelper.dispose();
            } catch (Exception e) {
                Log.d("NeoReader", e.getMessage(), e);
            } // try-catch

        } // if

        mIABHelper = null;

        uiHelper.onDestroy();

        // A null token removes every pending callback and message. The handler is then cleared, so
        // nothing may post to it after this point.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;


        // Runs last, after the listener was removed and release was called.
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
            setState(16);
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
        Log.d("NeoReader", "onConfigurationChanged");
        super.onConfigurationChanged(configuration);

        // Layout work is done only when the orientation really changed. A repeated notification
        // with the same orientation is a no-op.
        if (configuration.orientation != mOrientation) {
            // Density factor for dp to px. With the +0.5f truncation the result is rounded, e.g.
            // at density 1.5: 48 * 1.5 + 0.5 = 72.5 gives 72 px, and 1 * 1.5 + 0.5 = 2.0 gives 2
            // px.
            final float scale = getResources().getDisplayMetrics().density;

            FrameLayout main = (FrameLayout) findViewById(R.id.main);
            LinearLayout buttons = (LinearLayout) findViewById(R.id.buttons);
            LinearLayout adviewPanel = (LinearLayout) findViewById(R.id.admobPanel);



            // Stored before branching, so an orientation that is neither landscape nor portrait is
            // remembered but changes no layout.
            mOrientation = configuration.orientation;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                float density = getResources().getDisplayMetrics().density;
                // Logo offset of 8 dp on both axes, truncated rather than rounded, e.g. 12 px at
                // density 1.5.
                mViewfinder.setLogoMargins((int) (8 * density), (int) (8 * density), 0, 0);
                mViewfinder.invalidate();

                // take the buttons out of the ad panel and pin the panel to the top right
                adviewPanel.removeView(buttons);
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) adviewPanel.getLayoutParams();
                flp.gravity = Gravity.TOP | Gravity.RIGHT;
                // The 48 dp right margin moves the ad panel clear of the buttons that go to the
                // right edge in landscape.
                flp.rightMargin = (int) (48 * scale + 0.5f);
                adviewPanel.setLayoutParams(flp);

                if (mAdView != null) {
                    // The ad is removed and re-added so the new gravity in its layout params takes
                    // effect.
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

                // The buttons still carry LinearLayout params from the ad panel, since removeView
                // keeps a child's layout params.
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) buttons.getLayoutParams();
                llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                llp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                llp.gravity = Gravity.BOTTOM | Gravity.LEFT;

                int margin = (int) (8 * scale + 0.5f);
                llp.setMargins(margin, margin, margin, margin);
                // Converted to FrameLayout params (margins are copied) because the buttons now
                // live in the FrameLayout main view.
                FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(llp);
                flp2.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // Index 1 places the buttons directly above the first child of main in drawing
                // order. The buttons must have been removed from the ad panel first, because a
                // view can have only one parent.
                main.addView(buttons, 1, flp2);

                // need to adjust the layout params of the handle in the drawer besides reloading
                // its image
                ViewGroup.LayoutParams llp3 = mHandle.getLayoutParams();
                // Setting 0 first forces the handle drawable to be reloaded, so the resource for
                // the new orientation is picked. Setting the same id again would be skipped.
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

                // Relies on the fixed child order of the tab panel: 0 and 2 are 1 dp separators, 1
                // is the TabWidget and 3 is the tab content frame.
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(0);
                LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
                llp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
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
                // A size of 0 along the layout axis means the content frame only gets space
                // through its layout weight.
                llp6.width = 0;
                fl.setLayoutParams(llp6);

                main.requestLayout();
            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mAdView != null && mAdView.isReady()) {
                    float density = getResources().getDisplayMetrics().density;
                    // The 58 dp top margin keeps the logo below the ad. It is applied only when an
                    // ad is ready, otherwise the previous margins stay.
                    mViewfinder.setLogoMargins((int) (8 * density), (int) (58 * density), 0, 0);
                    mViewfinder.invalidate();
                } // if


                // reset the adjusted right margin
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) adviewPanel.getLayoutParams();
                // Only the right margin is reset; the TOP|RIGHT gravity set in landscape is kept.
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
                // New LinearLayout params are built from the current ones, because the buttons
                // still carry FrameLayout params from main and a cast would fail.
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
        // A null list is treated like a camera without auto focus. Only AUTO or NA are chosen
        // here; MACRO and CONTINUOUS are never set by this method.
        List<String> ls = mViewfinder.getFocusModes();
        if (ls != null && ls.contains("auto")) {
            mFocusMode = FocusMode.AUTO;
            mViewfinder.setFocusMode("auto");
            mSettingsTab.addAutofocus();
        } else {
            mFocusMode = FocusMode.NA;
            mSettingsTab.removeAutofocus();
        } // else

        // Without a flash, a flash marked on is switched off and the flag is cleared before the
        // button is hidden, so the button state and flashOn cannot disagree.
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

        // state 512: waiting for the viewfinder initialization
        if (issetState(512)) {
            // Flag 512 is cleared first so that a repeated initialization callback does not
            // dismiss dialogs or restart scanning again.
            unsetState(512);

            // Only the progress dialog from initialization is dismissed; any other open dialog
            // stays up.
            if (mDialog != null && mDialog instanceof ProgressDialog) {
                mDialog.dismiss();
                setDialog(null);
            } // if
            
            // states 16 and 32: a dialog or the settings are displayed
            if (!issetState(16) && !issetState(32)) {
                // Scanning starts only when nothing covers the viewfinder. Otherwise it is left to
                // whoever closes the dialog or settings.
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

        // Every successful decode, whatever its source, counts toward the rating prompt.
        mAppirater.userDidSignificantEvent(false);

        // Auto focussing stops as soon as a code is found, independent of whether a dialog
        // follows.
        stopAutoFocussingTimer();

        // We send notifications only when the user really scans the code.
        if (source == CodeSource.CAMERA) {
            // Sound index 0 means no sound. A missing array entry yields resource id 0, which is
            // also skipped.
            if (mSettings.getSoundIndex() != 0) {
                Resources res = getResources();
                TypedArray ta = res.obtainTypedArray(R.array.sounds);
                int resId = ta.getResourceId(mSettings.getSoundIndex(), 0);
                // The TypedArray is recycled right after the lookup since it is a shared resource.
                ta.recycle();

                if (resId != 0) {
                    // Playback runs on a pooled background task because AudioTask blocks until the
                    // sound ends.
                    new AudioTask().executePooled(resId);
                } // if
            } // if

            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Vibration for 150 ms. The service lookup may yield null, in which case the
                // device simply does not vibrate.
                vibrator.vibrate(150);
            } // if
        } // if

        CodeParameters cp = null;

        try {
            cp = CodeParser.parse(code, mLicense);
        } catch (InsufficientLicenseException ile) {
            Log.e("NeoReader", ile.getMessage(), ile);

            // On a license failure the error dialog is shown and the method returns early, so no
            // action runs and no "Scan" event is logged.
            ExceptionDialog ed = new ExceptionDialog(this, mStrings, this, ile);
            setDialog(ed);
            setState(16);
            ed.show();

            return;
        } // try-catch
        // With prompting on, every known parameter type opens its own confirmation dialog and
        // marks state 16 before showing it. If no type matches, neither a dialog nor an action
        // follows.
        if (mSettings.isPromptBeforeAction()) {
            if (cp instanceof UnknownParameters) {
                UnknownCodeConfirmationDialog uccd =
                        new UnknownCodeConfirmationDialog(this,
                                                          mStrings,
                                                          code,
                                                          source,
                                                          this);
                setDialog(uccd);
                setState(16);
                uccd.show();
            } else if (cp instanceof WebCodeParameters) {
                WebCodeConfirmationDialog wccd =
                        new WebCodeConfirmationDialog(this,
                                                      mStrings,
                                                      code,
                                                      source,
                                                      this);
                setDialog(wccd);
                setState(16);
                wccd.show();
            } else if (cp instanceof CallCodeParameters) {
                CallCodeConfirmationDialog cccd =
                        new CallCodeConfirmationDialog(this,
                                                       mStrings,
                                                       code,
                                                       source,
                                                       this);
                setDialog(cccd);
                setState(16);
                cccd.show();
            } else if (cp instanceof SMSCodeParameters) {
                SMSCodeConfirmationDialog sccd =
                        new SMSCodeConfirmationDialog(this,
                                                      mStrings,
                                                      code,
                                                      source,
                                                      this);
                setDialog(sccd);
                setState(16);
                sccd.show();
            } else if (cp instanceof EmailCodeParameters) {
                EmailCodeConfirmationDialog eccd =
                        new EmailCodeConfirmationDialog(this,
                                                        mStrings,
                                                        code,
                                                        source,
                                                        this);
                setDialog(eccd);
                setState(16);
                eccd.show();
            } else if (cp instanceof MarketCodeParameters) {
                MarketCodeConfirmationDialog mccd =
                        new MarketCodeConfirmationDialog(this,
                                                         mStrings,
                                                         code,
                                                         source,
                                                         this);
                setDialog(mccd);
                setState(16);
                mccd.show();
            } else if (cp instanceof CardCodeParameters) {
                CardCodeConfirmationDialog cccd =
                        new CardCodeConfirmationDialog(this,
                                                       mStrings,
                                                       code,
                                                       source,
                                                       this);
                setDialog(cccd);
                setState(16);
                cccd.show();
            } else if (cp instanceof WifiCodeParameters) {
                WifiCodeConfirmationDialog wccd =
                        new WifiCodeConfirmationDialog(this,
                                                       mStrings,
                                                       code,
                                                       source,
                                                       this);
                setDialog(wccd);
                setState(16);
                wccd.show();
            } else if (cp instanceof MebkmParameters) {
                MebkmCodeConfirmationDialog mccd =
                        new MebkmCodeConfirmationDialog(this,
                                                        mStrings,
                                                        code,
                                                        source,
                                                        this);
                setDialog(mccd);
                setState(16);
                mccd.show();
            } // else
        } else {
            // Without prompting, the matching action runs right away. Only unknown, web and Mebkm
            // codes also receive the source.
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
        // state 4: a decoding has already succeeded
        if (!issetState(4)) {
            // state 32: the settings are displayed
            if (issetState(32)) {
                // The settings drawer is closed so the result is not hidden behind it.
                mSlider.close();
            } // if

            // Livestream decoding stops before the result is handled, so no further codes are
            // reported while it is being processed.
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
        // The active dialog reference is cleared for every dialog, before the type checks.
        setDialog(null);
        // Exact class comparison: subclasses of ExceptionDialog or WelcomeDialog do not match. The
        // exception dialog always ends the activity.
        if (dialog != null && dialog.getClass() == ExceptionDialog.class) {
            unsetState(16);
            finish();
        } else if (dialog != null && dialog.getClass() == WelcomeDialog.class) {
            unsetState(16);
            // Leaving the welcome dialog swaps the dialog flag for the settings flag and opens the
            // drawer on the tab tagged "settings".
            setState(32);
            mSlider.animateOpen();
            mTH.setCurrentTabByTag("settings");
        } // if
    } // onClick



}
