/*
 * Feeds a list of group members into an AdapterView and shows only each member's avatar. getCount
 * treats a null list as empty. getView inflates a row layout only when no recycled row is passed
 * in. AvatarHolder keeps the row's ImageView in the view tag, so later binds of that row skip the
 * findViewById lookup.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.utils.ImageLoader;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.XiaoZuSettingInfo;

import java.util.List;

public class MemberAdapter extends BaseAdapter{
    Context context;
    private List<XiaoZuSettingInfo.MembersBean> members;
    public MemberAdapter(Context context, List<XiaoZuSettingInfo.MembersBean>members){
        this.members=members;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the AdapterView never asks for a row or an item.
        return members==null?0:members.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public XiaoZuSettingInfo.MembersBean getMember(int position){
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot in the list rather than the member
        // in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XiaoZuSettingInfo.MembersBean bean=members.get(position);
        if (convertView ==null){
            // The row is built from the application context with no parent, and only on the first
            // use of a row.
            convertView = View.inflate(App.getAppContext(), R.layout.item_xiaozu,null);
        }
        AvatarHolder avatarHolder = AvatarHolder.getHolder(convertView);
        ImageLoader.displayAvatarImage(avatarHolder.avatar,bean.images);
        return convertView;
    }

    public static class AvatarHolder {
        ImageView avatar;
        private AvatarHolder(View view) {
            avatar= (ImageView) view.findViewById(R.id.im_avatar);
        }

        public static AvatarHolder getHolder(View view){
            // On the first bind of a view the tag is empty, so a holder is built and stored. Later
            // binds of the same recycled view get the stored holder back.
            AvatarHolder holder = (AvatarHolder) view.getTag();
            if (null == holder) {
                holder = new AvatarHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
