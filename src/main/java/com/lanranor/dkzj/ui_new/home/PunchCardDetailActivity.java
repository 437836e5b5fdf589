/*
 * Shows a user's habit punch-card list fetched from the server and opens the punch page for a
 * tapped row. initViews reads the intent extras, and the "from" and "letterType" values pick the
 * title and the request type. initData then shows a loading dialog and calls loadDetail.
 * loadDetail picks the endpoint from "from", posts uid (plus type for Punch1Activity), and hands
 * the parsed body to showList or falls back to the empty layout. The same loadDetail runs again on
 * swipe refresh and on a HabitEvent whose check flag is set, and bodies is the shared list that
 * item clicks read.
 */
package com.lanranor.dkzj.ui_new.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.AbstractRecyclerAdapter;

import app.adapter.list.PunchCardAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.HabitEvent;
import com.lanranor.dkzj.info_new.PunchCardDetailInfo;
import com.lanranor.dkzj.ui_new.letter.Punch3Activity;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>打卡详情</h1>
 */
public class PunchCardDetailActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, AbstractRecyclerAdapter.OnItemClickListener {

    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Last list received from the server, null until the first successful reply. showEmptyIfNoData
     * and onItemClick read it, so after a failed reload the earlier rows stay on screen and
     * clickable.
     */
    private List<PunchCardDetailInfo.BodyBean> bodies;
    //uid=用户id type=1：待阅，2：待督；from：来源页面；
    private String uid, type, from;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card_detail);

        initViews();
        initData();
        bindListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Registration here pairs with unregister in onDestroy; while registered, posted
        // HabitEvents reach onEventMainThread.
        EventBus.getDefault().register(this);

        backButton = findView(R.id.im_fanhui);
        TextView titleView = findView(R.id.tv_Overall_title);
        refreshLayout = findView(R.id.id_swipe_card);
        recyclerView = findView(R.id.id_recycle_card);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);

        uid = getIntent().getStringExtra("uid");
        String letterType = getIntent().getStringExtra("letterType");
        from = getIntent().getStringExtra("from");
        LogUtils.logError(tag, "from=" + from + " ;uid=" + uid);

        // type is set only when from is Punch1Activity and letterType is 4 (type 1) or 5 (type 2).
        // Any other combination leaves type null and the title as the layout defines it.
        if ("Punch1Activity".equals(from)) {
            if ("4".equals(letterType)) {
                type = "1";
                titleView.setText("待阅打卡详情");
            } else if ("5".equals(letterType)) {
                type = "2";
                titleView.setText("待督促打卡详情");
            }
        } else if ("UserDataActivity".equals(from)) {
            titleView.setText("健康习惯");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The dialog is created before the first load so that both network callbacks can dismiss
        // it.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        loadDetail();
    }

    /**
     * 网络加载打卡详情
     */
    private void loadDetail() {
        String url = "";
        Map<String, Object> params = new HashMap<>();
        // Only the Punch1Activity request carries type; the UserDataActivity request sends uid
        // alone.
        if ("Punch1Activity".equals(from)) {
            url = "http://api.service.example/mavin/habitPlaneList.htm";
            params.put("type", type);
        } else if ("UserDataActivity".equals(from)) {
            url = "http://api.service.example/mavin/habitList.htm";
        }
        params.put("uid", uid);
        LogUtils.logError("打卡详情url", url);
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("打卡详情onSuccess result", result);

                PunchCardDetailInfo instance =
                        JsonUtils.fromJson(result, PunchCardDetailInfo.class);

                // There are three outcomes. Unparsable JSON shows the empty layout and logs.
                // Status "1" with a non-null body replaces the list. Any other reply shows the
                // empty layout and toasts the server's msg.
                if (instance == null) {
                    showEmptyIfNoData();
                    LogUtils.logError("打卡详情onSuccess", "JSON解析失败");
                } else if ("1".equals(instance.status) && instance.body != null) {
                    showList(instance.body);
                } else {
                    showEmptyIfNoData();
                    ToastUtils.showShortToast(App.getContext(), instance.msg);
                }

                // Both callbacks end by stopping the refresh spinner and dismissing the dialog, so
                // neither a first load nor a pull-to-refresh leaves an indicator running.
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                showEmptyIfNoData();
                ToastUtils.showShortToast(App.getContext(), errorMsg);
                LogUtils.logError("打卡详情onError", e.getMessage());

                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 显示详情列表
     *
     * @param body 打卡详情的列表数据；
     */
    private void showList(List<PunchCardDetailInfo.BodyBean> body) {
        // bodies is replaced even by an empty list, and a new layout manager and adapter are built
        // on every call, so each reload rebuilds the whole list.
        bodies = body;
        if (bodies != null && !bodies.isEmpty()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            PunchCardAdapter adapter = new PunchCardAdapter(this, bodies);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        }
    }

    /**
     * 如果数据为空，显示默认空布局
     */
    private void showEmptyIfNoData() {
        // The empty layout is swapped in only when nothing has been shown yet; an earlier
        // non-empty list stays.
        if (bodies == null || bodies.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The reload runs 500 ms later through a Handler created on the calling thread.
        // loadDetail's callbacks stop the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDetail();
            }
        }, 500);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Ignores clicks that arrive before any data or at a position past the current list.
        if (bodies == null || position >= bodies.size()) return;

        //跳转到打卡页
        Class cls = Punch3Activity.class;
        PunchCardDetailInfo.BodyBean info = bodies.get(position);
        //""+ => 转成String
        String[] keyValues = new String[]{
                "hId", "" + info.hId, "title", info.name, "uid", uid
        };
        // Punch3Activity receives the row's hId as a string, the row's name as title, and this
        // screen's uid.
        openActivity(cls, keyValues);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收事件，需要时刷新列表
     */
    public void onEventMainThread(final HabitEvent event) {
        // greenrobot EventBus delivers this method on the main thread because of its name. Only
        // events with isCheck true trigger a reload, which then updates bodies through showList.
        if (event.isCheck()) loadDetail();
    }

}
