/*
 * Single activity that swaps fragments into R.id.container: the home screen, word-search grid
 * games, a ranking game and ranking screens. Back presses are routed by the type of the visible
 * fragment, with unfinished games saved or confirmed and the home screen asking to quit. Both exit
 * dialogs start loading an interstitial ad when they open and show it on confirm, or as soon as it
 * loads if it is not ready yet. The Google Play games client is built only on request; once
 * connected it opens the ranking home, and score loading and submission do nothing while it is not
 * connected.
 */
package com.telvomex.game.wordsearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.telvomex.game.wordsearch.activity.BaseActivity;
import com.telvomex.game.wordsearch.fragment.GameHomeFragment;
import com.telvomex.game.wordsearch.fragment.RankingGameFragment;
import com.telvomex.game.wordsearch.fragment.RankingListFragment;
import com.telvomex.game.wordsearch2.WordsearchGameFragment;

import java.util.List;

public class MainActivity extends BaseActivity 
implements GoogleApiClient.ConnectionCallbacks, 
    GoogleApiClient.OnConnectionFailedListener {
	
	WordSearchApplication mWordSearch;
    private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Request code that onActivityResult matches to recognise the result of a sign-in resolution.
	 */
	private static final int RC_SIGN_IN = 9001;
	private InterstitialAd interstitial;
	/**
	 * True when showAd was called before the ad finished loading; the load listener then shows it
	 * and clears the flag.
	 */
	private boolean isAdShow = false;
    /**
     * Set while a sign-in resolution is in progress so further connection failures do not start a
     * second one.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mSignInClicked = false;
    /**
     * Starts true, so the first connection failure is resolved even without a fresh click;
     * onConnectionFailed clears it after that.
     */
    private boolean mAutoStartSignInFlow = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mWordSearch =  (WordSearchApplication) getApplication();
		setContentView(R.layout.activity_main);
		goMain();
        // An empty result means the key was never stored, so the info dialog appears once and
        // saving "1" keeps it from showing again.
        if(mWordSearch.getData("isAlarm", "").equals("")) {
        	showDialog(InfoFragment.newInstance(), InfoFragment.FRAGMENT_NAME);
        	mWordSearch.saveData("isAlarm", "1");
        }
	}
	
	/**
	 * Same flow as gameStart but with WordsearchGameFragment; a negative level sends no arguments,
	 * and the other three values are stored only when level is zero or more.
	 */
	public void rankingGameStart(int level, int category, int hint, int addressflag) {
		WordsearchGameFragment f = WordsearchGameFragment.newInstance();
		if(level >= 0) {
    		Bundle bundle = new Bundle();
    		bundle.putInt("level", level);
    		bundle.putInt("category", category);
    		bundle.putInt("hint", hint);
    		bundle.putInt("addressflag", addressflag);
    		f.setArguments(bundle);
    	}
		replaceFragment(f,R.id.container, WordsearchGameFragment.FRAGMENT_NAME,true);
	}
	
	public void gameStart(int level, int category, int hint, int addressflag) {
		WordsearchGridFragment f = WordsearchGridFragment.newInstance();
		if(level >= 0) {
    		Bundle bundle = new Bundle();
    		bundle.putInt("level", level);
    		bundle.putInt("category", category);
    		bundle.putInt("hint", hint);
    		bundle.putInt("addressflag", addressflag);
    		f.setArguments(bundle);
    	}
				
		replaceFragment(f,R.id.container, WordsearchGridFragment.FRAGMENT_NAME,true);
	}
	
	public void goRankingHome() {
		replaceFragment(RankingGameFragment.newInstance(),R.id.container, RankingGameFragment.FRAGMENT_NAME,true);
	}

	public void goMain() {
		// Passes false where the other navigation calls pass true.
		replaceFragment(HomeFragment.newInstance(),R.id.container, HomeFragment.FRAGMENT_NAME,false);
	}
	
	public String getArrayName(int resource, int selected) {
		String[] categories = getResources().getStringArray(resource);
		// No bounds check: a selected index outside the string array throws
		// ArrayIndexOutOfBoundsException.
		return categories[selected];
	}
	
	/**
	 * Looks up the fragment whose tag equals the name of the top back stack entry; returns null
	 * when the stack is empty or no fragment carries that tag.
	 */
	public Fragment getActiveFragment() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			return null;
		}
		String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
		return getSupportFragmentManager().findFragmentByTag(tag);
	}
	
	public Fragment getVisibleFragment(){
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    List<Fragment> fragments = fragmentManager.getFragments();
	    // Returns the first visible fragment in the manager's list order, or null if none is
	    // visible.
	    for(Fragment fragment : fragments){
	        if(fragment != null && fragment.isVisible())
	            return fragment;
	    }
	    return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment f = getVisibleFragment();
			if(f != null) {
				// An unfinished grid game is saved before the confirm dialog, so even a cancelled
				// exit has written the save; a finished one goes straight to the home screen.
				if(f instanceof WordsearchGridFragment) {
					if(!((WordsearchGridFragment)f).isEnd()) {
						((WordsearchGridFragment)f).saveGame();
						gameExit();
						return true;
					}
					goMain();
					return true;
				} else if(f instanceof WordsearchGameFragment) {
					if(!((WordsearchGameFragment)f).isEnd()) {
						gameExit();
						return true;
					}
					goMain();
					return true;
				} else if(f instanceof HomeFragment) {
					appExit();
					return true;
				} else if(f instanceof GameHomeFragment) {
					goMain();
					return true;
				}
			}
		}
		// Other keys, and back presses over any other fragment or no visible fragment, fall
		// through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private void appExit() {
		// Loading starts when the dialog opens so the ad has the dialog's lifetime to arrive
		// before OK calls showAd.
		loadAd();
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.exit_title))
		.setMessage(getResources().getString(R.string.exit_message))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showAd();
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton(android.R.string.cancel,
		new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setCancelable(true).create().show();
	}
	
	private void gameExit() {
		loadAd();
		// Unlike the quit dialog this one cannot be cancelled by touch or back, so the player must
		// choose; OK pops the back stack to leave the game.
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.alarm_title))
		.setMessage(getResources().getString(R.string.alarm_message))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showAd();
				dialog.dismiss();
				getSupportFragmentManager().popBackStack();
			}
		})
		.setNegativeButton(android.R.string.cancel,
		new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setCancelable(false).create().show();

	}
	
	/**
	 * Shows the ad if loaded and drops the reference so it is not shown twice; otherwise it raises
	 * isAdShow so the listener shows it on load. Does nothing if loadAd was never called.
	 */
	public void showAd() {
		if(interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
				interstitial = null;
			} else {
				isAdShow = true;
			}
		}
	}
	
	public void loadAd() {
		// Each call discards any previous interstitial, and a show still waiting for it, and
		// starts a new request.
		isAdShow = false;
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id_full));
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A show requested before loading finished is carried out here, once.
                if(isAdShow) {
                	isAdShow = false;
                	interstitial.show();
                }
            }
        });
	}
	
	/**
	 * When already connected it goes straight to the ranking home; otherwise it builds a new
	 * client and connects, and onConnected or onConnectionFailed continues the flow.
	 */
	public void doGoogleGameLogin() {
		if(isSignedIn() == true) {
			goRankingHome();
		} else {
			mSignInClicked = true;
			mGoogleApiClient = new GoogleApiClient.Builder(this)
	        .addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
	        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
	        .build();

			mGoogleApiClient.connect();
		}
	}
	
	public String getAccountName() {
        // Null when not connected, so callers must handle a missing name.
        return isSignedIn() ? Plus.AccountApi.getAccountName(mGoogleApiClient) : null;
    }

	/**
	 * Also runs after the reconnects in onConnectionSuspended and onActivityResult, each time
	 * navigating to the ranking home again.
	 */
	@Override
	public void onConnected(Bundle bundle) {
        String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
        System.out.println("#onConnected - GoogleApiClient accountName=" + accountName);
        goRankingHome();
	}
	
	public void loadScores(String id, int span, int collection, int maxResults, ResultCallback<Leaderboards.LoadScoresResult> resultCallback) {
    	// Requests are capped at 25 results; when not signed in no request is made and the
    	// callback is never invoked.
    	if (maxResults > 25) {
    		maxResults = 25;
         }
        if(isSignedIn() == true) {
        	Games.Leaderboards.loadTopScores(mGoogleApiClient, id, span, collection, maxResults).setResultCallback(resultCallback);
        }
    }

	public void loadPlayerScores(String id, int span, int collection, ResultCallback<Leaderboards.LoadPlayerScoreResult> resultCallback) {
        if(isSignedIn() == true) {
        	Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, id, span, collection).setResultCallback(resultCallback);
        }
    }
	
	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		 // Only one resolution runs at a time, and only after a sign-in click or on the first
		 // automatic attempt; both flags are cleared so later failures are not resolved until the
		 // next click.
		 if (mResolvingConnectionFailure) {
		        // Already resolving
		 } else if (mSignInClicked || mAutoStartSignInFlow) {
		        mAutoStartSignInFlow = false;
		        mSignInClicked = false;
		        mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
		                RC_SIGN_IN, "error");
		 }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Clearing both flags lets a later failure start a new resolution; a successful result
		// reconnects, which leads to onConnected.
		if(requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (responseCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in failed
                BaseGameUtils.showActivityResultError(this,
                        requestCode, responseCode, R.string.signin_failure);
            }
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Nothing reconnects in onStart, so after the activity returns isSignedIn stays false
		// until the next login request.
		if((mGoogleApiClient != null) && (mGoogleApiClient.isConnected())) {
			mGoogleApiClient.disconnect();
		}
    }

	private boolean isSignedIn() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }
	
	/**
	 * The leaderboard id comes from the application for the given target; the score is dropped
	 * when not signed in.
	 */
	public void submitScore(int target, long score) {
		if(isSignedIn() == true) {
			Games.Leaderboards.submitScore(mGoogleApiClient, mWordSearch.getLeaderBoardId(target), score);
		}
	}

	public void onShowLeaderboardsRequested() {
		if(isSignedIn() == true) {
			showDialog(RankingListFragment.newInstance(), RankingListFragment.FRAGMENT_NAME);
		} else {
			// Shown instead of the ranking list when no client is connected.
			Dialog dialog = BaseGameUtils.makeSimpleDialog(this, "avaliable not");
			dialog.show();
		}
	}
}
