/*
 * Decodes hex-string sleep frames into 15-minute time slots and per-reading quality values, then
 * shows totals, a list and a coloured bar from them. parseSleepData is called once per frame and,
 * through parseTimeSlot and splitQuality, fills the shared lists timeSlots, sleepInfos and
 * qualityValues and the running sumSleepTime. showSleepList and showSleepSummary read that state
 * afterwards, so they must follow parsing. All state lives on the one instance from getInstance
 * and lasts across calls until clearInstance drops it. A new instance then starts from empty lists
 * and zero totals.
 */
package sleep;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lanranor.dkzj.info.SleepInfo;
import com.lanranor.dkzj.ui.adapter.SleepAdapter;
import com.app.utils.DensityUtils;
import com.app.utils.LogUtil;
import com.lanranor.dkzj.view.MySleepLevelView2;

import java.util.ArrayList;
import java.util.List;

public class SleepDataManager {

    private static SleepDataManager instance = null;

    private SleepDataManager() {}

    //睡眠总时长
    public int sumSleepTime;
    /**
     * Span in minutes from the start of the first slot to the end of the last, set only by
     * showSleepSummary.
     */
    public int totalTime;
    public boolean isEmpty = true;//标识是否数据为空
    /**
     * Starts at 1 and rises once per frame whose instruction is "43", whatever its
     * sub-instruction.
     */
    private int parseCount = 1; //计数器
    //当前已识别出的睡眠信息
    public List<SleepInfo> sleepInfos = new ArrayList<>();
    /**
     * Slot indices in arrival order. Each unit is 15 minutes after midnight, so index 4 means
     * 01:00.
     */
    public List<Integer> timeSlots = new ArrayList<>(); //已有时间块
    /**
     * Slot frames and in-range normal frames add eight entries each. 666 marks a block with no
     * readings, and it cannot clash with parsed values since two hex digits give at most 255.
     */
    public List<Long> qualityValues = new ArrayList<>(); //所有识别出来的睡眠质量数据
    /**
     * Coloured bar segments, rebuilt by showSleepSummary and read by the sleep-level view through
     * its provider.
     */
    public List<SleepInfo> sleepBlocks = new ArrayList<>();
    public SleepAdapter adapter;

    public static SleepDataManager getInstance() {
        if (instance == null) {
            instance = new SleepDataManager();
        }
        return instance;
    }

    public int getParseCount() {
        return parseCount;
    }

    /**
     * 解析睡眠数据
     */
    public List<SleepInfo> parseSleepData(String data, LinearLayout sleepFl) {
        // The frame is a hex string read at fixed offsets. It must be at least 30 characters,
        // since all five substrings are taken before the instruction is checked. Only instruction
        // "43" is acted on, and the comparisons are case-sensitive, so lowercase "f0" and "ff" are
        // needed. Returns the shared sleepInfos list.
        String instruction = data.substring(0, 2);//指令集
        String subInstruction = data.substring(2, 4);//子指令集

        String tag = data.substring(12, 14); //时间片段数据帧标识
        String sleepStr = data.substring(14, 30); //睡眠信息
        // Two hex characters, e.g. "1f" gives slot 31, which is 31 × 15 = 465 minutes, 07:45.
        int timeSlot = Integer.valueOf(data.substring(10, 12), 16);//得到时间区块值
        if("43".equals(instruction)){
            if("f0".equals(subInstruction)){
                if ("ff".equals(tag)) {
                    parseTimeSlot(data);//解析时间片段帧（每一单位15分钟）
                } else if ("00".equals(tag)) {
                    //正常数据帧 时间区块在已有范围内时补入隐藏数据
                    if (timeSlots.size() > 0 && (timeSlot >= timeSlots.get(0) && timeSlot <= timeSlots.get(timeSlots.size() - 1))) {
                        // A normal frame only adds placeholders when its slot lies between the
                        // first and last slots seen so far, by arrival order. With no slots yet it
                        // adds nothing. It adds eight placeholders, one per byte of the
                        // 16-character payload, the same count a slot frame adds.
                        long quality= 666;//隐藏数据
                        for (int i = 0; i < sleepStr.length() / 2; i++) {
                            qualityValues.add(quality);
                        }
                    }
                }
            }else if("ff".equals(subInstruction)){
                // A "ff" sub-instruction reports no data: the layout is hidden and isEmpty is set,
                // but the collected lists are left as they are.
                isEmpty = true;
                sleepFl.setVisibility(View.GONE);
                LogUtil.logError("没有数据 ==", data);
            }
            ++parseCount;
        }
        return sleepInfos;
    }

