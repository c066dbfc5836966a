// Stand-in for Google Play services, which is not served here: see README.
package com.google.android.gms.common.api;

/**
 * A result's status code (GamesStatusCodes).
 */
public class Status {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
