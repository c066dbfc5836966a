// Stand-in for Google Play Games services, which is not served here: see README.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * The games API: its leaderboards are kept in memory for as long as the process lives.
 */
public class Games {
	public static final String API = "games";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	public static final Leaderboards Leaderboards = new Leaderboards();
}
