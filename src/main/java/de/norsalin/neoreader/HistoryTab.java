/*
 * Shows the saved code history from a database Cursor in a single-choice ListView and turns the
 * buttons below it into calls on a HistoryTabListener. The cursor may arrive before or after
 * inflation: setCursor stores it, and onFinishInflate or setCursor builds the HistoryListAdapter
 * once the list exists. Each action reads the checked row's columns (0 as the row id, 2 as Base64
 * bytes, 3 as a CodeType number, 5 as a protection flag). It then either builds a Code for the
 * listener or opens a dialog. The tab itself only reads rows; every change goes through the
 * listener. It also manages an optional banner AdView through add, remove and destroy.
 */
package de.norsalin.neoreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.DatamatrixDialog;
import de.norsalin.neoreadersdk.Code;
import de.norsalin.neoreadersdk.CodeType;

public class HistoryTab extends RelativeLayout implements View.OnClickListener, HistoryListViewItemView.OnProtectionClickListener {
	private static final String TAG = "NeoReader";
	
	/**
	 * Positions in the delete chooser; they must match the order of the string array built in
	 * onClick, since the dialog reports the tapped index.
	 */
	private static final int DELETE_MENU_ALL = 0;
	private static final int DELETE_MENU_SINGLE = DELETE_MENU_ALL+1;
	
	/**
	 * Positions in the import/export chooser, matching the IMPORT, EXPORT order of its string
	 * array.
	 */
	private static final int EXCHANGE_MENU_IMPORT = 0;
	private static final int EXCHANGE_MENU_EXPORT = EXCHANGE_MENU_IMPORT+1;
	
	/**
	 * Share chooser positions: index 0 is the "more" entry, which shares by mail, and index 1 is
	 * the EventGhost entry.
	 */
	private static final int SHARE_MENU_MAIL = 0;
	private static final int SHARE_MENU_EVENTGHOST = SHARE_MENU_MAIL+1;
	private static final int SHARE_MENU_DM = SHARE_MENU_EVENTGHOST+1;
	
	private Context mContext;
	private Strings mStrings;
	/**
	 * Latest cursor from setCursor, kept even while the list view does not exist yet so
	 * onFinishInflate can attach it.
	 */
	private Cursor mCursor;
	
	private HistoryListAdapter mHistoryListAdapter;
	
	private TextView tvHistory;
	private ListView lvHistory;
	private ImageTextButton go;
	private ImageTextButton edit;
	private ImageTextButton delete;
	private ImageTextButton share;
	private ImageTextButton exchange;
	private AdView mAdView;

	/**
	 * May be null; every call through it is guarded, so without a listener the buttons only open
	 * dialogs or do nothing.
	 */
	private HistoryTabListener mHistoryTabListener;
	
	/**
	 * Callbacks through which all data changes and code actions leave the tab; ids passed in are
	 * the cursor's column 0 values.
	 */
	public interface HistoryTabListener {
		public void onCodeExecute(Code code);
		public void onCodeShare(Code code);
		public void onCodeEdit(long id, String title);
		public void onCodeProtect(long id, boolean protect);
		public void onDelete(long id);
		public void onDeleteAll();
		public void onEventGhost(Code code);
		public void onExportTable();
		public void onImportTable();
	}
	
