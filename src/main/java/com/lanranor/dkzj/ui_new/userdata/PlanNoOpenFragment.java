/*
 * Shows a paged list of unfinished schedules (the request sends finish=0) for the tid given to
 * setTid, with pull-to-refresh and paging on scroll to the bottom. initViews shows a loading
 * dialog and fetches page 1. After that, onRefresh, the update event and the scroll listener call
 * loadSchedules again. Its callback goes to bindSchedules, or to restorePaging plus showEmptyView,
 * and then stopRefreshing. currentPage, totalPage and isLoading are shared between the scroll
 * listener and the network callbacks. The fragment registers with EventBus when its view is
 * created and unregisters in onDestroy.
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
import com.lanranor.dkzj.ui_new.adapter.group.ScheduleNoOpenAdapter;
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
 * 管理计划未拆 Fragment
 */
public class PlanNoOpenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set through setTid and put into every request map unchecked.
     */
    private String tid;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list of the inner adapter; page 1 replaces it with the server's list and later pages
     * append to it.
     */
    private List<ManagePlanInfo.ScheduleListBean> schedules;
    private LinearLayoutManager layoutManager;
    private FooterWrapperAdapter loadMoreAdapter;
    /**
     * 1-based page sent with each request: the scroll listener advances it, refresh and update
     * events reset it to 1, the server's reply overwrites it, and restorePaging steps it back.
     */
    private int currentPage = 1;
    /**
     * Page count from the last bound reply; while it is 1 the scroll listener never asks for more.
     */
    private int totalPage = 1;
    /**
     * True means idle: the scroll listener clears it before requesting a next page, and it is set
     * back once that page is appended or rolled back.
     */
    private boolean isLoading = true;
    private LoadingDialog loadingDialog3;

    public PlanNoOpenFragment() {
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    protected View createView() {
        // Pairs with unregister in onDestroy; onEventMainThread only receives ManagePlanEvent
        // while registered.
        EventBus.getDefault().register(this);
        View view = View.inflate(activity, R.layout.fragment_plan_noopen, null);
        refreshLayout = (SwipeRefreshLayout) findChildIn(view, R.id.id_swipe_plan1);
        recyclerView = (RecyclerView) findChildIn(view, R.id.id_recycle_plan1);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, activity, this);
        return view;
    }

    @Override
    protected void initViews() {
        LogUtils.logError(simpleName + " tid", tid);
        schedules = new ArrayList<>();
        // Dismissed by stopRefreshing at the end of either callback.
        loadingDialog3 = LoadingDialog.create(activity);
        loadingDialog3.show();
        loadSchedules();
    }

    private void loadSchedules() {
        // A missing uid reads as 0 and is sent as both uid and keeper.
        long uid = SpUtils.getLong("uid", 0, activity);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("keeper", uid);
        map.put("tid", tid);
        // finish=0 selects unfinished schedules; the finished list sends 1 to the same endpoint.
        map.put("finish", 0);
        map.put("currentPage", currentPage);
        String url = "http://api.example/json/getScheduleList.htm";
        LogUtils.logError("管理计划列表未拆url", url);
        // Both callbacks end in stopRefreshing, so the swipe spinner and dialog are cleared
        // whatever the outcome.
        NetworkRequest.postWithParams(activity, url, map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("管理计划列表未拆result", result);
                final ManagePlanInfo info = JsonUtils.fromJson(result, ManagePlanInfo.class);
                if (info == null) {
                    LogUtils.logError("管理计划列表未拆result", "JSON解析失败");
                    restorePaging();
                    showEmptyView(); // 显示空布局
                } else {
                    // Only status "1" with a non-empty body is bound. Anything else is handled
                    // like a failed page, and the server's msg is toasted.
                    if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                        bindSchedules(info.body);
                    } else {
                        restorePaging();
                        showEmptyView(); // 显示空布局
                        ToastUtils.showShortToast(activity, info.msg);
                    }
                }
                stopRefreshing();
            }

            @Override
            public void onFailure(Exception e, String result) {
                LogUtils.logError("管理计划列表未拆error", e.getMessage());
                ToastUtils.showShortToast(activity, result);
                restorePaging();
                showEmptyView(); // 显示空布局
                stopRefreshing();
            }
        });
    }

    /**
     * The null checks let this run before the views or the dialog exist. isRefreshing limits
     * setRefreshing(false) to a spinner that is actually showing.
     */
    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
    }

    /**
     * Reads paging and rows from the first body element only. updatePaging runs first, so the
     * branch follows the page number the server reports, not the one that was requested.
     */
    private void bindSchedules(List<ManagePlanInfo.BodyBean> body) {
        final ManagePlanInfo.BodyBean bean = body.get(0);
        updatePaging(bean); // 更新分页信息
        if (currentPage == 1) { // 下拉刷新
            // Page 1 drops the old rows, takes the server's list as the new backing list, and
            // builds a fresh layout manager and wrapped adapter around it.
            schedules.clear();
            schedules = bean.scheduleList;
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            ScheduleNoOpenAdapter adapter = new ScheduleNoOpenAdapter(activity, schedules);
            loadMoreAdapter = new FooterWrapperAdapter(activity, adapter);
            loadMoreAdapter.setLoadMoreLayoutId(R.layout.default_loading);
            recyclerView.setAdapter(loadMoreAdapter);
        } else { // 上拉加载更多
            if (activity != null) {
                // Rows are appended on the main thread. isLoading is re-armed only after they are
                // in, so a bottom scroll cannot ask for the next page while this one is still
                // being added.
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
        if (schedules == null || schedules.isEmpty()) {
            int itemHeight = DensityUtils.dp2px(activity, 43.0F);
            ViewUtils2.setupRecyclerView(activity, recyclerView, "", itemHeight);
        }
    }

    /**
     * Undoes a failed next-page request, and only when one was pending. Example: at page 1 of 3
     * the listener moves to page 2; if that request fails, currentPage goes back to 1 and the next
     * bottom scroll asks for page 2 again. A failed page-1 load leaves both fields unchanged.
     */
    private void restorePaging() {
        if (!isLoading) {
            isLoading = true;
            if (currentPage > 1) {
                currentPage--;
            }
        }
    }

    /**
     * Server values replace the local ones, so the reply decides what the scroll listener does
     * next.
     */
    private void updatePaging(ManagePlanInfo.BodyBean bean) {
        currentPage = bean.currentPage;
        totalPage = bean.totalPage;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The listener depends on layoutManager, which exists only after page 1 is bound; until
        // then idle scrolls do nothing.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh() {
        // The 500 ms delay is posted on a Handler tied to the calling thread's looper. Resetting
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
                        // Example: with 5 rows visible from position 15 and 20 items in total, 5 +
                        // 15 >= 20 counts as the bottom, so page currentPage + 1 is requested if
                        // more pages remain.
                        if (isLoading && (currentPage < totalPage) && (visibleCount + position) >= totalCount) { // 滑动到底部时自动加载下一页
                            isLoading = false;
                            currentPage++;
                            loadMoreAdapter.showLoading(); // 显示加载中布局
                            loadSchedules(); // 加载管理计划列表未拆下一页
                        } else if ((currentPage > 1) && (currentPage >= totalPage) && (isLoading)) {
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
        // Reloads from page 1 after an update event; a dialog is created only if none exists yet.
        if (event != null && event.isUpdate()) {
            currentPage = 1;
            if (loadingDialog3 == null) {
                loadingDialog3 = LoadingDialog.create(activity);
            }
            loadingDialog3.show();
            loadSchedules(); // 加载管理计划列表未拆
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
