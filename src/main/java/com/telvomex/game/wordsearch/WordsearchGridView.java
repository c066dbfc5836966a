package com.telvomex.game.wordsearch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter grid, one TextView a cell laid out row by row. A drag from one cell along a row,
 * column or diagonal selects the cells of that line; positions are flat indexes, row * columns +
 * col, in drag order.
 */
public class WordsearchGridView extends ViewGroup {
	private static final int COLOR_CELL = 0xFFFFFFFF;
	private static final int COLOR_SELECTED = 0xFFFFD54F;
	private static final int COLOR_FOUND = 0xFF81C784;

	private int mColumns;
	private int mRows;
	private int mCellSize;
	private boolean[] mFound = new boolean[0];
	private final List<Integer> mSelection = new ArrayList<Integer>();
	private int mStart = -1;
	private OnWordSelectedListener mListener;

	public WordsearchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Makes columns x rows empty cells, as large as the screen allows; the header, the word list
	 * and the buttons keep about a third of the height.
	 */
	public void init(int width, int height, int columns, int rows) {
		mColumns = columns;
		mRows = rows;
		mCellSize = Math.min(width / columns, height * 2 / 3 / rows);
		removeAllViews();
		for (int i = 0; i < columns * rows; i++) {
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCellSize * 0.6f);
			addView(cell);
		}
		mFound = new boolean[columns * rows];
		reset();
	}

	public int getNumColumns() {
		return mColumns;
	}

	public int getNumRows() {
		return mRows;
	}

	public void setOnWordSelectedListener(OnWordSelectedListener listener) {
		mListener = listener;
	}

	public void setBoard(char[][] board) {
		for (int row = 0; row < mRows; row++)
			for (int col = 0; col < mColumns; col++)
				((TextView) getChildAt(row * mColumns + col)).setText(String.valueOf(board[row][col]));
	}

	/**
	 * Clears the found words and the selection.
	 */
	public void reset() {
		Arrays.fill(mFound, false);
		clearHint();
	}

	/**
	 * Marks the cells of a found word for good.
	 */
	public void wordFound(Word word) {
		int row = word.getRow();
		int col = word.getCol();
		Direction direction = word.getDirection();
		for (int i = 0; i < word.getWord().length(); i++) {
			mFound[row * mColumns + col] = true;
			row += direction.isUp() ? -1 : direction.isDown() ? 1 : 0;
			col += direction.isLeft() ? -1 : direction.isRight() ? 1 : 0;
		}
		paint();
	}

	/**
	 * Clears the cells lit by the selection in progress.
	 */
	public void clearHint() {
		mSelection.clear();
		paint();
	}

	/**
	 * Turns each letter against the phone's turn, so the letters stay upright.
	 */
	public void setRotate(int degrees) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setRotation(-degrees);
	}

	private void paint() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setBackgroundColor(mFound[i] ? COLOR_FOUND : mSelection.contains(i) ? COLOR_SELECTED : COLOR_CELL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int row = mCellSize > 0 && event.getY() >= 0 ? (int) event.getY() / mCellSize : -1;
		int col = mCellSize > 0 && event.getX() >= 0 ? (int) event.getX() / mCellSize : -1;
		boolean inside = row >= 0 && row < mRows && col >= 0 && col < mColumns;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!inside)
				return false;
			mStart = row * mColumns + col;
			select(row, col);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mStart >= 0 && inside)
				select(row, col);
			return true;
		case MotionEvent.ACTION_UP:
			if (mStart >= 0 && mListener != null)
				mListener.onWordSelected(new ArrayList<Integer>(mSelection));
			// the selection ends as on a cancel
		case MotionEvent.ACTION_CANCEL:
			if (mStart >= 0 && mListener != null)
				mListener.onWordUnfocused();
			mStart = -1;
			clearHint();
			return true;
		}
		return true;
	}

	/**
	 * Selects the line from the start cell to this one; a cell off every row, column and diagonal
	 * of the start keeps the last line.
	 */
	private void select(int row, int col) {
		int dRow = row - mStart / mColumns;
		int dCol = col - mStart % mColumns;
		if (dRow != 0 && dCol != 0 && Math.abs(dRow) != Math.abs(dCol))
			return;
		mSelection.clear();
		for (int i = 0; i <= Math.max(Math.abs(dRow), Math.abs(dCol)); i++)
			mSelection.add(mStart + (Integer.signum(dRow) * mColumns + Integer.signum(dCol)) * i);
		paint();
		if (mListener != null)
			mListener.onWordFocused(new ArrayList<Integer>(mSelection));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int spec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(spec, spec);
		setMeasuredDimension(mColumns * mCellSize, mRows * mCellSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int x = i % mColumns * mCellSize;
			int y = i / mColumns * mCellSize;
			getChildAt(i).layout(x, y, x + mCellSize, y + mCellSize);
		}
	}
}
