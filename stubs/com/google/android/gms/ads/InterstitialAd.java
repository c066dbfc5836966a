// Stand-in for Google Mobile Ads (Play services), which is not rebuilt here: see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A full-screen ad: loaded as soon as loadAd is called, which the listener hears on the main
 * thread; show() only writes a log line.
 */
public class InterstitialAd {
	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		mLoaded = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		Log.i("InterstitialAd", "show " + mAdUnitId);
	}
}