	public HistoryTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
	}

	public HistoryTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
	}

	public HistoryTab(Context context) {
		super(context);
		mContext = context;
		
	}
	
	/**
	 * Child views exist only from here on, so setStrings, onClick and the selection methods depend
	 * on this having run.
	 */
	protected void onFinishInflate () {
		super.onFinishInflate();
		tvHistory = (TextView)findViewById(R.history.TextViewHistory);
		lvHistory = (ListView)findViewById(R.history.ListView);
		go = (ImageTextButton)findViewById(R.history.ButtonGo);
		edit = (ImageTextButton)findViewById(R.history.ButtonEdit);
		delete = (ImageTextButton)findViewById(R.history.ButtonDelete);
		share = (ImageTextButton)findViewById(R.history.ButtonShare);
		exchange = (ImageTextButton)findViewById(R.history.ButtonExchange);
		// the exchange button is hidden and gets no click listener
		exchange.setVisibility(GONE);
		
		go.setOnClickListener(this);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		share.setOnClickListener(this);
		
		lvHistory.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// An adapter is made here only if setCursor ran before inflation; otherwise setCursor
		// creates it later.
		if (null != mCursor) {
			mHistoryListAdapter = new HistoryListAdapter(mContext,mCursor,this);
			lvHistory.setAdapter(mHistoryListAdapter);
		}
		
		lvHistory.clearChoices();
		// The view with id empty is shown instead of the list while the adapter has no rows.
		lvHistory.setEmptyView(findViewById(R.id.empty));
	}
	
	public void setHistoryTabListener(HistoryTabListener historyTabListener) {
		mHistoryTabListener = historyTabListener;
	}

	/**
	 * Must follow inflation, because the button fields are looked up in onFinishInflate. onClick
	 * also reads mStrings for its dialog titles and entries, so this must run before buttons are
	 * used.
	 */
	public void setStrings(Strings strings) {
		mStrings = strings;
	
		tvHistory.setText(mStrings.getHISTORY());
		go.setText(mStrings.getSELECT());
		edit.setText(mStrings.getCHANGE());
		delete.setText(mStrings.getDELETE());
		share.setText(mStrings.getSHARE());
		exchange.setText(mStrings.getEXCHANGE());
	}
	
	/**
	 * changeCursor on CursorAdapter closes the previous cursor, so callers must not keep using it.
	 * Before inflation the cursor is only kept; onFinishInflate attaches it.
	 */
	public void setCursor(Cursor cursor) {
		mCursor = cursor;
		if (null != mHistoryListAdapter) {
			mHistoryListAdapter.changeCursor(mCursor);
			mHistoryListAdapter.notifyDataSetChanged();
		} else if (null != lvHistory) {
			mHistoryListAdapter = new HistoryListAdapter(mContext,mCursor,this);
			try {
				lvHistory.setAdapter(mHistoryListAdapter);
			} catch (IllegalStateException illegalStateException) {
				// A failed setAdapter is only logged, leaving the new adapter unattached.
				Log.e(TAG,illegalStateException.getMessage(),illegalStateException);
			}
		}
	}
	
	public void onClick(View v) {
		Log.d(TAG,"ImageTextButton clicked");
		int items = lvHistory.getCount();
		// With no checked row pos is -1 and getItemAtPosition returns null, so every branch that
		// reads c first requires pos >= 0.
		int pos = lvHistory.getCheckedItemPosition();
		Cursor c = (Cursor) lvHistory.getItemAtPosition(pos);
		
		if (pos >= 0 && v.getId() == R.history.ButtonEdit) {
				try {
					// Column 2 holds Base64 text without line breaks; it is decoded to bytes and
					// then to a String with the platform charset for display.
					CodeEditDialog codeEditDialog = new CodeEditDialog(
							mContext,
							c.getLong(0),
							new String(Base64.decode(c.getString(2),Base64.NO_WRAP)),
							c.getString(1));
					codeEditDialog.setStrings(mStrings);
					codeEditDialog.setOnCodeEditListener(new CodeEditDialog.OnCodeEditListener(){
						public void onCodeEdit(long id, String title) {
							if (mHistoryTabListener !=null) {
								mHistoryTabListener.onCodeEdit(id, title);
							}
						}
					});
					codeEditDialog.show();
					
				}
				catch(CursorIndexOutOfBoundsException cioobEx) {
					Log.e(TAG,cioobEx.getMessage(),cioobEx);
				}
		}
		else if (pos >= 0 && v.getId() == R.history.ButtonGo) {
			if (mHistoryTabListener!=null) {
				try {
				// The Code gets the current time rather than a stored one, so re-executing a
				// history entry is stamped as now.
				mHistoryTabListener.onCodeExecute(new Code(Base64.decode(c.getString(2),Base64.NO_WRAP), CodeType.Factory(c.getInt(3)), c.getString(1), System.currentTimeMillis()));
				// Unchecking after execution means a later button press needs a fresh selection.
				lvHistory.clearChoices();
				}
				catch(CursorIndexOutOfBoundsException cioobEx) {
					Log.e(TAG,cioobEx.getMessage(),cioobEx);
				}
			}
			
		} else if (items > 0 && v.getId() == R.history.ButtonDelete) {
			String[] strings = new String[]{
					mStrings.getDELETEALL(),
					mStrings.getDELETE(),
			};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.select_dialog_item, strings);
			AlertDialog.Builder b = new AlertDialog.Builder(mContext);
			
			b.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					applyDeleteMenuChoice(which);
				}
			});
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
					
					// Returning true consumes the camera and menu keys so they do not act while
					// the chooser is open; other keys such as back behave normally.
					if (keyCode == KeyEvent.KEYCODE_CAMERA
							|| keyCode == KeyEvent.KEYCODE_MENU) {
						return true;
					}
					return false;
				}
			});
			// Cancelling only closes the chooser; nothing is deleted.
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {}
			});
			b.setTitle(mStrings.getDELETE());
			AlertDialog alertDialog = b.create();
			// The title bar is removed before show(), because a window feature must be requested
			// before the dialog builds its content.
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.getWindow().setFlags(
			    WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			alertDialog.getWindow().setGravity(Gravity.CENTER);
			alertDialog.getListView().setVerticalFadingEdgeEnabled(true);
			alertDialog.getListView().setFadingEdgeLength(60);
			alertDialog.show();

		} else if (pos >= 0
				 && v.getId() == R.history.ButtonShare) {

			// Without EventGhost installed there is nothing to choose, so sharing goes straight to
			// the mail path (index 0) without a dialog.
			if (!EventGhost.isInstalled(mContext)) {
				applyShareMenuChoice(SHARE_MENU_MAIL);

			} else {
				// Entry order gives index 0 to mail and index 1 to EventGhost, matching the
				// SHARE_MENU constants passed back through applyShareMenuChoice.
				String[] strings = new String[]{
						mStrings.getMORE(),
						"EventGhost",};

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, android.R.layout.select_dialog_item, strings);

				AlertDialog.Builder b = new AlertDialog.Builder(mContext);
				
				b.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						applyShareMenuChoice(which);
					}
				});
				b.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {

						if (keyCode == KeyEvent.KEYCODE_CAMERA
								|| keyCode == KeyEvent.KEYCODE_MENU) {
							return true;
						}
						return false;
					}
				});
				b.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						
					}
				});
				b.setTitle(mStrings.getSHARE()+" "+mStrings.getCODECOLON());
				AlertDialog alertDialog = b.create();
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.getWindow().setFlags(
				    WindowManager.LayoutParams.FLAG_FULLSCREEN,
				    WindowManager.LayoutParams.FLAG_FULLSCREEN);
				alertDialog.getWindow().setGravity(Gravity.CENTER);
				alertDialog.getListView().setVerticalFadingEdgeEnabled(true);
				alertDialog.getListView().setFadingEdgeLength(60);
				alertDialog.show();
			}
		} else if (v.getId() ==  R.history.ButtonExchange) {
			String[] strings = new String[]{
					mStrings.getIMPORT(),
					mStrings.getEXPORT()
			};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.select_dialog_item, strings);
			AlertDialog.Builder b = new AlertDialog.Builder(mContext);
			
			b.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					applyExchangeMenuChoice(which);
				}
			});
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
					
					if (keyCode == KeyEvent.KEYCODE_CAMERA
							|| keyCode == KeyEvent.KEYCODE_MENU) {
						return true;
					}
					return false;
				}
			});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {}
			});
			b.setTitle(mStrings.getEXCHANGE());
			AlertDialog alertDialog = b.create();
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.getWindow().setFlags(
			    WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			alertDialog.getWindow().setGravity(Gravity.CENTER);
			alertDialog.getListView().setVerticalFadingEdgeEnabled(true);
			alertDialog.getListView().setFadingEdgeLength(60);
			alertDialog.show();

		}
	}
	

	@Override
	public void onProtectionClick(HistoryListViewItemView historyListViewItemView) {
		// getPositionForView returns -1 when the row view is not currently part of the list, which
		// the next check rejects.
		int pos = lvHistory.getPositionForView(historyListViewItemView);
		
		if (pos >= 0) {
			Cursor c = (Cursor) lvHistory.getItemAtPosition(pos);
			// A closed or exhausted cursor is skipped instead of read.
			if (c!=null && !c.isAfterLast() && !c.isClosed()) {
				try {
					if (mHistoryTabListener!=null) {
						// Toggles protection: a stored "true" requests false, while any other
						// value, including null, parses as false and so requests true.
						mHistoryTabListener.onCodeProtect(c.getLong(0), !Boolean.parseBoolean(c.getString(5)));
					}
				} catch (CursorIndexOutOfBoundsException cioobex) {
					Log.e(TAG,cioobex.getMessage(),cioobex);
				}
			}
		}
	}

	/**
	 * Returns true when the choice was handled, even without a listener; it returns false with no
	 * checked row or an unknown index. Called by the share chooser and directly when EventGhost is
	 * absent.
	 */
	public boolean applyShareMenuChoice(int menuItem) {
		boolean result = false;
		int pos = lvHistory.getCheckedItemPosition();
		if (pos < 0) {
			return result;
		}
		Cursor c = (Cursor) lvHistory.getItemAtPosition(pos);
		try {
			switch (menuItem) {
				case SHARE_MENU_MAIL : {
					if (mHistoryTabListener!=null) {
						mHistoryTabListener.onCodeShare(new Code(Base64.decode(c.getString(2),Base64.NO_WRAP), CodeType.Factory(c.getInt(3)), c.getString(1), System.currentTimeMillis()));
					}
					result = true;
					break;
				}
				case SHARE_MENU_DM : {
					DatamatrixDialog datamatrixDialog = new DatamatrixDialog(mContext,
							mStrings,
							Base64.decode(c.getString(2),Base64.NO_WRAP));
					datamatrixDialog.show();
					result = true;
					break;
				}
				case SHARE_MENU_EVENTGHOST : {
					if (mHistoryTabListener!=null) {
						mHistoryTabListener.onEventGhost(new Code(Base64.decode(c.getString(2),Base64.NO_WRAP), CodeType.Factory(c.getInt(3)), c.getString(1), System.currentTimeMillis()));
					}
					result = true;
					break;
				}	
			}
		} catch (CursorIndexOutOfBoundsException cioobEx) {
			Log.e(TAG,cioobEx.getMessage(),cioobEx);
		}
		return result;
	}

	/**
	 * Returns true when a delete was handled, and false for an unknown index, no checked row, or a
	 * cursor read error.
	 */
	public boolean applyDeleteMenuChoice(int menuItem) {
		boolean result = false;
		switch (menuItem) {
			case DELETE_MENU_ALL : {
				if (mHistoryTabListener != null) {
					mHistoryTabListener.onDeleteAll();
				}
				// After delete-all no row can stay checked.
				lvHistory.clearChoices();
				result = true;
				break;
			}
			case DELETE_MENU_SINGLE : {
				int pos = lvHistory.getCheckedItemPosition();
				if (pos < 0) {
					result = false;
				}
				else {
					Cursor c = (Cursor) lvHistory.getItemAtPosition(pos);
					try {
						if (mHistoryTabListener!=null) {
								mHistoryTabListener.onDelete(c.getLong(0));
						}
						// The deleted row's position is unchecked so the selection does not pass
						// to whatever row moves into that position.
						lvHistory.setItemChecked(pos, false);
						result = true;
					} catch (CursorIndexOutOfBoundsException cioobEx) {
						Log.e(TAG,cioobEx.getMessage(),cioobEx);
						result = false;
					}
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns true for import or export even without a listener, and false for any other index.
	 */
	public boolean applyExchangeMenuChoice(int menuItem) {
		boolean result = false;
		switch (menuItem) {
			case EXCHANGE_MENU_IMPORT : {
				if (mHistoryTabListener!=null) {
					mHistoryTabListener.onImportTable();
				}
				result = true;
				break;
			}
			case EXCHANGE_MENU_EXPORT : {
				if (mHistoryTabListener!=null) {
					mHistoryTabListener.onExportTable();
				}
				result = true;
				break;
			}
		}
		return result;
	}

	public int getSelection() {
		// Before inflation there is no list, so -1 is reported, the same as no selection.
		return (lvHistory != null) ? lvHistory.getCheckedItemPosition() : -1;
	}
	
	/**
	 * Negative positions, such as -1 from getSelection, are ignored, so a saved "no selection" can
	 * be restored without effect.
	 */
	public void setSelection(int position) {
		if (lvHistory != null && position >= 0) {
			lvHistory.setItemChecked(position, true);
		}
	}
	
	public void loadAd(AdRequest adr) {
		if (mAdView!=null) {
			mAdView.loadAd(adr);
		}
		
	}
	
	public void stopLoadingAd() {
		if (mAdView!=null) {
			mAdView.stopLoading();
		}
		
	}
	
	/**
	 * Pins the button panel to the parent's bottom, destroys and drops the ad view. With mAdView
	 * null, loadAd, stopLoadingAd and destroy do nothing, and add() can build a new one.
	 */
	public void remove() {
		LinearLayout buttons = (LinearLayout)findViewById(R.history.buttonPanel);
		RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)buttons.getLayoutParams();
		// Passing 0 first clears any existing value for the rule; the one-argument addRule then
		// sets it.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((LinearLayout)findViewById(R.history.admobPanel)).removeView(mAdView);
		// destroy acts on mAdView, so it must run before the field is cleared.
		destroy();
		mAdView = null;
		requestLayout();
	}

	public void add() {
		// Only one banner exists at a time; calling again while one is shown does nothing.
		if (null == mAdView) {
			LinearLayout admob = (LinearLayout)findViewById(R.history.admobPanel);
			// The cast requires the tab's context to be an Activity; any other context throws
			// ClassCastException.
			mAdView = new AdView((Activity)mContext, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutParams.gravity = Gravity.CENTER;
			mAdView.setGravity(Gravity.CENTER);
			mAdView.setLayoutParams(linearLayoutParams);
			// Index 0 puts the banner first in the ad panel.
			admob.addView(mAdView,0);
			requestLayout();
		}
	}
	
	public void destroy() {
		if (null != mAdView) {
			mAdView.destroy();
		}
	}
}
