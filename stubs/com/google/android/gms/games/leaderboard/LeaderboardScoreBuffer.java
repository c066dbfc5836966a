// Stand-in for Google Play Games services, which is not served here: see README.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

/**
 * The scores of one load, in rank order; close() releases them.
 */
public class LeaderboardScoreBuffer {
	private final List<LeaderboardScore> mScores;

	LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		mScores = new ArrayList<LeaderboardScore>(scores);
	}

	public int getCount() {
		return mScores.size();
	}

	public LeaderboardScore get(int position) {
		return mScores.get(position);
	}

	public void close() {
		mScores.clear();
	}
}
