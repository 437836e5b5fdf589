/*
 * Shows the day's step statistics, chart and run list for a Bluetooth wristband, and drives the
 * band over a BLE service. On start it connects to the saved device address. Broadcasts from the
 * GATT service report the connection and deliver raw data strings, and those strings are parsed by
 * the shared ConnectionHelper singleton. A main-thread Handler sequences the commands: after
 * services are discovered it calibrates the time once, and when a DayInfo event arrives it
 * requests data for that position. The helper's flags (syncing, autoSync, dataLoaded,
 * requestRealtime) decide which totals are shown and when the loading dialog closes.
 */
package com.lanranor.dkzj.ui.bledata.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sleep.BleServiceManager;
import sleep.ConnectionHelper;

import com.github.mikephil.charting.charts.LineChart;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DayInfo;
import com.lanranor.dkzj.info.StepInfo;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.app.utils.SpUtils;
import com.app.utils.LoadingWordDialog;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.view.CircleProgressBar;
import com.lanranor.dkzj.view.FontTextView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExerciseFragment extends BaseFragment {
    private ImageView expandIcon;
    private ListView runListView;
    private LinearLayout timeLayout, stepLayout;
    private View divider;
    private RelativeLayout rbpLayout;
    private LineChart stepChart;
    private View headView, fontView;
    /**
     * True while the run list replaces the summary views; only expandDetail and collapseDetail
     * change it, and onClick and isExpanded read it.
     */
    private boolean expanded = false;
    private LinearLayout stepDetailLayout;
    private CircleProgressBar progressBar;
    private FontTextView stepNumText;
    private TextView distanceText, calorieText;
    private BleServiceManager bleCommander;
    private BluetoothLeService bluetoothLeService;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private String deviceAddress;
    /**
     * Set true when GATT services are discovered and false on disconnect; message 1 only sends the
     * time command while this is true.
     */
    private boolean connected = false;
    /**
     * Lets the time command go out at most once: it is cleared after the first send, or by any
     * DayInfo event other than position 100, so later reconnects skip calibration.
     */
    private boolean isCheckTime = true;
    private TextView syncTimeText;
    /**
     * Bound to the main looper, so dialog and view work from broadcasts and events runs on the UI
     * thread. Message 1 follows a connection; message 2 carries a DayInfo position in arg1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ConnectionHelper helper = ConnectionHelper.getInstance(activity);
            if (msg.what == 1) {
                if (connected) {
                    // The dialog lives on the helper singleton, so it is created lazily on first
                    // use and made non-cancelable while a command is pending.
                    if (helper.loadingDialog == null) {
                        helper.loadingDialog = new LoadingWordDialog(getActivity());
                        helper.loadingDialog.setCancelable(false);
                    }
                    LogUtils.logError("isCheckTime==", isCheckTime + "");
                    if (isCheckTime) {
                        helper.loadingDialog.showWord("正在校准时间...");
                        bleCommander.sendTimeCommand("01");
                        isCheckTime = false;
                    }
                } else {
                    helper.loadingDialog.dismiss();
                    return;
                }
            } else if (msg.what == 2) {
                // Position 0 sends header "09" with argument "0" and turns on autoSync. Any other
                // position sends "43" with the position as a decimal string, for example 3 gives
                // ("43", "3").
                int position = msg.arg1;
                if (isActivityAlive()) {
                    helper.loadingDialog.show();
                    helper.loadingDialog.showWord("正在加载数据...");
                }
                if (position == 0) {
                    // These flags are reset before the command is sent, so the packets that follow
                    // are handled by handleStepData as a new load.
                    helper.syncing = false;
                    helper.autoSync = true;
                    helper.dataLoaded = false;
                    bleCommander.sendHeaderCommand("09", "0");
                } else {
                    helper.syncing = false;
                    helper.autoSync = false;
                    helper.dataLoaded = false;
                    bleCommander.sendHeaderCommand("43", position + "");
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected View createView() {
        // Needed for onEventMainThread(DayInfo) to be delivered; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        rootView = View.inflate(activity, R.layout.fragment_exercise, null);
        expandIcon = (ImageView) rootView.findViewById(R.id.iv_expand);
        runListView = (ListView) rootView.findViewById(R.id.listview_run);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.ll_time);
        stepLayout = (LinearLayout) rootView.findViewById(R.id.ll_bushu);
        divider = rootView.findViewById(R.id.id_view);
        rbpLayout = (RelativeLayout) rootView.findViewById(R.id.rl_rbp);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.cpb);
        stepNumText = (FontTextView) rootView.findViewById(R.id.tv_step_num);
        distanceText = (TextView) rootView.findViewById(R.id.tv_distance);
        calorieText = (TextView) rootView.findViewById(R.id.tv_calorie);
        stepChart = (LineChart) rootView.findViewById(R.id.chart1);
        headView = rootView.findViewById(R.id.view_head);
        fontView = rootView.findViewById(R.id.view_font);
        stepDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_step_detail);
        syncTimeText = (TextView) rootView.findViewById(R.id.tv_tongbu_time);

        bleCommander = BleServiceManager.getInstance();
        bleCommander.setContext(activity);
        bluetoothLeService = bleCommander.getService();
        LogUtils.logError("bluetoothLeService5====", bluetoothLeService + "");

        // Registered on the activity rather than the view, so it keeps receiving until onDestroy
        // unregisters it.
        activity.registerReceiver(gattReceiver, createIntentFilter());

        // 样式化progressBar
        ConnectionHelper.getInstance(activity).styleProgressBar(progressBar);
        return rootView;
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Takes the raw DATA string from a broadcast. The helper parses it and updates the chart, then
     * this method picks which totals to display and whether loading is finished.
     */
    private void handleStepData(String action) {
        ConnectionHelper helper = ConnectionHelper.getInstance(activity);
        List<StepInfo> infos = helper.handleNotify(action, stepChart);

        // Once data is loaded, live totals are shown. With no data at all and no auto sync
        // running, the stats are zeroed instead.
        if (helper.dataLoaded) {
            helper.updateStatsViews(stepNumText, distanceText, calorieText, progressBar, helper.realtimeSteps, helper.calories, helper.distance);
        } else {
            if (!helper.hasData) {
                if (!helper.autoSync) {
                    helper.updateStatsViews(stepNumText, distanceText, calorieText, progressBar, 0, "0.00", "0.00");
                }
            }
        }
        LogUtils.logError("43指令返回的数据条数=", helper.packetCount + "");
        // Only packet counts that are a multiple of 97 enter this block. packetCount is reset to 1
        // on each DayInfo event, so counts 97 and 194 enter and count 1 does not.
        if (helper.packetCount % 97 == 0) {
            if (!helper.autoSync) {
                if (helper.requestRealtime) {
                    LogUtils.logError("2 总步数==", helper.historySteps + " ; 总卡路里==" + helper.historyCalories + " ; 总距离==" + helper.historyDistance);
                    DecimalFormat df = new DecimalFormat("#.##");
                    String caloriesText = df.format(helper.historyCalories);
                    DecimalFormat df2 = new DecimalFormat("#.##");
                    // The stored distance is divided by 1000 and formatted with at most two
                    // decimals, so 1234 gives "1.23" and 1500 gives "1.5", because "#.##" drops
                    // trailing zeros.
                    String distanceValue = df2.format(helper.historyDistance / 1000.0F);
                    helper.updateStatsViews(stepNumText, distanceText, calorieText, progressBar, helper.historySteps, caloriesText, distanceValue);
                }
            }

            // requestRealtime is cleared here, so the chart and list are rebuilt and the dialog
            // dismissed once per request.
            if (!helper.syncing) {
                if (helper.requestRealtime) {
                    helper.showExerciseInfo(stepChart, runListView, infos);
                    helper.requestRealtime = false;
                    helper.loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Two of these actions have no case in onReceive, so matching broadcasts pass through the
     * switch without effect.
     */
    private static IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dongkang.ACTION_GATT_CONNECTED");
        intentFilter.addAction("dongkang.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("dongkang.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("dongkang.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("dongkang.EXTRA_DATA");
        return intentFilter;
    }

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            switch (action) {
                case "dongkang.ACTION_GATT_SERVICES_DISCOVERED":
                    // The connection is already up, so the pending delayed connect attempt is
                    // cancelled. Message 1 then waits 500 ms before calibrating the time.
                    handler.removeCallbacks(connectRunnable);
                    connected = true;
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 500);
                    break;
                case "dongkang.ACTION_GATT_DISCONNECTED":
                    // Reconnects only if an address was saved and autoReconnect is still true; a
                    // DayInfo event with position 100 turns autoReconnect off.
                    connected = false;
                    if (!TextUtils.isEmpty(deviceAddress)) {
                        if (autoReconnect) {
                            connectDevice(deviceAddress);
                        }
                    }

                    break;
                case "dongkang.ACTION_DATA_AVAILABLE":
                    final String data = intent.getStringExtra("DATA");
                    if (data != null) {
                        handleStepData(data);
                    }
                    break;
            }
        }
    };
    private boolean hasStepData = false;


    /**
     * Reads the saved device address from preferences. The connect attempt and the sync-time label
     * happen only while the Bluetooth adapter is enabled.
     */
    @Override
    protected void initViews() {
        bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        deviceAddress = SpUtils.getString("deviceAddress", "", activity);

        bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter.isEnabled()) {
            if (!TextUtils.isEmpty(deviceAddress)) {
                // The connect attempt is delayed 200 ms and can be cancelled by removeCallbacks
                // once services are discovered.
                handler.postDelayed(connectRunnable, 200);
            }

            // This label is replaced at once by the prefixed text below. Minutes are zero-padded
            // by hand (9:05 gives hour 9 and minutes "05"), while the hour stays unpadded.
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");
            String timeString = time.format(new Date());
            syncTimeText.setText(timeString);
            Calendar cal = Calendar.getInstance();
            int hours = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            if (minutes < 10) {
                syncTimeText.setText("同步时间" + hours + ":0" + minutes);
            } else {
                syncTimeText.setText("同步时间" + hours + ":" + minutes);
            }
        }
    }

    /**
     * Shows the shared loading dialog before connecting, but only while the activity is still
     * alive.
     */
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityAlive()) {
                ConnectionHelper.getInstance(activity).loadingDialog.show();
                connectDevice(deviceAddress);
            }
        }
    };
    private boolean autoReconnect = true;

    /**
     * The dialog text is changed before the checks, so it reads "connecting" even when the address
     * is empty. The sendRaw call runs on the UI thread and its result is only logged.
     */
    private void connectDevice(final String deviceAddress) {
        ConnectionHelper.getInstance(activity).loadingDialog.showWord("正在连接手环...");
        if (bleCommander != null && !TextUtils.isEmpty(deviceAddress) && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logError("健康 connectDevice", bleCommander.sendRaw(deviceAddress) + "");
                }
            });
        }
    }

    /**
     * Tapping the step-detail row toggles between the summary view and the run list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_step_detail:
                if (expanded) {
                    collapseDetail();
                } else {
                    expandDetail();
                }
                break;
        }
    }

    @Override
    public void initListeners() {
        stepDetailLayout.setOnClickListener(this);
    }

    /**
     * Hides the summary, chart and header and shows the run list; collapseDetail reverses every
     * one of these changes.
     */
    private void expandDetail() {
        expanded = true;
        runListView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        stepLayout.setVisibility(View.GONE);
        rbpLayout.setVisibility(View.GONE);
        stepChart.setVisibility(View.GONE);
        headView.setVisibility(View.GONE);

        fontView.setVisibility(View.VISIBLE);
        expandIcon.setImageResource(R.drawable.more_up);
    }

    public void collapseDetail() {
        expanded = false;
        timeLayout.setVisibility(View.VISIBLE);
        stepLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        rbpLayout.setVisibility(View.VISIBLE);
        stepChart.setVisibility(View.VISIBLE);
        runListView.setVisibility(View.GONE);
        fontView.setVisibility(View.GONE);
        headView.setVisibility(View.VISIBLE);
        expandIcon.setImageResource(R.drawable.more_down);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (gattReceiver != null) {
            activity.unregisterReceiver(gattReceiver);
        }

        super.onDestroy();
    }

    private int currentPosition;

    /**
     * EventBus calls this on the main thread. Every event sets requestRealtime, so the next batch
     * that passes the multiple-of-97 check redraws the chart and list.
     */
    public void onEventMainThread(DayInfo event) {
        ConnectionHelper helper = ConnectionHelper.getInstance(activity);
        currentPosition = event.getPosition();
        helper.requestRealtime = true;
        // Position 100 clears all totals and chart data, zeroes the stats views, redraws an empty
        // chart and stops automatic reconnects, without sending any command.
        if (currentPosition == 100) {
            SpUtils.saveInt("STEPNUM", 0, activity);
            helper.historySteps = 0;
            helper.historyCalories = 0;
            helper.historyDistance = 0;
            helper.stepInfos.clear();
            helper.chartTimes.clear();
            helper.chartSteps.clear();
            helper.packetCount = 1;
            helper.updateStatsViews(stepNumText, distanceText, calorieText, progressBar, 0, "0", "0");
            helper.chartHelper.setupChart(activity, stepChart, helper.chartTimes, helper.chartSteps);
            helper.autoSync = true;
            helper.needLastTimeCheck = true;
            hasStepData = false;
            autoReconnect = false;
        } else {
            // Other positions queue message 2 for 500 ms later and reset the accumulators, so the
            // requested data builds up from zero starting at packet count 1.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = currentPosition;
            handler.sendMessageDelayed(msg, 500);
            isCheckTime = false;
            if (isActivityAlive()) {
                ConnectionHelper.getInstance(activity).loadingDialog.show();
            }
            helper.historySteps = 0;
            helper.historyCalories = 0;
            helper.historyDistance = 0;
            helper.stepInfos.clear();
            helper.chartTimes.clear();
            helper.chartSteps.clear();
            helper.packetCount = 1;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        String CLAZZ_NAME = getClass().getName();
        // Page start and end are paired in onResume and onPause under the class name for Umeng
        // analytics.
        MobclickAgent.onPageStart(CLAZZ_NAME);
        LogUtils.logError("友盟开始fragment" + CLAZZ_NAME, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        String CLAZZ_NAME = getClass().getName();
        MobclickAgent.onPageEnd(CLAZZ_NAME);
        LogUtils.logError("友盟结束fragment" + CLAZZ_NAME, "onPause");
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs when the view is destroyed, but the receiver and EventBus registration remain
        // until onDestroy. Later broadcasts or events can still reach
        // ConnectionHelper.getInstance.
        ConnectionHelper.getInstance(activity).clearInstance();
    }
}
