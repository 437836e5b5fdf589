/*
 * Lists a user's health habits, fetched by a POST carrying the user id, and opens the check-in
 * screen for a tapped habit. The same loadHabits request serves the first load and
 * pull-to-refresh, and each reply, success or failure, stops the refresh spinner and dismisses the
 * loading dialog. The activity stays registered with EventBus for its lifetime. A HabitEvent
 * reporting a check-in marks the last tapped habit, remembered in clickedPosition, as checked and
 * redraws only that row.
 */
package com.lanranor.dkzj.ui_new.userdata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.AbstractRecyclerAdapter;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.HabitEvent;
import com.lanranor.dkzj.info_new.UserHablitInfo;
import com.lanranor.dkzj.ui_new.adapter.group.HabitListAdapter;
import com.lanranor.dkzj.ui_new.letter.Punch3Activity;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看用户健康习惯列表
 */
public class HealthHabitListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbstractRecyclerAdapter.OnItemClickListener {

    private ImageView backButton;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private String userId;
    private List<UserHablitInfo.BodyBean> habits;
    private LoadingDialog loadingDialog;
    private HabitListAdapter habitAdapter;
    /**
     * Index of the last tapped habit, used when its HabitEvent comes back.
     */
    private int clickedPosition;//点击item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_habit);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        // Registered here and unregistered in onDestroy, so HabitEvent reaches onEventMainThread
        // while the screen exists.
        EventBus.getDefault().register(this);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_habit);
        recyclerView = (RecyclerView) findView(R.id.id_recycle_habit);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);

        titleView.setText("健康习惯");
    }

    private void initData() {
        userId = getIntent().getStringExtra("userId");
        loadingDialog = LoadingDialog.create(this);
        habits = new ArrayList<>();

        loadingDialog.show();
        loadHabits();
    }

    private void loadHabits() {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", userId);
        LogUtils.logError("健康习惯列表url", "http://service.example/mavin/habitList.htm");
        NetworkRequest.postWithParams(this, "http://service.example/mavin/habitList.htm", param, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String stringInfo) {
                LogUtils.logError("健康习惯列表info", stringInfo);
                UserHablitInfo info = JsonUtils.fromJson(stringInfo, UserHablitInfo.class);
                // A null parse result or a non-success status leaves any list already shown in
                // place; the empty view appears only if nothing was loaded.
                if (info == null) {
                    LogUtils.logError("健康习惯列表info", "JSON解析失败");
                    showEmptyState();
                } else if ("1".equals(info.status) && info.body != null) {
                    showHabits(info.body);
                } else {
                    showEmptyState();
                    ToastUtils.showShortToast(HealthHabitListActivity.this, info.msg);
                }
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String message) {
                LogUtils.logError("健康习惯列表info", ex.getMessage());
                ToastUtils.showShortToast(HealthHabitListActivity.this, message);
                showEmptyState();
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    private void showHabits(List<UserHablitInfo.BodyBean> body) {
        // Each successful reply replaces the list and adapter. An empty list gets the default
        // empty view, and the adapter, though not attached, still receives the click listener.
        habits = body;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        habitAdapter = new HabitListAdapter(this, habits);
        if (habits == null || habits.isEmpty())
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        else
            recyclerView.setAdapter(habitAdapter);
        habitAdapter.setOnItemClickListener(this);
    }

    private void showEmptyState() {
        if (habits == null || habits.isEmpty()) {
            ViewUtils2.setupRecyclerView(this, recyclerView, "", 0);
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads after 500 ms through the same request as the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHabits();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.logError(tag + " onItemClick", "" + position);
        // Taps beyond the list, or before any list exists, are ignored.
        if (habits == null || position >= habits.size())
            return;
        clickedPosition = position;
        UserHablitInfo.BodyBean body = habits.get(position);
        openActivity(Punch3Activity.class, new String[]{"hId", "" + body.hId, "title", body.name, "uid", userId});
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread. Only a checked
     * event changes anything: it sets checkStatus to 1 on the habit at clickedPosition and redraws
     * that single row.
     */
    public void onEventMainThread(HabitEvent event) {
        if (event.isCheck() && habits != null) {
            UserHablitInfo.BodyBean body = habits.get(clickedPosition);
            body.checkStatus = 1;
            habits.set(clickedPosition, body);
            habitAdapter.notifyItemChanged(clickedPosition);
        }
    }
}
