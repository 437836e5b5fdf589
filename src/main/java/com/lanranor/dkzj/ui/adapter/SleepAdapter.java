/*
 * Shows one row per SleepInfo, with start and end times, a deep-sleep minute figure and a
 * MySleepLevelView bar. For each row, getView calls computeSegments on the item's list of samples.
 * computeSegments turns each sample in the deep-sleep range into a coloured horizontal span and
 * counts those samples. The spans and the count live in the sleepLevels and deepSleepCount fields,
 * which every bind overwrites. The level view reads spans through a SleepInfoProvider that returns
 * the sleepLevels field at the moment it is asked.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.SleepInfo;
import com.lanranor.dkzj.view.MySleepLevelView;

import java.util.ArrayList;
import java.util.List;

public class SleepAdapter extends BaseAdapter {

    private Context context;
    private List<SleepInfo> sleepList;
    /**
     * Spans built by the latest computeSegments call, or an empty list after a row without
     * samples; one field is shared by all rows rather than kept per row.
     */
    private List<SleepInfo> sleepLevels;
    /**
     * The span being built inside computeSegments; it is replaced on every deep-sleep sample.
     */
    private SleepInfo currentsleep;
    /**
     * Number of deep-sleep samples in the row bound most recently.
     */
    private int deepSleepCount = 0;

    public SleepAdapter(Context context, List<SleepInfo> sleepList) {

        this.context = context;
        this.sleepList = sleepList;

    }

    @Override
    public int getCount() {
        return sleepList.size();
    }

    @Override
    public Object getItem(int i) {
        return sleepList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SleepViewHolder holder;
        // The row's views are looked up only when a row is first inflated and are cached in its
        // tag.
        if (view == null) {
            holder = new SleepViewHolder();
            view = View.inflate(context, R.layout.sleep_list_item, null);
            holder.sleepTime = (TextView) view.findViewById(R.id.tv_sleep_time);
            holder.deepSleepText = (TextView) view.findViewById(R.id.tv_sleeplevel_time);
            holder.startTime = (TextView) view.findViewById(R.id.start_sleep_time);
            holder.endTime = (TextView) view.findViewById(R.id.end_sleep_time);
            holder.levelView = (MySleepLevelView) view.findViewById(R.id.my_view);
            view.setTag(holder);
        } else {
            holder = (SleepViewHolder) view.getTag();
        }
        SleepInfo sleepInfo = sleepList.get(position);
        if (sleepInfo == null) {
            return null;
        }
        // When list is null, deepSleepCount and sleepLevels are cleared so this row shows no deep
        // sleep.
        if (sleepInfo.list != null) {
            computeSegments(sleepInfo.list, holder);
        } else {
            deepSleepCount = 0;
            sleepLevels = new ArrayList<>();
        }
        int start_sleep_time = sleepInfo.start_sleep_time;
        int end_sleep_time = sleepInfo.end_sleep_time;
        // Start and end are minute counts split into zero-padded hours and minutes; for example
        // 1410 gives 23 and 30, shown as "23 : 30".
        String stHour = (start_sleep_time / 60) < 10 ? "0" + (start_sleep_time / 60) : "" + (start_sleep_time / 60);
        String stMinutes = (start_sleep_time % 60) < 10 ? "0" + (start_sleep_time % 60) : "" + (start_sleep_time % 60);
        String etHour = (end_sleep_time / 60) < 10 ? "0" + (end_sleep_time / 60) : "" + (end_sleep_time / 60);
        String etMinutes = (end_sleep_time % 60) < 10 ? "0" + (end_sleep_time % 60) : "" + (end_sleep_time % 60);
        holder.startTime.setText(stHour + " : " + stMinutes);
        holder.endTime.setText(etHour + " : " + etMinutes);
        // Each deep-sleep sample counts as 2 minutes for up to 7 samples, and 8 or more show a
        // fixed 15 minutes. For example, 5 samples show 10 minutes and 12 samples show 15.
        if (deepSleepCount > 0 && deepSleepCount < 8)
            holder.deepSleepText.setText("深睡" + (deepSleepCount * 2) + "分");
        else if (deepSleepCount >= 8)
            holder.deepSleepText.setText("深睡" + "15分");
        else
            holder.deepSleepText.setText("深睡" + "0分");

        if (sleepLevels != null) {

            // The provider returns the list computed for this row, so the level view sees this
            // row's own segments.
            holder.levelView.setOnListener(new MySleepLevelView.SleepInfoProvider() {
                @Override
                public List<SleepInfo> getSleepInfos() {

                    return sleepLevels;
                }
            });
        }


        return view;
    }

    /**
     * 根据睡眠数据计算出深睡的时间段，放入 sleepLevels
     */
    private void computeSegments(List<Long> sleepList, SleepViewHolder holder) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The bar's width is the display width less 24dp, split evenly among the samples.
        int width = wm.getDefaultDisplay().getWidth() - DensityUtils.dpToPx(context, 24);
        // 处理每一段睡眠数据
        double everySleepLevelWidth = (double) width / sleepList.size();
        LogUtils.logError("每一个比例占的宽度====", everySleepLevelWidth + "");
        // The list and the count are replaced rather than added to, so spans from an earlier row
        // never carry into this one.
        sleepLevels = new ArrayList<>();
        deepSleepCount = 0;
        // Sample i covers from i slice widths to one slice further. With 1000 px and 50 samples,
        // each slice is 20.0 px, so sample 3 spans 60 to 80 after truncation to int.
        for (int i = 0; i < sleepList.size(); i++) {
            Long type = sleepList.get(i);
            // Values 0x01 through 0x40 inclusive count as deep sleep; any other value, 0 included,
            // adds no span and leaves a gap in the bar.
            if (type >= 0x01 && type <= 0x40) {
                deepSleepCount++;
                currentsleep = new SleepInfo();
                // 开始点
                currentsleep.startTime = (int) (everySleepLevelWidth * i);
                currentsleep.endTime = (int) (everySleepLevelWidth * i + everySleepLevelWidth);
                currentsleep.color = Color.parseColor("#7878f0");
                sleepLevels.add(currentsleep);
            }

        }


    }

    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp / scale + 0.5f);
    }

    /**
     * Caches one row's views in its tag so reused rows skip the lookups.
     */
    static class SleepViewHolder {
        TextView sleepTime;
        TextView startTime;
        TextView endTime;
        TextView deepSleepText;
        MySleepLevelView levelView;
    }
}
