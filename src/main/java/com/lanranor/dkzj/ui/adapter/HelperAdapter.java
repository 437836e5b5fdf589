/*
 * Feeds an AdapterView from a list of question entries. getCount and getItem read the list, and
 * getView inflates a row only when no recycled view is offered. It then fills the avatar,
 * question, answerer name, label and time through a HelperViewHolder that is cached in the view's
 * tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageLoader;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HelperInfo;

import java.util.List;

public class HelperAdapter extends BaseAdapter {
    Activity activity;

    public HelperAdapter(Activity activity, List<HelperInfo.BodyEntity.ObjsEntity> entities) {
        this.activity = activity;
        this.entities = entities;
    }

    List<HelperInfo.BodyEntity.ObjsEntity> entities;

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    public HelperInfo.BodyEntity.ObjsEntity getEntity(int position) {
        // There is no bounds check, so position must be below getCount.
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelperInfo.BodyEntity.ObjsEntity item = entities.get(position);
        if (convertView == null) {
            // Rows are inflated with the application context and no parent view.
            convertView = View.inflate(App.getContext(), R.layout.item_my_heard, null);
        }

        HelperViewHolder viewHolder = HelperViewHolder.getOrCreate(convertView);

        ImageLoader.displayAvatarImage(viewHolder.photoView, item.getUserImg());
        viewHolder.questionView.setText(item.getQuestion());
        viewHolder.nameView.setText(item.getA_trueName());
        viewHolder.labelView.setText(item.getA_title());
        viewHolder.timeView.setText(item.getAddTime());
        return convertView;
    }

    public static class HelperViewHolder {

        TextView questionView;
        TextView nameView;
        TextView labelView;
        TextView timeView;
        ImageView photoView;

        private HelperViewHolder(View convertView) {
            this.questionView = (TextView) convertView.findViewById(R.id.tv_question);
            this.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            this.labelView = (TextView) convertView.findViewById(R.id.tv_label);
            this.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            this.photoView = (ImageView) convertView.findViewById(R.id.im_photo);
        }

        /**
         * On the first call for a view, all child views are looked up and the holder is stored as
         * the view's tag. Later calls on the same recycled view reuse it and skip findViewById.
         * The view's tag must not be used for anything else.
         */
        public static HelperViewHolder getOrCreate(View convertView) {
            HelperViewHolder viewHolder = (HelperViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new HelperViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }

    }


}
