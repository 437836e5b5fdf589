/*
 * Renders one selectable member (name, avatar, selection icon) in the list used to pick group
 * members. The selection set lives in the hosting XiaoZuDleActivity rather than in the holder, so
 * it survives row recycling. Tapping the icon adds or removes the member's mid in that set and
 * then refreshes the whole adapter. The refresh binds every row again and redraws each icon from
 * the set.
 */
package com.lanranor.dkzj.ui.xiaozu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.app.utils.ImageLoader;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.XiaoZuPersonInfo;

/**
 * 设置 小组 拉人  Holder
 */
public class XiaoZuPersonViewHolder extends BaseViewHolder<XiaoZuPersonInfo.MemberListBean>{
    private ImageView onlineIcon;
    private TextView nameView;
    ImageView avatarView;
    public XiaoZuPersonViewHolder(ViewGroup parent) {
        super(parent, R.layout.holder_person_xiaozu);
        onlineIcon = findView(R.id.im_xian);
        nameView = findView(R.id.tv_name);
        avatarView = findView(R.id.im_avatar);

    }

    @Override
    public void setData(final XiaoZuPersonInfo.MemberListBean member) {
        super.setData(member);
        if (member!=null){
            // The holder's context must be this activity, or the cast fails.
            final XiaoZuDleActivity activity = (XiaoZuDleActivity)getContext();
            // Selection is matched by mid, so two rows with the same mid share one selected state.
            if (activity.selectedMembers.contains(member.mid)){
                onlineIcon.setImageResource(R.drawable.xiaozu_xian);
            }else {
                onlineIcon.setImageResource(R.drawable.xiaozu_weixian);
            }

            onlineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.selectedMembers.contains(member.mid)){
                        activity.selectedMembers.remove(member.mid);
                    } else {
                        activity.selectedMembers.add(member.mid);
                    }
                    // The whole list is refreshed instead of only this icon being changed, so
                    // every row stays in step with the shared set.
                    activity.adapter.notifyDataSetChanged();

                }
            });
             nameView.setText(member.name);
            ImageLoader.displayAvatarImage(avatarView,member.images);
        }

    }
}
