/*
 * Binds one management note to a list row: name, time, content and avatar. The note's color value
 * picks the row's state. Color 1 or 2 shows an active "处理" button in the main color with an icon
 * for that color, and any other value shows a greyed, non-clickable "已处理" button with its own
 * icon.
 */
package com.lanranor.dkzj.ui_new;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ManageInfo;
import com.app.utils.ImageLoader;

public class ManageNotesHolder extends BaseViewHolder<ManageInfo.ObjsBean> {
    TextView button  = findView(R.id.tv_btn);//按钮
    TextView msgView  = findView(R.id.tv_msg);//内容
    TextView timeView  = findView(R.id.tv_time);//日期时间
    TextView nameView  = findView(R.id.tv_name);//姓名
    ImageView iconView  = findView(R.id.im_icon);//图标
    ImageView avatarView  = findView(R.id.im_touxiang);//头像

    public ManageNotesHolder(ViewGroup parent) {
        super(parent, R.layout.activity_manage_notes_adapter);
    }

    @Override
    public void setData(ManageInfo.ObjsBean data) {
        super.setData(data);
        // For a null item, the row's views keep whatever they last displayed.
        if (data != null) {
            nameView.setText(data.trueName);
            timeView.setText(data.addTime);
            msgView.setText(data.content);
            ImageLoader.displayAvatarImage(avatarView, data.user_img);
            // Colors 1 and 2 share the same button styling and differ only in the icon resource.
            if (data.color == 1) {
                button.setText("处理");
                button.setTextColor(getContext().getResources().getColor(R.color.main_color));
                button.setBackgroundResource(R.drawable.shape_btn_k_4_main);
                iconView.setImageResource(R.drawable.glbj_y);
                button.setClickable(true);
            } else if (data.color == 2) {
                button.setText("处理");
                button.setTextColor(getContext().getResources().getColor(R.color.main_color));
                button.setBackgroundResource(R.drawable.shape_btn_k_4_main);
                iconView.setImageResource(R.drawable.glbj_r);
                button.setClickable(true);
            } else {
                button.setText("已处理");
                button.setTextColor(getContext().getResources().getColor(R.color.char_c9c9c9));
                button.setBackgroundResource(R.drawable.shape_btn_k_4_c9c9c9);
                iconView.setImageResource(R.drawable.glbj_g);
                // Only the clickable flag changes here; this holder attaches no click listener to
                // the button.
                button.setClickable(false);
            }
        }
    }
}
