/*
 * Receives hex-encoded BLE packets through a broadcast receiver, collects the sleep records for
 * the selected day and shows them as start and end times, total, deep, light and awake durations,
 * three progress bars and a colored bar chart. parsePacket stores each sleep record in mDatas and
 * passes flagged ones to parseSleepInfo, which adds to timeIndexes, sleepMinutes and
 * sleepInfoList. Every 96th packet calls refreshSleepView, which rebuilds list2 from mDatas
 * through parseSleepLevels and then has showSleepSummary fill the views and the chart. A DayInfo
 * event clears all of this shared state so the next day's packets start from zero. While an
 * UploadEvent leaves isUploading set, incoming packets are ignored.
 */
package com.lanranor.dkzj.ui.bledata.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import sleep.BleServiceManager;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DayInfo;
import com.lanranor.dkzj.info.SleepInfo;
import com.lanranor.dkzj.info.SleepInfo2;
import com.lanranor.dkzj.info.UploadEvent;
import com.lanranor.dkzj.ui.adapter.SleepAdapter;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.app.utils.ToastUtils;
import com.app.utils.DensityUtils;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.view.MySleepLevelView2;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SleepFragment1 extends BaseFragment {

    private SleepAdapter sleepAdapter;
    private BleServiceManager sleepRecordHelper;
    //睡眠视图
    private MySleepLevelView2 sleep_view;

    private TextView tv_deep_time;
    private TextView tv_sleep_time;
    private TextView tv_no_sleep_time;
    private TextView tv_sleep_start_time;
    private TextView tv_sleep_end_time;

    private LinearLayout ll_no_time;
    private LinearLayout ll_qian_time;
    private LinearLayout ll_deep_time;
    private LinearLayout rl_sleep_detail;

    /**
     * One SleepInfo per flagged record whose level bytes are not all zero, kept in arrival order;
     * it backs the adapter and showSleepSummary, and getSleepInfoList hands out this same
     * instance.
     */
    private List<SleepInfo> sleepInfoList = new ArrayList<>();
    private SleepInfo sleepInfo;
    private RoundCornerProgressBar pb_deep_progress;
    private RoundCornerProgressBar pb_sleep_progress;
    private RoundCornerProgressBar pb_progress;
    /**
     * Slot index of the latest record; slot n starts at minute n*15 of the day, so slot 30 means
     * 07:30.
     */
    private int timeIndex;
    private LinearLayout ll_sleep_detail;
    /**
     * True while the detail list is visible and the header hidden; the click handler toggles
     * between the two states on this flag.
     */
    private boolean isListShown;
    /**
     * Grows by 15 for each flagged record with nonzero levels and is reset only by a DayInfo
     * event, so it is the total sleep in minutes.
     */
    private int sleepMinutes;
    private TextView lv_time;
    private ImageView iv_expand;
    private ListView listview_sleep;
    private LinearLayout ll_head;
    private SleepInfo sleepInfo1;
    private List<SleepInfo> sleepInfoCache = new ArrayList<>();
    private SleepInfo sleepInfo2;
    /**
     * While true, the receiver drops data packets, so nothing is parsed during an upload.
     */
    private boolean isUploading;
    private List<SleepInfo2> sleepInfo2List = new ArrayList<>();

    @Override
    protected View createView() {
        // Paired with the unregister in onDestroy; the two onEventMainThread methods receive
        // events only after this call.
        EventBus.getDefault().register(this);
        rootView = View.inflate(getActivity(), R.layout.fragment_sleep, null);
        listview_sleep = (ListView) rootView.findViewById(R.id.list_sleep);
        // Matched by unregisterReceiver in onDestroy; the filter lists the four actions that
        // onReceive checks for.
        activity.registerReceiver(bleReceiver, createReceiverFilter());
        tv_sleep_time = (TextView) rootView.findViewById(R.id.tv_sleep_time);
        tv_sleep_start_time = (TextView) rootView.findViewById(R.id.tv_sleep_start_time);
        tv_sleep_end_time = (TextView) rootView.findViewById(R.id.tv_sleep_end_time);
        //深度睡眠时间
        tv_deep_time = (TextView) rootView.findViewById(R.id.tv_deep_time);
        //浅度睡眠时间
        lv_time = (TextView) rootView.findViewById(R.id.tv_time);
        //未睡眠  时间
        tv_no_sleep_time = (TextView) rootView.findViewById(R.id.tv_no_sleep_time);

        //睡眠view
        sleep_view = (MySleepLevelView2) rootView.findViewById(R.id.sleep_view);
        //有进度圆角的进度条深度睡眠
        pb_deep_progress = (RoundCornerProgressBar) rootView.findViewById(R.id.pb_deep_progress);
        //有进度圆角的进度条浅度睡眠
        pb_sleep_progress = (RoundCornerProgressBar) rootView.findViewById(R.id.pb_sleep_progress);
        //有进度圆角的进度条未睡眠
        pb_progress = (RoundCornerProgressBar) rootView.findViewById(R.id.pb_progress);
        //睡眠详情背景
        ll_sleep_detail = (LinearLayout) rootView.findViewById(R.id.ll_sleep_detail);
        //深度的时间背景
        ll_deep_time = (LinearLayout) rootView.findViewById(R.id.ll_deep_time);
        //浅度的时间背景
        ll_qian_time = (LinearLayout) rootView.findViewById(R.id.ll_qian_time);
        //未睡眠的时间背景
        ll_no_time = (LinearLayout) rootView.findViewById(R.id.ll_no_time);
        rl_sleep_detail = (LinearLayout) rootView.findViewById(R.id.rl_sleep_detail);
        //展开/伸缩
        iv_expand = (ImageView) rootView.findViewById(R.id.iv_expand);
        ll_head = (LinearLayout) rootView.findViewById(R.id.ll_head);
        //没有数据头部隐藏
        ll_head.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

        // When the list is showing, a tap calls expandDetail, which hides the list and shows the
        // header; otherwise it opens the list through collapseDetail, or only shows a toast while
        // hasNoData is set.
        ll_sleep_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isListShown){
                    expandDetail();
                }else{
                    // hasNoData starts true, so the list cannot be opened before the first refresh
                    // that finds records.
                    if(hasNoData){
                        ToastUtils.showShortToast(activity, "暂时没有睡眠数据");
                    }else{
                        collapseDetail();
                    }
                }
            }
        });

        super.initListeners();
    }

    /**
     * Shows the record list, hides the header and switches the arrow to the up icon.
     */
    private void collapseDetail() {
        isListShown = true;
        ll_head.setVisibility(View.GONE);
        listview_sleep.setVisibility(View.VISIBLE);
        iv_expand.setImageResource(R.drawable.more_up);
    }

    /**
     * Hides the record list, shows the header and switches the arrow to the down icon; public so
     * callers outside this class can reset the view too.
     */
    public void expandDetail(){
        isListShown = false;
        ll_head.setVisibility(View.VISIBLE);
        listview_sleep.setVisibility(View.GONE);
        iv_expand.setImageResource(R.drawable.more_down);
    }

    private List<String> dataStrings = new ArrayList<>();
    private List<Integer> stateCodes = new ArrayList<>();
    private int awake_time;
    private int sum_time;

    //广播接受器
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("dongkang.ACTION_GATT_CONNECTED".equals(action)) {

            } else if ("dongkang.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if ("dongkang.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            } else if ("dongkang.ACTION_DATA_AVAILABLE".equals(action)) {
                //解析完整包的BLE数据
                String data = intent.getStringExtra("DATA");
                // Packets arriving without a DATA extra are skipped.
                if (data != null) {

                    // Packets that arrive during an upload are dropped, not queued, so they never
                    // reach mDatas.
                    if(!isUploading){
                        LogUtils.logError("蓝牙返回的数据 ====", data+"");
                        parsePacket(data);
                    }

                }
            }
        }
    };

    private static IntentFilter createReceiverFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("dongkang.ACTION_GATT_CONNECTED");
        filter.addAction("dongkang.ACTION_GATT_DISCONNECTED");
        filter.addAction("dongkang.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("dongkang.ACTION_DATA_AVAILABLE");
        return filter;
    }

    private int index = 1;

    /**
     * Packet layout by hex character position: 0-2 packet type, 2-4 subtype, 10-12 slot index,
     * 12-14 flag, 14-30 eight level bytes.
     */
    private void parsePacket(String data) {
        LogUtils.logError("睡眠页面 ====", data);
        String substring = data.substring(0, 2);

        // Both substrings are read before any type check, so every packet must hold at least 14
        // characters; sleep records need 30 for the later reads.
        String splitExerciseInfo = data.substring(12, 14);

        LogUtils.logError("splitExerciseInfo ", splitExerciseInfo);

        if ("43".equals(substring)) {

            String substring1 = data.substring(2, 4);
            LogUtils.logError("substring1 ===", substring1);
            // Subtype f0 carries one 15-minute sleep record; ff means the device has no data.
            if ("f0".equals(substring1)) {
                //睡眠数据条目序号
                String substring2 = data.substring(10, 12);
                // The two hex digits hold values 0 to 255; slot 92 would mean 23:00.
                timeIndex = Integer.valueOf(substring2, 16);

                //睡眠组合数据
                String substring3 = data.substring(14, 30);

                // Every f0 record is kept whatever its flag, because parseSleepLevels later needs
                // all slots between sleep start and end to count awake time.
                mDatas.add(data);
                // Only records flagged ff count as sleep and add to timeIndexes and sleepMinutes.
                if ("ff".equals(splitExerciseInfo)) {

                    parseSleepInfo(data);
                }
            }else if("ff".equals(substring1)){
                LogUtils.logError("没有数据 ==", data );
                // Leaves the stored lists unchanged; only the header and the tap behavior react.
                hasNoData = true;
                ll_head.setVisibility(View.GONE);

            }

            // index counts every packet of type 43 and starts at 1, so the view refreshes after
            // packets 96, 192 and so on; 96 slots of 15 minutes make 1440 minutes.
            if(index % 96 == 0){
                refreshSleepView();
            }

            LogUtils.logError("sum====", index+" ; sleepList  size =="+sleepInfo2List.size());

            index++;

        }
    }

    /**
     * Rebuilds the chart data and summary from scratch each time; the adapter is created once and
     * then only notified because it holds sleepInfoList itself.
     */
    private void refreshSleepView() {

        if(sleepInfoList.size() <= 0){
            hasNoData = true;
            ll_head.setVisibility(View.GONE);
        }else{
            hasNoData = false;
            ll_head.setVisibility(View.VISIBLE);
        }

        LogUtils.logError("数据集合大小mDatas size===", ""+mDatas.size());
        //获取睡眠质量值
        list.clear();
        list2.clear();
        sum_time = 0;
        parseSleepLevels(mDatas);

        if(sleepAdapter == null){
            sleepAdapter = new SleepAdapter(getActivity(), sleepInfoList);
            listview_sleep.setAdapter(sleepAdapter);
        }else {
            sleepAdapter.notifyDataSetChanged();
        }

        showSleepSummary(sleepInfoList);

    }

    //睡眠时间序号集合
    private List<Integer> timeIndexes = new ArrayList<>();
    //睡眠数据集合
    private List<Long> list2 = new ArrayList<>();
    private List<String> mDatas = new ArrayList<>();


    /**
     * Turns each stored record whose slot lies between the first and last sleep slot into eight
     * chart values in list2 and adds 15 minutes to sum_time for it.
     */
    private void parseSleepLevels(List<String> values) {

        for (String data : values){

            String key_time = data.substring(12, 14);
            int timeIndex = Integer.valueOf(data.substring(10, 12), 16);

            LogUtils.logError("睡眠数据集合大小====", ""+timeIndexes.size());
            LogUtils.logError("深睡浅睡数据集合大小====", ""+sleepInfoList.size());

            // With no flagged record there is no sleep window, so nothing is added.
            if (timeIndexes.size() > 0) {

                // The window is bounded by the first and last entries of timeIndexes, which holds
                // them in arrival order, so it relies on slots arriving in ascending order.
                if (timeIndex >= timeIndexes.get(0) && timeIndex <= timeIndexes.get(timeIndexes.size() - 1)) {

                    sum_time = sum_time + 15;

                    //睡眠的结束时间
                    int end_time1 = timeIndexes.get(timeIndexes.size() - 1);
                    int start_x = timeIndexes.get(0) * 15 / 60;
                    int start_y = timeIndexes.get(0) * 15 % 60;
                    int end_x = timeIndexes.get(timeIndexes.size() - 1) * 15 / 60;
                    int end_y = timeIndexes.get(timeIndexes.size() - 1) * 15 % 60;
                    int end_x1 = end_time1 * 15 / 60;
                    int end_y1 = end_time1 * 15 % 60;
                    int x = timeIndex * 15 / 60;
                    int y = timeIndex * 15 % 60;
                    LogUtils.logError("运动---睡眠的结束时间 =====", end_x1+" : "+end_y1);
                    LogUtils.logError("运动---睡眠开始时间 =====", x+" : "+y);
                    String substring = data.substring(14, 30);
                    LogUtils.logError("运动睡眠数据========", data);
                    // The value 666 marks a slot with no level data; all-zero ff records and every
                    // 00 record add eight such markers, one for each level byte.
                    if ("ff".equals(key_time)) {
                        if ("0000000000000000".equals(substring)) {
                            for (int i = 0; i < substring.length() / 2; i++) {
                                list2.add((long) 666);
                            }
                        } else {
                            addLevelValues(substring);
                        }
                    } else if("00".equals(key_time)){
                        for (int i = 0; i < substring.length() / 2; i++) {
                            list2.add((long) 666);
                        }
                    }
                }
            }
        }

    }


    private List<SleepInfo> list = new ArrayList<>();
    int sampleStep = 1;
    int sampleOffset = 0;
    private int count = 0;
    private int awake_count = 0;

    /**
     * Does nothing when the list is empty; otherwise it reads the first and last entries of
     * timeIndexes, so it needs that list to be non-empty as well.
     */
    private void showSleepSummary(List<SleepInfo> sleepBtList) {

        if (sleepBtList.size() > 0) {
            SleepInfo info = sleepBtList.get(0);
            SleepInfo info1 = sleepBtList.get(sleepBtList.size() - 1);
            String hour_start;
            // Start time comes from the first sleep slot: slot 92 gives 92*15 = 1380 minutes,
            // shown as 23 : 00.
            if (timeIndexes.get(0) * 15 / 60 < 10) {
                hour_start = "0" + timeIndexes.get(0) * 15 / 60;
            } else {
                hour_start = "" + timeIndexes.get(0) * 15 / 60;
            }
            String minute_start;
            if (timeIndexes.get(0) * 15 % 60 < 10) {
                minute_start = "0" + timeIndexes.get(0) * 15 % 60;
            } else {
                minute_start = "" + timeIndexes.get(0) * 15 % 60;
            }
            String hour_end;
            // End time is the end of the last slot: slot 27 gives 27*15+15 = 420 minutes, shown as
            // 07 : 00; slot 95 gives hour 24.
            if ((timeIndexes.get(timeIndexes.size() - 1) * 15 + 15) / 60 < 10) {
                hour_end = "0" + (timeIndexes.get(timeIndexes.size() - 1) * 15 + 15) / 60;
            } else {
                hour_end = "" + (timeIndexes.get(timeIndexes.size() - 1) * 15 + 15) / 60;
            }
            String minute_end;
            if ((timeIndexes.get(timeIndexes.size() - 1) * 15 + 15) % 60 < 10) {
                minute_end = "0" + (timeIndexes.get(timeIndexes.size() - 1) * 15 + 15) % 60;
            } else {
                minute_end = "" + (timeIndexes.get(timeIndexes.size() - 1) * 15 + 15) % 60;
            }

            // Hour divided by 12 is 0 before noon and 1 or 2 after, which picks the morning or
            // afternoon prefix.
            Integer start = Integer.valueOf(hour_start) / 12;
            Integer end = Integer.valueOf(hour_end) / 12;

            if (start == 0) {
                tv_sleep_start_time.setText("上午" + hour_start + " : " + minute_start);
            } else {
                tv_sleep_start_time.setText("下午" + hour_start + " : " + minute_start);
            }
            if (end == 0) {
                tv_sleep_end_time.setText("上午" + hour_end + " : " + minute_end);
            } else {
                tv_sleep_end_time.setText("下午" + hour_end + " : " + minute_end);
            }


            //睡眠时间
            int minute = sleepMinutes % 60;
            String hour;
            if (sleepMinutes / 60 < 10) {
                hour = "0" + sleepMinutes / 60;
            } else {
                hour = "" + sleepMinutes / 60;
            }

            String minuteStr;
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = "" + minute;
            }

            tv_sleep_time.setText("睡眠" + hour + "小时" + minuteStr + "分钟");

            //深睡眠
            int index_deep = 0;
            int size = 0;
            //遍历睡眠数据集合
            for (int i = 0; i < sleepBtList.size(); i++) {
                SleepInfo info2 = sleepBtList.get(i);
                List<Long> list1 = info2.list;

                size = size + list1.size();
                //遍历list1
                for (int j = 0; j < list1.size(); j++) {
                    Long aLong = list1.get(j);
                    if(aLong >=1 && aLong <= 64){
                        index_deep ++;
                    }
                }
            }

            LogUtils.logError("睡眠长度大小 ===", ""+size);

            String hour1;
            // For example 40 deep values give 80 minutes, so hour1 is 01 and minute1 is 20.
            if (index_deep * 2 / 60 < 10) {
                hour1 = "0" + index_deep * 2 / 60;
            } else {
                hour1 = "" + index_deep * 2 / 60;
            }
            String minute1;
            // Minutes are zero-padded only from 1 to 9, so an exact hour shows a single 0.
            if ((index_deep * 2) % 60 < 10 && (index_deep * 2) % 60 != 0) {
                minute1 = "0" + (index_deep * 2) % 60;
            } else {
                minute1 = "" + (index_deep * 2) % 60;
            }
            LogUtils.logError("深度睡眠时间 ===", hour1+" : "+minute1);

            // With no full hour, only the minutes are shown.
            if("00".equals(hour1)){
                tv_deep_time.setText(minute1 + "分钟");
            }else {
                tv_deep_time.setText(hour1 + "小时" + minute1 + "分钟");
            }

            //浅度睡眠
            int sleep_min = sleepMinutes - index_deep * 2;
            String hour2;
            if (sleep_min / 60 < 10) {
                hour2 = "0" + sleep_min / 60;
            } else {
                hour2 = "" + sleep_min / 60;
            }

            String minute2;
            if ((sleep_min % 60 < 10) && sleep_min % 60 != 0) {
                minute2 = "0" + sleep_min % 60;
            } else {
                minute2 = "" + sleep_min % 60;
            }

            if("00".equals(hour2)){
                lv_time.setText(minute2 + "分钟");
            }else {
                lv_time.setText(hour2 + "小时" + minute2 + "分钟");
            }

            //清醒
            awake_time = sum_time - sleepMinutes;
            LogUtils.logError("setSleepData====", "awake_time====" + awake_time+" ; sum_sleep_time ==" +sleepMinutes+" ; sum_time ==" + sum_time);

            String hour3;
            if (awake_time / 60 < 10) {
                hour3 = "0" + awake_time / 60;
            } else {
                hour3 = "" + awake_time / 60;
            }

            String minute3;
            if (awake_time % 60 < 10 &&awake_time % 60 !=0 ) {
                minute3 = "0" + awake_time % 60;
            } else {
                minute3 = "" + awake_time % 60;
            }

            if("00".equals(hour3)){
                tv_no_sleep_time.setText(minute3 + "分钟");
            }else {
                tv_no_sleep_time.setText(hour3 + "小时" + minute3 + "分钟");
            }

            // All three bars use total sleep minutes as their maximum.
            setBarProgress(pb_deep_progress, sleepMinutes, index_deep * 2);
            setBarProgress(pb_sleep_progress, sleepMinutes, sleep_min);
            setBarProgress(pb_progress, sleepMinutes, awake_time);
            Display defaultDisplay = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Chart width is the screen width less 32 dp.
            int width = defaultDisplay.getWidth() - DensityUtils.dip2px(activity, 32.0F);
            LogUtils.logError("width ====", width+"");
            // Pixels per level value; 1000 px across 96 values gives about 10.4 px each.
            double scale = width*1.0/list2.size();
            LogUtils.logError("scaleWidth ===", scale+"");
            LogUtils.logError("list2 size ====", ""+(list2.size()-8));

            for(int j = 0; j < list2.size(); j++){
                Long data_level = list2.get(j);
                LogUtils.logError("j============"+j, "" + data_level);
                // Each value becomes one chart segment: no-data markers, deep values from 1 to 64
                // and all other values each get their own color.
                if(data_level == 666){
                    sleepInfo = new SleepInfo();
                    sleepInfo.startTime = (int)(j*scale);
                    sleepInfo.endTime = (int)(j*scale + scale);
                    sleepInfo.color = Color.parseColor("#BCC6FB");
                    list.add(sleepInfo);
                }else if(data_level >= 1 && data_level <= 64){
                    sleepInfo = new SleepInfo();
                    sleepInfo.startTime = (int)(j*scale);
                    sleepInfo.endTime = (int)(j*scale + scale);
                    sleepInfo.color = Color.parseColor("#7281E0");
                    list.add(sleepInfo);
                }else {
                    sleepInfo = new SleepInfo();
                    sleepInfo.startTime = (int)(j*scale);
                    sleepInfo.endTime = (int)(j*scale + scale);
                    sleepInfo.color = Color.parseColor("#99A5FF");
                    list.add(sleepInfo);
                }
            }

            // The chart pulls its segments from list, which refreshSleepView clears before this
            // method refills it.
            sleep_view.setOnListener(new MySleepLevelView2.SleepInfoProvider() {
                @Override
                public List<SleepInfo> getSleepInfos() {
                    return list;
                }
            });
        }
    }

    /**
     * Maximum is set before progress so the value is measured against the new range.
     */
    private void setBarProgress(RoundCornerProgressBar progress_bar,int max, int now) {
        progress_bar.setMax(max);
        progress_bar.setProgress(now);
    }

    /**
     * Records the slot of a flagged record and, when its eight level bytes are not all zero, adds
     * 15 sleep minutes and a SleepInfo covering minutes slot*15 to slot*15+15.
     */
    private void parseSleepInfo(String data) {

        if (!TextUtils.isEmpty(data)) {
            timeIndex = Integer.valueOf(data.substring(10, 12), 16);
            // Every flagged record is added here, even all-zero ones, so they still stretch the
            // sleep window.
            timeIndexes.add(timeIndex);

            LogUtils.logError("睡眠timeIndex == ", timeIndex * 15 / 60+" : "+timeIndex * 15 % 60);

            //获取睡眠质量值
            String substring2 = data.substring(14, 30);
            LogUtils.logError("getSleepInfo == ", substring2);
            List<Long> levelValues = null;

            // Stays null for an all-zero record, so no SleepInfo is added for that slot.
            if (!"0000000000000000".equals(substring2)) {

                sleepMinutes = sleepMinutes + 15;

                LogUtils.logError("睡眠数据 info===", substring2);
                //获取睡眠质量值
                levelValues = splitHexBytes(substring2);
            }

            //判断集合是否为空
            if (levelValues != null && levelValues.size() > 0) {
                //实例化睡眠详情
                SleepInfo info = new SleepInfo(timeIndex * 15,timeIndex * 15 + 15,levelValues);
                sleepInfoList.add(info);
            }

        }
    }

    /**
     * Splits a hex string into one value per two characters, for example 0a14 gives 10 and 20; 16
     * characters give eight values.
     */
    private List<Long> splitHexBytes(String data) {
        List<Long> list2 = new ArrayList<>();
        for (int i = 0; i < data.length() / 2; i++) {
            String splitStr = data.substring(i * 2, i * 2 + 2);
            Long aLong = Long.parseLong(splitStr, 16);
            LogUtils.logError("splitStr 睡眠质量数据 ====", aLong+"");
            list2.add(aLong);

        }
        return list2;
    }


    /**
     * Same splitting as splitHexBytes but appends straight to the chart list list2 instead of
     * returning a new list.
     */
    private void addLevelValues(String data) {
        for (int i = 0; i < data.length() / 2; i++) {
            String splitStr = data.substring(i * 2, i * 2 + 2);
            long aLong = Long.parseLong(splitStr, 16);
            LogUtils.logError("splitStr2 睡眠质量数据2 ====", aLong+"");
            list2.add(aLong);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in createView.
        EventBus.getDefault().unregister(this);
        if (bleReceiver != null) {
            activity.unregisterReceiver(bleReceiver);
        }
        super.onDestroy();
    }

    private boolean hasNoData = true;

    //接受日期选择
    public void onEventMainThread(DayInfo dayInfo) {
        int position = dayInfo.getPosition();
        LogUtils.logError("点击的条目 ===", position+"");
        list.clear();
        list2.clear();
        sleepInfoList.clear();
        sleepMinutes = 0;
        sum_time = 0;
        mDatas.clear();
        timeIndexes.clear();
        index = 1;
        if(sleepAdapter != null){
            sleepAdapter.notifyDataSetChanged();
        }

        // Position 100 also closes the list and hides the header, but only once the adapter
        // exists.
        if(position == 100 && sleepAdapter != null){
            isListShown = false;
            iv_expand.setImageResource(R.drawable.more_down);
            listview_sleep.setVisibility(View.GONE);

            hasNoData = true;
            ll_head.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag that makes the receiver ignore packets during an upload.
     */
    public void onEventMainThread(UploadEvent event) {
         isUploading = event.isUpload();
        LogUtils.logError("onEventMainThread 是不是上传", ""+isUploading);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here and page end in onPause both use the class name, so each
        // visit is recorded as a matching pair.
        String className = getClass().getName();
        MobclickAgent.onPageStart(className);
        LogUtils.logError("友盟开始fragment" + className, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        String className = getClass().getName();
        MobclickAgent.onPageEnd(className);
        LogUtils.logError("友盟结束fragment" + className, "onPause");
    }

    public boolean isListShown(){
        return isListShown;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and the clearing on a day
     * change.
     */
    public List<SleepInfo> getSleepInfoList(){
        return sleepInfoList;
    }

}
