package com.telvomex.game.wordsearch;

/**
 * The eight directions a word can run in on the grid.
 */
public enum Direction {
	LEFT, UP_LEFT, UP, UP_RIGHT, RIGHT, DOWN_RIGHT, DOWN, DOWN_LEFT;

	public boolean isUp() {
		return this == UP_LEFT || this == UP || this == UP_RIGHT;
	}

	public boolean isDown() {
		return this == DOWN_LEFT || this == DOWN || this == DOWN_RIGHT;
	}

	public boolean isLeft() {
		return this == LEFT || this == UP_LEFT || this == DOWN_LEFT;
	}

	public boolean isRight() {
		return this == RIGHT || this == UP_RIGHT || this == DOWN_RIGHT;
	}
}
