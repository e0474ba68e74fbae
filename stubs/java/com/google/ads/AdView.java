// Stand-in for the legacy AdMob SDK's AdView (ad service, not rebuilt): a plain banner placeholder that reports an ad to its listener, no network.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

	private final String mAdUnitId;
	private AdListener mListener;
	private boolean mReady;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mReceive = new Runnable() {
		public void run() {
			mReady = true;
			if (mListener != null) mListener.onReceiveAd(AdView.this);
		}
	};

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		mAdUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setGravity(Gravity.CENTER);
		addView(banner, new RelativeLayout.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/** The placeholder is the ad: it is reported received on the next main-loop turn. */
	public void loadAd(AdRequest request) {
		Log.d("AdView", mAdUnitId + ": " + request);
		mHandler.removeCallbacks(mReceive);
		// Unlike AdMob, every load here succeeds and onFailedToReceiveAd is never called; the
		// request's targeting is only logged.
		mHandler.post(mReceive);
	}

	public void stopLoading() {
		mHandler.removeCallbacks(mReceive);
	}

	public boolean isReady() {
		return mReady;
	}

	public void destroy() {
		stopLoading();
		mListener = null;
		mReady = false;
	}
}
