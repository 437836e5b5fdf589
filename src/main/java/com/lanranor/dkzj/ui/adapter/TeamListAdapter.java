/*
 * Shows each team's name and intro in a list row, with a 10dp top gap on every row and a 32dp
 * bottom gap only after the last row.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MavinHomeInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;

import java.util.List;

public class TeamListAdapter extends ListBaseAdapter<MavinHomeInfo.TeamBean> {
    public TeamListAdapter(Activity activity, List<MavinHomeInfo.TeamBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.mavin_list_item, position);
        MavinHomeInfo.TeamBean bean = items.get(position);
        holder.setText(R.id.id_tv_group_name, bean.tName);
        holder.setText(R.id.tv_group_sign, bean.intro);

        LinearLayout mLlGroup = (LinearLayout) holder.getView(R.id.id_ll_group);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlGroup.getLayoutParams();
        params.topMargin = DensityUtils.dip2px(activity, 10);
        // The last row gets a 32dp bottom margin and every other row gets 0, so a view that last
        // showed the last row loses the gap. With 4 teams, only position 3 gets the 32dp gap.
        if (position == (items.size() - 1)) {
            params.bottomMargin = DensityUtils.dip2px(activity, 32);
        } else {
            params.bottomMargin = 0;
        }
        mLlGroup.setLayoutParams(params);

        return holder.getConvertView();
    }
}
