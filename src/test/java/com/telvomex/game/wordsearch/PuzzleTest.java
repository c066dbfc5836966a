/*
 * Robolectric tests of the puzzle flow: the set-up screen's texts and records, play on the grid,
 * the finish screen, saving and resuming, friends mode and the capture button. Helpers drive the
 * game the way a finger would, dispatching down, move and up events at cell centres. Each word's
 * end cell is derived from its start, length and Direction, and the placed words are read from the
 * fragment's own saved state. A fresh activity is built before every test by start().
 */
package com.telvomex.game.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.fragment.GameHomeFragment;
import com.telvomex.game.wordsearch2.WordsearchGameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The word-search puzzle: set-up screen, play, finish, save and resume, friends mode, capture.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
	/**
	 * Both fields are reassigned before every test, so no test sees the activity of another.
	 */
	private MainActivity activity;
	private WordSearchApplication app;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		app = (WordSearchApplication) activity.getApplication();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the set-up screen directly with the given choices. Note the order here is category
	 * then level, while play takes level first.
	 */
	private GameHomeFragment openSetUp(int category, int level, int hint, int friend) {
		DataInfo data = new DataInfo();
		data.set("category", category);
		data.set("level", level);
		data.set("hint", hint);
		data.set("friend", friend);
		activity.replaceFragment(GameHomeFragment.newInstance(), R.id.container, GameHomeFragment.FRAGMENT_NAME, true, "data", data);
		idle();
		return (GameHomeFragment) activity.getFragment(GameHomeFragment.FRAGMENT_NAME);
	}

	/**
	 * gameStart takes the level first, then category, hint and friend.
	 */
	private WordsearchGridFragment play(int level, int category, int hint, int friend) {
		activity.gameStart(level, category, hint, friend);
		idle();
		return (WordsearchGridFragment) activity.getFragment(WordsearchGridFragment.FRAGMENT_NAME);
	}

	/** The words that the puzzle placed, from its own saved state. */
	static List<Word> solution(WordsearchGameFragment game) {
		// The state is read from onSaveInstanceState, where the fragment keeps its placed words
		// under "solution".
		Bundle state = new Bundle();
		game.onSaveInstanceState(state);
		return state.<Word>getParcelableArrayList("solution");
	}

	/** Drags a finger over the grid from one cell to another. */
	static void drag(WordsearchGridView grid, int fromRow, int fromCol, int toRow, int toCol) {
		// The cell size is taken from the width only, since the grid makes each cell mCellSize
		// square. Points at the cell centre (+0.5) divide back into the intended row and column.
		float cell = grid.getWidth() / (float) grid.getNumColumns();
		long t = SystemClock.uptimeMillis();
		// One move straight to the end cell is enough, because the grid rebuilds the whole line
		// from the start cell on each move and reports it on up.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (fromCol + 0.5f) * cell, (fromRow + 0.5f) * cell, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (toCol + 0.5f) * cell, (toRow + 0.5f) * cell, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (toCol + 0.5f) * cell, (toRow + 0.5f) * cell, 0));
	}

	static void select(WordsearchGridView grid, Word word) {
		select(grid, word, false);
	}

	/** Drags along a word, from its last letter back to its first when reversed. */
	static void select(WordsearchGridView grid, Word word, boolean reversed) {
		// The offset from the first letter to the last is length - 1. For example, a 5-letter
		// DOWN_RIGHT word starting at (2,1) ends at (6,5).
		int length = word.getWord().length() - 1;
		Direction d = word.getDirection();
		int endRow = word.getRow() + (d.isUp() ? -length : d.isDown() ? length : 0);
		int endCol = word.getCol() + (d.isLeft() ? -length : d.isRight() ? length : 0);
		if (reversed)
			drag(grid, endRow, endCol, word.getRow(), word.getCol());
		else
			drag(grid, word.getRow(), word.getCol(), endRow, endCol);
	}

	/**
	 * Letters are concatenated in child order, so a cell sits at index row * columns + col.
	 */
	private String board() {
		WordsearchGridView grid = (WordsearchGridView) activity.findViewById(R.id.grd_wordsearch);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++)
			sb.append(((TextView) grid.getChildAt(i)).getText());
		return sb.toString();
	}

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void setUpScreenShowsChoicesPointsAndRecords() {
		// Points are stored as a string and shown grouped, so "1234" appears as "1,234 points".
		app.saveData("point", "1234");
		openSetUp(2, 1, 0, 1);
		assertEquals("Famous people", text(R.id.category_name));
		assertEquals("Level 2 (6 x 10)", text(R.id.level_name));
		assertEquals("Friends", text(R.id.option_name));
		assertEquals("1,234 points", text(R.id.my_point));
		assertEquals("No record", text(R.id.top_record));
		assertEquals("No record", text(R.id.recent_record));

		// The records use option 2, which matches friends mode. The score is in milliseconds, so
		// 65000 shows as "1m 5s" and, being the smaller time, it is the top record.
		DataInfo record = new DataInfo();
		record.set("uid", "");
		record.set("category", 2);
		record.set("level", 1);
		record.set("option", 2);
		record.set("score", 65000L);
		app.dbHandler.leaderboardInsert(record);
		record.set("score", 125000L);
		app.dbHandler.leaderboardInsert(record);
		openSetUp(2, 1, 0, 1);
		assertEquals("1m 5s", text(R.id.top_record));
		assertTrue(text(R.id.top_date).startsWith("("));
		// both records share the same second, so the latest is either
		assertTrue(Arrays.asList("1m 5s", "2m 5s").contains(text(R.id.recent_record)));
		// another option has no record yet
		openSetUp(2, 1, 1, 0);
		assertEquals("Hints on", text(R.id.option_name));
		assertEquals("No record", text(R.id.top_record));
	}

	@Test
	public void playFindsPlacedWordsOnly() {
		WordsearchGridFragment game = play(2, 5, 1, 0);
		WordsearchGridView grid = (WordsearchGridView) activity.findViewById(R.id.grd_wordsearch);
		// Level 2 gives an 8 x 13 grid. That is why the board below is indexed with row * 8.
		assertEquals(8, grid.getNumColumns());
		assertEquals(13, grid.getNumRows());
		List<Word> words = solution(game);
		assertTrue(words.size() > 1);
		String board = board();
		for (Word w : words) {
			Direction d = w.getDirection();
			int row = w.getRow(), col = w.getCol();
			for (char c : w.getWord().toCharArray()) {
				assertEquals(c, board.charAt(row * 8 + col));
				row += d.isUp() ? -1 : d.isDown() ? 1 : 0;
				col += d.isLeft() ? -1 : d.isRight() ? 1 : 0;
			}
		}
		// Progress reads "(found/total)" and starts at zero.
		String count = "(0/" + words.size() + ")";
		assertEquals(count, text(R.id.prog_count));
		assertTrue(text(R.id.word_list).contains(words.get(0).getWord()));

		// from a word's first letter, one letter short of its end, finds nothing
		Word first = words.get(0);
		// The word is cut by one letter but keeps the same start and direction, so the drag stops
		// one cell short and must match no placed word.
		select(grid, new Word(first.getWord().substring(1), first.getRow(), first.getCol(), first.getDirection()));
		assertEquals(count, text(R.id.prog_count));

		select(grid, first);
		assertEquals("(1/" + words.size() + ")", text(R.id.prog_count));
		// The list is split on whitespace, so a longer word that contains this one does not count
		// as a match.
		assertFalse(Arrays.asList(text(R.id.word_list).split("\\s+")).contains(first.getWord()));
		assertFalse(game.isEnd());

		// dragged from its last letter back to its first, a word is found too
		select(grid, words.get(1), true);
		assertEquals("(2/" + words.size() + ")", text(R.id.prog_count));
	}

	@Test
	public void gridSelectsStraightLinesInDragOrder() {
		play(1, 0, 1, 0);
		WordsearchGridView grid = (WordsearchGridView) activity.findViewById(R.id.grd_wordsearch);
		final List<List<Integer>> selected = new ArrayList<List<Integer>>();
		// The grid holds a single listener, so this one replaces the game's. These drags are only
		// recorded and not scored.
		grid.setOnWordSelectedListener(new OnWordSelectedListener() {
			public void onWordFocused(List<Integer> indices) {
			}

			public void onWordUnfocused() {
			}

			public void onWordSelected(List<Integer> indices) {
				selected.add(indices);
			}
		});
		// Level 1 has 6 columns. For example, a drag from (0,0) to (2,2) gives 0, 7, 14 because 2
		// * 6 + 2 = 14.
		float cell = grid.getWidth() / 6f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.5f * cell, 0.5f * cell, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2.5f * cell, 2.5f * cell, 0));
		// off every line through the first cell: the diagonal stays
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1.5f * cell, 2.5f * cell, 0));
		// From (3,5) left to (3,2): start 23, step -1, giving 23, 22, 21, 20.
		drag(grid, 3, 5, 3, 2);
		// From (4,1) up to (1,1): start 25, step -6, giving 25, 19, 13, 7.
		drag(grid, 4, 1, 1, 1);
		assertEquals(Arrays.asList(0, 7, 14), selected.get(0));
		assertEquals(Arrays.asList(23, 22, 21, 20), selected.get(1));
		assertEquals(Arrays.asList(25, 19, 13, 7), selected.get(2));
	}

	@Test
	public void finishAddsPointsAndStoresTheRecord() {
		app.saveData("point", "10");
		WordsearchGridFragment game = play(0, 1, 0, 0);
		// The game is saved first, so the missing file afterwards shows that finishing deletes it.
		game.saveGame();
		List<Word> words = solution(game);
		WordsearchGridView grid = (WordsearchGridView) activity.findViewById(R.id.grd_wordsearch);
		for (Word w : words)
			select(grid, w);
		idle();
		assertTrue(game.isEnd());
		assertNotNull(activity.getFragment(FinishRankingFragment.FRAGMENT_NAME));
		// One point is won per word. Here the total becomes 10 plus the word count.
		assertEquals(String.format("+%d points", words.size()), text(R.id.finish_point));
		assertEquals("" + (10 + words.size()), app.getData("point"));
		assertTrue(text(R.id.result_title).startsWith("Capitals cleared in"));
		// hints off: option 1
		assertTrue(app.dbHandler.leaderboardTop(1, 0, 1).size() > 0);
		// recordScore deletes the saved-game file after storing the time.
		assertFalse(activity.getFileStreamPath(WordsearchGridFragment.fileName).exists());

		back();
		assertTrue(activity.getFragment(HomeFragment.FRAGMENT_NAME).isVisible());
		openSetUp(1, 0, 0, 0);
		// Level 0 with category 1 and hints off now shows the time that was just stored.
		assertFalse("No record".equals(text(R.id.top_record)));
	}

	@Test
	public void backSavesTheGameAndResumeBringsItBack() {
		WordsearchGridFragment game = play(1, 3, 0, 0);
		List<Word> words = solution(game);
		select((WordsearchGridView) activity.findViewById(R.id.grd_wordsearch), words.get(0));
		String board = board();
		// Advancing the looper clock by 65 seconds lets the chronometer reach 01:05 before the
		// game is left.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(65));

		back();
		// The file is checked before the dialog is confirmed, so back writes the game as soon as
		// it is pressed.
		assertTrue(activity.getFileStreamPath(WordsearchGridFragment.fileName).exists());
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to leave this game?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.getFragment(HomeFragment.FRAGMENT_NAME).isVisible());

		activity.findViewById(R.id.continueBtn).performClick();
		idle();
		WordsearchGridFragment resumed = (WordsearchGridFragment) activity.getFragment(WordsearchGridFragment.FRAGMENT_NAME);
		// Continue builds a new fragment without arguments, which reads the saved file.
		assertTrue(resumed != game);
		assertEquals(board, board());
		// The words are compared as sets because Word equality covers letters, start cell and
		// direction, and the order is not kept.
		assertEquals(new java.util.HashSet<Word>(words), new java.util.HashSet<Word>(solution(resumed)));
		assertEquals("(1/" + words.size() + ")", text(R.id.prog_count));
		// the clock goes on from where it stopped
		assertEquals("01:05", text(R.id.chrono));

		// with no saved game the toast shows
		activity.deleteFile(WordsearchGridFragment.fileName);
		activity.goMain();
		idle();
		activity.findViewById(R.id.continueBtn).performClick();
		idle();
		// With the file deleted, readGame finds nothing and continue shows a toast.
		assertEquals("There is no saved game.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendsModePutsContactNamesOnTheBoard() {
		// The cursor stands in for the contacts provider. loadWords strips whitespace and
		// upper-cases the names, so "Ann Lee" becomes "ANNLEE".
		shadowOf(activity.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, new NamesCursor("Ann Lee", "Bo", "Cho Min"));
		WordsearchGridFragment game = play(3, 0, 0, 1);
		List<String> placed = new ArrayList<String>();
		for (Word w : solution(game))
			placed.add(w.getWord());
		assertTrue(placed.containsAll(Arrays.asList("ANNLEE", "BO", "CHOMIN")));
		// Exactly three words means only contact names were placed, with no category words mixed
		// in.
		assertEquals(3, placed.size());
	}

	@Test
	public void captureWritesThePictureAndShares() {
		// External storage must read as mounted for the capture to write its picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		play(0, 0, 1, 0);
		activity.findViewById(R.id.captureBtn).performClick();
		assertTrue(new java.io.File(Environment.getExternalStorageDirectory() + "/name/mylove.jpg").length() > 0);
		// The capture wraps a jpeg share intent in a chooser, and the test reads the inner intent
		// from EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	/** The phone's contacts: one display name a row. */
	static class NamesCursor extends BaseCursor {
		private final String[] names;
		/**
		 * The position starts at -1 because moveToNext pre-increments, so the first call lands on
		 * row 0 and the call after the last name returns false.
		 */
		private int position = -1;

		NamesCursor(String... names) {
			this.names = names;
		}

		@Override
		public boolean moveToNext() {
			return ++position < names.length;
		}

		@Override
		public String getString(int column) {
			// The column is ignored, since loadWords asks only for the display name.
			return names[position];
		}

		@Override
		public void close() {
		}
	}
}
