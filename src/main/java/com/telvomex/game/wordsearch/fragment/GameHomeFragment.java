/*
 * Shows the start screen for one word-search setup: it reads a "data" map from the fragment
 * arguments and shows the stored point total, the category, level and play-option names, and the
 * best and the latest local leaderboard entries for that setup. The start button passes the same
 * argument values to the host activity's gameStart, and the home button calls goMain. A banner ad
 * is requested, and its container is resized once an ad loads. The casts and getArguments results
 * are used without checks, so the host must be MainActivity, the application must be
 * WordSearchApplication, and the arguments must hold "data".
 */
package com.telvomex.game.wordsearch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvomex.game.wordsearch.MainActivity;
import com.telvomex.game.wordsearch.R;
import com.telvomex.game.wordsearch.Util;
import com.telvomex.game.wordsearch.WordSearchApplication;
import com.telvomex.game.wordsearch.data.DataInfo;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;

public class GameHomeFragment extends Fragment {
    public static String FRAGMENT_NAME = "game_home_fragment";
    WordSearchApplication mWordSearch;

    public static GameHomeFragment newInstance() {
        return new GameHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the point store and dbHandler are read later in onActivityCreated,
        // which runs after onCreate.
        mWordSearch = (WordSearchApplication) getActivity().getApplication();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.game_home_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are wired here rather than in onCreate because getView only returns the inflated
        // layout after onCreateView.
        getView().findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gameStart();
            }
        });
        getView().findViewById(R.id.homeBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).goMain();
            }
        });

        TextView topR = (TextView) getView().findViewById(R.id.top_record);
        TextView topD = (TextView) getView().findViewById(R.id.top_date);
        Bundle bundle = getArguments();
        // The arguments must carry a serializable Map under "data". Without it the DataInfo wraps
        // null, and the getInt calls below depend on how DataInfo handles that.
        DataInfo data = new DataInfo((Map) bundle.getSerializable("data"));
        // Points are stored as a string defaulting to "0". They are parsed exactly as a BigDecimal
        // and then grouped for the default locale, so "12345" shows as "12,345" in an English
        // locale.
        String pointS  = DecimalFormat.getInstance().format(new BigDecimal(mWordSearch.getData("point", "0")));
        TextView pointView = (TextView) getView().findViewById(R.id.my_point);
        pointView.setText(String.format(getString(R.string.point), pointS));

        // The friend flag takes priority over the hint flag. With friend=1 and hint=1 the index is
        // 2, with friend=0 and hint=1 it is 0, and otherwise it is 1. The same index picks the
        // option name and both leaderboard queries.
        int option;
        if(data.getInt("friend") == 1)
            option = 2;
        else if(data.getInt("hint") == 1)
            option = 0;
        else
            option = 1;

        ((TextView) getView().findViewById(R.id.category_name)).setText(((MainActivity) getActivity()).getArrayName(R.array.category, data.getInt("category")));
        ((TextView) getView().findViewById(R.id.level_name)).setText(((MainActivity) getActivity()).getArrayName(R.array.level, data.getInt("level")));
        ((TextView) getView().findViewById(R.id.option_name)).setText(((MainActivity) getActivity()).getArrayName(R.array.option, option));

        // An empty result (size 0) means no stored game for this category, level and option, and
        // the else branch shows no_record.
        DataInfo obj = mWordSearch.dbHandler.leaderboardTop(data.getInt("category"), data.getInt("level"), option);
        if(obj.size() > 0){
            // reg_date is stored as a 14-digit timestamp string and is parsed with that pattern
            // before being formatted.
            Date dateObj = obj.getDate("reg_date", "yyyyMMddHHmmss");
            topR.setText(Util.getTimeString(getActivity(), obj.getLong("score")));
            // The date is formatted in the device locale's short date and time style, then
            // inserted into the date_format string.
            topD.setText(String.format(getString(R.string.date_format), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(dateObj)));
        }
        else {
            topR.setText(getString(R.string.no_record));
            topD.setText("");
        }

        // The two view variables are reused for the latest-record views, which are filled the same
        // way from leaderboardRecent.
        topR = (TextView) getView().findViewById(R.id.recent_record);
        topD = (TextView) getView().findViewById(R.id.recent_date);
        obj = mWordSearch.dbHandler.leaderboardRecent(data.getInt("category"), data.getInt("level"), option);
        if(obj.size() > 0){
            Date dateObj = obj.getDate("reg_date", "yyyyMMddHHmmss");
            topR.setText(Util.getTimeString(getActivity(), obj.getLong("score")));
            topD.setText(String.format(getString(R.string.date_format), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(dateObj)));
        }
        else {
            topR.setText(getString(R.string.no_record));
            topD.setText("");
        }

        AdView adView = (AdView)getView().findViewById(R.id.adViewer);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
              // The ad can finish loading after the view is destroyed, so a null view skips the
              // resize.
              if(getView() != null) {
                  LinearLayout adContainer = (LinearLayout) getView().findViewById(R.id.ad_container);
                  // Once an ad is present, the container's layout params are replaced with full
                  // width and content height.
                  adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
              }
            }
        });
    }

    /**
     * Reads the arguments again instead of keeping them in a field. It passes them to the activity
     * in the order level, category, hint, friend.
     */
    private void gameStart(){
        Bundle bundle = getArguments();
        DataInfo data = new DataInfo((Map) bundle.getSerializable("data"));

        ((MainActivity) getActivity()).gameStart(data.getInt("level"), data.getInt("category"), data.getInt("hint"), data.getInt("friend"));
    }

}
