/*
 * Binds each plan into one list_plan_more_item row showing its name, end time and content, plus
 * either a status icon or an ended label. Icon taps go to the OnImageClickListener with the row
 * position.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PlanListInfo;
import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import java.util.List;

/**
 * 更多计划列表适配器
 */

public class PlanMoreAdapter extends ListBaseAdapter<PlanListInfo.ObjsBean> {

    private OnImageClickListener photoClickListener;

    public PlanMoreAdapter(Activity activity, List<PlanListInfo.ObjsBean> items) {
        super(activity, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_plan_more_item, position);
        final PlanListInfo.ObjsBean bean = items.get(position);
        holder.setText(R.id.id_tv_plan_name,bean.name);
        // endTime and context are joined to an empty string so that non-string values still
        // display; a null shows as the text "null".
        holder.setText(R.id.id_tv_plan_time,""+bean.endTime);
        holder.setText(R.id.id_tv_plan_content, ""+bean.context);

        final TextView id_im_plan_type = (TextView) holder.getView(R.id.id_im_plan_type);
        final ImageView id_im = (ImageView) holder.getView(R.id.id_im);
        int mType = bean.type;
        // A task_status of 2 means ended: the icon is hidden and the label shows the ended text.
        // Any other value shows the icon.
        if (bean.task_status == 2){
            id_im.setVisibility(View.GONE);
            id_im_plan_type.setVisibility(View.VISIBLE);
            id_im_plan_type.setText("结束");
        }else {
            id_im.setVisibility(View.VISIBLE);
            id_im_plan_type.setVisibility(View.GONE);

            // Icon by type: 1 is photo and 2 is record; any other type uses finish, where 0 gives
            // the unfinished icon and any other value the finished one.
            if (mType == 1) {
                id_im.setImageResource(R.drawable.renwu_paizhoa);
            } else if (mType == 2) {
                id_im.setImageResource(R.drawable.renwu_jilu);
            } else {
                if (bean.finish == 0) {
                    id_im.setImageResource(R.drawable.renwu_wancheng);
                } else {
                    id_im.setImageResource(R.drawable.plan_wancheng);
                }
            }

            // The tap handler is set only on rows that show the icon, and it is reset on each
            // bind, so a recycled view reports its current position.
            id_im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (photoClickListener != null) {
                        photoClickListener.onClick(view, position, id_im);
                    }
                }
            });

        }

        return holder.getConvertView();
    }

    private void bindReplyList(RecyclerView recyclerView, List<PlanListInfo.ReplyBean> list, int pPosition){
        LinearLayoutManager manager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(manager);
        PlanPhotoAdapter adapter = new PlanPhotoAdapter(activity, list);
        recyclerView.setAdapter(adapter);
    }

    public interface OnImageClickListener {
        void onClick(View view, int position, ImageView imageView);
    }

    public void setOnImageClickListener(OnImageClickListener itemClickListener) {
        this.photoClickListener = itemClickListener;
    }


}
