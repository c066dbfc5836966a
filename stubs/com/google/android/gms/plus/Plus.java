// Stand-in for Google+ (Play services), which is not served here: see README.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The Plus API: the account name of the signed-in player.
 */
public class Plus {
	public static final String API = "plus";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final Account AccountApi = new Account();

	public static class Account {
		/**
		 * The signed-in account's name, or null when the client is not connected.
		 */
		public String getAccountName(GoogleApiClient client) {
			return client.getAccountName();
		}
	}
}
