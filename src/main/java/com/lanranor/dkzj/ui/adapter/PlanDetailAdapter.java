/*
 * Fills a ListView with the replies of one plan, one list_plan_detail_item row per
 * ReplyTaskInfo.ObjsBean showing its time, text and optional image; image taps go to a listener
 * the host sets with setImageClickListener.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ReplyTaskInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.app.utils.ImageUtils;

import java.util.List;

public class PlanDetailAdapter extends ListBaseAdapter<ReplyTaskInfo.ObjsBean> {
    private PlanDetailImageListener imageClickListener;

    public PlanDetailAdapter(Activity activity, List<ReplyTaskInfo.ObjsBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ListViewHolder.get reuses convertView when one is given, so every view state below must
        // be set on each call.
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_plan_detail_item, position);

        ReplyTaskInfo.ObjsBean item = items.get(position);
        holder.setText(R.id.id_tv_reply_time, item.addTime);
        holder.setText(R.id.id_tv_reply_content, item.context);
        ImageView planImage = (ImageView) holder.getView(R.id.id_iv_plan);
        // Rows without img hide the image view; the handler is still attached, but a gone view
        // cannot be tapped.
        if (!TextUtils.isEmpty(item.img)) {
            planImage.setVisibility(View.VISIBLE);
            ImageUtils.displayErrorImage(planImage, item.img);
        } else {
            planImage.setVisibility(View.GONE);
        }
        planImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // Reports the position captured for this getView call, which is the row's
                    // index in items.
                    imageClickListener.onClick(v, position);
                }
            }
        });
        return holder.getConvertView();
    }

    public interface PlanDetailImageListener {
        void onClick(View view, int pos);
    }

    public void setImageClickListener(PlanDetailImageListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }
}
