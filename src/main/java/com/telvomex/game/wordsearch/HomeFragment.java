/*
 * Home screen fragment that restores the last chosen category, level, option and the vibrate and
 * sound boxes from stored application data, wires its buttons, and starts or resumes a game
 * through MainActivity. Every listener and the restore run in init, after the activity is created,
 * because they need the inflated view. Starting a new game first stores the current choices via
 * saveConfig, then hands a DataInfo with level, category, hint and friend values to a
 * GameHomeFragment. Continuing only checks that the saved grid file exists before asking
 * MainActivity for a game with no arguments.
 */
package com.telvomex.game.wordsearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.fragment.GameHomeFragment;

import java.io.FileInputStream;

public class HomeFragment extends Fragment {
	/**
	 * Tag passed to MainActivity when this fragment is placed in the container.
	 */
	public static String FRAGMENT_NAME = "home_fragment";

	/**
	 * Set in onCreate, before init reads stored settings through it.
	 */
	WordSearchApplication mWordSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    mWordSearch = (WordSearchApplication) getActivity().getApplication();
	}
	
	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs here rather than in onCreate because init calls getView(), which is only non-null
		// once onCreateView has returned.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.home, container, false);
	}
	
	private void init() {
		getView().findViewById(R.id.consultBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent i=new Intent(Intent.ACTION_VIEW);
		    	// Opens the store listing for this package through the market scheme;
		    	// startActivity throws ActivityNotFoundException if nothing on the device handles
		    	// it.
		    	Uri u=Uri.parse("market://details?id=com.telvomex.game.wordsearch");
		    	i.setData(u);
		    	startActivity(i);			}
		});

		// Sign-in happens first; MainActivity opens the ranking screen only once the Google client
		// connects.
		getView().findViewById(R.id.rankingGameBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	((MainActivity)getActivity()).doGoogleGameLogin();
			}
		});
		
		getView().findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gameStart();
			}
		});

		getView().findViewById(R.id.continueBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				continueGame();
			}
		});
		
		CheckBox friendBox = (CheckBox)getView().findViewById(R.id.friend);
		// Checking friend disables the hint box and unchecking enables it again; the hint box's
		// checked state itself is left as it was.
		friendBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					((CheckBox) getView().findViewById(R.id.hint)).setEnabled(false);
				} else {
					((CheckBox) getView().findViewById(R.id.hint)).setEnabled(true);
				}
			}
		});
		
		try {
			// All three numbers are parsed before any widget is touched, so one non-numeric stored
			// value sends control to the catch and skips the whole restore. The default "0"
			// selects each spinner's first entry.
			int category = Integer.parseInt(mWordSearch.getData("category", "0"));
			int level = Integer.parseInt(mWordSearch.getData("level", "0"));
			int option = Integer.parseInt(mWordSearch.getData("option", "0"));
			// For vibrate and sound, a stored "0" means checked and "1" unchecked, the same
			// mapping saveConfig writes; the default "1" leaves both boxes unchecked.
			String vibrate = mWordSearch.getData("vibrate", "1");
			String soundPlay = mWordSearch.getData("sound", "1");
			
			((Spinner)getView().findViewById(R.id.category)).setSelection(category);
			((Spinner)getView().findViewById(R.id.level)).setSelection(level);
			((Spinner)getView().findViewById(R.id.option)).setSelection(option);
			((CheckBox)getView().findViewById(R.id.vibrate)).setChecked(vibrate.equalsIgnoreCase("0"));
			((CheckBox)getView().findViewById(R.id.sound)).setChecked(soundPlay.equalsIgnoreCase("0"));
		} catch(Exception e) {
		}
	}
	
	private void continueGame() {
		try {
    		// The stream is opened only to prove the saved game file exists. Any exception, such
    		// as a missing file, shows the no_game toast instead; otherwise a level of -1 makes
    		// gameStart skip the arguments bundle.
    		FileInputStream finput = getActivity().openFileInput(WordsearchGridFragment.fileName);
    		finput.close();
    		((MainActivity)getActivity()).gameStart(-1,-1,-1,-1);
		} catch(Exception e) {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_game), Toast.LENGTH_SHORT).show();
		}            		
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void gameStart() {
		Spinner sLevel = (Spinner)getView().findViewById(R.id.level);
		Spinner sCategory = (Spinner)getView().findViewById(R.id.category);
		Spinner sOption = (Spinner)getView().findViewById(R.id.option);
		int hint = 1;
		int friend = 0;
		
		// Option position maps to flags: 0 gives hint 1, friend 0; 1 gives both 0; 2 gives hint 0,
		// friend 1. Any other position keeps the defaults of hint 1, friend 0.
		if(sOption.getSelectedItemPosition() == 0) {
			hint = 1; friend = 0;
		} else if(sOption.getSelectedItemPosition() == 1) {
			hint = 0; friend = 0;
		} else if(sOption.getSelectedItemPosition() == 2) {
			hint = 0; friend = 1;
		}
		
		// Stored before navigating so the home screen shows these choices the next time init runs.
		saveConfig();
		DataInfo data = new DataInfo();
		data.set("level", sLevel.getSelectedItemPosition());
		data.set("category", sCategory.getSelectedItemPosition());
		data.set("hint", hint);
		data.set("friend", friend);

		((MainActivity)getActivity()).replaceFragment(GameHomeFragment.newInstance(),R.id.container, GameHomeFragment.FRAGMENT_NAME,true,"data",data);
	}
	
	/**
	 * Positions are saved as decimal strings, the format init parses back, and vibrate and sound
	 * as "0" when checked, "1" when not.
	 */
	private void saveConfig() {
		Spinner sLevel = (Spinner)getView().findViewById(R.id.level);
		Spinner sCategory = (Spinner)getView().findViewById(R.id.category);
		Spinner sOption = (Spinner)getView().findViewById(R.id.option);
		
		mWordSearch.saveData("category", ""+sCategory.getSelectedItemPosition());
		mWordSearch.saveData("level", ""+sLevel.getSelectedItemPosition());
		mWordSearch.saveData("option", ""+sOption.getSelectedItemPosition());
		mWordSearch.saveData("vibrate", ""+(((CheckBox)getView().findViewById(R.id.vibrate)).isChecked()?"0":"1"));
		mWordSearch.saveData("sound", ""+(((CheckBox)getView().findViewById(R.id.sound)).isChecked()?"0":"1"));
	}
}
