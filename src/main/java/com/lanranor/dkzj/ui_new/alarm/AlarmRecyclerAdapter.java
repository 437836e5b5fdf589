/*
 * Supplies the RecyclerView rows for the memo list, inflating item_alarm for each AlarmTableInfo
 * and binding its start time, title and an expired marker. onCreateViewHolder and onBindViewHolder
 * delegate to createItemViewHolder and bindHolder. setAlarms must be called before rows appear,
 * since the count is zero while the list is null.
 */
package com.lanranor.dkzj.ui_new.alarm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AlarmTableInfo;
import com.lanranor.dkzj.ui.adapter.BaseInflaterAdapter;
import com.app.utils.DateUtils;
import com.app.utils.LogUtils;

import java.util.ArrayList;

public class AlarmRecyclerAdapter extends BaseInflaterAdapter {

    ArrayList<AlarmTableInfo> alarms;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns AlarmViewHolder instances from
        // createItemViewHolder.
        bindHolder((AlarmViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AlarmRecyclerAdapter(Context context) {
        super(context);
    }

    public void setAlarms(ArrayList<AlarmTableInfo> alarms) {
        // Keeps the caller's list by reference, so later edits to it need another notify before
        // they show.
        this.alarms = alarms;
        //刷新数据列表
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarms == null ? 0 : alarms.size();
    }

    public AlarmViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params
        // while leaving attachment to the RecyclerView.
        return new AlarmViewHolder(getInflater().inflate(R.layout.item_alarm, parent, false));
    }

    public void bindHolder(AlarmViewHolder holder, int position) {
        holder.bind(alarms.get(position));
    }


    static class AlarmViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView titleView;
        public ImageView statusView;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            statusView = (ImageView) itemView.findViewById(R.id.im_sta);
        }

        public void bind(AlarmTableInfo item) {
            //赋值
            timeView.setText(DateUtils.formatTime(item.timeStart, "yyyy-MM-dd HH:mm"));
            titleView.setText(item.title);

            LogUtils.logError("当前时间", System.currentTimeMillis() + "");
            LogUtils.logError("结束时间", item.timeEnd + "");
            // Expired means the end time in epoch milliseconds is strictly before now, so an end
            // of 1000 at a current time of 2000 shows the marker; the check runs only at bind
            // time, so a row keeps its state until rebound.
            if (item.timeEnd < System.currentTimeMillis()) {
                //过期
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }

    }


}
