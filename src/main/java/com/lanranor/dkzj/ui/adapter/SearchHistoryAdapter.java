/*
 * Shows each stored search word as plain text in the shared item_search_all_history row layout.
 * Rows are inflated from the app context when not recycled, and the TextView is cached in a
 * HistoryViewHolder kept in the view's tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {

    ArrayList<String> words;

    public SearchHistoryAdapter(ArrayList<String> words) {
        this.words = words;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is read live, so changes made to it appear after the list
        // view refreshes.
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String word = words.get(position);
        View v = null;
        // A recycled view is reused as it is; only its text is replaced below.
        if (convertView == null) {
            v = View.inflate(App.getContext(), R.layout.item_search_all_history, null);
        } else {
            v = convertView;
        }

        HistoryViewHolder viewHolder = HistoryViewHolder.from(v);
        viewHolder.wordView.setText(word);

        return v;
    }

    public static class HistoryViewHolder{

        private HistoryViewHolder(View v) {
            wordView = (TextView) v.findViewById(R.id.tv_word);
        }

        private TextView wordView;

        /**
         * The first call on a view creates and tags the holder; later calls on the same recycled
         * view return the cached one.
         */
        public static HistoryViewHolder from(View v){
            HistoryViewHolder holder = (HistoryViewHolder) v.getTag();
            if(holder == null){
                holder = new HistoryViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