    /**
     * 解析时间片段
     */
    private List<SleepInfo> parseTimeSlot(String data) {
        // Records the slot, then either decodes its eight quality bytes or fills placeholders. For
        // slot 4 with non-zero data, sumSleepTime grows by 15 and a SleepInfo spanning minutes 60
        // to 75 is stored. Returns null only for null or empty input.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        int timeSlot = Integer.valueOf(data.substring(10, 12), 16);//得到时间区块值

        timeSlots.add(timeSlot);
        // Logs the slot as hours : minutes without zero padding, e.g. slot 6 gives 90 minutes,
        // shown as "1 : 30".
        LogUtil.logError("getSleepInfo 睡眠时间 == ", timeSlot * 15 / 60 + " : " + timeSlot * 15 % 60);
        Log.e("getSleepInfo 睡眠时间 == ", timeSlot * 15 / 60 + " : " + timeSlot * 15 % 60);

        String sleepStr = data.substring(14, 30); //睡眠信息
        LogUtil.logError("getSleepInfo 睡眠数据 == ", sleepStr);
        Log.e("getSleepInfo 睡眠数据 == ", sleepStr);
        // An all-zero payload counts as no sleep: no time is added and no SleepInfo is made, only
        // eight 666 placeholders.
        if (!"0000000000000000".equals(sleepStr)) {
            sumSleepTime += 15; //只有区块数据不全为0的时候才累加
            List<Long> qualityList = splitQuality(sleepStr);

            if (qualityList != null && qualityList.size() > 0) {
                SleepInfo sleepInfo = new SleepInfo(timeSlot * 15, (timeSlot * 15) + 15, qualityList);
                sleepInfos.add(sleepInfo);
            }
        } else {
            long quality= 666;//隐藏数据
            for (int i = 0; i < sleepStr.length() / 2; i++) {
                qualityValues.add(quality);
            }
        }
        return sleepInfos;
    }

    /**
     * 显示普通睡眠数据列表
     * 此睡眠梳理是按照最小时间单位15分钟计算
     *
     */
    public void showSleepList(Context context,ListView lv,LinearLayout sleepFl,List<SleepInfo> sleepInfoList) {
        // A null or empty list hides the layout and sets isEmpty. Otherwise each call builds a new
        // adapter on the given list.
        if (sleepInfoList == null || sleepInfoList.size() <= 0) {
            isEmpty = true;
            sleepFl.setVisibility(View.GONE);
            return;
        }
        //当睡眠数据 有值的情况下才显示相关数据
        isEmpty = false;
        sleepFl.setVisibility(View.VISIBLE);
        adapter = new SleepAdapter(context, sleepInfoList);
        lv.setAdapter(adapter);
    }

