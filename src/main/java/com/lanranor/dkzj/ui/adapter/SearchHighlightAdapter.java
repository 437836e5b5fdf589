/*
 * Lists search words and colours the first occurrence of the keyword in each word with the app's
 * main colour. Rows are inflated from the app context when no recycled view is given, and their
 * TextView is cached in a HighlightViewHolder stored as the view's tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.utils.LogUtils;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;

import java.util.ArrayList;

public class SearchHighlightAdapter extends BaseAdapter {

    ArrayList<String> words;
    /**
     * Replaced by the constructor argument.
     */
    String keyword = "";
    Context context;

    public SearchHighlightAdapter(ArrayList<String> words, String keyword, Context context) {
        this.words = words;
        this.keyword = keyword;
        this.context = context;
    }

    @Override
    public int getCount() {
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

        LogUtils.logError("关键字列表",words.size()+"");

        String word = words.get(position);

        if (convertView == null) {
            // Inflated from the application context, not the context passed in; the context passed
            // in is used only to read the highlight colour.
            convertView = View.inflate(App.getContext(), R.layout.item_search_all_history, null);
        }

        HighlightViewHolder viewHolder = HighlightViewHolder.from(convertView);

        // A new span is made for every bind because one span object can mark only one range.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_color));
        SpannableStringBuilder builder = new SpannableStringBuilder(word);

        // The match is case-sensitive and covers only the first occurrence. Example: word "apple
        // pie" with keyword "pie" gives start 6 and colours characters 6 to 8.
        int start = word.indexOf(keyword);
        if(start!=-1){
            builder.setSpan(colorSpan,start,start+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.wordView.setText(builder);
        }else{
            // When there is no match the plain word is set, which also clears a span left from the
            // word a recycled row showed before.
            viewHolder.wordView.setText(word);
        }

        return convertView;
    }

    public static class HighlightViewHolder{

        private HighlightViewHolder(View v) {
            wordView = (TextView) v.findViewById(R.id.tv_word);
        }

        private TextView wordView;

        /**
         * Looks up the TextView once per row view and caches it in the tag for later binds.
         */
        public static HighlightViewHolder from(View v){
            HighlightViewHolder holder = (HighlightViewHolder) v.getTag();
            if(holder == null){
                holder = new HighlightViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
