/*
 * Inflates or reuses an item_program_card row for each suggestion and makes sure a
 * ProgramSuggestViewHolder is attached to the row through its tag. getView writes nothing into the
 * holder's views.
 */
package com.lanranor.dkzj.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ProgramInfo;
import com.lanranor.dkzj.view.MyListView;

import java.util.List;

public class ProgramSuggestAdapter extends BaseAdapter{

    List<ProgramInfo.SuggestsBean> suggests;

    public ProgramSuggestAdapter(List<ProgramInfo.SuggestsBean> suggests) {
        this.suggests = suggests;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem indexes suggests directly.
        return suggests==null?0:suggests.size();
    }

    @Override
    public Object getItem(int position) {
        return suggests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramInfo.SuggestsBean suggest = suggests.get(position);
        if (convertView==null){
            convertView = View.inflate(App.getContext(), R.layout.item_program_card, null);
        }
        // Creates and tags the holder once per inflated view. The returned holder is not kept.
        ProgramSuggestViewHolder.from(convertView);

        return convertView;
    }

    /**
     * Holds the card's title, favorite icon, two text labels and two nested MyListView lists from
     * item_program_card.
     */
    public static class ProgramSuggestViewHolder{
        TextView title;
        ImageView favorite;
        TextView planText;
        TextView programText;

        MyListView planList ;
        MyListView programList;

        private ProgramSuggestViewHolder(View view){
            title = (TextView) view.findViewById(R.id.tv_title);
            favorite = (ImageView) view.findViewById(R.id.im_shou);
            planText = (TextView) view.findViewById(R.id.tv_jihua);
            programText = (TextView) view.findViewById(R.id.tv_fangan);

            planList = (MyListView) view.findViewById(R.id.lv_jihua);
            programList = (MyListView) view.findViewById(R.id.lv_fangan);
        }

        /**
         * Reads the holder from the tag, or builds it and stores it there on first use.
         */
        public static ProgramSuggestViewHolder from(View view){
            ProgramSuggestViewHolder holder = (ProgramSuggestViewHolder) view.getTag();
            if (holder == null){
                holder = new ProgramSuggestViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
