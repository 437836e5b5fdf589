/*
 * Lists group recruiting entries, one row per GroupBean, showing avatar, uname and u_intro in the
 * item_group_person layout. Rows are reused when the ListView passes a convertView, and the nested
 * BossViewHolder caches each row's child views in its tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.group.GroupRecruitingInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class GroupRecruitingAdapter extends BaseAdapter {
    private List<GroupRecruitingInfo.GroupBean> groups;
    Context context;

    public GroupRecruitingAdapter(Context context, List<GroupRecruitingInfo.GroupBean> data) {
        this.groups = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null data list yields zero rows, so the ListView never asks getView or getItem for a
        // position.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public GroupRecruitingInfo.GroupBean getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupRecruitingInfo.GroupBean group = groups.get(position);

        View groupItem;
        if (convertView == null) {
            // The layout is inflated with App's application context, not the context stored in
            // this adapter.
            groupItem = View.inflate(App.getContext(), R.layout.item_group_person, null);
        } else {
            groupItem = convertView;
        }

        // The tag check makes findViewById run once per row view; a reused view returns its cached
        // holder.
        BossViewHolder viewHolder = BossViewHolder.from(groupItem);
        viewHolder.name.setText(group.uname);
        ImageLoader.displayAvatarImage(viewHolder.avatar, group.images);
        viewHolder.signature.setText(group.u_intro);
        return groupItem;
    }

    public static class BossViewHolder {
        ImageView avatar;
        TextView name;
        TextView signature;

        private BossViewHolder(View item) {
            avatar = (ImageView) item.findViewById(R.id.im_avatar);
            name = (TextView) item.findViewById(R.id.tv_boss_name);
            signature = (TextView) item.findViewById(R.id.tv_boss_signature);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing one on first use; the
         * cast expects any existing tag to be a BossViewHolder.
         */
        public static BossViewHolder from(View item) {
            BossViewHolder viewHolder = (BossViewHolder) item.getTag();
            if (viewHolder == null) {
                viewHolder = new BossViewHolder(item);
                item.setTag(viewHolder);
            }
            return viewHolder;
        }
    }
}
