// Stand-in for Google Mobile Ads (Play services), which is not rebuilt here: see README.
package com.google.android.gms.ads;

/**
 * Hears when an ad has loaded; the stand-in's ads load at once.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
