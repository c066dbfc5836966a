/*
 * The welcome dialog that is shown on the first start: a title, a message and one OK button.
 */
package com.telvomex.game.wordsearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The notice shown once, on the first start.
 */
public class InfoFragment extends DialogFragment {
	public static String FRAGMENT_NAME = "info_fragment";

	public static InfoFragment newInstance() {
		return new InfoFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.info_title)
				.setMessage(R.string.info_message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
