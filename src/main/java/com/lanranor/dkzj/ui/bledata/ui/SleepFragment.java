/*
 * Shows sleep records that arrive as string broadcasts on the hosting activity, switching between
 * a list view and a header summary when the detail row is tapped. Each accepted broadcast goes
 * through handleSleepData into the shared SleepDataManager singleton, which parses it and
 * periodically fills the list and summary widgets. Day-selection events from EventBus wipe that
 * singleton's collected data, so the receiver, tap handler and event handler all share its state.
 * createView must run before initListeners and handleSleepData, since it binds every widget and
 * registers both the receiver and the EventBus subscription that onDestroy later releases.
 */
package com.lanranor.dkzj.ui.bledata.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import sleep.ConnectionHelper;
import sleep.SleepDataManager;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DayInfo;
import com.lanranor.dkzj.info.SleepInfo;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.app.utils.ToastUtils;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.view.MySleepLevelView2;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SleepFragment extends BaseFragment {
	/**
	 * True while the list is shown and the header is hidden; it starts false, matching the hidden
	 * list and header.
	 */
	private boolean expanded;
	private ListView sleepListView;
	private TextView sleepStartTimeView, sleepEndTimeView, totalTimeView, deepTimeView, sleepTimeView, noSleepTimeView;
	private LinearLayout detailLayout;
	private ImageView expandIcon;
	private LinearLayout headLayout;
	private RoundCornerProgressBar deepProgressBar, sleepProgressBar, progressBar;
	private MySleepLevelView2 sleepLevelView;
	/**
	 * The filter also admits three connection actions, but only the data action is acted on; the
	 * others arrive and are ignored.
	 */
	private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("dongkang.ACTION_DATA_AVAILABLE".equals(action)) {// 接受数据
					String data = intent.getStringExtra("DATA");
					if (data != null) {
						handleSleepData(data);
					}
				}
			}
		}
	};

	@Override
	protected View createView() {
		// Registering here pairs with the unregister in onDestroy, so events reach
		// onEventMainThread for the fragment's whole life.
		EventBus.getDefault().register(this);
		rootView = View.inflate(getActivity(), R.layout.fragment_sleep, null);
		sleepListView = (ListView) rootView.findViewById(R.id.list_sleep);
		// 注册接受数据广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(dataReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(dataReceiver, createIntentFilter());
		}
		sleepTimeView = (TextView) rootView.findViewById(R.id.tv_sleep_time);
		sleepStartTimeView = (TextView) rootView.findViewById(R.id.tv_sleep_start_time);
		sleepEndTimeView = (TextView) rootView.findViewById(R.id.tv_sleep_end_time);
		deepTimeView = (TextView) rootView.findViewById(R.id.tv_deep_time);
		totalTimeView = (TextView) rootView.findViewById(R.id.tv_time);
		noSleepTimeView = (TextView) rootView.findViewById(R.id.tv_no_sleep_time);
		sleepLevelView = (MySleepLevelView2) rootView.findViewById(R.id.sleep_view);
		deepProgressBar = (RoundCornerProgressBar) rootView.findViewById(R.id.pb_deep_progress);
		sleepProgressBar = (RoundCornerProgressBar) rootView.findViewById(R.id.pb_sleep_progress);
		progressBar = (RoundCornerProgressBar) rootView.findViewById(R.id.pb_progress);
		detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_sleep_detail);
		expandIcon = (ImageView) rootView.findViewById(R.id.iv_expand);
		headLayout = (LinearLayout) rootView.findViewById(R.id.ll_head);
		// The header starts hidden and appears only through expand.
		headLayout.setVisibility(View.GONE);
		return rootView;
	}

	private static IntentFilter createIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("dongkang.ACTION_GATT_CONNECTED");
		intentFilter.addAction("dongkang.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("dongkang.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("dongkang.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping flips the state: when the list is showing, expand hides it and shows the
				// header. When it is hidden, the list opens only if the manager holds data;
				// otherwise a toast appears.
				if (expanded) {
					expand();
				} else {
					if (SleepDataManager.getInstance().isEmpty) {
						ToastUtils.showShortToast(activity, "暂时没有睡眠数据");
						return;
					}
					collapse();
				}
			}
		});
	}

	/**
	 * Shows the list, hides the header and marks the state as expanded; the arrow points up.
	 */
	private void collapse() {
		expanded = true;
		headLayout.setVisibility(View.GONE);
		sleepListView.setVisibility(View.VISIBLE);
		expandIcon.setImageResource(R.drawable.more_up);
	}

	/**
	 * Public, so outside code can reset the fragment to the header view with a down arrow.
	 */
	public void expand() {
		this.expanded = false;
		headLayout.setVisibility(View.VISIBLE);
		sleepListView.setVisibility(View.GONE);
		expandIcon.setImageResource(R.drawable.more_down);
	}

	private void handleSleepData(final String data) {
		// Sleep data is parsed only while the connection helper runs no sync; chunks arriving
		// during a sync are dropped, not queued.
		if(!ConnectionHelper.getInstance(activity).syncing){
			SleepDataManager sleepDataManager = SleepDataManager.getInstance();
			List<SleepInfo> sleeps = sleepDataManager.parseSleepData(data, headLayout);
			// The list and summary refresh only when the running parse count is a multiple of 96.
			// With counts 95, 96 and 97, only 96 triggers a redraw, and a count of 0 would also
			// pass.
			if ((sleepDataManager.getParseCount() % 96) == 0) {
				sleepDataManager.showSleepList(activity, sleepListView, headLayout, sleeps);
				sleepDataManager.showSleepSummary(sleepStartTimeView, sleepEndTimeView, sleepTimeView, deepTimeView, totalTimeView, noSleepTimeView, deepProgressBar, sleepProgressBar, progressBar, activity, sleepLevelView, sleeps);
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (dataReceiver != null) {
			activity.unregisterReceiver(dataReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 点击日期条目时清空已解析的睡眠数据, position为100时收起列表
	 */
	public void onEventMainThread(DayInfo dayInfo) {
		// The manager is a singleton, so clearing its lists and totals here affects whatever parse
		// is under way.
		SleepDataManager sleepDataManager = SleepDataManager.getInstance();
		int position=dayInfo.getPosition();
		LogUtils.logError("点击的条目 ===",position+"");
		sleepDataManager.sleepBlocks.clear();
		sleepDataManager.qualityValues.clear();
		sleepDataManager.sleepInfos.clear();
		sleepDataManager.sumSleepTime = 0;
		sleepDataManager.totalTime = 0;
		sleepDataManager.timeSlots.clear();
		// Setting isEmpty makes the next tap on the detail row show the toast instead of the list,
		// until parsing clears it.
		if(position == 100){
			expanded = false;
			expandIcon.setImageResource(R.drawable.more_down);
			sleepListView.setVisibility(View.GONE);
			sleepDataManager.isEmpty = true;
			headLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		String className=this.getClass().getName();
		// The page name is the class name, so onPageStart and onPageEnd in onPause match up for
		// the analytics timing.
		MobclickAgent.onPageStart(className);
		LogUtils.logError("友盟开始fragment"+className,"onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		String className=this.getClass().getName();
		MobclickAgent.onPageEnd(className);
		LogUtils.logError("友盟结束fragment"+className,"onPause");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This runs on every view teardown, before onDestroy removes the receiver, so the manager
		// is reset while broadcasts can still arrive.
		SleepDataManager.getInstance().clearInstance();
	}

	public boolean isExpanded(){
		return expanded;
	}
}
