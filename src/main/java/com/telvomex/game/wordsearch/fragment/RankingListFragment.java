/*
 * Full-screen, frameless dialog listing scores from the total leaderboard. onCreate builds an
 * empty adapter. onActivityCreated attaches it to the list and calls loadData, which asks
 * MainActivity to load scores. On a successful result, the callback copies each LeaderboardScore
 * into a DataInfo, closes the buffer and hands the batch to the adapter. The close button removes
 * the fragment with a transaction.
 */
package com.telvomex.game.wordsearch.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.telvomex.game.wordsearch.MainActivity;
import com.telvomex.game.wordsearch.R;
import com.telvomex.game.wordsearch.WordSearchApplication;
import com.telvomex.game.wordsearch.adapter.RankingListAdapter;
import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.data.DataList;

public class RankingListFragment extends DialogFragment {
    public static String FRAGMENT_NAME = "ranking_list";
    WordSearchApplication mWordSearch;
    RankingListAdapter mAdapter;

    public static RankingListFragment newInstance() {
        return new RankingListFragment();
    }

    @Override
    public void onStart(){
        super.onStart();
        // The dialog's window is sized in onStart, when it exists, so the dialog fills the whole
        // screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Android requires requestFeature before any content is attached to the window, which is
        // why it is called here while the dialog is being built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWordSearch = (WordSearchApplication) getActivity().getApplication();
        // Starting with an empty DataList lets the list be bound to the adapter before any scores
        // arrive.
        mAdapter = new RankingListAdapter(getActivity(), R.layout.ranking_list_row, new DataList());
        // With theme 0, DialogFragment picks its default theme for the no-frame style.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ranking_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView list = (ListView) getView().findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        getView().findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                remove();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView ad = (AdView) getView().findViewById(R.id.adView);
        ad.loadAd(adRequest);

        // Called after the adapter is attached, so results delivered by the callback show up in
        // the visible list.
        loadData();

    }

    private void loaded(DataList dataList) {

        mAdapter.addDataList(dataList);
        // The list only redraws after this notify call, so it must follow the data change.
        mAdapter.notifyDataSetChanged();
    }

    public void loadData(){
        ResultCallback<Leaderboards.LoadScoresResult> resultCallback = new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                // Any status other than STATUS_OK leaves the list as it is and shows no message.
                if (loadScoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                    LeaderboardScoreBuffer scores = loadScoresResult.getScores();

                    DataList lscores = new DataList();
                    int size = scores.getCount();
                    for(int i = 0; i < size; i++){
                        LeaderboardScore l = scores.get(i);
                        DataInfo map = new DataInfo();
                        // Each row is flattened into plain values keyed by name. The rank and
                        // score are kept both as display strings and as the raw long score.
                        map.set("thumbnail", l.getScoreHolder().getIconImageUrl());
                        map.set("rank", l.getDisplayRank());
                        map.set("formatScore", l.getDisplayScore());
                        map.set("score", l.getRawScore());
                        map.set("name", l.getScoreHolderDisplayName());
                        map.set("playerId", l.getScoreHolder().getPlayerId());
                        map.set("timestamp", l.getTimestampMillis());
                        lscores.add(map);
                    }
                    // The buffer is closed after every entry has been copied into a DataInfo, and
                    // only the copies are passed on.
                    scores.close();
                    loaded(lscores);
                }

            }
        };
        ((MainActivity) getActivity()).loadScores(getString(R.string.leaderboard_total), 2, 0, 100, resultCallback);

    }


    private void remove() {
        // The activity can be null if the fragment is already detached. In that case nothing is
        // removed.
        if(getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
