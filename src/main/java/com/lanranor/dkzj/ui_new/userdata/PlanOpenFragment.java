/*
 * Shows a paged list of finished schedules (finish=1) for the tid given to setTid, with
 * pull-to-refresh, paging on scroll to the bottom, and a reload on an update event. Nothing is
 * fetched when the views are set up; the first load happens when refresh is called. isLoaded tells
 * a caller whether any reply has been bound yet. loadSchedules is the single entry point for
 * requests. Its callback binds the data or falls back to showEmptyView, then re-arms isLoading and
 * stops the spinner and dialog. currentPage, totalPage and isLoading are shared between the scroll
 * listener and these callbacks.
 */
package com.lanranor.dkzj.ui_new.userdata;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import adapter.FooterWrapperAdapter;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ManagePlanEvent;
import com.lanranor.dkzj.info_new.ManagePlanInfo;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui_new.adapter.group.ScheduleOpenAdapter;
import com.app.utils.DensityUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拆分已拆 Fragment
 */
public class PlanOpenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set through setTid and put into every request map unchecked.
     */
    private String tid;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FooterWrapperAdapter loadMoreAdapter;
    private List<ManagePlanInfo.ScheduleListBean> schedules;
    private LinearLayoutManager layoutManager;
    /**
     * 1-based page sent with each request: scrolling advances it, refresh and update events reset
     * it, the server's reply overwrites it, and showEmptyView steps it back.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * True means no next-page request is pending. The scroll listener clears it before requesting,
     * and both callbacks set it back after showEmptyView has run.
     */
    private boolean isLoading = true;
    /**
     * Set true on the first reply that gets bound and never reset.
     */
    private boolean hasLoaded = false;
    private LoadingDialog loadingDialog4;

    public PlanOpenFragment() {
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * False until a successful, non-empty reply has been bound; failed or empty replies leave it
     * unchanged.
     */
    public boolean isLoaded() {
        return hasLoaded;
    }

    @Override
    protected View createView() {
        // Pairs with unregister in onDestroy; onEventMainThread only receives ManagePlanEvent
        // while registered.
        EventBus.getDefault().register(this);
        View view = View.inflate(activity, R.layout.fragment_plan_open, null);
        refreshLayout = (SwipeRefreshLayout) findChildIn(view, R.id.id_swipe_plan2);
        recyclerView = (RecyclerView) findChildIn(view, R.id.id_recycle_plan2);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, activity, this);
        return view;
    }

    @Override
    protected void initViews() {
        LogUtils.logError(simpleName + " tid", tid);
        // Only the list is prepared here; no request is made until refresh, onRefresh or an update
        // event.
        schedules = new ArrayList<>();
    }

    /**
     * Creates and shows a new dialog on each call, then loads whatever currentPage holds, which is
     * 1 until scrolling has moved it.
     */
    public void refresh() {
        loadingDialog4 = LoadingDialog.create(activity);
        if (loadingDialog4 != null) {
            loadingDialog4.show();
        }
        loadSchedules(); // 加载管理计划列表已拆
    }

    public void loadSchedules() {
        long uid = SpUtils.getLong("uid", 0, activity);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("keeper", uid);
        map.put("tid", tid);
        // finish=1 selects finished schedules from the same endpoint the unfinished list uses with
        // 0.
        map.put("finish", 1);
        map.put("currentPage", currentPage);
        String url = "http://api.example/json/getScheduleList.htm";
        LogUtils.logError("管理计划列表已拆url", url);
        NetworkRequest.postWithParams(activity, url, map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("管理计划列表已拆result", result);
                final ManagePlanInfo info = JsonUtils.fromJson(result, ManagePlanInfo.class);
                if (info == null) {
                    showEmptyView(); // 显示空布局
                    LogUtils.logError("管理计划列表已拆result", "JSON解析失败");
                } else {
                    // Only status "1" with a non-empty body counts. hasLoaded is set just before
                    // binding.
                    if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                        hasLoaded = true;
                        bindSchedules(info.body);  // 绑定管理计划列表已拆数据
                    } else {
                        showEmptyView(); // 显示空布局
                        ToastUtils.showShortToast(activity, info.msg);
                    }
                }
                // Set after showEmptyView, so a failed next page still looks pending there and its
                // page number is rolled back.
                isLoading = true;
                stopRefreshing();
            }

            @Override
            public void onFailure(Exception e, String result) {
                LogUtils.logError("管理计划列表已拆error", e.getMessage());
                ToastUtils.showShortToast(activity, result);
                // Here too showEmptyView runs before isLoading is re-armed, which the rollback
                // depends on.
                stopRefreshing();
                showEmptyView(); // 显示空布局
                isLoading = true;
            }
        });
    }

    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
        }
    }

    /**
     * Takes paging and rows from the first body element only. updatePaging runs first, so the
     * branch follows the server's page number.
     */
    private void bindSchedules(List<ManagePlanInfo.BodyBean> body) {
        final ManagePlanInfo.BodyBean bean = body.get(0);
        updatePaging(bean); // 更新分页信息
        if (currentPage == 1) { // 下拉刷新
            // Page 1 drops the old rows, adopts the server's list, and builds a fresh layout
            // manager and wrapped adapter.
            schedules.clear();
            schedules = bean.scheduleList;
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            ScheduleOpenAdapter adapter = new ScheduleOpenAdapter(activity, schedules);
            loadMoreAdapter = new FooterWrapperAdapter(activity, adapter);
            loadMoreAdapter.setLoadMoreLayoutId(R.layout.default_loading);
            recyclerView.setAdapter(loadMoreAdapter);
        } else { // 上拉加载更多
            if (activity != null) {
                // Rows are appended on the main thread, and only then is the listener re-armed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        schedules.addAll(bean.scheduleList);
                        loadMoreAdapter.notifyDataSetChanged(); // 刷新列表
                        isLoading = true;
                    }
                });
            }
        }
        // A successful reply with a null or empty list gets the same empty-layout setup as
        // showEmptyView.
        if (schedules == null || schedules.isEmpty()) {
            int itemHeight = DensityUtils.dp2px(activity, 43.0F);
            ViewUtils2.setupRecyclerView(activity, recyclerView, "", itemHeight);
        }
    }

    private void showEmptyView() {
        // A failed next page gives its page number back, so the next scroll asks for it again.
        if (!isLoading && currentPage > 1) {
            currentPage--;
        }
        if (schedules == null || schedules.isEmpty()) {
            int itemHeight = DensityUtils.dp2px(activity, 43.0F);
            ViewUtils2.setupRecyclerView(activity, recyclerView, "", itemHeight);
        }
    }

    /**
     * Server values replace the local ones, so the reply decides the next scroll behaviour.
     */
    private void updatePaging(ManagePlanInfo.BodyBean bean) {
        currentPage = bean.currentPage;
        totalPage = bean.totalPage;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Idle scrolls do nothing until page 1 has created layoutManager.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public void onRefresh() {
        // The 500 ms delay is posted on a Handler tied to the calling thread's looper. The reset
        // to page 1 makes bindSchedules rebuild the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadSchedules();
            }
        }, 500L);
    }

    /**
     * 监听滑动
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE: // 空闲状态
                    int position;
                    int totalCount;
                    int visibleCount;
                    if (layoutManager != null) {
                        visibleCount = layoutManager.getChildCount(); // 可见 item 数
                        totalCount = layoutManager.getItemCount(); // 总 item 数
                        position = layoutManager.findFirstVisibleItemPosition(); // 第一个可见 item
                        LogUtils.logRuntimeError("page=" + currentPage + " ;totalPage=" + totalPage + " isLoad =" + isLoading);
                        // Example: 8 rows visible from position 12 with 20 items in total gives 8
                        // + 12 >= 20, so the next page is requested if currentPage is below
                        // totalPage.
                        if (isLoading && (currentPage < totalPage) && (visibleCount + position) >= totalCount) { // 滑动到底部时自动加载下一页
                            isLoading = false;
                            currentPage++;
                            loadMoreAdapter.showLoading(); // 显示加载中布局
                            loadSchedules(); // 加载管理计划列表已拆下一页
                        } else if ((currentPage > 1) && (currentPage == totalPage) && (isLoading)) {
                            loadMoreAdapter.showNoMore(); // 显示加载完毕布局
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动状态
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滚动状态
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新管理计划成功后，通知该页
     */
    public void onEventMainThread(ManagePlanEvent event) {
        // Resets to page 1 and reloads without showing a dialog; stopRefreshing in the callback
        // still clears the spinner and any dialog that is showing.
        if (event != null && event.isUpdate()) {
            currentPage = 1;
            loadSchedules(); // 加载管理计划列表已拆
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
