// Stand-in for Google Play Games services, which is not served here: see README.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Leaderboards kept in memory for as long as the process lives: each player's best (lowest)
 * score per leaderboard id. Every leaderboard is one all-time public list, whatever span and
 * collection are asked for.
 */
public class Leaderboards {
	private final Map<String, Map<String, LeaderboardScore>> mBoards = new HashMap<String, Map<String, LeaderboardScore>>();

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Map<String, LeaderboardScore> board = mBoards.get(leaderboardId);
		if (board == null) {
			board = new HashMap<String, LeaderboardScore>();
			mBoards.put(leaderboardId, board);
		}
		String player = client.getAccountName();
		LeaderboardScore best = board.get(player);
		if (best == null || score < best.getRawScore())
			board.put(player, new LeaderboardScore(0, player, score, System.currentTimeMillis()));
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults) {
		List<LeaderboardScore> ranked = ranked(leaderboardId);
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(new LeaderboardScoreBuffer(
				ranked.subList(0, Math.min(maxResults, ranked.size())))));
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int collection) {
		LeaderboardScore mine = null;
		for (LeaderboardScore score : ranked(leaderboardId))
			if (score.getScoreHolderDisplayName().equals(client.getAccountName()))
				mine = score;
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(mine));
	}

	/**
	 * The board's scores, lowest first (earlier first on a tie), ranked from 1.
	 */
	private synchronized List<LeaderboardScore> ranked(String leaderboardId) {
		List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		if (mBoards.containsKey(leaderboardId))
			scores.addAll(mBoards.get(leaderboardId).values());
		Collections.sort(scores, new Comparator<LeaderboardScore>() {
			public int compare(LeaderboardScore a, LeaderboardScore b) {
				return a.getRawScore() != b.getRawScore() ? Long.compare(a.getRawScore(), b.getRawScore())
						: Long.compare(a.getTimestampMillis(), b.getTimestampMillis());
			}
		});
		for (int i = 0; i < scores.size(); i++) {
			LeaderboardScore s = scores.get(i);
			scores.set(i, new LeaderboardScore(i + 1, s.getScoreHolderDisplayName(), s.getRawScore(), s.getTimestampMillis()));
		}
		return scores;
	}

	public static class LoadScoresResult {
		private final LeaderboardScoreBuffer mScores;

		LoadScoresResult(LeaderboardScoreBuffer scores) {
			mScores = scores;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public LeaderboardScoreBuffer getScores() {
			return mScores;
		}
	}

	public static class LoadPlayerScoreResult {
		private final LeaderboardScore mScore;

		LoadPlayerScoreResult(LeaderboardScore score) {
			mScore = score;
		}

		/**
		 * The player's entry, or null when the player has no score on this board.
		 */
		public LeaderboardScore getScore() {
			return mScore;
		}
	}
}
