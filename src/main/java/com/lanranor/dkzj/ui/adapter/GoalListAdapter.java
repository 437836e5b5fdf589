/*
 * Builds list rows for goals, with an optional expert block and a strip of up to four cheering
 * avatars. getView gets a row holder from ListViewHolder and fills the goal text and deadline. It
 * shows the expert block when a name or image is present, then sets the avatar images and count
 * line from zanImgs. loadImages and setImagesVisibility apply one action across a variable set of
 * image views.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GoalListInfo;
import com.app.utils.ImageLoader;

import java.util.List;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

public class GoalListAdapter extends ListBaseAdapter<GoalListInfo.PurposeBean> {


    public GoalListAdapter(Activity activity, List<GoalListInfo.PurposeBean> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = ListViewHolder.get(activity, convertView, parent, R.layout.list_goal_item, position);
        GoalListInfo.PurposeBean goal = items.get(position);
        viewHolder.setText(R.id.id_tv_qizi, goal.content);
        // A null endTime clears the text, so a recycled row does not keep the previous goal's
        // deadline.
        if (goal.endTime != null) {
            viewHolder.setText(R.id.id_tv_goal, "目标期限：" + goal.endTime);
        } else {
            viewHolder.setText(R.id.id_tv_goal, "");
        }
        LinearLayout llGoal = (LinearLayout) viewHolder.getView(R.id.id_ll_goal);


        // The block is hidden only when name and image are both empty or null; either one alone
        // shows it, with the other field set as it is.
        if (TextUtils.isEmpty(goal.trueName) && TextUtils.isEmpty(goal.uImg)) {
            llGoal.setVisibility(View.GONE);
        } else {
            llGoal.setVisibility(View.VISIBLE);
            viewHolder.loadImageRounded(R.id.id_im_photo, goal.uImg);
            viewHolder.setText(R.id.id_tv_nutrition_name, goal.trueName);
            viewHolder.setText(R.id.id_tv_desc, goal.honor);
        }

        ImageView im1 = (ImageView) viewHolder.getView(R.id.id_im01);
        ImageView im2 = (ImageView) viewHolder.getView(R.id.id_im02);
        ImageView im3 = (ImageView) viewHolder.getView(R.id.id_im03);
        ImageView im4 = (ImageView) viewHolder.getView(R.id.id_im04);
        // Avatars are shown first, then trimmed to the count; a count over four loads the first
        // four.
        if (goal.zanImgs != null && goal.zanImgs.size() > 0) {
            setImagesVisibility(View.VISIBLE, im1, im2, im3, im4);
            viewHolder.getView(R.id.id_tv_jiayou).setVisibility(View.GONE);
            viewHolder.getView(R.id.id_ll_comeon).setVisibility(View.VISIBLE);
            TextView tvComeOn = (TextView) viewHolder.getView(R.id.id_tv_comeon_num);
            tvComeOn.setVisibility(View.VISIBLE);
            tvComeOn.setText("等" + goal.zanNum + "人给你加油!");

            // For example, three entries load im1 to im3 and hide im4.
            switch (goal.zanImgs.size()) {
                case 1:
                    loadImages(goal.zanImgs, im1);
                    setImagesVisibility(View.GONE, im4, im2, im3);
                    break;
                case 2:
                    loadImages(goal.zanImgs, im1, im2);
                    setImagesVisibility(View.GONE, im3, im4);
                    break;
                case 3:
                    loadImages(goal.zanImgs, im1, im2, im3);
                    setImagesVisibility(View.GONE, im4);
                    break;
                default:
                    loadImages(goal.zanImgs, im1, im2, im3, im4);
                    break;
            }
        } else {
            // With no avatars, the placeholder text is shown and the count line and every image
            // view are hidden.
            viewHolder.getView(R.id.id_tv_jiayou).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.id_ll_comeon).setVisibility(View.GONE);
            viewHolder.getView(R.id.id_tv_comeon_num).setVisibility(View.GONE);
            setImagesVisibility(View.GONE, im1, im2, im3, im4);
        }

        return viewHolder.getConvertView();
    }


    /**
     * Reads urls.get(i) for each view passed, so the list must hold at least as many entries as
     * views; the switch above passes no more views than the list size.
     */
    public void loadImages(List<String> urls, ImageView... im) {
        for (int i = 0; i < im.length; i++) {
            ImageLoader.displayAvatarImage(im[i], urls.get(i));
        }
    }

    /**
     * Applies one visibility constant to each view passed, in order.
     */
    public void setImagesVisibility(int visible, ImageView... im) {
        for (int i = 0; i < im.length; i++) {
            im[i].setVisibility(visible);
        }
    }

}
