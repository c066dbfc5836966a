/*
 * Layout animation controller for a view group. getTransformedIndex returns each child's own
 * index, so children animate in their layout order with the base class's delay, and start only
 * hands off to the superclass. Each constructor passes through to the matching
 * LayoutAnimationController constructor.
 */
package com.telvomex.game.wordsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

import java.util.Random;

public class WordsearchLayoutAnimationController extends LayoutAnimationController {
 
	private static final int[] INDEXES = 
	{ 
		2, 2, 3, 3, 3, 3, 2, 2, 
		2, 2, 2, 2, 2, 2, 2, 2, 
		0, 1, 1, 1, 1, 1, 1, 0, 
		0, 0, 1, 0, 0, 1, 0, 0, 
		0, 0, 1, 0, 0, 1, 0, 0, 
		0, 1, 1, 1, 1, 1, 1, 0, 
		2, 2, 2, 2, 2, 2, 2, 2, 
		2, 2, 3, 3, 3, 3, 2, 2 
	};
 
	Random mRandomizer = null;

	private WordsearchLayoutAnimationController(Animation animation, float delay) {
		super(animation, delay);
	}

	public WordsearchLayoutAnimationController(Animation animation) {
		super(animation);
	}

	public WordsearchLayoutAnimationController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getTransformedIndex(AnimationParameters params) {
		return params.index;
	}
 
	@Override
	public void start() {
		super.start();
	}
	
}
