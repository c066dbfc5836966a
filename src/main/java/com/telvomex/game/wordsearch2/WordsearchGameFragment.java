/*
 * Runs one word-search round inside a fragment: it loads a category's word list, places words on a
 * letter grid, fills the remaining cells, then checks each drag the grid view reports against the
 * placed words. onActivityCreated builds or restores the board, and newGame rebuilds it; both go
 * through resetBoard, generateBoard (or placeWord on restore) and initBoard, and that order
 * matters because each step relies on the state the previous one left in mBoard, mLock and
 * mSolution. A Chronometer carries the elapsed time, which is saved with the board and, after
 * mEndureTime, switches the word list to hint mode. When every placed word is found, the fragment
 * awards points, swaps in the ranking fragment and records the time.
 */
package com.telvomex.game.wordsearch2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvomex.game.wordsearch.Direction;
import com.telvomex.game.wordsearch.FinishRankingFragment;
import com.telvomex.game.wordsearch.MainActivity;
import com.telvomex.game.wordsearch.OnWordSelectedListener;
import com.telvomex.game.wordsearch.R;
import com.telvomex.game.wordsearch.Util;
import com.telvomex.game.wordsearch.Word;
import com.telvomex.game.wordsearch.WordSearchApplication;
import com.telvomex.game.wordsearch.WordsearchGridView;
import com.telvomex.game.wordsearch.WordsearchLayoutAnimationController;
import com.telvomex.game.wordsearch.WordsearchListener;
import com.telvomex.game.wordsearch.data.DataInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class WordsearchGameFragment extends Fragment implements OnWordSelectedListener, Chronometer.OnChronometerTickListener {

	/**
	 * Tag under which this fragment can be looked up in the fragment manager.
	 */
	public static String FRAGMENT_NAME="word_search_game2";
	
	WordSearchApplication mWordSearch;
	
	private int mRows=6;
	private int mColumns=6;
	/**
	 * Static, so every instance of this fragment shares one array; each onActivityCreated replaces
	 * it, and resetBoard and generateBoard shuffle it in place.
	 */
	private static String[] mWordList;
	private char[][] mBoard;
	private boolean[][] mLock; // keeps track of which cells are already part of a word
	private final Direction[] mDirections = Direction.values(); // list of possible directions
	/**
	 * Flat cell indexes (row * mColumns + col) in shuffled order, so addWord scans candidate start
	 * cells in a random sequence.
	 */
	private int[] mRandomIndexes;
	protected int mCategory;
	protected int mLevel;
	/**
	 * Words actually placed on the board; its size is the number a player must find, since words
	 * that fit nowhere never enter it.
	 */
	private Set<Word> mSolution=new HashSet<Word>();
	private Set<Word> mFoundWords=new HashSet<Word>();
	/**
	 * Milliseconds already played; carried across saved state so startTimer can resume the clock
	 * from it.
	 */
	private long mElapsedTime=0;
	/**
	 * 1 shows the remaining words in the word list view; any other value shows only the title
	 * until the time limit passes.
	 */
	protected int mHint;
	private boolean isVibrate=true;
	private boolean isSound=true;
	
	
	/**
	 * Past this many milliseconds onChronometerTick forces hint mode.
	 */
	public static long mEndureTime=180000; // 3分
	
	
	
	private SoundPool soundPool;
	private AudioManager audioManager;
	
	
	private int soundID;
	/**
	 * volume is actVolume / maxVolume, a 0 to 1 level used for both channels of the success sound.
	 */
	private float actVolume, maxVolume, volume;
	
	private WordsearchListener mWordsearchListener;
	
	public void setWordsearchListener(WordsearchListener listener){
		mWordsearchListener=listener;
	}
	
	public static WordsearchGameFragment newInstance() {
		return new WordsearchGameFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return LayoutInflater.from(getActivity()).inflate(R.layout.wordsearch_view, null);
		
	}
	
	TextView mSelectedWord;
	LinearLayout mTab1;
	LinearLayout mTab2;
	
	
	/**
	 * Reads the raw resource line by line as UTF-8, one word per line; any read error is swallowed
	 * and the lines read so far are returned, possibly an empty array.
	 */
	protected String[] loadWords(int resourceId) {
		Resources resources = getResources();
		List<String> wordsList = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(resources.openRawResource(resourceId),"utf-8"));
			String s;
			while ((s = br.readLine()) != null) {
				wordsList.add(s);
			}
			br.close();
		} catch (Exception e) {
		}
		return wordsList.toArray(new String[wordsList.size()]);
	}
	

	@Override
	public void onWordSelected(List<Integer> positions) {
		// Expects a non-empty list of flat cell indexes from the grid view. Once every word is
		// found no selection is checked; this also holds when no word was placed, since 0 equals
		// 0.
		if(mFoundWords.size() == mSolution.size()) // already won
			return;

		boolean isFound=false;
		
		int firstPos = positions.get(0);
		int lastPos = positions.get(positions.size()-1);
		
		StringBuilder forwardWord = new StringBuilder();
		int row, col;
		for (Integer position : positions) {
			// Flat index to cell: with 6 columns, position 14 gives row 2, column 2.
			row = position / mColumns; col = position % mColumns;
			char c = mBoard[row][col];
			forwardWord.append(c);
		}
		
		for(Word word:mSolution){
			int wordStart = word.getRow() * mColumns + word.getCol();
			// Positions are flat indexes, row * mColumns + col, and the selection may start at
			// either end of a word; it is accepted only if its letters, read from the word's
			// start, equal the word.
			if(wordStart == firstPos || wordStart == lastPos) {
				String selected = wordStart == firstPos ? forwardWord.toString() : new StringBuilder(forwardWord).reverse().toString();
				if(!word.getWord().equals(selected))
					continue;
				
					mFoundWords.add(word);
					// The hint is cleared and the word list redrawn before checking for
					// completion, so the view reflects the new found count.
					getGridView().clearHint();
					getGridView().wordFound(word);
					
					arrangeWord();
					showProgress();
					isFound=true;
					if (isSound){
						playSound();
					}
					break;
				
			}			
		}
		
		// Any selection that matches no word vibrates, including one matching a word already
		// found, since it is matched again and the set simply keeps one copy.
		if (!isFound){
			vibrate();
		}
		
		if(isFound && mFoundWords.size() == mSolution.size()) { // puzzle complete
			onPuzzleComplete();
		}
		

	}
	
	/**
	 * Vibrates for 100 ms, only when the saved vibrate setting was "1".
	 */
	private void vibrate(){
		if (isVibrate ){
			Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
	        vibe.vibrate(100);
		}
	}
	
	
	/**
	 * True when the found set is as large as the solution set, which includes the case where no
	 * word was placed.
	 */
	public boolean isEnd(){
		return mFoundWords.size() == mSolution.size();
	}
	
	private void showHint(){
	}
	
	/**
	 * Builds the title from the category name and two string resources and shows it in the word
	 * list view in place of the remaining words.
	 */
	private void showTitle(){
		
			String title = Util.getCategoryName(getActivity(), mCategory)+ getString(R.string.word_ranking) +  getResources().getString(R.string.word_search);
			((TextView) getView().findViewById(R.id.word_list)).setText(title);
		
	}
	
	/**
	 * Reports whether any found word carries the main-word flag.
	 */
	private boolean isSearchMainWord(){
		for(Word w:mFoundWords){
			if(w.mIsMainWord)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the first found word carrying the main-word flag, or null if none does.
	 */
	private Word getMainWord(){
		for(Word w:mFoundWords){
			if(w.mIsMainWord)
				return w;
		}
		return null;
	}
	
	
	/**
	 * In hint mode lists the words not yet found as HTML; otherwise shows the title.
	 */
	private void arrangeWord(){
		if(mHint==1){
			List<Word> notFound = new ArrayList<Word>();
			for(Word w:mSolution){
				if(!mFoundWords.contains(w))
					notFound.add(w);
			}
			
			StringBuffer sb = new StringBuffer();
			// A line break goes before the middle word: with 5 words left half is 2, so the third
			// word starts a new line after a space.
			int half = notFound.size()/2;
			for(int i =0;i<notFound.size();i++){
				Word w = notFound.get(i);
				if(i != 0) sb.append(" ");
				if(i == half)
					sb.append("<br>");
				sb.append("<font size='18px'>" + w.getWord() + "</font>");
			}
			
			
			((TextView) getView().findViewById(R.id.word_list)).setText(Html.fromHtml(sb.toString()));
		} else {
			showTitle();
		}
		

	}
	
	@SuppressWarnings("deprecation")
	public static Bitmap getBitmapFromView(View view) {
	    //Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
	    //Bind a canvas to it
	    Canvas canvas = new Canvas(returnedBitmap);
	    //Get the view's background
	    Drawable bgDrawable =view.getBackground();
	    if (bgDrawable!=null) 
	        //has background drawable, then draw it on the canvas
	        bgDrawable.draw(canvas);   
	    else 
	        //does not have background drawable, then draw white background on the canvas
	        canvas.drawColor(Color.WHITE);
	    // draw the view on the canvas
	    view.draw(canvas);
	    //return the bitmap
	    return returnedBitmap;
	}



	
	/**
	 * Saves a JPEG of the fragment's view to a folder on external storage and opens a share
	 * chooser for it; nothing happens unless the storage is mounted, and any failure only prints a
	 * stack trace.
	 */
	public void tryScreenCapture(){
		String state = Environment.getExternalStorageState();
	       if(Environment.MEDIA_MOUNTED.equals(state)) { // we can read and write the media
	            File dir = new File(Environment.getExternalStorageDirectory() + "/name");
	            if(!dir.exists())
	                dir.mkdir();
	            Bitmap bitmap = getBitmapFromView(getView());
	            
	            
	            String filename = "mylove.jpg";
	            File file = new File(dir + "/" + filename);
	            boolean success = false;

	            try {
	                file.createNewFile();
	                FileOutputStream ostream = new FileOutputStream(file);
	                // Keeps the top part of the image: a 1200 px tall capture becomes 1200 / 1.2 =
	                // 1000 px.
	                bitmap = Bitmap.createBitmap( bitmap , 0, 0, bitmap.getWidth(),(int)(bitmap.getHeight()/1.2) );
	            
	                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
	                if(success)
	                    Toast.makeText(getActivity(), "Image saved to your device Pictures " + "directory!", Toast.LENGTH_SHORT).show();
	                else
	                    Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
	                ostream.close();
	                
	                
	                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    			Uri screenshotUri = Uri.fromFile(file);
	    			sharingIntent.setType("image/jpeg");
	    			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
	    			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_desc)));
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	}
		
	
	/**
	 * Fades the grid out over 500 ms and rebuilds the round only when that fade ends; the listener
	 * below is told at once, before the new board exists.
	 */
	public void newGame(){
		
		AlphaAnimation aa=new AlphaAnimation(1, 0);
		aa.setFillAfter(true);
		aa.setDuration(500);
	
		//设置动画监听器
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

		
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {			

			
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Zero before initBoard so startTimer restarts the clock from 0 rather than
				// resuming the old time.
				mElapsedTime=0; 
				// resetBoard must run before generateBoard: it clears mLock and mSolution, which
				// canFit and placeWord build on.
				resetBoard();
				generateBoard();
				initBoard();
				arrangeWord();
				

				AlphaAnimation aa=new AlphaAnimation(0, 1);
				aa.setDuration(500);
			
				getGridView().startAnimation(aa);
				
				
				
			}
		});
		getGridView().startAnimation(aa);
		
		
		
		AlphaAnimation aa1=new AlphaAnimation(1, 0);
		aa1.setFillAfter(true);
		aa1.setDuration(500);
	
		//设置动画监听器
		aa1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

		
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {			

			
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				
				
			}
		});
		// The outside listener is called here, at the start of a new game, through its
		// onPuzzleComplete method.
		if (mWordsearchListener != null){
			mWordsearchListener.onPuzzleComplete();
		}
		
	}
	
	/**
	 * Runs once the last word is found: adds this round's points to the stored total, swaps the
	 * top bar to its second child, stops the clock and replaces the puzzle area with the ranking
	 * fragment, passing it the time, category name, word count and points.
	 */
	private void onPuzzleComplete() {
		FinishRankingFragment sf = FinishRankingFragment.newInstance();
		FrameLayout fLayout = (FrameLayout)getView().findViewById(R.id.top_layout);
		if (fLayout !=null && fLayout.getChildCount()>1){
			fLayout.getChildAt(0).setVisibility(View.GONE);
			fLayout.getChildAt(1).setVisibility(View.VISIBLE);
		}
		
		// Points depend on the level and the number of placed words; the stored total is kept as a
		// decimal string, "0" when absent.
		long point = Util.gotPoint(mLevel, mSolution.size());
		long totalPoint=point+ Long.valueOf(mWordSearch.getData("point","0"));
		mWordSearch.saveData("point", totalPoint+"");
		
		Bundle b = new Bundle();
		// The time is read before the chronometer stops, as now minus the chronometer base.
		long elapsedMillis = SystemClock.elapsedRealtime() - ((Chronometer) getView().findViewById(R.id.chrono)).getBase();
		((Chronometer) getView().findViewById(R.id.chrono)).stop();
		getView().findViewById(R.id.chrono).setVisibility(View.GONE);
		getView().findViewById(R.id.prog_count).setVisibility(View.GONE);
		b.putLong("time", elapsedMillis);
		b.putString("category_name", Util.getCategoryName(getActivity(), mCategory) );
		
		b.putInt("exam_count", mSolution.size() );
		b.putLong("got_point", point);
		
		

		sf.setArguments(b);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.down_from_top, R.anim.exit);
		ft.replace(R.id.puzzle_area, sf, FinishRankingFragment.FRAGMENT_NAME).commit();
		

		String mainTitle = getResources().getString(R.string.result_title);
		mainTitle = String.format(mainTitle, Util.getCategoryName(getActivity(), mCategory), Util.getTimeString(getActivity(), elapsedMillis));
		((TextView) getView().findViewById(R.id.result_title)).setText(mainTitle);
		
		recordScore(elapsedMillis);
	}

	/**
	 * The ranking game's record: the time goes to the category's and the total leaderboard, and
	 * into the local records as level 4, option 1.
	 */
	protected void recordScore(long elapsedMillis) {
		((MainActivity) getActivity()).submitScore(mCategory,elapsedMillis);
		((MainActivity) getActivity()).submitScore(100,elapsedMillis);	
		
		
		DataInfo data = new DataInfo();
		data.set("uid", "");
		data.set("category", mCategory);
		data.set("level", 4);
		data.set("option", 1);
		data.set("score", elapsedMillis);
		
		mWordSearch.dbHandler.leaderboardInsert(data);

	}

	
	/**
	 * Plays the loaded success sound once at priority 1, no loop, normal rate.
	 */
	public void playSound() {
		
		soundPool.play(soundID, volume, volume, 1, 0, 1f);
		
	}

	

	/**
	 * Sets up the SoundPool and loads the success sound from assets; the volume is fixed from the
	 * music stream level at this moment, e.g. 7 of 15 gives about 0.47.
	 */
	private void initSound() {
		// Load the sounds

		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		
		//計算音量
        actVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = actVolume / maxVolume;
        //Hardware buttons setting to adjust the media sound
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		// When Sound Pool load complete
		soundPool
		.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete( SoundPool soundPool, int sampleId, int status)
			{
			}

		});
		// Load sounds
		
		AssetManager am = getActivity().getAssets();
		try
		{
			// Loading is asynchronous; if opening the asset fails, soundID keeps its default of 0.
			soundID = soundPool.load(
					am.openFd("sucess.ogg"), 1);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}



	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Settings must be read here, before onActivityCreated, because the sound pool and flags
		// are used as soon as the board is live.
		mWordSearch=(WordSearchApplication) getActivity().getApplication();
		initSound();
		
		// Vibration and sound stay off unless the stored value is exactly "1".
		isVibrate =  mWordSearch.getData("vibrate", "0").equals("1");
		isSound = mWordSearch.getData("sound", "0").equals("1");
		
		setHasOptionsMenu(true);
		// Without arguments the fragment starts at level 0, category 0, in hint mode; with
		// arguments a missing hint value means no hint.
		if (getArguments() == null) {
			mLevel = 0;
			mCategory=0;
			mHint = 1;
		} else {
			mLevel = getArguments().getInt("level",0);
			mCategory = getArguments().getInt("category",0);
			mHint = getArguments().getInt("hint",0);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the pool created in onCreate.
		soundPool.release();
	}
	
	@SuppressLint("NewApi")
	public Point getScreenSize()
	{
	    WindowManager wm = getActivity().getWindowManager();
	    Display display = wm.getDefaultDisplay();
	    Point size = new Point();
	    // getSize exists from API 13; older devices use the width and height getters.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
	    {
	        display.getSize(size);
	    }
	    else
	    {
	        size.x = display.getWidth();
	        size.y = display.getHeight();
	    }
	    return size;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The two tabs alternate: tab1 shows the letters under the current drag, tab2 shows
		// otherwise.
		mTab1=(LinearLayout)getView().findViewById(R.id.tab1);
		mTab2=(LinearLayout)getView().findViewById(R.id.tab2);
		mSelectedWord=(TextView)getView().findViewById(R.id.selected_word);
		
	
		int width = getScreenSize().x; // 寬度
		int height = getScreenSize().y; // 高度
		

		// Each level from 0 to 5 passes its own pair of sizes to the grid view; any other level
		// leaves the grid as it is, and the real row and column counts are read back from the view
		// below.
		if (mLevel == 0 ){
			
			getGridView().init(width,height,4,7);
		} else if (mLevel == 1 ){
			
			getGridView().init(width,height,6,10);
		} else if (mLevel == 2 ){
			
			getGridView().init(width,height,8,13);
		} else if (mLevel == 3 ){
			
			getGridView().init(width,height,10,16);
		} else if (mLevel == 4 ) {
			getGridView().init(width,height,12,19);
		} else if (mLevel == 5 ) {
			getGridView().init(width,height,14,22);
		} 
		
		
		// The word list must be loaded before resetBoard, which shuffles it.
		mWordList = loadWords(mWordSearch.getWordResourceId(mCategory));
		
		mColumns = getGridView().getNumColumns();
		mRows = getGridView().getNumRows();
		
		// Arrays are sized from the grid view so that flat positions reported by the view map onto
		// them.
		mBoard = new char[mRows][mColumns];
		mLock = new boolean[mRows][mColumns];
		
		resetBoard();
		if(savedInstanceState != null) {
			
			// A restored board is rebuilt from the saved letters and Word records, so the same
			// words land in the same cells, the found ones marked, and the clock goes on.
			mBoard = (char[][]) savedInstanceState.getSerializable("board");
			// placeWord re-locks each word's cells and refills mSolution, so hint mode and the
			// found count work as before the restore.
			List<Word> words = savedInstanceState.<Word>getParcelableArrayList("solution");
			for(Word word:words)
				placeWord(word);
			words = savedInstanceState.<Word>getParcelableArrayList("found");
			mFoundWords = new HashSet<Word>(words);
			for(Word word:mFoundWords)
				getGridView().wordFound(word);
			mElapsedTime = savedInstanceState.getLong("elapsedTime");
			
		} else {
			// add words to grid
			generateBoard();
		}
		
		// The listener is set after the board exists, so the first drag always finds letters to
		// read.
		getGridView().setOnWordSelectedListener(this);
		initBoard();

		arrangeWord();
		
		// Created here, so it stays null until the view exists; onPause and onResume check for
		// that.
		orientationEventListener = new OrientationEventListener(getActivity()) {
			 
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceOrientationChanged(orientation);
            }
        };
        orientationEventListener.enable();
		
		

		getView().findViewById(R.id.captureBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryScreenCapture();
			}
		});
		
		initLayoutAnimation();

	}
	
	 OrientationEventListener orientationEventListener;

	    /**
	     * The orientation listener is turned off while paused and back on when resumed.
	     */
	    @Override
	    public void onPause() {
	 
	        super.onPause();
	        if (orientationEventListener != null) {
	            orientationEventListener.disable();
	        }
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        if (orientationEventListener != null) {
	            orientationEventListener.enable();
	        }
	    }
	    
	    /**
	     * Gives the grid a layout animation that plays its cells in random order with a delay of 1
	     * between them.
	     */
	    public void initLayoutAnimation(){

		    Animation animation=AnimationUtils.loadAnimation(getActivity(), R.anim.wave_scale);
		    
		    WordsearchLayoutAnimationController controller=new WordsearchLayoutAnimationController(animation);
		    
		    //设置动画的顺序
		    controller.setOrder(WordsearchLayoutAnimationController.ORDER_RANDOM);
		    //设置动画之间的延迟
		    controller.setDelay(1);

		    //设置给GridView
		    
		    getGridView().setLayoutAnimation(controller);
	    }
	 
	    /**
	     * Rounds to the nearest quarter turn: 100 becomes (145 / 90) * 90 = 90, and 350 becomes
	     * 395 / 90 * 90 = 360, which % 360 makes 0. The grid is rotated only when that value
	     * changes.
	     */
	    private void onDeviceOrientationChanged(int orientation) {
	 
	        int new_orientation = ((orientation + 45) / 90 * 90) % 360;
	        if (new_orientation != current_orientation) {
	        	getGridView().setRotate(new_orientation);
	            current_orientation = new_orientation;
	        }
	    }
	    private int current_orientation = 0;
		private int current_rotation = 0;

	/**
	 * Hands the letters to the grid view, resumes the clock from mElapsedTime and shows the found
	 * count; the board must already be filled.
	 */
	private void initBoard(){

		getGridView().setBoard(mBoard);
		List<Word> sortedWords = new ArrayList<Word>(mSolution);
		Collections.sort(sortedWords);

		startTimer();
		
		
		showProgress();
		
	}
	
	/**
	 * Shows progress such as "(2/7)" for two of seven words found.
	 */
	private void showProgress(){
		TextView tv =(TextView)getView().findViewById(R.id.prog_count);
		tv.setText("("+ mFoundWords.size() +"/"+ mSolution.size()+")");
	}

	/**
	 * Saves the placed words, the found words, the letters, the settings and the elapsed time so
	 * onActivityCreated can rebuild the same board.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putParcelableArrayList("solution", new ArrayList<Word>(mSolution));
		outState.putParcelableArrayList("found", new ArrayList<Word>(mFoundWords));
		outState.putInt("category",mCategory);
		outState.putInt("level",mLevel);
		outState.putInt("hint",mHint);
		// A fragment on the back stack has no view and keeps the time it was saved with.
		if(getView() != null)
			mElapsedTime = getElapsedTime();
		outState.putLong("elapsedTime",mElapsedTime);
		outState.putSerializable("board", mBoard);
	}

	private long getElapsedTime() {
		Chronometer chro = (Chronometer)getView().findViewById(R.id.chrono);
		return SystemClock.elapsedRealtime() - chro.getBase();
	}
	

	/**
	 * Setting the base to now minus the elapsed time makes the chronometer resume from it: with
	 * 30000 ms it shows 00:30.
	 */
	private void startTimer() {
		Chronometer chro = (Chronometer)getView().findViewById(R.id.chrono);
		chro.setBase(SystemClock.elapsedRealtime() - mElapsedTime);
		chro.setOnChronometerTickListener(this);
		chro.start();
	}

	/**
	 * Called on each chronometer tick; once past the time limit it switches to hint mode and
	 * redraws the word list on every tick after that.
	 */
	@Override
	public void onChronometerTick(Chronometer chronometer) {
		long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
		if(elapsedMillis > mEndureTime) {
			mHint = 1;
			arrangeWord();
		}
		
	}
	
	
	/*
	 * Randomly add words from mWordList to the grid
	 */
	private void generateBoard() {
		// Holds every cell once: a 6 by 6 grid gives indexes 0 to 35.
		mRandomIndexes = new int[mRows*mColumns];
		Random rand = new Random(System.currentTimeMillis());
		
		for(int i = 0; i < mRandomIndexes.length; i++)
			mRandomIndexes[i] = i;
		// Each step swaps position i with a random earlier position, since nextInt(i) returns 0 to
		// i - 1.
		for(int i = mRandomIndexes.length-1; i >= 1; i--) {
			int randIndex = rand.nextInt(i);
			int realIndex = mRandomIndexes[i];
			mRandomIndexes[i] = mRandomIndexes[randIndex];
			mRandomIndexes[randIndex] = realIndex;
		}
		
		for(int i = mWordList.length-1; i >= 1; i--) {
			int randIndex = rand.nextInt(i);
			String word = mWordList[i];
			mWordList[i] = mWordList[randIndex];
			mWordList[randIndex] = word;
		}
		
		// Every word in the shuffled list is tried; those that fit are placed, the rest are
		// dropped, so the solution size can be smaller than the list.
		for(String wordstr:mWordList){
			addWord(wordstr);
		}
		
		
		// Must run last: it fills only cells that no placed word locked.
		insertBlank();
	}

	private WordsearchGridView getGridView() {
		return (WordsearchGridView) getView().findViewById(R.id.grd_wordsearch);
	}

	
	/**
	 * Places wordStr at the start cell and direction with the most overlap with letters already
	 * placed and returns the new Word, or null if it fits nowhere.
	 */
	private Word addWord(String wordStr) {
		// Try every cell and direction in random order
		// and place the word where it overlaps the most existing letters
		if(wordStr.length() > mColumns && wordStr.length() > mRows)
			return null;
		Random rand = new Random();
		// Shuffles the shared direction array in place, so ties between directions at one cell are
		// broken differently for each word.
		for(int i = mDirections.length-1; i >= 1; i--) {
			int randIndex = rand.nextInt(i);
			Direction direction = mDirections[i];
			mDirections[i] = mDirections[randIndex];
			mDirections[randIndex] = direction;
		}
		
		
		Direction bestDirection = null;
		int bestRow = -1, bestCol = -1;
		int bestScore = -1;
		
		for(int index : mRandomIndexes) {
			int row = index / mColumns;
			int col = index % mColumns;
			for(Direction direction : mDirections) {
				int score = canFit(wordStr, direction, row, col);
				// Strict greater-than keeps the first best spot met in the shuffled cell order;
				// any free fit scores 0 and beats the starting -1.
				if(score > bestScore) {
					bestRow = row;
					bestCol = col;
					bestDirection = direction;
					bestScore = score;
				}
			}
		}
		if(bestScore >= 0) {
			Word word = new Word(wordStr, bestRow, bestCol, bestDirection);
			placeWord(word);
			return word;
		}
		return null;
	}

	/**
	 * Writes the word's letters from its start cell along its direction, locks those cells and
	 * adds it to the solution; the caller must already know it fits.
	 */
	private void placeWord(Word word) {
		
		int curRow = word.getRow();
		int curCol = word.getCol();

		String wordStr = word.getWord();
		Direction direction = word.getDirection();
		
		for (int i = 0; i < wordStr.length(); i++) {
			char c = wordStr.charAt(i);
			mBoard[curRow][curCol]=c;
			mLock[curRow][curCol] = true;
			
			if(direction.isUp()) curRow--;
			else if (direction.isDown()) curRow++;

			if(direction.isLeft()) curCol--;
			else if (direction.isRight()) curCol++;
		}

		mSolution.add(word);
	}


	/**
	 * Returns -1 when the word runs off the grid or meets a locked cell holding a different
	 * letter; otherwise returns how many of its letters reuse matching locked cells.
	 */
	private int canFit(String word, Direction direction, int row, int col) {
		if(getAvailableSpace(direction, row, col) >= word.length()) {
			
			int score = 0;
			int curRow = row;
			int curCol = col;
			for(int i = 0; i < word.length(); ++i) {
				char c = word.charAt(i);
				if(mLock[curRow][curCol] && mBoard[curRow][curCol] != c)
					return -1;
				if(mLock[curRow][curCol])
					score++;
				if(direction.isUp()) curRow--;
				else if (direction.isDown()) curRow++;

				if(direction.isLeft()) curCol--;
				else if (direction.isRight()) curCol++;
			}
			return score;
		}
		return -1;
	}

	/**
	 * Number of cells from (row, col) to the edge in that direction, counting the start cell:
	 * RIGHT at column 2 of 6 columns gives 4.
	 */
	private int getAvailableSpace(Direction direction, int row, int col) {
		switch (direction) {
		case LEFT: return col+1;
		case UP_LEFT: return Math.min(row+1, col+1);
		case UP: return row+1;
		case UP_RIGHT: return Math.min(row+1, mColumns-col);
		case RIGHT: return mColumns-col;
		case DOWN_RIGHT: return Math.min(mRows-row, mColumns-col);
		case DOWN: return mRows-row;
		case DOWN_LEFT: return Math.min(mRows-row, col+1);
		}
		return 0;
	}
	
	/**
	 * Shows the game bar again in place of the result bar, empties both word sets, the grid view
	 * and all locks, and reshuffles the word list; mBoard letters stay until they are overwritten.
	 */
	private void resetBoard(){
		FrameLayout fLayout = (FrameLayout)getView().findViewById(R.id.top_layout);
		fLayout.getChildAt(0).setVisibility(View.VISIBLE);
		fLayout.getChildAt(1).setVisibility(View.GONE);
		getView().findViewById(R.id.chrono).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.prog_count).setVisibility(View.VISIBLE);
		mFoundWords.clear();
		mSolution.clear();
		getGridView().reset();
		for(int i = 0; i < mLock.length; i++) {
			for(int j = 0; j < mLock[i].length; j++) {
				mLock[i][j] = false;
			}
		}
		
		
		Random rand = new Random(System.currentTimeMillis());
		for(int i = mWordList.length-1; i >= 1; i--) {
			int randIndex = rand.nextInt(i);
			String word = mWordList[i];
			mWordList[i] = mWordList[randIndex];
			mWordList[randIndex] = word;
		}
	}
	
	
	/**
	 * Fills every unlocked cell with a random letter chosen from the distinct letters of the
	 * placed words, so filler looks like the hidden words.
	 */
	private void insertBlank() {
		HashMap<Character,Integer> map = new HashMap<Character,Integer>();
		ValueComparator bvc =  new ValueComparator(map);
        TreeMap<Character,Integer> sorted_map = new TreeMap<Character,Integer>(bvc);
		for(Word word : mSolution) {
			String ws = word.getWord();
			for (int i = 0 ;i < ws.length(); i++) {
				Character c = ws.charAt(i);

				Integer iv = map.get(c);
				if(iv == null) {
					map.put(c, 1);
				} else {
					map.put(c, iv+1);
				}
				
			}
		}
		// The TreeMap orders letters by descending count, but the pick below is uniform over
		// distinct letters, so the counts do not weight it.
		sorted_map.putAll(map);
		
		List<Character> list = new ArrayList<Character>(sorted_map.keySet());
		
		// With no placed word there are no letters to draw from, and the unlocked cells keep
		// whatever they held.
		if(list.size() > 0) {
			Random rand = new Random();
			for (int i = 0; i < mLock.length; i++) {
				for (int j = 0; j < mLock[i].length; j++) {
					if(!mLock[i][j]){
						mBoard[i][j] = list.get(rand.nextInt(list.size()));
					}
						
				}
			}
		}
	}

	/**
	 * Counts the cells not locked by any placed word.
	 */
	private int getBlankCount() {
		int rec = 0;
		for (int i = 0; i < mLock.length; i++) {
			for (int j = 0; j < mLock[i].length; j++) {
				if(!mLock[i][j])
					rec++;
			}
		}
		return rec;
	}
	
	/**
	 * Removes this fragment only while it is attached to an activity.
	 */
	private void remove(){
		if (getActivity() !=null){
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	/**
	 * Called during a drag: reads the letters under the flat positions and shows them in tab1,
	 * updating only when the text changes.
	 */
	@Override
	public void onWordFocused(List<Integer> positions) {
		
		StringBuilder forwardWord = new StringBuilder();
		int row, col;
		for (Integer position : positions) {
			row = position / mColumns; col = position % mColumns;
			char c = mBoard[row][col];
			forwardWord.append(c);
		}
		
		if (!forwardWord.toString().equals(mSelectedWord.getText().toString()) ){
			mTab1.setVisibility(View.VISIBLE);
			mTab2.setVisibility(View.GONE);
			mSelectedWord.setText(forwardWord.toString());
		}
		
		
	}
	
	/**
	 * Hides the dragged letters and brings tab2 back when the drag ends.
	 */
	@Override
	public void onWordUnfocused() {
		
		mTab1.setVisibility(View.GONE);
		mTab2.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Orders letters by how often they occur in the placed words, most frequent first; a letter
	 * whose count ties with another is placed before it, so no two keys compare as equal.
	 */
	private static class  ValueComparator implements Comparator<Character>{
		Map<Character, Integer> base;
	    public ValueComparator(Map<Character, Integer> base) {
	        this.base = base;
	    }

	    // Note: this comparator imposes orderings that are inconsistent with equals.    
	    public int compare(Character a, Character b) {
	        if (base.get(a) >= base.get(b)) {
	            return -1;
	        } else {
	            return 1;
	        } // returning 0 would merge keys
	    }
	}

}
