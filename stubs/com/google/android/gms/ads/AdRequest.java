// Stand-in for Google Mobile Ads (Play services), which is not rebuilt here: see README.
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in's requests carry nothing.
 */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
