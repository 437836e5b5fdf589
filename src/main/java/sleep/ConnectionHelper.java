/*
 * Runs the device data flow for one Activity: it reacts to hex notifications, sends the next BLE
 * command through BleServiceManager, builds hourly chart data and a per-slot step list, and
 * uploads history to the server. handleNotify is the entry point: a 01 reply triggers a 09
 * realtime request, a parsed 09 reply may trigger a 43 history request, and 43 replies go either
 * to the chart path or, while syncing is true, to the upload queue. When history ends, the
 * server's last upload time sets pendingDays, and a confirm dialog starts the sync. Each accepted
 * upload decrements pendingDays and requests the next day until none remain. All state lives in
 * fields of one shared instance, changed from BLE, network and dialog callbacks.
 */
package sleep;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.LastTimeInfo;
import com.lanranor.dkzj.info.StepInfo;
import com.lanranor.dkzj.ui.adapter.ExerciseStepAdapter;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingWordDialog;
import com.app.utils.LogUtil;
import com.app.utils.ConfirmDialog;
import com.lanranor.dkzj.view.CircleProgressBar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConnectionHelper {
    private Activity activity;
    public String calories;
    public BleServiceManager bleCommander;
    public LineChartHelper chartHelper;
    public List<Integer> chartSteps;
    public List<Integer> chartTimes;
    private int dayIndex;
    public float historyCalories;
    public float historyDistance;
    public int historySteps;
    /**
     * Static singleton. It keeps the Activity from the first getInstance call until clearInstance,
     * and later arguments are ignored.
     */
    private static ConnectionHelper instance;
    private long calibrateStartMillis;
    public String distance;
    public boolean autoSync;
    public boolean dataLoaded;
    public boolean hasData;
    public boolean firstLoad;
    public String lastUploadTime;
    public LoadingWordDialog loadingDialog;
    public boolean needLastTimeCheck;
    /**
     * Counts f0 packets across both the history and sync paths. It starts at 1 so that the 96th
     * packet sees 96, and this class only ever increments it.
     */
    public int packetCount;
    public List<String> pendingJson;
    public int realtimeSteps;
    public boolean requestRealtime;
    public List<StepInfo> stepInfos;
    public ExerciseStepAdapter stepAdapter;
    /**
     * Running step total for the current hour. accumulateHourlySteps fills it slot by slot and
     * resets it after each fourth slot.
     */
    public int stepAccumulator;
    public boolean syncing;
    private ConfirmDialog syncDialog;
    /**
     * Days still to sync, from 0 to 29. applyLastTimeInfo sets it, each accepted upload decrements
     * it, and it is also sent as the argument of the 43 command.
     */
    private long pendingDays;

    private ConnectionHelper(Activity act) {
        syncing = false;
        packetCount = 1;
        autoSync = true;
        pendingDays = 0L;
        firstLoad = true;
        historySteps = 0;
        historyCalories = 0.0F;
        historyDistance = 0.0F;
        stepAccumulator = 0;
        dataLoaded = false;
        hasData = true;
        // Stays true until the server returns a last upload time, so the history path keeps asking
        // for one.
        needLastTimeCheck = true;
        requestRealtime = true;
        bleCommander = BleServiceManager.getInstance();
        chartHelper = LineChartHelper.getInstance();
        loadingDialog = new LoadingWordDialog(act);
        loadingDialog.setCancelable(false);
        activity = act;
        pendingJson = new ArrayList<>();
        chartTimes = new ArrayList<>();
        chartSteps = new ArrayList<>();
        stepInfos = new ArrayList<>();
    }

    public static ConnectionHelper getInstance(Activity act) {
        if (instance == null) {
            // The Activity is captured only on this first call, and it also backs the loading
            // dialog the constructor creates.
            instance = new ConnectionHelper(act);
        }
        return instance;
    }

    public int getPacketCount() {
        return packetCount;
    }

    // Fetches the last upload time from server to determine sync start date
    private void fetchLastTime() {
        // Without a connection nothing is requested, so needLastTimeCheck stays true and the next
        // end marker or 96th packet asks again.
        if (!NetworkChecker.isConnected(activity)) {
            ToastUtils.showShortToast(activity, "网络不给力");
        } else {
            // The uid comes from shared preferences, defaults to 0, and is sent as a query
            // parameter.
            String uid = "" + SpUtils.getLong("uid", 0, activity);
            String url = "http://health.example/json/checkhardWare.htm?uid=" + uid;
            LogUtil.logError("健康数据最后上传时间接口 url==", url);
            NetworkRequest.post(activity, url, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String json) {
                    Log.e("健康数据最后上传时间 result==", json);
                    LogUtil.logError("健康数据最后上传时间 result==", json);
                    LastTimeInfo info = JsonUtils.fromJson(json, LastTimeInfo.class);
                    if (info == null) {
                        LogUtil.logError("getLastTimeInfo", "JSON解析错误");
                    } else if ("1".equals(info.status)) {
                        applyLastTimeInfo(info);
                        needLastTimeCheck = false;
                    } else {
                        ToastUtils.showShortToast(activity, "" + info.msg);
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    LogUtil.logError("健康数据最后上传时间", "" + e);
                    ToastUtils.showShortToast(activity, msg);
                }
            });
        }
    }

    private void applyLastTimeInfo(LastTimeInfo info) {
        // A missing or empty body leaves pendingDays unchanged and shows no dialog.
        if (info.body != null && info.body.size() > 0) {
            lastUploadTime = info.body.get(0).lastTime;
            Log.e("最后一次上传的时间是 ===", "" + lastUploadTime);
            LogUtil.logError("最后一次上传的时间是 ===", "" + lastUploadTime);
            // A last time of 0 means no earlier upload, so the full 29-day window is synced.
            if ("0".equals(lastUploadTime)) {
                pendingDays = 29L;
            } else {
                // Splits on runs of spaces into a date part and a time part, and only the
                // yyyy-MM-dd part is used. A value with no time part returns early and shows no
                // dialog.
                String[] parts = lastUploadTime.split(" +");
                if (parts.length < 2) {
                    return;
                }
                try {
                    long lastDay = parseDateToDays(parts[0]);
                    long today = parseDateToDays(todayDate());
                    LogUtil.logError("checkLastTimeInfo 今天是 ===", "" + today);
                    LogUtil.logError("checkLastTimeInfo 开始日期是 ===", "" + lastDay);
                    // Example: a last upload dated three days before today gives diff 3, so three
                    // days are synced. A diff of 40 is capped at 29, and a diff of 0 or less
                    // leaves pendingDays at its previous value.
                    long diff = today - lastDay;
                    if (diff >= 1L && diff <= 29L) {
                        pendingDays = diff;
                    } else if (diff > 29L) {
                        pendingDays = 29L;
                    }
                } catch (Exception lastDay) {
                    LogUtil.logError("checkLastTimeInfo 错误", lastDay.getMessage());
                }
            }

            // Only the dialog starts the sync. This method just decides whether to offer it.
            if (pendingDays >= 1L) {
                showSyncDialog();
            }
        }
    }

    // Handles incoming BLE notify data and routes by command prefix (01/09/43)
    public List<StepInfo> handleNotify(String hex, LineChart chart) {
        // Every branch returns the shared stepInfos list, so callers see the records
        // parseHistoryRecord appends. hex needs at least two characters, or substring throws.
        List<StepInfo> result = stepInfos;
        String prefix = hex.substring(0, 2);
        if ("01".equals(prefix)) {
            // Marks the start time, then immediately requests realtime data with command 09.
            calibrateStartMillis = System.currentTimeMillis();
            LogUtil.logError("校准时间指令返回的数据 ===", hex);
            loadingDialog.showWord("正在实时计步...");
            if (bleCommander != null) {
                bleCommander.sendHeaderCommand("09", "0");
            }
        } else if ("09".equals(prefix)) {
            LogUtil.logError("实时数据指令返回的数据 ===", hex);
            // With autoSync off, a 09 reply is ignored and no history request follows.
            if (!autoSync) {
                return result;
            }
            handleRealtimeSteps(hex);
            // This class never clears requestRealtime, so every 09 reply sends another 43 request.
            if (requestRealtime) {
                bleCommander.sendHeaderCommand("43", "0");
            }
        } else if ("43".equals(prefix)) {
            // The dialog's OK button sets syncing, so during a sync the same 43 replies feed the
            // upload queue instead of the chart.
            if (syncing) {
                handleSyncPacket(hex);
            } else {
                result = handleHistoryPacket(hex, chart);
            }
        }
        return result;
    }

    // Logs daily totals (00 type) and daily distance/duration (01 type), then requests the next day
    private void handleInfoPacket(String hex) {
        LogUtil.logError("07 getInfo", hex);
        String typeCode = hex.substring(2, 4);
        if (typeCode.equals("00")) {
            String totalSteps = hex.substring(12, 18);
            String caloriesHex = hex.substring(24, 30);
            Integer intCalories = Integer.valueOf(caloriesHex, 16);
            LogUtil.logError("总步数=", totalSteps + " ;卡路里==" + caloriesHex);
            Integer intSteps = Integer.valueOf(totalSteps, 16);
            LogUtil.logError("第 " + dayIndex + " 天 ;总步数=", intSteps + " ;卡路里==" + (double) intCalories / 100.0D);
        } else if (typeCode.equals("01")) {
            long nowMillis = System.currentTimeMillis();
            LogUtil.logError("第 " + dayIndex + "天 ;end_time", nowMillis + "");
            LogUtil.logError("第 " + dayIndex + "天  ;时间差==", nowMillis - calibrateStartMillis + "");
            String distanceHex = hex.substring(12, 18);
            Integer distanceVal = Integer.valueOf(distanceHex, 16);
            String caloriesHex = hex.substring(24, 30);
            distanceHex = hex.substring(18, 22);
            Integer caloriesVal = Integer.valueOf(distanceHex, 16);
            DecimalFormat df = new DecimalFormat("0.0");
            String formattedDistance = df.format((double) distanceVal.intValue() / 100.0D);
            LogUtil.logError("第 " + dayIndex + "天  ;距离=", formattedDistance + " ;运动时间==" + caloriesVal);
            dayIndex++;
            if (dayIndex <= 29) {
                bleCommander.sendHeaderCommand("07", "" + dayIndex);
            }
        }
    }

    // Queues sync packets for upload, batches by 96 packets
    private void handleSyncPacket(String hex) {
        // Replies that arrive when no days are pending are dropped.
        if (pendingDays < 1L) {
            return;
        }
        String packetHex = hex.substring(2, 4);
        // f0 packets are queued as raw hex strings. Because packetCount starts at 1, the 96th f0
        // packet uploads the whole queue, this packet included, as a JSON array, and so does every
        // further 96th. The queue is cleared only after a successful upload.
        if ("f0".equals(packetHex)) {
            pendingJson.add(hex);
            if (packetCount % 96 == 0) {
                String json = (new Gson()).toJson(pendingJson);
                uploadJson(json);
            }
            packetCount++;
        } else if ("ff".equals(packetHex)) {
            // An ff packet is uploaded alone as a one-element array built from the reply text, and
            // pendingJson is left untouched.
            String noData = "[\"" + hex + "\"]";
            LogUtil.logError("没有数据msg ====", noData);
            uploadJson(noData);
        }
    }

    // Parses realtime step data: hex chars 2-8 steps, 14-20 calories, 20-26 distance
    private void handleRealtimeSteps(String hex) {
        LogUtil.logError("实时运动数据 info  ", hex);
        // Unlike history records, these fields are read big-endian with no byte swap. A steps
        // field of 002710 gives 10000, and a calories field of 0003e8 gives 1000 / 100 = 10. hex
        // needs at least 26 characters.
        String hexSteps = hex.substring(2, 8);
        String hexCalories = hex.substring(14, 20);
        String hexDistance = hex.substring(20, 26);
        realtimeSteps = Integer.parseInt(hexSteps, 16);
        float calVal = Integer.parseInt(hexCalories, 16);
        DecimalFormat calFormat = new DecimalFormat("#.##");
        calories = calFormat.format(calVal / 100.0F);
        float distVal = Integer.parseInt(hexDistance, 16);
        DecimalFormat distFormat = new DecimalFormat("#.##");
        distance = distFormat.format(distVal / 100.0F);
        dataLoaded = true;
        long nowMillis = System.currentTimeMillis();
        Date nowDate = new Date(nowMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String dateStr = dateFormat.format(nowDate);
        // The step count and today's date, in the yyyy年MM月dd日 pattern, are saved to preferences on
        // every realtime reply.
        SpUtils.saveInt("STEPNUM", realtimeSteps, activity);
        SpUtils.saveString("Day_Mon_Year", dateStr, activity);
        loadingDialog.showWord("正在加载数据...");
    }

    // Routes history data packets: f0=record, ff=end of data (clears and redraws the chart)
    private List<StepInfo> handleHistoryPacket(String hex, LineChart chart) {
        String packetType = hex.substring(2, 4);
        if ("f0".equals(packetType)) {
            LogUtil.logError("43指令获取到的运动数据", hex);
            parseHistoryRecord(hex);
            hasData = true;
            // With autoSync on and the check still pending, the 96th packet asks for the server
            // time before the ff end marker. Since the count is compared for equality, this
            // happens at most once.
            if (autoSync && packetCount == 96 && needLastTimeCheck) {
                fetchLastTime();
            }
            packetCount++;
        } else if ("ff".equals(packetType)) {
            if (autoSync && needLastTimeCheck) {
                // Sends a twelve-parameter 23 command, which buildPacket lays out, and then asks
                // the server for the last upload time. needLastTimeCheck stays true until that
                // request succeeds, so every end marker repeats both.
                bleCommander.sendCommand("23", "1", "1", "07", "50", "0", "1", "1", "1", "1", "1", "0");
                fetchLastTime();
            }
            LogUtil.logError("获取到的运动数据", hex);
            chartTimes.clear();
            chartSteps.clear();
            hasData = false;
            chartHelper.setupChart(activity, chart, chartTimes, chartSteps);
            // Dismisses the loading dialog that was shown when the realtime reply arrived.
            loadingDialog.dismiss();
        }
        return stepInfos;
    }

    // Parses a single history record: hex chars 12-14 hold the record type; only "00" records are stored
    private List<StepInfo> parseHistoryRecord(String hex) {
        // Record layout in hex characters: 10-12 is the slot index, 12-14 the type, 14-18
        // calories, 18-22 steps and 22-26 distance. The last three are byte-swapped little-endian
        // fields.
        String recordType = hex.substring(12, 14);
        // Every record goes to the hourly chart first, whatever its type. Only a type 00 record
        // with a positive step count becomes a StepInfo.
        onHourlyPacket(hex, recordType);
        if ("00".equals(recordType)) {
            int hourIndex = Integer.valueOf(hex.substring(10, 12), 16);
            String calStr = formatCalories(hex, 14, 18);
            int steps = parseSteps(hex, 18, 22);
            String distStr = formatDistance(hex, 22, 26);
            if (steps > 0) {
                // Each slot spans 15 units: slot 0x20 (32) gives start 480 and end 495.
                StepInfo info = new StepInfo(hourIndex * 15, hourIndex * 15 + 15, calStr, steps, distStr);
                stepInfos.add(info);
                historySteps += steps;
                // The totals parse the formatted strings back into numbers, so calories carry at
                // most two decimals, as formatCalories produces them.
                historyCalories = (float) ((double) historyCalories + Double.valueOf(calStr));
                historyDistance = (float) ((double) historyDistance + Double.valueOf(distStr));
            }
        }
        return stepInfos;
    }

    // Uploads step data JSON to server
    private void uploadJson(String json) {
        LogUtil.logError("上传数据==", json);
        LogUtil.logError("上传第", pendingDays + "天");
        // The uid defaults to 0 when none is stored.
        long uid = SpUtils.getLong("uid", 0, activity);
        String url = "http://health.example/json/savehardWareV2.htm";
        LogUtil.logError("上传健康数据的接口 ===", url);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid + "");
        params.put("dataJson", json);
        NetworkRequest.postWithParams(activity, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logError("健康数据 info ===", json);
                try {
                    JSONObject resp = new JSONObject(json);
                    String status = resp.getString("status");
                    // Status 1 clears the queue, counts one day as done and requests the next day,
                    // so days upload strictly one after another. Any other status, a parse error
                    // or a network failure stops the chain: the dialog is dismissed and
                    // pendingDays is unchanged.
                    if ("1".equals(status)) {
                        pendingJson.clear();
                        pendingDays--;
                        syncNextBatch();
                    } else {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(activity, resp.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logError("手环上传error", "" + e.getMessage());
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Exception e, String msg) {
                LogUtil.logError("健康数据==", "" + e);
                ToastUtils.showShortToast(activity, msg);
                loadingDialog.dismiss();
            }
        });
    }

    // Continues sync process for the next date batch
    private void syncNextBatch() throws ParseException {
        // Ends the sync when no days remain. Resetting syncing sends later 43 replies back to the
        // chart path.
        if (pendingDays < 1L) {
            syncing = false;
            loadingDialog.showWord("同步完成");
            loadingDialog.dismiss();
        } else {
            Calendar cal = Calendar.getInstance();
            long nowMillis = System.currentTimeMillis();
            Date date = new Date(nowMillis);
            cal.setTime(date);
            // Field 5 is Calendar.DAY_OF_MONTH, so the label names the date pendingDays days
            // before today.
            cal.add(5, (int) (-pendingDays));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String todayStr = sdf.format(cal.getTime());
            // The loading dialog is shown only for the first batch, and only while the Activity is
            // alive. Later batches just change its text.
            if (firstLoad && isActivityAlive()) {
                loadingDialog.show();
                firstLoad = false;
            }
            loadingDialog.showWord("同步 " + todayStr + " 的数据");
            // buildHeaderPacket parses this decimal count as hex, so 12 days is sent as 0x12 and
            // 29 days as 0x29.
            bleCommander.sendHeaderCommand("43", "" + pendingDays);
        }
    }

    // Updates steps, distance, calories views and circle progress
    public void updateStatsViews(TextView stepsText, TextView distText, TextView calText, CircleProgressBar progressBar, int steps, String calStr, String distStr) {
        // distStr and calStr must be numeric strings, or Double.valueOf throws
        // NumberFormatException.
        stepsText.setText(steps + "");
        distText.setText(Double.valueOf(distStr) + "公里");
        calText.setText(Double.valueOf(calStr) + "千卡");
        progressBar.setFirstProgress(steps);
    }

    // Sets up circle progress bar styles and max values
    public void styleProgressBar(CircleProgressBar bar) {
        // A null bar is ignored. The maximum of 10000 is the scale that setFirstProgress in
        // updateStatsViews fills.
        if (bar != null) {
            bar.setMaxProgressWidth(5.0F);
            bar.setMaxProgressColor(activity.getResources().getColor(R.color.char_color5));
            bar.setCanDisplayDot(false);
            bar.setFirstProgressWidth(5.0F);
            bar.setFirstProgressColor(activity.getResources().getColor(R.color.main_color));
            bar.setDotDiameter(14.0F);
            bar.setMaxProgress(10000.0F);
        }
    }

    // Refreshes chart and step adapter list
    public void showExerciseInfo(LineChart chart, ListView listView, List<StepInfo> stepList) {
        // The chart uses the lists accumulateHourlySteps builds, while the list view uses the
        // stepList argument, which callers get from handleNotify.
        LogUtil.logError("setExerciseInfo timeList size", chartTimes.size() + " ;stepList.size=" + chartSteps.size());
        chartHelper.setupChart(activity, chart, chartTimes, chartSteps);
        LogUtil.logError("步数详情集合大小 ===", "" + stepInfos.size());
        stepAdapter = new ExerciseStepAdapter(activity, stepList);
        listView.setAdapter(stepAdapter);
    }

    // Accumulates 15-minute slot steps into hourly chart buckets
    public void onHourlyPacket(String hex, String recordType) {
        // Slots are quarter hours, so slot / 4 is the hour: slot 0x25 (37) falls in hour 9. A
        // record that is not type 00 counts zero steps but still closes the hour when it is the
        // fourth slot.
        int hourIndex = Integer.valueOf(hex.substring(10, 12), 16);
        int steps = 0;
        if (recordType.equals("00")) {
            steps = parseSteps(hex, 18, 22);
        } else if (recordType.equals("ff")) {
            // do nothing
        }

        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(11);
        // With autoSync on, slots in hours later than the current hour are skipped. With it off,
        // slots are counted only when no sync is running.
        if (autoSync) {
            if (hourIndex / 4 > currentHour) {
                return;
            }
            accumulateHourlySteps(hourIndex, steps);
        } else if (!syncing) {
            accumulateHourlySteps(hourIndex, steps);
        }
    }

    private void accumulateHourlySteps(int hourIndex, int steps) {
        stepAccumulator += steps;
        // Slots 3, 7, 11 and so on close an hour. Example: steps 10, 0, 5 and 20 in slots 4 to 7
        // add hour 1 with 35 steps and reset the total.
        if ((hourIndex + 1) % 4 == 0) {
            LogUtil.logError("setChartInfo timeIndex=", hourIndex + "");
            LogUtil.logError("setChartInfo stepNum=", stepAccumulator + "");
            LogUtil.logError("setChartInfo hour=", hourIndex / 4 + "");
            chartTimes.add(hourIndex / 4);
            chartSteps.add(stepAccumulator);
            stepAccumulator = 0;
        }
    }

    // Parses little-endian hex (swaps bytes for proper value)
    public int parseHexLE(String hexStr) {
        // Reads only the first four hex characters and swaps the two bytes, so 3412 becomes 1234,
        // which is 4660. Shorter input throws StringIndexOutOfBoundsException.
        String highByte = hexStr.substring(0, 2);
        String lowByte = hexStr.substring(2, 4);
        StringBuffer sb = new StringBuffer();
        sb.append(lowByte).append(highByte);
        int value = Integer.parseInt(sb.toString(), 16);
        LogUtil.logRuntimeError("low == " + highByte + "up == " + lowByte + " sb =====" + sb.toString());
        return value;
    }

    // Parses calories from hex string with little-endian and divides by 100
    public String formatCalories(String hex, int start, int end) {
        // Example: e803 swaps to 0x03e8 = 1000 and is returned as 10. The pattern drops trailing
        // zeros and keeps at most two decimals.
        double calVal = parseHexLE(hex.substring(start, end));
        LogUtil.logError(" 卡路里 info ==", "" + calVal);
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(calVal / 100.0D);
    }

    // Parses step count from hex substring
    public int parseSteps(String hex, int start, int end) {
        int steps = parseHexLE(hex.substring(start, end));
        LogUtil.logError(" 步数 info ==", "" + steps);
        return steps;
    }

    // Parses distance, multiplies the raw value by 10 and formats it
    public String formatDistance(String hex, int start, int end) {
        // The swapped value is multiplied by 10 before formatting. For example, 0a00 gives 10,
        // then 100, printed as 100 because an int has no fraction.
        int cm = parseHexLE(hex.substring(start, end));
        cm *= 10;
        LogUtil.logError("距离 info ===", cm + " 米");
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(cm);
    }

    private void showSyncDialog() {
        // Created once and reused on later calls, while the click listeners are set again on every
        // show.
        if (syncDialog == null) {
            syncDialog = new ConfirmDialog(activity, "您是否需要同步数据");
        }
        // Skipped when the Activity is finishing or destroyed, or when the dialog is already
        // showing, so repeated server replies do not stack dialogs.
        if (!isActivityAlive() || syncDialog.isShowing()) {
            return;
        }
        syncDialog.show();
        syncDialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // syncing is set before the first request, so the 43 replies it triggers are
                    // routed to handleSyncPacket.
                    syncing = true;
                    syncDialog.dismiss();
                    syncNextBatch();
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtil.logError("showDialog 是否同步 ", e.getMessage());
                }
            }
        });
        syncDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears only the sync flag and leaves pendingDays as computed.
                syncing = false;
                syncDialog.dismiss();
            }
        });
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // Parses date string to day number for comparison
    public long parseDateToDays(String dateStr) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(dateStr);
        // Whole 86,400,000 ms days since the epoch, used only for differences: consecutive dates
        // give values one apart. Parsing uses the default time zone.
        return date.getTime() / 86400000L;
    }

    private String todayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        LogUtil.logError("当前日期 ===", "" + today);
        return today;
    }

    public void clearInstance() {
        // Resets the chart helper's singleton and the step list, then drops the static reference.
        // The next getInstance call then builds a fresh helper bound to the Activity it is given.
        // stepInfos here is this object's list, which is the instance's list when called on the
        // singleton.
        if (instance != null) {
            if (instance.chartHelper != null) {
                instance.chartHelper.clearInstance();
            }
            stepInfos.clear();
            instance = null;
        }
    }
}
