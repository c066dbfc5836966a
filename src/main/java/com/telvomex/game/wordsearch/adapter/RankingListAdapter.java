/*
 * Fills a ranking list with one row per DataInfo record, showing its rank, name, formatted score
 * and a short date-time made from a millisecond timestamp. getView inflates the row layout only
 * when there is no recycled view, stores the row's four TextViews in a ViewHolder kept as the
 * view's tag, and then binds the record at that position. The context passed in must be an
 * Activity.
 */
package com.telvomex.game.wordsearch.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvomex.game.wordsearch.R;
import com.telvomex.game.wordsearch.WordSearchApplication;
import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.data.DataList;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * Counts, items and rows come from the list field, which is ArrayAdapter's own list; addDataList
 * replaces its contents.
 */
public class RankingListAdapter extends ArrayAdapter<DataInfo> {
    Context context;
    int layout;
    DataList list;
    DataList countList;
    WordSearchApplication wordSearch;

    LayoutInflater inflater;

    public RankingListAdapter(Context context, int resource, DataList list) {
        super(context, resource, list);
        this.context = context;
        // Casts the context to Activity and its application to WordSearchApplication, so any other
        // context throws ClassCastException here.
        wordSearch = (WordSearchApplication) ((Activity) context).getApplication();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = resource;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public void addDataList(DataList dlist) {
        // Callers must call notifyDataSetChanged to refresh the rows.
        list.clear();
        list.addAll(dlist);
    }

    @SuppressLint("NewApi")
    public void addAll(Collection<? extends DataInfo> collection) {
        // ArrayAdapter.addAll only exists from Honeycomb on, so older devices add the items one at
        // a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            super.addAll(collection);
        else {
            for (DataInfo item : collection)
                this.add(item);
        }
    }

    @Override
    public long getItemId(int i) {
        // A row's id is just its position, so ids change when the list is replaced.
        return i;
    }

    @Override
    public DataInfo getItem(int position) {
        // A position outside 0..size-1 returns null instead of throwing.
        return position >= 0 && list.size() > position ? (DataInfo) list.get(position) : null;
    }

    @SuppressLint("NewApi")
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (convertView == null) {
            view = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();

            holder.ranking = (TextView) view.findViewById(R.id.ranking);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.score = (TextView) view.findViewById(R.id.score);
            holder.reg_date = (TextView) view.findViewById(R.id.reg_date);
            view.setTag(holder);
        } else {
            // A recycled row already has its holder as its tag, which was set when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, so i must be below getCount.
        DataInfo data = (DataInfo) list.get(i);

        holder.ranking.setText(data.getString("rank"));
        holder.name.setText(data.getString("name"));
        holder.score.setText(data.getString("formatScore"));
        DateFormat shortDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT);
        // getLong returns -1 when the timestamp is missing or not numeric, so the row then shows
        // the instant 1 ms before the epoch in local time.
        String dateS = shortDateTimeFormat.format(new Date(data.getLong("timestamp")));
        holder.reg_date.setText("(" + dateS + ")");

        return view;
    }

    private static class ViewHolder {
        public TextView ranking;
        public TextView name;
        public TextView score;
        public TextView reg_date;
    }
}
