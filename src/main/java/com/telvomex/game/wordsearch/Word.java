package com.telvomex.game.wordsearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A word placed on the board: its letters, the cell of its first letter and the direction it runs
 * in. Two words are equal when all four match, so found words still match after a restore.
 */
public class Word implements Parcelable, Comparable<Word> {
	private final String mWord;
	private final int mRow;
	private final int mCol;
	private final Direction mDirection;
	public boolean mIsMainWord = false;

	public Word(String word, int row, int col, Direction direction) {
		mWord = word;
		mRow = row;
		mCol = col;
		mDirection = direction;
	}

	public String getWord() {
		return mWord;
	}

	public int getRow() {
		return mRow;
	}

	public int getCol() {
		return mCol;
	}

	public Direction getDirection() {
		return mDirection;
	}

	@Override
	public int compareTo(Word another) {
		return mWord.compareTo(another.mWord);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Word))
			return false;
		Word w = (Word) o;
		return mWord.equals(w.mWord) && mRow == w.mRow && mCol == w.mCol && mDirection == w.mDirection;
	}

	@Override
	public int hashCode() {
		return ((mWord.hashCode() * 31 + mRow) * 31 + mCol) * 31 + mDirection.ordinal();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mWord);
		dest.writeInt(mRow);
		dest.writeInt(mCol);
		dest.writeInt(mDirection.ordinal());
		dest.writeInt(mIsMainWord ? 1 : 0);
	}

	public static final Parcelable.Creator<Word> CREATOR = new Parcelable.Creator<Word>() {
		public Word createFromParcel(Parcel in) {
			Word word = new Word(in.readString(), in.readInt(), in.readInt(), Direction.values()[in.readInt()]);
			word.mIsMainWord = in.readInt() == 1;
			return word;
		}

		public Word[] newArray(int size) {
			return new Word[size];
		}
	};
}
