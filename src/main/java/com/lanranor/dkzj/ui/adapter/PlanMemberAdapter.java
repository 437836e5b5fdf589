/*
 * Shows one full-screen placeholder row from plan_null_item carrying a member name. getCount is
 * fixed at 1, so the list passed in is never read here.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hyphenate.util.DensityUtil;
import com.lanranor.dkzj.R;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ViewUtils;

import java.util.List;

/**
 * 方案成员list适配器
 */

public class PlanMemberAdapter extends ListBaseAdapter {

    /**
     * Name shown in the row. It stays null when the two-argument constructor is used.
     */
    private String memberName;

    public PlanMemberAdapter(Activity activity, List list) {
        super(activity, list);

    }

    public PlanMemberAdapter(Activity activity, List list, String name) {
        super(activity, list);
        memberName = name;

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.plan_null_item, position);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.id_ll_plan);
        // The cast requires the parent of id_ll_plan to be a RelativeLayout. The height is the
        // screen height minus 70dp, so a 1920px screen at density 3 gives 1920 - 210 = 1710px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        params.width = ViewUtils.getScreenWidth(activity);
        params.height = ViewUtils.getScreenHeight(activity) - DensityUtil.dip2px(activity,70);
        linearLayout.setLayoutParams(params);

        holder.setText(R.id.id_tv_member_name,memberName);

        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        // The count is always one, so getView is only asked for position 0.
        return 1;
    }


}
