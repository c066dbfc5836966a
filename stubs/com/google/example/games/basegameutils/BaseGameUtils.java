// Stand-in for the games samples' BaseGameUtils helper, which is no package: see README.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The sign-in helpers' dialogs.
 */
public class BaseGameUtils {
	/**
	 * No failure of the stand-in can be resolved (there is no account to pick), so the error
	 * shows in a dialog and false says that no resolution is under way.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, String fallbackErrorMessage) {
		makeSimpleDialog(activity, fallbackErrorMessage).show();
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
		makeSimpleDialog(activity, activity.getString(errorDescription)).show();
	}

	public static Dialog makeSimpleDialog(Activity activity, String text) {
		return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
	}
}
