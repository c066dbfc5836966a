// Stand-in for Google Play services, which is not served here: see README.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result the stand-in already holds: the callback hears it on the main thread, after the
 * caller's own work, as a result from the service would arrive.
 */
public class PendingResult<R> {
	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(mResult);
			}
		});
	}
}
