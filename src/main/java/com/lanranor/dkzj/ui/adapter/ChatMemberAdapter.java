/*
 * Binds group chat members to list rows, one per BodyBean, with the shared ListViewHolder helper
 * supplying the row view.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AllMemberInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageLoader;

import java.util.List;

public class ChatMemberAdapter extends ListBaseAdapter<AllMemberInfo.BodyBean> {
    public ChatMemberAdapter(Activity activity, List<AllMemberInfo.BodyBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // activity and items come from ListBaseAdapter; the holder supplies the row for
        // list_group_chat_item1 and its child views.
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_group_chat_item1, position);
        AllMemberInfo.BodyBean bean = items.get(position);

        ImageView photo = holder.getView(R.id.id_iv_user_photo);
        ImageLoader.displayAvatarImage(photo, bean.images);

        holder.setText(R.id.id_tv_chat_name, bean.name);
        // An empty or null honor skips the call, leaving the honor view with whatever text it
        // already has.
        if (!TextUtils.isEmpty(bean.honor)) {
            holder.setText(R.id.id_tv_honor, bean.honor);
        }

        return holder.getConvertView();
    }
}
