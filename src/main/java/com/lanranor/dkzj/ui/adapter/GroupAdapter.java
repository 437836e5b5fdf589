/*
 * Lists friend groups by name in a ListView. getView reuses convertView and caches its two
 * TextViews in a GroupHolder stored as the view tag, so findViewById runs only once per inflated
 * row. Only the name view is filled in here.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.FindAllFriendInfo;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    Activity activity;
    List<FindAllFriendInfo.GroupListBean> groups;

    public GroupAdapter(Activity activity, List<FindAllFriendInfo.GroupListBean> groups) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getGroup index into groups directly, so position must lie within the list.
        return getGroup(position);
    }

    public FindAllFriendInfo.GroupListBean getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FindAllFriendInfo.GroupListBean group = groups.get(position);
        if (convertView == null)
            convertView = View.inflate(App.getContext(), R.layout.item_cac_g, null);
        GroupHolder groupHolder = GroupHolder.from(convertView);
        groupHolder.name.setText(group.name);
        return convertView;
    }

    static class GroupHolder {
        TextView unreadCount;
        TextView name;

        public GroupHolder(View view) {
            unreadCount = (TextView) view.findViewById(R.id.unread_msg_number);
            name = (TextView) view.findViewById(R.id.name);
        }

        public static GroupHolder from(View convertView) {
            // A null tag marks a freshly inflated view. The holder is built and stored so that
            // later binds of the same view reuse it.
            GroupHolder gh = (GroupHolder) convertView.getTag();
            if (gh == null) {
                convertView.setTag(gh = new GroupHolder(convertView));
            }
            return gh;
        }
    }

}
