// Stand-in for Google Play services, which is not served here: see README.
package com.google.android.gms.common.api;

/**
 * A result the stand-in already holds: the callback hears it at once.
 */
public class PendingResult<R> {
	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(mResult);
	}
}
