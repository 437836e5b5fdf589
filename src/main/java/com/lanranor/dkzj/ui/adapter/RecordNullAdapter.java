/*
 * Always reports a single row, whatever list it is given, and sizes that row to the full screen
 * width and to the screen height less 120dp, showing the label inside it.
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
 * 区分列表是否为空的状态
 */

public class RecordNullAdapter extends ListBaseAdapter {

    private       String label;

    public RecordNullAdapter(Activity activity, List list) {
        super(activity, list);
    }

    /**
     * The two-argument constructor leaves label null.
     */
    public RecordNullAdapter(Activity activity, List list, String label) {
        super(activity, list);
        this.label = label;
    }

    @Override
    public int getCount() {
        // Fixed at 1, so the contents of the passed list never change how many rows appear.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.record_null_item, position);

        LinearLayout itemView = (LinearLayout) holder.getView(R.id.id_ll_record);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();

        relativeParams.width = ViewUtils.getScreenWidth(activity);
        // The height is the screen height minus 120dp converted to pixels; on a 1920px-tall screen
        // at density 3 that is 1920 - 360 = 1560px.
        relativeParams.height = ViewUtils.getScreenHeight(activity) - DensityUtil.dip2px(activity, 120);

        itemView.setLayoutParams(relativeParams);

        holder.setText(R.id.id_tv_member_name, label);
        return holder.getConvertView();
    }
}
