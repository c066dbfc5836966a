package com.telvomex.game.wordsearch;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.ContactsContract;

import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch2.WordsearchGameFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The puzzle of the chosen level, category and option, on the board logic of the ranking puzzle.
 * In friends mode (addressflag 1) the words are the names of the phone's contacts. An unfinished
 * game is saved to the private file fileName; created without arguments, the fragment continues
 * that game.
 */
public class WordsearchGridFragment extends WordsearchGameFragment {
	public static String FRAGMENT_NAME = "word_search_grid";
	public static String fileName = "wordsearch_game";

	private int mAddressFlag;
	private int mOption;
	private Bundle mSavedGame;

	public static WordsearchGridFragment newInstance() {
		return new WordsearchGridFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() == null) {
			mSavedGame = readGame();
			if (mSavedGame != null) {
				mLevel = mSavedGame.getInt("level");
				mCategory = mSavedGame.getInt("category");
				mHint = mSavedGame.getInt("hint");
				mAddressFlag = mSavedGame.getInt("addressflag");
			}
		} else {
			mAddressFlag = getArguments().getInt("addressflag", 0);
		}
		// As the set-up screen shows the records: friends 2, hints 0, else 1.
		mOption = mAddressFlag == 1 ? 2 : mHint == 1 ? 0 : 1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState != null ? savedInstanceState : mSavedGame);
		mSavedGame = null;
	}

	/**
	 * In friends mode the contacts' names, without spaces; with no contact readable, the
	 * category's words.
	 */
	@Override
	protected String[] loadWords(int resourceId) {
		if (mAddressFlag == 1) {
			List<String> names = new ArrayList<String>();
			try {
				Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
						new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
				while (cursor.moveToNext()) {
					String name = Util.toObjectString(cursor.getString(0)).replaceAll("\\s", "").toUpperCase();
					if (name.length() > 0)
						names.add(name);
				}
				cursor.close();
			} catch (Exception e) {
			}
			if (names.size() > 0)
				return names.toArray(new String[names.size()]);
		}
		return super.loadWords(resourceId);
	}

	/**
	 * A finished game's points are added by the puzzle; here its time goes into the local records
	 * and the saved game is removed. No leaderboard score is submitted.
	 */
	@Override
	protected void recordScore(long elapsedMillis) {
		DataInfo data = new DataInfo();
		data.set("uid", "");
		data.set("category", mCategory);
		data.set("level", mLevel);
		data.set("option", mOption);
		data.set("score", elapsedMillis);
		((WordSearchApplication) getActivity().getApplication()).dbHandler.leaderboardInsert(data);
		getActivity().deleteFile(fileName);
	}

	/**
	 * Writes the state that onSaveInstanceState keeps (level, category, hint, the board, the
	 * placed and the found words, the elapsed time) with the friends flag to fileName.
	 */
	public void saveGame() {
		Bundle state = new Bundle();
		onSaveInstanceState(state);
		state.putInt("addressflag", mAddressFlag);
		Parcel parcel = Parcel.obtain();
		try {
			state.writeToParcel(parcel, 0);
			FileOutputStream out = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(parcel.marshall());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * The saved game, or null when there is none or it no longer reads (a parcel's format can
	 * change with the system), which starts a new game instead.
	 */
	private Bundle readGame() {
		Parcel parcel = Parcel.obtain();
		try {
			FileInputStream in = getActivity().openFileInput(fileName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				bytes.write(buffer, 0, n);
			in.close();
			parcel.unmarshall(bytes.toByteArray(), 0, bytes.size());
			parcel.setDataPosition(0);
			Bundle state = parcel.readBundle(Word.class.getClassLoader());
			state.getParcelableArrayList("solution");
			return state;
		} catch (Exception e) {
			return null;
		} finally {
			parcel.recycle();
		}
	}
}
