/*
 * Backs a list view of alarm entries, turning each AlarmTableInfo into an item_alarm row with its
 * start time, title and an expired marker once its end time has passed. Recycled rows keep a
 * ViewHolder in their tag, so child lookups run once per inflated view. deleteAlarm removes an
 * entry from the calendar provider, the activity's DAO and the in-memory list, then redraws.
 */
package com.lanranor.dkzj.ui_new.alarm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.AlarmTableInfo;
import com.app.utils.DateUtils;
import com.app.utils.LogUtils;

import java.util.ArrayList;

public class AlarmAdapter extends BaseAdapter {
    AlarmListActivity activity;
    /**
     * Held by reference, not copied; getAlarm and getView assume it is non-null, unlike getCount.
     */
    ArrayList<AlarmTableInfo> alarms;

    @Override
    public Object getItem(int position) {
        return getAlarm(position);
    }

    public AlarmAdapter(AlarmListActivity activity, ArrayList<AlarmTableInfo> alarmInfos) {
        this.activity = activity;
        this.alarms = alarmInfos;
    }

    @Override
    public int getCount() {
        return alarms == null ? 0 : alarms.size();
    }

    public AlarmTableInfo getAlarm(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        AlarmTableInfo item = alarms.get(position);
        // A null view means there is no row to recycle yet; otherwise the passed row is reused and
        // only its contents are rewritten.
        if (view == null) {
            view = View.inflate(App.getContext(), R.layout.item_alarm, null);
        }

        ViewHolder holder = ViewHolder.from(view);
        holder.timeView.setText(DateUtils.formatTime(item.timeStart,"yyyy-MM-dd HH:mm"));
        holder.titleView.setText(item.title);


        LogUtils.logError("当前时间", System.currentTimeMillis() + "");
        LogUtils.logError("结束时间", item.timeEnd + "");
        // Both are epoch milliseconds: an end of 1000 at a current time of 2000 shows the marker,
        // while an end equal to now does not.
        if (item.timeEnd < System.currentTimeMillis()) {
            //过期
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * 删除本地数据
     */
    private void deleteAlarm(String alarmId, int position) {
        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        Uri deleteUri = null;
        // alarmId is the calendar event id as a decimal string; a non-numeric id makes
        // Long.parseLong throw before anything is deleted.
        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(alarmId));
        int rows = activity.getContentResolver().delete(deleteUri, null, null);
        LogUtils.logError("删除", ": " + rows);
        //删除数据库内容
        activity.getAlarmDao().deleteAlarm(alarmId);
        // position must still refer to the entry for alarmId, since the list entry is removed by
        // index after the id-based deletes.
        alarms.remove(position);
        notifyDataSetChanged();
    }


    public static class ViewHolder {
        public TextView timeView;
        public TextView titleView;
        public ImageView statusView;

        private ViewHolder(View view) {
            timeView = (TextView) view.findViewById(R.id.tv_time);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            statusView = (ImageView) view.findViewById(R.id.im_sta);

        }

        public static ViewHolder from(View view) {
            // The tag is set only here, so a non-null tag is the holder built for this row
            // earlier.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
