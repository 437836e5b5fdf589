/*
 * Shows a list of labels as checkbox-styled rows and lets the user pick at most one. The selection
 * is shared state held in the activity's selectedMid. Each row's colors come from comparing its
 * mid to that value. A click updates selectedMid and then redraws the whole list.
 */
package com.lanranor.dkzj.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.Lableinfo;
import com.app.utils.LogUtils;

import java.util.ArrayList;

public class LabelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<Lableinfo.Body> labels;
    private MyLabelActivity activity;

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }
    public LabelAdapter(MyLabelActivity activity, ArrayList<Lableinfo.Body> labels){
        inflater = LayoutInflater.from(activity);
        this.labels = labels;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return labels == null ? 0:labels.size();
    }

    public Lableinfo.Body getLabel(int position){
        return labels.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Lableinfo.Body label = labels.get(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.feedback_item, null);
        }
        // The holder is cached in the view's tag, so recycled rows skip the findViewById lookup.
        LabelViewHolder holder = LabelViewHolder.from(convertView);
        holder.checkBox.setText(label.mName);
        // Both branches set the text color and the background, because a recycled view still
        // carries the style of the row it showed before.
        if(label.mid.equals(activity.selectedMid)){
            holder.checkBox.setTextColor(activity.getResources().getColor(R.color.white));
            holder.checkBox.setBackgroundResource(R.drawable.label_style_opt);
        }else {
            holder.checkBox.setTextColor(activity.getResources().getColor(R.color.char_color1));
            holder.checkBox.setBackgroundResource(R.drawable.label_style);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the selected label clears the selection, and clicking any other label
                // replaces it, so at most one label is selected.
                if(activity.selectedMid.equals(label.mid)){
                    activity.selectedMid = "";//标签为空
                    LogUtils.logError("不选中",label.mName);
                }else {
                    activity.selectedMid = label.mid;
                    LogUtils.logError("选中",label.mName);
                }
                // Redraws every row so that the row selected before loses its highlight.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    static class LabelViewHolder{
        CheckBox checkBox;

        public static LabelViewHolder from(View view){
            LabelViewHolder viewHolder = (LabelViewHolder)view.getTag();
            if(viewHolder == null){
                viewHolder = new  LabelViewHolder(view)
                        ;
                view.setTag(viewHolder);
            }
            return viewHolder;
        }

        private LabelViewHolder(View view){
            checkBox = (CheckBox) view.findViewById(R.id.label);
        }
    }
}
