/*
 * The views are looked up in onFinishInflate, so click wiring and setStrings work only after
 * inflation. Listeners are kept in a Vector and called in the order they were added. Until
 * setStrings has run, an empty entry is dropped without a message. The ad view exists only between
 * add and remove, and every ad call checks it for null first.
 */
package de.norsalin.neoreader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import de.lanteto.bt.R;

import java.util.Vector;

/**
 * Tab for entering a code by hand or picking an image to decode. Go (or the keyboard's Go
 * action) hands the typed text to every OnCodeEnteredListener; an empty field only shows
 * MSG_INVALID_CODE. The ad panel at the bottom is handled like HistoryTab's.
 */
public class CodeTab extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Used for the Toast, and cast to Activity when the ad view is built.
	 */
	private Context mContext;
	private Strings mStrings;
	/**
	 * An ordered list of listeners that all receive each entered code and each image request.
	 */
	private Vector<OnCodeEnteredListener> mCEL = new Vector<OnCodeEnteredListener>();

	private TextView tvCode;
	private EditText etCode;
	private Button go;
	private Button selectImage;
	private AdView mAdView;

	public interface OnCodeEnteredListener {
		public void onCodeEntered(String text);
		public void onSelectImage();
	}

	public CodeTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public CodeTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CodeTab(Context context) {
		super(context);
		mContext = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		tvCode = (TextView)findViewById(R.code.TextViewCode);
		etCode = (EditText)findViewById(R.code.EditTextCode);
		go = (Button)findViewById(R.code.ButtonGo);
		selectImage = (Button)findViewById(R.code.ButtonSelectImage);

		go.setOnClickListener(this);
		selectImage.setOnClickListener(this);
		// Lets the keyboard's action key enter the code just as the Go button does.
		etCode.setOnEditorActionListener(this);
	}

	/**
	 * Call only after onFinishInflate, as it writes into the inflated views.
	 */
	public void setStrings(Strings strings) {
		mStrings = strings;

		tvCode.setText(mStrings.getENTERCODECOLON());
		etCode.setHint(mStrings.getMSG_ENTER_CODE_HINT());
		go.setText(mStrings.getGO());
		selectImage.setText(mStrings.getDECODE_FROM_GALLERY());
	}

	/**
	 * The activity registers itself again on every language change, so a listener already held is
	 * not added twice.
	 */
	public void addOnCodeEnteredListener(OnCodeEnteredListener listener) {
		if (!mCEL.contains(listener))
			mCEL.add(listener);
	}

	public void clearCode() {
		etCode.setText("");
	}

	public void onClick(View v) {
		// Compared by identity with the two buttons found in onFinishInflate.
		if (v == go) {
			enterCode();
		} else if (v == selectImage) {
			// Every listener is asked to pick an image; this tab does not pick one itself.
			for (int i=0; i<mCEL.size(); i++)
				mCEL.get(i).onSelectImage();
		}
	}

	/**
	 * A hardware Enter reports its down and its up event here; only the down one enters the code.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A soft keyboard action comes with a null event, so it enters the code at once.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
			enterCode();
		// Returns true for every action, including the ignored up event, so the default handling
		// never runs.
		return true;
	}

	private void enterCode() {
		// Trimmed, so " abc " is sent as "abc" and a field holding only spaces counts as empty.
		String text = etCode.getText().toString().trim();
		if (text.length() == 0) {
			// Before setStrings there is no text for the message, but the empty code is still not
			// sent.
			if (mStrings != null)
				Toast.makeText(mContext, mStrings.getMSG_INVALID_CODE(), Toast.LENGTH_SHORT).show();
			return;
		}
		for (int i=0; i<mCEL.size(); i++)
			mCEL.get(i).onCodeEntered(text);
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
	 * Takes the ad view out of its panel and destroys it. With mAdView null, loadAd, stopLoadingAd
	 * and destroy do nothing, and add() can build a new one.
	 */
	public void remove() {
		LinearLayout admob = (LinearLayout)findViewById(R.code.admobPanel);
		// Only remove clears mAdView; destroy alone leaves the field set, and then add builds no
		// new view.
		admob.removeView(mAdView);
		destroy();
		mAdView = null;
		requestLayout();
	}

	/**
	 * mContext must be an Activity, because AdView is built from one.
	 */
	public void add() {
		if (null == mAdView) {
			LinearLayout admob = (LinearLayout)findViewById(R.code.admobPanel);
			mAdView = new AdView((Activity)mContext, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutParams.gravity = Gravity.CENTER;
			mAdView.setGravity(Gravity.CENTER);
			mAdView.setLayoutParams(linearLayoutParams);
			// Index 0 puts the ad first in the panel, ahead of any other children.
			admob.addView(mAdView,0);
			requestLayout();
		}
	}

	/**
	 * The field is not cleared here, so loadAd still reaches the destroyed view unless remove was
	 * used.
	 */
	public void destroy() {
		if (null != mAdView) {
			mAdView.destroy();
		}
	}
}
