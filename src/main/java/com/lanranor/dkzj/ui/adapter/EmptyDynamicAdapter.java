/*
 * Always reports a single row, whatever list it is given, and draws it as a placeholder sized to
 * nearly the full screen with a member name inside.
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

public class EmptyDynamicAdapter extends ListBaseAdapter {
    /**
     * Only the three-argument constructor sets this; with the two-argument constructor it stays
     * null when passed to setText.
     */
    private String memberName;

    public EmptyDynamicAdapter(Activity activity, List list) {
        super(activity, list);
    }

    public EmptyDynamicAdapter(Activity activity, List list,String memberName) {
        super(activity, list);
        this.memberName = memberName;
    }

    @Override
    public int getCount() {
        // Returns 1 regardless of the list, so getView is only ever asked for position 0.
        return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.dynamic_null_item, i);
        LinearLayout mLLContent = (LinearLayout) holder.getView(R.id.id_ll_dynamic);

        // Size the placeholder to the screen width and the screen height less 80dp
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLLContent.getLayoutParams();
        // The cast needs id_ll_dynamic to sit directly inside a RelativeLayout. At density 3 the
        // height is the screen height minus 240px.
        params.width = ViewUtils.getScreenWidth(activity);
        params.height = ViewUtils.getScreenHeight(activity) - DensityUtil.dip2px(activity, 80);
        mLLContent.setLayoutParams(params);

        holder.setText(R.id.id_tv_member_name,memberName);
        return holder.getConvertView();
    }
}
