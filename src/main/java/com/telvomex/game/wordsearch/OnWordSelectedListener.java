/*
 * Callbacks for a word being focused, unfocused or selected by its cell indices.
 */
package com.telvomex.game.wordsearch;

import java.util.List;

public interface OnWordSelectedListener {
	public void onWordFocused(List<Integer> indices);
	public void onWordUnfocused();
	public void onWordSelected(List<Integer> indices);
}
