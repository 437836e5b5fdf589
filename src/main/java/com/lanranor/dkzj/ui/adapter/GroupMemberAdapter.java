/*
 * Shows group members in a list, one row per NavTwoInfo.Group, with an avatar, a name line joining
 * uname and position, and u_honor as the signature. Rows are reused, and BossViewHolder keeps the
 * looked-up child views in each row's tag.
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
import com.lanranor.dkzj.info.NavTwoInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private List<NavTwoInfo.Group> groups;
    Context context;

    public GroupMemberAdapter(Context context, List<NavTwoInfo.Group> groups) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getGroup reads the list directly and is reached only
        // for positions below this count.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public NavTwoInfo.Group getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavTwoInfo.Group group = groups.get(position);

        View groupItem;
        if (convertView == null) {
            // Inflates with the application context from App rather than the Context passed to the
            // constructor.
            groupItem = View.inflate(App.getContext(), R.layout.item_group_person, null);
        } else {
            groupItem = convertView;
        }

        BossViewHolder viewHolder = BossViewHolder.from(groupItem);
        // A uname "A" and position "B" give "A | B".
        viewHolder.name.setText(group.uname + " | " + group.position);
        ImageLoader.displayAvatarImage(viewHolder.avatar, group.images);
        viewHolder.signature.setText(group.u_honor);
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

        public static BossViewHolder from(View item) {
            // The first call for a view runs findViewById and stores the holder in the tag; later
            // calls just read it back.
            BossViewHolder viewHolder = (BossViewHolder) item.getTag();
            if (viewHolder == null) {
                viewHolder = new BossViewHolder(item);
                item.setTag(viewHolder);
            }
            return viewHolder;
        }
    }
}
