/*
 * Single callback, onPuzzleComplete, for code that is notified when a puzzle is finished.
 */
package com.telvomex.game.wordsearch;

public interface WordsearchListener {
	public void onPuzzleComplete();
}
