/*
 * Shows the result of a finished puzzle from its arguments: the category name, the elapsed time
 * formatted by Util.getTimeString, the number of words and the points won. Each value is put into
 * a format string resource before it goes into its TextView.
 */
package com.telvomex.game.wordsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The result of a finished puzzle: category, time, number of words and the points won, from the
 * arguments time, category_name, exam_count and got_point.
 */
public class FinishRankingFragment extends Fragment {
	/**
	 * Tag under which the activity looks up this fragment, as the tests do with getFragment.
	 */
	public static String FRAGMENT_NAME = "finish_ranking";

	/**
	 * The arguments are set by the caller after construction; no state is kept in the instance.
	 */
	public static FinishRankingFragment newInstance() {
		return new FinishRankingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.finish_ranking_fragment, container, false);
		// Arguments must be set before the view is made. A missing key reads as Bundle's default,
		// so the category is null and the time, count and points are 0.
		Bundle b = getArguments();
		((TextView) view.findViewById(R.id.finish_category)).setText(b.getString("category_name"));
		((TextView) view.findViewById(R.id.finish_time)).setText(String.format(getString(R.string.finish_time), Util.getTimeString(getActivity(), b.getLong("time"))));
		((TextView) view.findViewById(R.id.finish_count)).setText(String.format(getString(R.string.finish_count), b.getInt("exam_count")));
		((TextView) view.findViewById(R.id.finish_point)).setText(String.format(getString(R.string.finish_point), b.getLong("got_point")));
		return view;
	}
}
