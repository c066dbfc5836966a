/*
 * Tests for the ranking flow: signing in with a Google account, charging or awarding points before
 * a ranking game, submitting finish times to the leaderboards, and listing leaderboard rows in
 * rank order. Each test builds a fresh MainActivity and gets a unique account name. signIn must
 * run before any step that needs a connected player. The leaderboards live in the static
 * Games.Leaderboards and keep every earlier test's scores, so assertions only look for this
 * player's own rows or check ordering.
 */
package com.telvomex.game.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.telvomex.game.wordsearch.adapter.RankingListAdapter;
import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.fragment.RankingGameFragment;
import com.telvomex.game.wordsearch.fragment.RankingListFragment;
import com.telvomex.game.wordsearch2.WordsearchGameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ranking game and the leaderboards, on the Play services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private MainActivity activity;
	private WordSearchApplication app;
	/** The leaderboards live as long as the process: each test plays under its own account. */
	private static int players = 0;
	private String player;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		app = (WordSearchApplication) activity.getApplication();
		player = "player" + (++players) + "@example.com";
		PuzzleTest.idle();
	}

	private void signIn() {
		// GoogleApiClient.connect signs in the first account of type com.google, so this account
		// must exist before the button is tapped.
		shadowOf(AccountManager.get(activity)).addAccount(new Account(player, "com.google"));
		activity.findViewById(R.id.rankingGameBtn).performClick();
		PuzzleTest.idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private List<String> top(String leaderboard) {
		final List<String> rows = new ArrayList<String>();
		// Results reach the callback through a task posted to the main looper, so rows stays empty
		// until idle() runs.
		activity.loadScores(leaderboard, 2, 0, 100, new ResultCallback<Leaderboards.LoadScoresResult>() {
			public void onResult(Leaderboards.LoadScoresResult result) {
				for (int i = 0; i < result.getScores().getCount(); i++)
					rows.add(result.getScores().get(i).getScoreHolderDisplayName() + " " + result.getScores().get(i).getRawScore());
			}
		});
		PuzzleTest.idle();
		return rows;
	}

	@Test
	public void signInOpensTheRankingScreenWithThePlayersRank() {
		signIn();
		assertTrue(activity.getFragment(RankingGameFragment.FRAGMENT_NAME).isVisible());
		assertEquals(player, activity.getAccountName());
		assertEquals("No ranking yet", text(R.id.category_display));
		assertEquals("Try a ranking game now!", text(R.id.remain_time));

		// The board keeps each player's lowest time, so the later 70000 is ignored and 65430
		// remains.
		activity.submitScore(100, 65430);
		activity.submitScore(100, 70000);
		activity.goRankingHome();
		PuzzleTest.idle();
		// Other tests' players share the board, so only the shape of the rank is checked.
		assertTrue(text(R.id.category_display).matches("Rank \\d+"));
		// 65430 ms gives 65430/60000 = 1 minute, 65430/1000 % 60 = 5 seconds and 65430/10 % 100 =
		// 43 hundredths.
		assertEquals("1:05.43", text(R.id.remain_time));

		// a rank that arrives after the player has gone back is dropped
		activity.goRankingHome();
		// The home transaction is committed before back is pressed, so back pops it while the rank
		// lookup is still pending.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.onBackPressed();
		PuzzleTest.idle();
		assertTrue(activity.getVisibleFragment() instanceof RankingGameFragment);
	}

	@Test
	public void withoutAccountSignInFails() {
		// No account was added, so the connection fails and the error dialog appears instead of
		// the ranking screen.
		activity.findViewById(R.id.rankingGameBtn).performClick();
		PuzzleTest.idle();
		assertEquals("error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(activity.getFragment(RankingGameFragment.FRAGMENT_NAME));
		assertNull(activity.getAccountName());

		// a second tap tries again
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog object after the second tap shows that the sign-in was attempted again.
		first.dismiss();
		activity.findViewById(R.id.rankingGameBtn).performClick();
		PuzzleTest.idle();
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startChargesPointsOrOffersThemForSharing() {
		signIn();
		// 40 is below the 100-point cost, so Start offers sharing instead of starting a game.
		app.saveData("point", "40");
		activity.findViewById(R.id.startBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A ranking game takes 100 points. Share the app to get 500 points.", shadowOf(dialog).getMessage().toString());
		// The negative button shares the app, which adds 500 points: 40 + 500 = 540. No game
		// starts.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		PuzzleTest.idle();
		assertEquals("540", app.getData("point"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertNull(activity.getFragment(WordsearchGameFragment.FRAGMENT_NAME));

		((Spinner) activity.findViewById(R.id.category)).setSelection(7);
		// With 540 points the game starts and charges 100, leaving 440.
		activity.findViewById(R.id.startBtn).performClick();
		PuzzleTest.idle();
		assertEquals("440", app.getData("point"));
		WordsearchGameFragment game = (WordsearchGameFragment) activity.getFragment(WordsearchGameFragment.FRAGMENT_NAME);
		assertTrue(game.isVisible());
		assertEquals(4, game.getArguments().getInt("level"));
		assertEquals(7, game.getArguments().getInt("category"));
		WordsearchGridView grid = (WordsearchGridView) activity.findViewById(R.id.grd_wordsearch);
		assertEquals(12, grid.getNumColumns());
		assertEquals(19, grid.getNumRows());
	}

	@Test
	public void finishSubmitsTheTimeAndStoresTheRecord() {
		signIn();
		// Exactly one game's cost, so the balance drops to 0 and the final value is only the
		// game's award. With 8 words that is "40".
		app.saveData("point", "100");
		((Spinner) activity.findViewById(R.id.category)).setSelection(3);
		activity.findViewById(R.id.startBtn).performClick();
		PuzzleTest.idle();
		WordsearchGameFragment game = (WordsearchGameFragment) activity.getFragment(WordsearchGameFragment.FRAGMENT_NAME);
		List<Word> words = PuzzleTest.solution(game);
		WordsearchGridView grid = (WordsearchGridView) activity.findViewById(R.id.grd_wordsearch);
		for (Word w : words)
			PuzzleTest.select(grid, w);
		PuzzleTest.idle();

		assertTrue(game.isEnd());
		assertTrue(activity.getFragment(FinishRankingFragment.FRAGMENT_NAME).isVisible());
		assertEquals("" + 5 * words.size(), app.getData("point"));
		boolean inCategory = false, inTotal = false;
		// A category-3 game is expected on both this board and the total board. Each search looks
		// for rows that start with this player's name.
		for (String row : top("wordsearch_idol"))
			inCategory |= row.startsWith(player + " ");
		for (String row : top("wordsearch_total"))
			inTotal |= row.startsWith(player + " ");
		assertTrue(inCategory && inTotal);
		// The arguments follow category, level and option, as in StoresTest.record: category 3,
		// level 4, option 1.
		DataInfo record = app.dbHandler.leaderboardTop(3, 4, 1);
		assertEquals("3", record.getString("category"));
		assertFalse(record.getString("score").isEmpty());

		// Back on the finished game stays on the home screen
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PuzzleTest.idle();
		assertTrue(activity.getVisibleFragment() instanceof HomeFragment);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leaderboardListShowsScoresInRankOrder() {
		// With no player signed in, the request only shows a dialog and opens no list.
		activity.onShowLeaderboardsRequested();
		PuzzleTest.idle();
		assertEquals("avaliable not", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(activity.getFragment(RankingListFragment.FRAGMENT_NAME));

		signIn();
		// This gives the player at least one score before the list opens.
		activity.submitScore(100, 2);
		activity.findViewById(R.id.rankingBtn).performClick();
		PuzzleTest.idle();
		RankingListFragment list = (RankingListFragment) activity.getFragment(RankingListFragment.FRAGMENT_NAME);
		ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
		List<String> expected = top("wordsearch_total");
		assertEquals(expected.size(), rows.getAdapter().getCount());
		// Starting at -1 lets the first row pass. Each later score must be no lower, because lower
		// times rank first.
		long last = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			DataInfo row = (DataInfo) rows.getAdapter().getItem(i);
			assertEquals("" + (i + 1), row.getString("rank"));
			assertTrue(row.getLong("score") >= last);
			last = row.getLong("score");
		}
		((RankingListAdapter) rows.getAdapter()).addAll(Arrays.asList(new DataInfo()));
		assertEquals(expected.size() + 1, rows.getAdapter().getCount());
		list.getView().findViewById(R.id.closeBtn).performClick();
		PuzzleTest.idle();
		assertFalse(list.isAdded());
	}
}
