package com.telvomex.game.wordsearch.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The loading dialog of BaseActivity.showProgressDialog: a spinner with the message argument,
 * cancelable only when the cancelable argument says so.
 */
public class LoadingFragment extends DialogFragment {
	public static String FRAGMENT_NAME = "loading_fragment";

	public static LoadingFragment newInstance() {
		return new LoadingFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString("message"));
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancelable"));
		return dialog;
	}
}
