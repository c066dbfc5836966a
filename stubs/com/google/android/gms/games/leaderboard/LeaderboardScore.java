// Stand-in for Google Play Games services, which is not served here: see README.
package com.google.android.gms.games.leaderboard;

import java.util.Locale;

/**
 * One player's best score on a leaderboard, with its rank (from 1). Scores are times in
 * milliseconds, shown as m:ss.cc.
 */
public class LeaderboardScore {
	private final long mRank;
	private final String mPlayer;
	private final long mRawScore;
	private final long mTimestamp;

	LeaderboardScore(long rank, String player, long rawScore, long timestamp) {
		mRank = rank;
		mPlayer = player;
		mRawScore = rawScore;
		mTimestamp = timestamp;
	}

	public String getDisplayRank() {
		return String.valueOf(mRank);
	}

	public String getDisplayScore() {
		return String.format(Locale.US, "%d:%02d.%02d", mRawScore / 60000, mRawScore / 1000 % 60, mRawScore / 10 % 100);
	}

	public long getRawScore() {
		return mRawScore;
	}

	public String getScoreHolderDisplayName() {
		return mPlayer;
	}

	public long getTimestampMillis() {
		return mTimestamp;
	}

	public Player getScoreHolder() {
		return new Player(mPlayer);
	}

	/**
	 * The player behind a score, known by the account name; the stand-in has no pictures.
	 */
	public static class Player {
		private final String mId;

		Player(String id) {
			mId = id;
		}

		public String getIconImageUrl() {
			return null;
		}

		public String getPlayerId() {
			return mId;
		}
	}
}
