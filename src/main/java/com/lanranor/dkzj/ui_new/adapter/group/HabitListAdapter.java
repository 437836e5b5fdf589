/*
 * Feeds a RecyclerView with habit rows. The base adapter inflates each row through createItemView
 * and fills it in bindItemView from the matching list entry, showing the entry's icon, its name
 * and a status drawable.
 */
package com.lanranor.dkzj.ui_new.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adapter.AbstractRecyclerAdapter;
import adapter.CommonViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.UserHablitInfo;
import com.app.utils.SpUtils;

import java.util.List;

public class HabitListAdapter extends AbstractRecyclerAdapter<UserHablitInfo.BodyBean> {
    private long uid;


    public HabitListAdapter(Context context, List<UserHablitInfo.BodyBean> items) {
        super(context, items);
        // Reads the "uid" preference once, when the adapter is built, and falls back to 0 when no
        // value is stored.
        uid = SpUtils.getLong("uid", 0, context);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.recycle_habit_item, parent, false);
    }


    @Override
    public void bindItemView(CommonViewHolder holder, int position) {
        UserHablitInfo.BodyBean bean = items.get(position);
        holder.loadAvatar(R.id.id_iv_habit_icon, bean.img);
        holder.setText(R.id.id_tv_habit_name, bean.name);
        // A checkStatus of 0 shows the unread drawable and 1 shows the read drawable. Any other
        // value sets no image during this bind.
        if (bean.checkStatus == 0) {
            holder.setImageResource(R.id.id_iv_readStatus, R.drawable.habit_unread);
        } else if (bean.checkStatus == 1) {
            holder.setImageResource(R.id.id_iv_readStatus, R.drawable.habit_read);
        }
    }
}
