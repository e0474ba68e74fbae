package de.norsalin.neoreader;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.vending.util.IabHelper;
import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.ads.AdListener;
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
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeType;
import de.norsalin.neoreadersdk.InsufficientLicenseException;
import de.norsalin.neoreadersdk.License;
import de.norsalin.neoreadersdk.ViewfinderListener;
import de.norsalin.neoreadersdk.ViewfinderView;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class NeoReaderActivity extends Activity
		implements ViewfinderListener,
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

	Settings						mSettings;

	Strings							mStrings;
	String							mBranding;
	MobileAppTracker				mMobileAppTracker	= null;

	int								mState;

	IabHelper 						mIABHelper;

	Dialog							mDialog;

	NewsFeedTask					mNFT;

	Appirater						mAppirater;
	HistoryDatabase					mHDb;
	HistoryTab						mHistoryTab;
	License							mLicense;
	SharedPreferences				mSharedPrefs;
	ViewfinderView					mViewfinder;

	// Forwards every Facebook session state change to onSessionStateChange.
	private final Session.StatusCallback mFbCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	// Decodes an image picked from the gallery and reports progress as 0, 1 or 2. The result is a
	// Code, an Exception or null.
	private class GalleryDecoderTask extends PooledAsyncTask<Uri, Integer, Object> {

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// A progress value of 0 opens the analyzing dialog, 1 closes it, and 2 only refreshes
			// its message. Bit 16 is set while this task's dialog is up.
			if (values[0] == 0) {
				setState(16);
				if (mStrings == null) {
					// Strings may not be loaded yet, so this falls back to a fixed English
					// message.
					setDialog(ProgressDialog.show(NeoReaderActivity.this, "", "Image is being analyzed...", true, true, NeoReaderActivity.this));
				} else {
					setDialog(ProgressDialog.show(NeoReaderActivity.this, "", mStrings.getMSG_ANALYZING_IMAGE(), true, true, NeoReaderActivity.this));
				}
			} else {
				if (values[0] == 1) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					unsetState(16);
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
			// keeps bit 16.
			if (mDialog != null && mDialog instanceof ProgressDialog) {
				mDialog.dismiss();
				unsetState(16);
			}
			// If state bit 4 is set, the result is dropped without any dialog or toast, and bit
			// 256 is left as it was.
			if ((mState & 4) != 4) {
				if (result != null && result instanceof Code) {
					// Only code types whose ordinal comes after UNKNOWN_CODE count as a successful
					// decode, so this depends on the declaration order of CodeType.
					if (((Code) result).getCodeType().ordinal() > CodeType.UNKNOWN_CODE.ordinal()) {
						onDecodingSucceeded((Code) result, CodeSource.GALLERY);
					} else {
						DecodingFailedDialog dfd = new DecodingFailedDialog(NeoReaderActivity.this, mStrings, NeoReaderActivity.this);
						setDialog(dfd);
						dfd.show();
						setState(16);
					}
				} else if (result != null && result instanceof Exception) {
					Log.e("NeoReader", ((Exception) result).getMessage(), (Exception) result);
					if (result instanceof MimeTypeNotSupportedException) {
						Toast.makeText(NeoReaderActivity.this, mStrings != null ? mStrings.getMSG_IMAGE_NOT_SUPPORTED() : "Image type not supported", Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.e("NeoReader", "returned object is null");
				}
				unsetState(256);
			}
		}

		private class MimeTypeNotSupportedException extends Exception {

			private static final long serialVersionUID = 1470076567098436853L;

		}

	}

	// Runs one history database operation off the UI thread and hands the requeried cursor to the
	// history tab.
	private class HistoryTableAccessTask extends PooledAsyncTask<HistoryTableAccessTaskType, Void, Cursor> {

		@Override
		protected Cursor doInBackground(HistoryTableAccessTaskType... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			Log.d("NeoReader", getClass().getSimpleName() + " with TID " + android.os.Process.myTid());
			// Only params[0] is read. The operation's arguments travel on the enum constant
			// itself.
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
			// Every operation, including REQUERY, ends in a requery, so the history tab always
			// receives a fresh cursor. A failed export or import is only printed and still yields
			// a cursor.
			return mHDb.requery();
		}

		@Override
		protected void onPostExecute(Cursor result) {
			mHistoryTab.setCursor(result);
		}

	}

	// Loads settings, strings, the license and the engines in the background. On success it
	// returns null; otherwise it returns the failure.
	private class InitializationTask extends PooledAsyncTask<Void, Integer, Exception> {

		@Override
		protected Exception doInBackground(Void... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			Log.d("NeoReader", getClass().getSimpleName() + " with TID " + android.os.Process.myTid());

			try {
				setVolumeControlStream(AudioManager.STREAM_MUSIC);

				mBranding = getString(R.string.BRANDING);
				if (mBranding == null) {
					// Falls back to "NR" if the branding string is null.
					mBranding = "NR";
				}

				// Each step checks for cancellation and returns null, so a cancelled run skips all
				// later work and onPostExecute is not called.
				if (!isCancelled()) {
					mHDb = new HistoryDatabase(NeoReaderActivity.this);

					int versionCode = 0;
					try {
						versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException nnfe) {
						// can be ignored
					}
					mSharedPrefs = getSharedPreferences("NeoReader4Prefs", 0);

					// No uuid in the current prefs means these settings were never saved. Old
					// "NeoReaderPrefs" that hold a uuid are migrated; otherwise defaults are
					// built.
					if (mSharedPrefs.getString("uuid", null) == null) {
						Locale locale = Locale.getDefault();
						String language = locale.getLanguage().toUpperCase();
						// Any language outside this list falls back to EN. The CL branding always
						// forces DE, whatever the locale.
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
						SharedPreferences oldSharedPrefs = getSharedPreferences("NeoReaderPrefs", 0);
						if (oldSharedPrefs.contains("uuid")) {
							setState(128);
							// An old autofocus flag of true maps to 5 and false maps to 0. The old
							// sound index defaults to 1 when the old "sound" flag is true or
							// absent, and to 0 otherwise.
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
							mHDb.importNeoReader1();
						} else {
							setState(128);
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
						mSettings = new Settings(mSharedPrefs);
						// Settings saved without a "location" key also get bit 128, the same as
						// first-run and migrated settings.
						if (!mSharedPrefs.contains("location")) {
							setState(128);
						}
						// If the package lookup failed, versionCode stays 0, so no update is
						// recorded.
						if (mSharedPrefs.getInt("versionCode", 0) < versionCode) {
							mSettings.setVersionCode(versionCode);
							mMobileAppTracker.trackUpdate();
						}
					}

					if (!isCancelled()) {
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
									// The stored token is removed from prefs before a session is
									// rebuilt from it. It is only restored when no session is
									// already active.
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
										mIABHelper.startSetup(NeoReaderActivity.this);
										if (!isCancelled()) {
											mAppirater = new Appirater(NeoReaderActivity.this);
											if (!isCancelled()) {
												byte[] licenseKey = null;
												mLicense = new License(NeoReaderActivity.this, "2", licenseKey, null);
												// Waits for the camera by sleeping one second at a
												// time and stops after three sleeps, so about three
												// seconds at most. An interrupt also ends the wait.
												// The engines below are configured even if the
												// camera is still null.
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
												// An engine is switched on or off from settings only
												// when the license unlocks it. Locked engines are
												// never touched.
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
			// Null means initialization completed.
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
			// The UI is built first, then the splash is removed, then the slider is added.
			if (result == null) {
				initUserInterface();
				removeSplash();
				addSlider();
			} else {
				Log.e("NeoReader", result.getMessage(), result);
				ExceptionDialog ed = new ExceptionDialog(NeoReaderActivity.this, mStrings, NeoReaderActivity.this, result);
				setDialog(ed);
				setState(16);
				ed.show();
			}
			// Bit 1 is cleared on both outcomes. It is not cleared when the task is cancelled.
			unsetState(1);
		}

	}


}
