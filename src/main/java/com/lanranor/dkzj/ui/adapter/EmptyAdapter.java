/*
 * Always shows exactly one placeholder row, whatever the list holds. Its content block is sized to
 * the screen width and to the screen height minus 220 dp. The member name is filled in when one
 * was passed to the constructor.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.hyphenate.util.DensityUtil;
import com.lanranor.dkzj.R;
import com.app.utils.ViewUtils;

import java.util.List;

/**
 * 数据为空的空白页面
 */
public class EmptyAdapter extends ListBaseAdapter {

    private String memberName;

    /**
     * memberName stays null with this constructor, and getView passes that null to setText.
     */
    public EmptyAdapter(Activity act, List list) {
        super(act,list);
    }

    public EmptyAdapter(Activity act, List list, String memberName) {
        super(act, list);
        this.memberName = memberName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder lvh = ListViewHolder.get(activity, convertView, parent, R.layout.common_null_item, position);
        LinearLayout mLinearLayout = (LinearLayout) lvh.getView(R.id.id_ll_question);
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
        layoutParams.width = ViewUtils.getScreenWidth(activity);
        // 220 dp is converted to pixels and subtracted from the screen height in pixels, leaving
        // space for what sits above and below the list.
        layoutParams.height = ViewUtils.getScreenHeight(activity)- DensityUtil.dip2px(activity,220.0F);
        mLinearLayout.setLayoutParams(layoutParams);

        lvh.setText(R.id.id_tv_member_name,memberName);
        return lvh.getConvertView();
    }

    @Override
    public int getCount() {
        // Fixed at 1 regardless of the list, so the list may be empty.
        return 1;
    }
}
