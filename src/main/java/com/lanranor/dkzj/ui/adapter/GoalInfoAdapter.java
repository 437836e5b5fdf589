/*
 * Builds list rows for goal entries, each a banner with goal text, deadline and a background
 * image. getView gets a row holder from ListViewHolder for the given convertView and layout, then
 * fills it from items. It resizes the banner relative to the screen width and returns the holder's
 * view.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GoalInfoV2;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.ScreenUtils;

import java.util.List;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

public class GoalInfoAdapter extends ListBaseAdapter<GoalInfoV2.PurposeBean> {

    private String category;

    public GoalInfoAdapter(Activity activity, List<GoalInfoV2.PurposeBean> list, String category) {
        super(activity, list);
        this.category = category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.goal_item_list, position);
        GoalInfoV2.PurposeBean goalinfo = items.get(position);
        viewHolder.setText(R.id.id_tv_goal_content, goalinfo.content);
        viewHolder.setText(R.id.id_tv_goal_time, "目标期限：" + goalinfo.endTime);
        ImageView ivGoalBg = (ImageView) viewHolder.getView(R.id.id_iv_goal_bg);
        final RelativeLayout rlGoal = (RelativeLayout) viewHolder.getView(R.id.id_rl_goal);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlGoal.getLayoutParams();
        // The banner spans the screen width minus 32dp and is a third of the screen width tall; on
        // a 1080 px wide screen its height is 360 px.
        params.width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 32);
        params.height = ScreenUtils.getScreenWidth(activity) / 3;
        // Only the first row gets a 10dp top gap; other rows are reset to 0 so a recycled row does
        // not keep it.
        if (position == 0) {
            params.topMargin = DensityUtils.dpToPx(activity, 10);
        } else {
            params.topMargin = DensityUtils.dpToPx(activity, 0);
        }
        rlGoal.setLayoutParams(params);

        ImageLoader.displayMapImage(ivGoalBg, goalinfo.imageUrl);
        return viewHolder.getConvertView();
    }
}
