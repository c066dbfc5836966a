// Stand-in for Google Play Games services, which is not served here: see README.
package com.google.android.gms.games;

/**
 * Status codes of the games API's results.
 */
public class GamesStatusCodes {
	public static final int STATUS_OK = 0;
}
