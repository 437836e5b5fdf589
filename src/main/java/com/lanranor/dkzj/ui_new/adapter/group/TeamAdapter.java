/*
 * Fills a list of team cards. Each row is a frame sized from the screen width, an image loaded
 * from the bean, and a count label that is hidden when num is 0 or less and otherwise shows msg
 * with part of it colored.
 */
package com.lanranor.dkzj.ui_new.adapter.group;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.BaseListAdapter;
import adapter.ItemHolder;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.HomeTeamInfo;
import com.app.utils.ScreenUtils;
import com.app.utils.DensityUtil2;

import java.util.List;

public class TeamAdapter extends BaseListAdapter<HomeTeamInfo.ObjsBean> {

    public TeamAdapter(Activity activity, List<HomeTeamInfo.ObjsBean> items) {
        super(activity, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = ItemHolder.get(activity, convertView, parent, R.layout.list_team_item, position);
        // Sizing runs on every getView before the data is bound, taking the width from the screen
        // rather than from the parent.
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.id_fl_team);
        // This is for the aspect ratio of height and width -> 0.497
        applyAspectRatio(frameLayout);

        HomeTeamInfo.ObjsBean item = items.get(position);

        holder.loadImage(R.id.id_iv_team, item.professorInfoImage);
        TextView viewById = (TextView) holder.getView(R.id.id_team_manage_num);
        // INVISIBLE keeps the label's space, so rows stay the same height whether or not a count
        // is shown.
        if (item.num <= 0) {
            viewById.setVisibility(View.INVISIBLE);
        } else {
            viewById.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.msg)) {
                viewById.setText(item.msg);
            } else {
                SpannableString ss = new SpannableString(item.msg);
                // The colored span starts at character 3 and covers as many characters as num has
                // digits; for example, num 12 colors characters 3 and 4. When this branch runs,
                // msg must be at least that long, because setSpan rejects ranges past the end of
                // the text.
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.char_color_2fc27d)), 3, 3 + String.valueOf(item.num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体颜色
                viewById.setText(ss);
            }
        }
        return holder.getConvertView();
    }

    /**
     * The width is the screen width minus 30dp, and the height is that width times 0.497,
     * truncated; a 1080px screen at 3x density gives 990px by 492px. The cast requires the frame's
     * parent to be a LinearLayout.
     */
    private void applyAspectRatio(FrameLayout frameLayout) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int imageWidth = screenWidth - DensityUtil2.dp2px(activity, 30.0F);
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (imageWidth * 0.497);
        frameLayout.setLayoutParams(layoutParams);
    }
}
