/*
 * Shows a refreshable list of punch-card entries whose title, request type and click behaviour
 * depend on the "letterType" extra. Pull-to-refresh, the initial load and every HabitEvent
 * received through EventBus all go through onRefresh. onRefresh waits briefly, checks connectivity
 * and then calls loadData. loadData posts the user id and a type code, parses the reply into
 * Punch1Info, and replaces the adapter's contents with its body list. Tapping a row opens
 * PunchCardDetailActivity for that entry's uid.
 */
package com.lanranor.dkzj.ui_new.letter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.business.LoginHelper;
import com.lanranor.dkzj.info_new.HabitEvent;
import com.lanranor.dkzj.info_new.Punch1Info;
import com.lanranor.dkzj.ui_new.home.PunchCardDetailActivity;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Punch1Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener{
    private EasyRecyclerView recyclerView;
    RelativeLayout backButton;//返回键
    TextView titleView;//标题
    private long userId=0;
    private NetworkChecker networkChecker;
    private Handler handler = new Handler();
    /**
     * Read once in initView. Only "4" and "5" get a title, request parameters and item navigation;
     * any other value leaves the title blank and rows inert.
     */
    private String letterType;//消息页签类型
    public LoadMoreAdapter adapter;
    /**
     * Controls the blocking loading dialog. It becomes false only after a successful response, so
     * a failed first request shows the dialog again on the next attempt.
     */
    private boolean firstLoad = true;
    LetterBodyHolder viewHolder;
    public ArrayList<Punch1Info.BodyBean> items = new ArrayList<Punch1Info.BodyBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter);
        initView();
        initListeners();
    }


    private void initView() {

        // Registration must happen before any HabitEvent can arrive. It is balanced by the
        // unregister in onDestroy, without which the bus would keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().register(this);

        letterType = getIntent().getStringExtra("letterType");

        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        backButton = (RelativeLayout)findView(R.id.rl_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        if ("4".equals(letterType)) {
            titleView.setText("待阅打卡");
        } else if ("5".equals(letterType)) {
            titleView.setText("待督促打卡");
        } else {
            titleView.setText("");
        }

        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        networkChecker = NetworkChecker.getInstance();
        userId = LoginHelper.getUid();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // The adapter is assigned inside the call so the listeners below can reach it. Every new
        // holder overwrites viewHolder, so that field only ever holds the most recently created
        // one.
        recyclerView.setAdapterWithProgress(adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent,int viewType){
                viewHolder = new LetterBodyHolder(parent);
                return viewHolder;
            }
        });
        // Both showing and clicking the error view call resumeMore, re-enabling the adapter's
        // load-more state that pauseMore turns off when offline.
        adapter.setErrorView(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });

        adapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtils.logInfo("Item点击", position + "");
                List<Punch1Info.BodyBean> data = adapter.getAllData();
                // The clicked position can exceed the data list, for example when a footer row is
                // tapped, so out-of-range clicks are ignored.
                if (position < data.size()) {
                    final Punch1Info.BodyBean info = (Punch1Info.BodyBean) data.get(position);
                    if ("4".equals(letterType) || "5".equals(letterType)) {
                        Intent intent = new Intent(Punch1Activity.this, PunchCardDetailActivity.class);
                        intent.putExtra("uid", info.uid);
                        intent.putExtra("letterType", letterType);
                        intent.putExtra("from", "Punch1Activity");
                        startActivity(intent);
                    }
                }
            }
        });

        recyclerView.setRefreshListener(this);

        // The first load uses the same delayed, connectivity-checked path as a manual
        // pull-to-refresh.
        onRefresh();

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Connectivity is checked when the 500 ms delay ends, not when refresh is requested.
        // Offline, the spinner is stopped and a toast is shown, and loadData is not called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isConnected(Punch1Activity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(), "网络不给力");
                    return;
                }
                loadData();
            }
        }, 500);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {

    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadData() {
        if (firstLoad) {
            loadingDialog.show();
        }
        String urlStr = "";
        Map<String, Object> params = new HashMap<String, Object>();
        // Both list types call the same endpoint with the current uid; they differ only in the
        // type parameter, 1 for "4" and 2 for "5".
        if ("4".equals(letterType)) {  //待阅打卡
            urlStr = "http://app.health.example/mavin/habitPlane.htm";
            params.put("uid", userId);
            params.put("type", "1");
        } else if ("5".equals(letterType)) {  //待督促打卡
            urlStr = "http://app.health.example/mavin/habitPlane.htm";
            params.put("uid", userId);
            params.put("type", "2");
        }
        LogUtils.logInfo(tag, urlStr);
        NetworkRequest.request(this, urlStr, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logInfo(tag, response);
                Punch1Info info = JsonUtils.fromJson(response, Punch1Info.class);
                if (info != null) {

                    // Each response replaces the whole list rather than appending to it, so
                    // repeated refreshes never duplicate rows.
                    items.clear();
                    adapter.clear();
                    adapter.addAll(info.body);
                    adapter.notifyDataSetChanged();
                } else {
                    LogUtils.logInfo("Json解析失败", tag);
                }
                // The dialog is closed and firstLoad cleared even when parsing returned null,
                // leaving the previous rows on screen.
                loadingDialog.dismiss();
                firstLoad = false;
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logInfo("mssg", error.getMessage());
                // The callback's message is shown to the user. The list keeps whatever it held
                // before.
                ToastUtils.showShortToast(App.getContext(), msg);
                recyclerView.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for every posted event because the parameter is
     * Object. Only HabitEvent instances trigger a reload; all other events are ignored.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof HabitEvent) {
            onRefresh();
        }
    }
}