    /**
     * 显示睡眠统计数据
     *
     * @param sleepStartTime 睡眠开始时间
     * @param sleepEndTime   睡眠截止时间
     * @param sumSleepTE     有效睡眠统计时间
     * @param deepSleepTE    深度睡眠time
     * @param lightSleepTE   浅度睡眠time
     * @param awakeTE        清醒time
     */
    public void showSleepSummary(TextView sleepStartTime, TextView sleepEndTime, TextView sumSleepTE, TextView deepSleepTE, TextView lightSleepTE, TextView awakeTE,
                                 RoundCornerProgressBar dsPb, RoundCornerProgressBar lsPb, RoundCornerProgressBar awakePb, Context context, MySleepLevelView2 msV2, List<SleepInfo> sleepInfoList) {
        // Parsing must have run first. An empty list returns early, but a non-empty list with
        // timeSlots empty throws on get(0). Start and end come from the first and last slots in
        // arrival order, not the smallest and largest.
        if (sleepInfoList == null || sleepInfoList.size() <= 0) {
            return;
        }
        String sleepHour, sleepMinute, sleepEndHour, sleepEndMinute;
        // Hours and minutes are padded to two digits. For first slot 4 and last slot 31, the start
        // of 60 minutes gives "01" : "00", and the end of 31 × 15 + 15 = 480 gives "08" : "00".
        if ((timeSlots.get(0) * 15 / 60) < 10) {
            sleepHour = "0" + (timeSlots.get(0) * 15 / 60);
        } else {
            sleepHour = "" + (timeSlots.get(0) * 15 / 60);
        }
        if ((timeSlots.get(0) * 15 % 60) < 10) {
            sleepMinute = "0" + (timeSlots.get(0) * 15 % 60);
        } else {
            sleepMinute = "" + (timeSlots.get(0) * 15 % 60);
        }
        if (((timeSlots.get(timeSlots.size() - 1) * 15 + 15) / 60) < 10) {
            sleepEndHour = "0" + ((timeSlots.get(timeSlots.size() - 1) * 15 + 15) / 60);
        } else {
            sleepEndHour = "" + ((timeSlots.get(timeSlots.size() - 1) * 15 + 15) / 60);
        }
        if (((timeSlots.get(timeSlots.size() - 1) * 15 + 15) % 60) < 10) {
            sleepEndMinute = "0" + ((timeSlots.get(timeSlots.size() - 1) * 15 + 15) % 60);
        } else {
            sleepEndMinute = "" + ((timeSlots.get(timeSlots.size() - 1) * 15 + 15) % 60);
        }

        // Hours 0 to 11 give 0 and get the morning prefix; all others get the afternoon prefix.
        // The hour itself stays on the 24-hour clock, so 13:00 shows as 13. A last slot of 95 ends
        // at 1440 minutes and shows as 24 : 00 with the afternoon prefix.
        int sleep1 = Integer.valueOf(sleepHour) / 12;  //0为上午 1为下午
        int sleep2 = Integer.valueOf(sleepEndHour) / 12;

        if (sleep1 == 0) {
            sleepStartTime.setText("上午" + sleepHour + " : " + sleepMinute);
        } else {
            sleepStartTime.setText("下午" + sleepHour + " : " + sleepMinute);
        }

        if (sleep2 == 0) {
            sleepEndTime.setText("上午" + sleepEndHour + " : " + sleepEndMinute);
        } else {
            sleepEndTime.setText("下午" + sleepEndHour + " : " + sleepEndMinute);
        }
        //睡眠总时间
        totalTime = timeSlots.get(timeSlots.size() - 1) * 15 + 15 - timeSlots.get(0) * 15;

        LogUtil.logError("setSleepData 开始睡->结束睡", "时间--" + (totalTime / 60 < 10 ? "0" + (totalTime / 60) : "" + (totalTime / 60)) + "小时 ; " +
                (totalTime % 60 < 10 ? "0" + (totalTime % 60) : "" + (totalTime % 60)) + "分钟");
        //总睡眠时间（有效时间）
        sumSleepTE.setText("睡眠" + (sumSleepTime / 60 < 10 ? "0" + (sumSleepTime / 60) : "" + (sumSleepTime / 60)) + "小时" +
                (sumSleepTime % 60 < 10 ? "0" + (sumSleepTime % 60) : "" + (sumSleepTime % 60)) + "分钟");

        //深度睡眠时间
        int deepCount = 0;//深度睡眠状态值
        // Every stored quality from 1 to 64 counts as one deep reading. sleepLength is only
        // logged.
        int sleepLength = 0;
        for (int j = 0; j < sleepInfoList.size(); j++) {
            List<Long> list = sleepInfoList.get(j).list;
            sleepLength += list.size();
            for (int i = 0; i < list.size(); i++) {
                Long quality = list.get(i);
                // 深度睡眠
                if (quality >= 1L && quality <= 64L) {
                    deepCount++;
                }
            }
        }
        LogUtil.logError("睡眠长度大小 ===", "" + sleepLength);

        //每个深度睡眠状态值按2分钟计算
        String deepHour, deepMin;
        // Each deep reading counts as two minutes. Minutes are padded only when they are 1 to 9,
        // so 30 readings give 60 minutes and show as "01小时0分钟". Below one hour, only the minutes
        // are shown.
        if (deepCount * 2 / 60 < 10) {
            deepHour = "0" + (deepCount * 2 / 60);
        } else {
            deepHour = "" + (deepCount * 2 / 60);
        }
        if (deepCount * 2 % 60 < 10 && deepCount * 2 % 60 != 0) {
            deepMin = "0" + deepCount * 2 % 60;
        } else {
            deepMin = "" + deepCount * 2 % 60;
        }
        LogUtil.logError("深度睡眠时间 ===", deepHour + " : " + deepMin);
        if ("00".equals(deepHour)) {
            deepSleepTE.setText(deepMin + "分钟");
        } else {
            deepSleepTE.setText(deepHour + "小时" + deepMin + "分钟");
        }

        //轻度睡眠时间=有效睡眠时间-深睡时间
        int lightTime = sumSleepTime - (deepCount * 2);//轻度睡眠时间
        String lightHour, lightMinute;
        if (lightTime / 60 < 10) {
            lightHour = "0" + (lightTime / 60);
        } else {
            lightHour = "" + (lightTime / 60);
        }
        if (lightTime % 60 < 10 && lightTime % 60 != 0) {
            lightMinute = "0" + lightTime % 60;
        } else {
            lightMinute = "" + lightTime % 60;
        }
        if ("00".equals(lightHour)) {
            lightSleepTE.setText(lightMinute + "分钟");
        } else {
            lightSleepTE.setText(lightHour + "小时" + lightMinute + "分钟");
        }


        //清醒时间=sum_time-sum_sleep_time
        int awakeTime = totalTime - sumSleepTime;//清醒状态时间
        String awakeHour, awakeMin;
        LogUtil.logError("setSleepData====", "awake_time====" + awakeTime + " ; sum_sleep_time ==" + sumSleepTime + " ; sum_time ==" + totalTime);
        if (awakeTime / 60 < 10) {
            awakeHour = "0" + (awakeTime / 60);
        } else {
            awakeHour = "" + (awakeTime / 60);
        }
        if (awakeTime % 60 < 10 && awakeTime % 60 != 0) {
            awakeMin = "0" + awakeTime % 60;
        } else {
            awakeMin = "" + awakeTime % 60;
        }
        if ("00".equals(awakeHour)) {
            awakeTE.setText(awakeMin + "分钟");
        } else {
            awakeTE.setText(awakeHour + "小时" + awakeMin + "分钟");
        }

        //设置进度
        setBarProgress(dsPb, sumSleepTime, deepCount * 2);
        setBarProgress(lsPb, sumSleepTime, lightTime);
        setBarProgress(awakePb, totalTime, awakeTime);
        //获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //计算睡眠进度表 每一个格子所占宽度
        double ratio = (wm.getDefaultDisplay().getWidth() - DensityUtils.dip2px(context, 32f)) / (double) qualityValues.size();
        LogUtil.logError("睡眠进度表 每一个比例占得宽度 ===", ratio + "");
        // Cleared first so that repeated calls rebuild the bar instead of appending to it.
        sleepBlocks.clear();
        for (int i = 0; i < qualityValues.size(); i++) {
            Long quality = qualityValues.get(i);
            LogUtil.logError("睡眠质量数据 " + i, quality + "");
            // Each value gets one of three colours: placeholders, deep readings (1 to 64), and all
            // other values, including 0.
            if (quality == 666L) { //隐藏data 666
                SleepInfo sleepInfo = new SleepInfo();
                sleepInfo.startTime = (int) (i * ratio);
                sleepInfo.endTime = (int) (i * ratio + ratio);
                sleepInfo.color = Color.parseColor("#BCC6FB");
                sleepBlocks.add(sleepInfo);
            } else {
                if (quality >= 1L && quality <= 64L) {
                    //深度睡眠
                    SleepInfo sleepInfo = new SleepInfo();
                    sleepInfo.startTime = (int) (i * ratio);
                    sleepInfo.endTime = (int) (i * ratio + ratio);
                    sleepInfo.color = Color.parseColor("#7281E0");
                    sleepBlocks.add(sleepInfo);
                } else {
                    //清醒
                    SleepInfo sleepInfo = new SleepInfo();
                    sleepInfo.startTime = (int) (i * ratio);
                    sleepInfo.endTime = (int) (i * ratio + ratio);
                    sleepInfo.color = Color.parseColor("#99A5FF");
                    sleepBlocks.add(sleepInfo);
                }
            }
        }
        // The view receives the field itself, so it sees later rebuilds of sleepBlocks.
        msV2.setOnListener(new MySleepLevelView2.SleepInfoProvider() {
            @Override
            public List<SleepInfo> getSleepInfos() {
                return sleepBlocks;
            }
        });
    }

    /**
     * A null bar is skipped, so callers may pass null for any of the three.
     */
    private void setBarProgress(RoundCornerProgressBar progressBar, int maxValue, int progressValue) {
        if (progressBar != null) {
            progressBar.setMax(maxValue);
            progressBar.setProgress(progressValue);
        }
    }

    /**
     * 将一个字符串按每两个十六进制字符转换成quality
     */
    public List<Long> splitQuality(String sleepStr) {
        // Reads the string two hex characters at a time, e.g. "0a40" gives 10 and 64; an odd final
        // character is ignored. Each value is also appended to qualityValues, so calling this
        // outside parsing changes the summary bar. Non-hex text throws NumberFormatException.
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < sleepStr.length() / 2; i++) {
            long value = Long.parseLong(sleepStr.substring(i * 2, (i * 2) + 2), 16);
            LogUtil.logError("splitStr 睡眠质量数据 ====", value + "");
            list.add(value);
            qualityValues.add(value);
        }
        return list;
    }

    /**
     * Only the static reference is dropped. The old instance keeps its lists, and anyone still
     * holding it keeps seeing that data. The next getInstance starts from empty state.
     */
    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }
}
