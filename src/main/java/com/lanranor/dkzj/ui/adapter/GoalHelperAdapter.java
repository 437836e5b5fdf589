/*
 * Renders goal cards in a RecyclerView through the createItemView and bindItem hooks of
 * BaseRecyclerAdapter. Each bind stretches the card to the screen width and fills the goal text
 * and deadline. It then uses the type string given at construction to choose between an expert
 * block and an add-helper block. Last, it lays out up to four cheering avatars with a count line.
 * loadImages and setImagesVisibility apply one action across a variable set of image views, and a
 * tap on the add block opens SignNutritionistActivity.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HomeInfo;
import com.lanranor.dkzj.ui.datahealth.SignNutritionistActivity;
import com.app.utils.ImageLoader;
import com.app.utils.ScreenUtils;

import java.util.List;
import app.listener.BaseRecyclerAdapter;
import app.listener.RecyclerViewHolder;

public class GoalHelperAdapter extends BaseRecyclerAdapter<HomeInfo.PuposeBean> {

    private String goalType;
    /**
     * Boxed flag; a null value is treated the same as false when deciding whether the add block
     * shows.
     */
    private Boolean hideAddButton;

    public GoalHelperAdapter(Context context, List<HomeInfo.PuposeBean> models, String type, Boolean hideAddBtn) {
        super(context, models);
        this.goalType = type;
        this.hideAddButton = hideAddBtn;
    }

    @Override
    public View createItemView(int viewType) {
        return View.inflate(context, R.layout.recycle_goal_item, null);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        // Binding is skipped when the holder or data is missing or the data list is empty.
        if (holder != null && data != null && data.size() > 0) {
            HomeInfo.PuposeBean goal = data.get(position);
            LinearLayout ll = (LinearLayout) holder.getView(R.id.id_goal_ll);
            ViewGroup.LayoutParams params = ll.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth(context);
            ll.setLayoutParams(params);
            holder.setText(R.id.id_tv_qizi, goal.content);
            holder.setText(R.id.id_tv_goal, "目标期限：" + goal.time);

            LinearLayout llGoal = (LinearLayout) holder.getView(R.id.id_ll_goal);
            LinearLayout llAdd = (LinearLayout) holder.getView(R.id.id_ll_add);

            // Putting the constant first keeps a null goalType from throwing; null, like any value
            // other than none, takes the branch that shows the expert block and hides the add
            // block.
            if ("none".equals(goalType)) {
                llGoal.setVisibility(View.GONE);
                if (hideAddButton != null && hideAddButton) {
                    llAdd.setVisibility(View.GONE);
                } else {
                    llAdd.setVisibility(View.VISIBLE);
                }
            } else {
                llGoal.setVisibility(View.VISIBLE);
                llAdd.setVisibility(View.GONE);
                holder.loadCircleImage(R.id.id_im_photo, goal.uImg);
                holder.setText(R.id.id_tv_nutrition_name, goal.trueName);
                holder.setText(R.id.id_tv_desc, goal.honor);
            }

            ImageView im1 = (ImageView) holder.getView(R.id.id_im01);
            ImageView im2 = (ImageView) holder.getView(R.id.id_im02);
            ImageView im3 = (ImageView) holder.getView(R.id.id_im03);
            ImageView im4 = (ImageView) holder.getView(R.id.id_im04);
            if (goal.zanImgs != null && goal.zanImgs.size() > 0) {
                // All four avatars are made visible first because a recycled view may have hidden
                // some; the switch then hides the unused ones, so two entries load im1 and im2 and
                // hide im3 and im4.
                setImagesVisibility(View.VISIBLE, im1, im2, im3, im4);
                holder.getView(R.id.id_tv_jiayou).setVisibility(View.GONE);
                holder.getView(R.id.id_ll_comeon).setVisibility(View.VISIBLE);
                TextView tvComeOn = (TextView) holder.getView(R.id.id_tv_comeon_num);
                tvComeOn.setVisibility(View.VISIBLE);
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

            // Set on every bind whatever the goalType, but it can only be tapped when the add
            // block is visible.
            holder.getView(R.id.id_ll_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SignNutritionistActivity.class);
                    context.startActivity(intent);
                }
            });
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
