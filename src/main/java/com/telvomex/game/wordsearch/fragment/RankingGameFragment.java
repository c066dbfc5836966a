/*
 * Entry screen for ranked play. It shows the signed-in player's rank and score on the total
 * leaderboard, opens the leaderboard screen, and starts a ranked game after charging points.
 * Points live in WordSearchApplication under "point" as a decimal string, and both buttons read
 * and rewrite that value. The player's score is requested only when MainActivity reports an
 * account name. The answer comes back asynchronously through a ResultCallback that fills two
 * TextViews. A banner ad is loaded and its container resized, as on the other screens.
 */
package com.telvomex.game.wordsearch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.telvomex.game.wordsearch.MainActivity;
import com.telvomex.game.wordsearch.R;
import com.telvomex.game.wordsearch.WordSearchApplication;

public class RankingGameFragment extends Fragment {
    public static String FRAGMENT_NAME = "ranking_game";
    WordSearchApplication mWordSearch;

    public static RankingGameFragment newInstance() {
        return new RankingGameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWordSearch = (WordSearchApplication) getActivity().getApplication();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ranking_game_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Leaderboard display is handled entirely by the host activity.
        getView().findViewById(R.id.rankingBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).onShowLeaderboardsRequested();
            }
        });
        getView().findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gameStart();
            }
        });

        // Both views are captured by the callback below and updated only when its result arrives.
        TextView categoryD = (TextView) getView().findViewById(R.id.category_display);
        TextView timeD = (TextView) getView().findViewById(R.id.remain_time);
        String accountName = ((MainActivity) getActivity()).getAccountName();
        // With no account name no request is made, and both views keep the text from the layout.
        if(accountName != null){
            // The callback runs on the result of loadPlayerScores for the total leaderboard. It
            // can arrive after the screen is gone, hence the isAdded check inside.
            ResultCallback<Leaderboards.LoadPlayerScoreResult> resultCallback = new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                    // The result can arrive after the user has left the screen.
                    if(!isAdded())
                        return;
                    LeaderboardScore score = loadPlayerScoreResult.getScore();

                    // A null score means the player has no entry on this leaderboard, so prompt
                    // texts are shown instead of a rank.
                    if (score != null) {
                        // The rank is shown as the service's preformatted string inserted into
                        // r_p, not as a raw number.
                        categoryD.setText(String.format(getString(R.string.r_p), score.getDisplayRank()));
                        timeD.setText(score.getDisplayScore());
                    } else {
                        categoryD.setText(getString(R.string.time_blank));
                        timeD.setText(getString(R.string.now_try));
                    }
                }
            };

            ((MainActivity) getActivity()).loadPlayerScores(getString(R.string.leaderboard_total), 2, 0, resultCallback);
        }

        AdView adView = (AdView)getView().findViewById(R.id.adViewer);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Skips the resize when the ad loads after the view has been destroyed.
                if(getView() != null) {
                    LinearLayout adContainer = (LinearLayout) getView().findViewById(R.id.ad_container);
                    adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    private void doStart(){

    }

    // A ranking game costs 100 points; without enough points, sharing the app grants 500.
    private void gameStart(){
        // Long.valueOf throws NumberFormatException if the stored value is not a whole number. A
        // balance of 99 opens the dialog, while 100 is enough and leaves 0 after the charge.
        if(Long.valueOf(mWordSearch.getData("point", "0")) < 100){
            // The positive button only closes the dialog. The negative button carries the r_500
            // label and both credits points and opens sharing.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.ranking_game))
                    .setMessage(getResources().getString(R.string.lack_point))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.r_500), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The stored balance is read again here rather than reused, so a
                            // balance of 40 becomes 540 and is saved before the share chooser
                            // opens.
                            long point = Long.valueOf(mWordSearch.getData("point", "0")) + 500;
                            mWordSearch.saveData("point", point + "");

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_desc1));
                            sendIntent.setType("text/plain");
                            // A chooser is used so the user picks which app receives the
                            // plain-text share message.
                            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
                        }
                    })
                    .setCancelable(true)
                    .create().show();
        }else {

            // The spinner's selected position is passed directly as the category index.
            Spinner sCategory = (Spinner) getView().findViewById(R.id.category);
            // The charge is saved before the game starts, so 250 points become 150 even if
            // starting the game then fails.
            long point = Long.valueOf(mWordSearch.getData("point", "0")) - 100;
            mWordSearch.saveData("point",  point + "");
            ((MainActivity) getActivity()).rankingGameStart(4, sCategory.getSelectedItemPosition(), 0, 0);
            // The toast is shown after the game-start call returns.
            Toast.makeText(getActivity(), getString(R.string.use_point), Toast.LENGTH_SHORT).show();
        }
    }

}
