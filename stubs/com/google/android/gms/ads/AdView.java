// Stand-in for Google Mobile Ads (Play services), which is not rebuilt here: see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner: a plain grey strip saying "Ad". loadAd tells the listener on the main thread that
 * the ad has loaded.
 */
public class AdView extends TextView {
	private AdListener mListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.GRAY);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onAdLoaded();
			}
		});
	}
}
