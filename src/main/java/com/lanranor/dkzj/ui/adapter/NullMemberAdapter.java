/*
 * Empty-state adapter that always reports a single row. That row is sized to the screen width and
 * to the screen height minus 75dp, and shows the hint text. getView never reads the items list.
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

public class NullMemberAdapter extends ListBaseAdapter {

    /**
     * Stays null when the two-argument constructor is used, and is passed as is to the label.
     */
    private String emptyHint;

    public NullMemberAdapter(Activity activity, List items) {
        super(activity, items);
    }

    public NullMemberAdapter(Activity activity, List items, String emptyHint) {
        super(activity, items);
        this.emptyHint = emptyHint;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.member_null_item, position);
        LinearLayout showLayout = (LinearLayout) holder.getView(R.id.id_ll_member);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showLayout.getLayoutParams();
        // The row is sized from the screen, not from the parent. The 75dp subtracted from the
        // height uses the hyphenate DensityUtil helper.
        params.width = ViewUtils.getScreenWidth(activity);
        params.height = ViewUtils.getScreenHeight(activity) - DensityUtil.dip2px(activity, 75);
        showLayout.setLayoutParams(params);
        holder.setText(R.id.id_tv_member_name, this.emptyHint);
        return holder.getConvertView();
    }

}
