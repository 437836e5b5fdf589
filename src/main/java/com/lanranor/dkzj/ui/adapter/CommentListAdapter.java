/*
 * Binds comment records to list rows. Each row shows the sender's rounded avatar, the sender's
 * name, the comment text and the time it was added, all read from the bean at that position in the
 * base adapter's items list.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.CommentListInfo;

import java.util.List;

public class CommentListAdapter  extends ListBaseAdapter<CommentListInfo.ObjsBean> {

    public CommentListAdapter(Activity activity, List<CommentListInfo.ObjsBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.nutrition_item_comment, position);
        // The sender object must be non-null here, because its image and name are read directly
        // from it.
        CommentListInfo.ObjsBean bean = items.get(position);
        viewHolder.loadImageRounded(R.id.id_iv_comment_photo, bean.sendUser.userImg);
        viewHolder.setText(R.id.id_tv_nutrition_name, bean.sendUser.trueName);
        viewHolder.setText(R.id.id_tv_comment_content, bean.context);
        viewHolder.setText(R.id.id_tv_comment_time, bean.addTime);
        return viewHolder.getConvertView();
    }
}
