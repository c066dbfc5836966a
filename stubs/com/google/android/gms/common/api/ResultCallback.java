// Stand-in for Google Play services, which is not served here: see README.
package com.google.android.gms.common.api;

/**
 * Hears the result of a PendingResult.
 */
public interface ResultCallback<R> {
	void onResult(R result);
}
