/*
 * Binds group entries to list rows. getView inflates a row only when no recycled view is offered,
 * then uses a NavTwoViewHolder cached in the view's tag. It sets the avatar, a "name | position"
 * line and the honour text.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageLoader;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.NavTwoInfo;

import java.util.List;

public class NavTwoAdapter extends BaseAdapter {

    Context context;
    private List<NavTwoInfo.Group> groups;

    public NavTwoAdapter(Context context, List<NavTwoInfo.Group> groups) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public NavTwoInfo.Group getGroup(int position) {
        // There is no bounds check, so position must be below getCount.
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavTwoInfo.Group group = groups.get(position);
        if(convertView == null){
            convertView = View.inflate(App.getContext(), R.layout.nav_two_item,null);
        }

        NavTwoViewHolder viewHolder = NavTwoViewHolder.getOrCreate(convertView);
        // With uname "A" and position "B", the text is "A | B"; a null field appears as "null"
        // through string concatenation.
        viewHolder.nameView.setText(group.uname + " | " +group.position);
        ImageLoader.displayAvatarImage(viewHolder.avatarView,group.images);
        viewHolder.signatureView.setText(group.u_honor);

        return convertView;
    }



    public static class NavTwoViewHolder {

        ImageView avatarView;
        TextView signatureView;
        TextView nameView;
        private NavTwoViewHolder(View convertView) {
            this.avatarView =(ImageView) convertView.findViewById(R.id.im_avatar);
            this.nameView =(TextView) convertView.findViewById(R.id.tv_boss_name);
            this.signatureView =(TextView) convertView.findViewById(R.id.tv_boss_signature);
        }

        /**
         * Looks up the child views once per view and stores the holder as its tag; later calls on
         * the recycled view reuse it.
         */
        public static NavTwoViewHolder getOrCreate(View convertView){

            NavTwoViewHolder holder = (NavTwoViewHolder) convertView.getTag();
            if(holder == null){
                holder = new NavTwoViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

}
