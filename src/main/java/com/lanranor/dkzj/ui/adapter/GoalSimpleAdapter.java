/*
 * Renders a simpler goal card in a RecyclerView through the createItemView and bindItem hooks of
 * BaseRecyclerAdapter. The card has goal text, a deadline and up to four cheering avatars, but no
 * expert or add block. Each bind widens the card to the screen width, then sets the avatar strip
 * and count line from zanImgs, showing a placeholder text when there are none. loadImages and
 * setImagesVisibility apply one action across a variable number of image views.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HomeInfo;
import com.app.utils.ImageLoader;
import com.app.utils.ScreenUtils;

import java.util.List;
import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

public class GoalSimpleAdapter extends BaseRecyclerAdapter<HomeInfo.PuposeBean> {

    private String goalType;

    public GoalSimpleAdapter(Context context, List<HomeInfo.PuposeBean> models, String type) {
        super(context, models);
        this.goalType = type;
    }

    @Override
    public View createItemView(int viewType) {
        return View.inflate(context, R.layout.recycle_goal_item2, null);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        // Binding is skipped when the holder or data is missing or the data list is empty.
        if (holder != null && data != null && data.size() > 0) {
            HomeInfo.PuposeBean goal = data.get(position);
            LinearLayout ll = (LinearLayout) holder.getView(R.id.id_goal_ll);
            ViewGroup.LayoutParams params = ll.getLayoutParams();
            // The card root is stretched to the full screen width on every bind.
            params.width = ScreenUtils.getScreenWidth(context);
            ll.setLayoutParams(params);
            holder.setText(R.id.id_tv_qizi, goal.content);
            holder.setText(R.id.id_tv_goal, "目标期限：" + goal.time);

            ImageView im1 = (ImageView) holder.getView(R.id.id_im01);
            ImageView im2 = (ImageView) holder.getView(R.id.id_im02);
            ImageView im3 = (ImageView) holder.getView(R.id.id_im03);
            ImageView im4 = (ImageView) holder.getView(R.id.id_im04);
            if (goal.zanImgs != null && goal.zanImgs.size() > 0) {
                // All four avatars are shown first because a recycled view may have hidden some;
                // the switch below then hides the ones past the list size, so one entry loads im1
                // and hides the other three.
                setImagesVisibility(View.VISIBLE, im1, im2, im3, im4);
                holder.getView(R.id.id_tv_jiayou).setVisibility(View.GONE);
                holder.getView(R.id.id_ll_comeon).setVisibility(View.VISIBLE);
                TextView tvComeOn = (TextView) holder.getView(R.id.id_tv_comeon_num);
                tvComeOn.setVisibility(View.VISIBLE);
                // zanNum is shown as given and is separate from how many avatars are loaded, so
                // the count can exceed four.
                tvComeOn.setText("等" + goal.zanNum + "人给你加油!");

                // Four or more avatars fill all four views with the first four entries.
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
                // With no avatars, the placeholder text shows and the count line and all four
                // images are hidden.
                holder.getView(R.id.id_tv_jiayou).setVisibility(View.VISIBLE);
                holder.getView(R.id.id_ll_comeon).setVisibility(View.GONE);
                holder.getView(R.id.id_tv_comeon_num).setVisibility(View.GONE);
                setImagesVisibility(View.GONE, im1, im2, im3, im4);
            }

        }

    }

    /**
     * Reads urls.get(i) for each view passed, so the list must hold at least as many entries as
     * views; the switch above never passes more views than the list size.
     */
    public void loadImages(List<String> urls, ImageView... im) {
        for (int i = 0; i < im.length; i++) {
            ImageLoader.displayAvatarImage(im[i], urls.get(i));
        }
    }

    public void setImagesVisibility(int visible, ImageView... im) {
        for (int i = 0; i < im.length; i++) {
            im[i].setVisibility(visible);
        }
    }
}
