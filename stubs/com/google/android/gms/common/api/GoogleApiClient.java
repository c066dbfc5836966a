// Stand-in for Google Play services, which is not served here: see README.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in with the device's first Google account (AccountManager, type com.google). connect()
 * reports onConnected on the main thread, or onConnectionFailed when the device has no such
 * account. The APIs and scopes asked for are all served by the stand-in.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context mContext;
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder mBuilder;
	private String mAccountName;

	private GoogleApiClient(Builder builder) {
		mBuilder = builder;
	}

	public void connect() {
		final Account[] accounts = AccountManager.get(mBuilder.mContext).getAccountsByType("com.google");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (accounts.length > 0) {
					mAccountName = accounts[0].name;
					for (ConnectionCallbacks callbacks : mBuilder.mCallbacks)
						callbacks.onConnected(null);
				} else {
					for (OnConnectionFailedListener listener : mBuilder.mFailedListeners)
						listener.onConnectionFailed(new ConnectionResult());
				}
			}
		});
	}

	public void disconnect() {
		mAccountName = null;
	}

	public boolean isConnected() {
		return mAccountName != null;
	}

	/**
	 * The signed-in account's name, or null; the stand-in's Plus and Games read it.
	 */
	public String getAccountName() {
		return mAccountName;
	}
}
