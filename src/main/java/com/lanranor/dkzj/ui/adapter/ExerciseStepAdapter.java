/*
 * Binds each StepInfo to an exercise_step_item row in a list. getView first sets the row
 * container's margins from the row's place in the list. It then turns the start and end minute
 * counts into hour and minute text, and shows or hides the step count, distance and calorie fields
 * depending on whether each has a value. The item list and the activity come from ListBaseAdapter
 * through its items and activity fields, and ListViewHolder supplies the row's views by id.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.DensityUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.StepInfo;

import java.util.List;

public class ExerciseStepAdapter extends ListBaseAdapter<StepInfo> {

    public ExerciseStepAdapter(Activity act, List<StepInfo> list) {
        super(act, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.exercise_step_item, position);
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_exercise);
        // New params replace whatever the layout declared, so every margin the row needs is set
        // here on each bind and a reused row carries nothing over from its previous position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first row gets a 12dp top gap, so the list has space above it while the rows
        // below stack with no gap.
        if (position == 0) {
            params.topMargin = DensityUtils.dpToPx(activity, 12);
        } else {
            params.topMargin = DensityUtils.dpToPx(activity, 0);
        }
        // The last row hides the divider view and takes a 12dp bottom gap, and every other row
        // shows the divider. A list with a single item gets both the top and the bottom gap.
        if(position == items.size() -1){
            holder.getView(R.id.view).setVisibility(View.GONE);
            params.bottomMargin = DensityUtils.dpToPx(activity, 12);
        }else{
            holder.getView(R.id.view).setVisibility(View.VISIBLE);
            params.bottomMargin = DensityUtils.dpToPx(activity, 0);
        }
        params.leftMargin = DensityUtils.dpToPx(activity, 16);
        relativeLayout.setLayoutParams(params);
        StepInfo stepInfo = items.get(position);
        int start_time = stepInfo.start_time;
        int end_time = stepInfo.end_time;
        // start_time and end_time are minute counts: dividing by 60 gives the hours and the
        // remainder gives the minutes, each zero-padded below 10. For example 545 gives 9 and 5,
        // shown as "09 : 05~".
        String stHour = (start_time / 60) < 10 ? "0" + (start_time / 60) : "" + (start_time / 60);
        String stMinutes = (start_time % 60) < 10 ? "0" + (start_time % 60) : "" + (start_time % 60);
        String etHour = (end_time / 60) < 10 ? "0" + (end_time / 60) : "" + (end_time / 60);
        String etMinutes = (end_time % 60) < 10 ? "0" + (end_time % 60) : "" + (end_time % 60);
        holder.setText(R.id.tv_start_time, stHour + " : " + stMinutes + "~");
        holder.setText(R.id.tv_end_time, etHour + " : " + etMinutes);
        if (stepInfo != null) {
            // A stepNum of 0 hides the number and its label view together, and any other value
            // shows the pair, so a label never appears without its number.
            if (stepInfo.stepNum == 0) {
                holder.getView(R.id.tv_step_num).setVisibility(View.GONE);
                holder.getView(R.id.tv_step).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_step_num).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_step_num, stepInfo.stepNum+"");
                holder.getView(R.id.tv_step).setVisibility(View.VISIBLE);
            }

            // A null or empty distance or calorie string hides its value view and its label view
            // as a pair, the same way the step number is handled.
            if (TextUtils.isEmpty(stepInfo.stepDistance)) {
                holder.getView(R.id.tv_step_distance).setVisibility(View.GONE);
                holder.getView(R.id.tv_distance).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_step_distance).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_step_distance, stepInfo.stepDistance+"");
                holder.getView(R.id.tv_distance).setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(stepInfo.kaluli)) {
                holder.getView(R.id.tv_step_calorie).setVisibility(View.GONE);
                holder.getView(R.id.tv_calorie).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_step_calorie).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_step_calorie, stepInfo.kaluli+"");
                holder.getView(R.id.tv_calorie).setVisibility(View.VISIBLE);
            }

            // The step time view always gets the fixed text "15", whatever the item holds.
            holder.setText(R.id.tv_step_time, "15");


            return holder.getConvertView();
        }
        return null;
    }
}
