/*
 * Shows a paged list of exception-data summaries for the user id stored in preferences, and opens
 * a detail screen when a row is tapped. loadData posts the current page number and uid. Its
 * callback hands the first response body to showData, which builds the adapter chain on page 1 and
 * appends rows on later pages; failures go to showEmpty instead. The scroll listener and onRefresh
 * drive paging by changing currentPage and isLoading before calling loadData, and setPageInfo then
 * overwrites the page counters with the values the server returns. When the detail screen reports
 * that rows were marked, onActivityResult rewrites the count of the row that was opened.
 */
package com.lanranor.dkzj.ui_new.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.AbstractRecyclerAdapter;
import adapter.FooterWrapperAdapter;

import app.adapter.list.ExceptionDataAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.ExceptionDataInfo;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常数据
 */
public class HomeExceptionDataActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AbstractRecyclerAdapter.OnItemClickListener {

    /**
     * Request code used to open the detail screen; onActivityResult only handles results carrying
     * this code.
     */
    private static final int REQUEST_DETAIL = 1;

    private ImageView backButton;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private String url;
    private FooterWrapperAdapter loadMoreAdapter;
    private ExceptionDataAdapter adapter;
    private List<ExceptionDataInfo.ObjsBean> dataList;
    private LinearLayoutManager layoutManager;

    /**
     * One-based page to request: the scroll listener increments it, refresh resets it to 1, and
     * setPageInfo replaces it with the page the server says it returned.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private int pageSize;
    /**
     * Works as a "may load more" flag: it is cleared while a next-page request is in flight and
     * set again once that request has finished or a refresh starts.
     */
    private boolean isLoading = true;
    /**
     * Read from preferences with default 0 in initData and sent with every list request.
     */
    private long uid;

    /** 点击打开详情的条目 position */
    private int clickedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_data);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_data);
        recyclerView = (RecyclerView) findView(R.id.id_recycle_data);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
        titleView.setText("异常数据");
    }

    private void initData() {
        // The loading dialog is shown only for the first load; later pages show the footer spinner
        // and refreshes show the swipe spinner.
        uid = SpUtils.getLong("uid", 0, this);
        loadingDialog = LoadingDialog.create(this);
        dataList = new ArrayList<>();
        loadingDialog.show();
        loadData();
    }

    /**
     * 加载异常数据列表
     */
    private void loadData() {
        url = "http://server.example/app/warnDateLogPlaneList.htm";
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("uid", uid);
        LogUtils.logError("管理笔记url", url);
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("管理笔记result", result);
                ExceptionDataInfo info = JsonUtils.fromJson(result, ExceptionDataInfo.class);
                if (info == null) {
                    showEmpty();
                    LogUtils.logError("管理笔记", "JSON解析失败");
                } else {
                    // Only status "1" with at least one body element counts as data; anything else
                    // shows the server's msg as a toast and goes through showEmpty.
                    if ("1".equals(info.status) && info.body != null && !info.body.isEmpty()) {
                        showData(info.body);
                    } else {
                        showEmpty();
                        ToastUtils.showShortToast(App.getAppContext(), info.msg);
                    }
                }
                // The swipe spinner and the dialog are stopped in both branches, and onFailure
                // does the same, so every finished request clears them.
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                showEmpty();
                LogUtils.logError("管理笔记error", error.getMessage());
                ToastUtils.showShortToast(App.getAppContext(), msg);
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 显示 recyclerView 数据
     *
     * @param bodyBeans
     */
    private void showData(List<ExceptionDataInfo.BodyBean> bodyBeans) {
        // Only the first body element is read; loadData calls this method only when body is
        // non-empty.
        final ExceptionDataInfo.BodyBean body = bodyBeans.get(0);
        setPageInfo(body);
        // Page 1 comes from the first load or a refresh: it replaces the list reference and builds
        // a new layout manager and adapter chain. Storing layoutManager enables the scroll
        // listener, which does nothing while it is null.
        if (currentPage == 1) {
            dataList = body.objs;
            recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            adapter = new ExceptionDataAdapter(this, dataList);
            loadMoreAdapter = new FooterWrapperAdapter(this, adapter);
            loadMoreAdapter.setLoadMoreLayoutId(R.layout.default_loading);
            recyclerView.setAdapter(loadMoreAdapter);
        } else if (currentPage > 1) {
            if (body.objs != null) {
                // The append, the adapter notification and the re-setting of isLoading run
                // together on the UI thread, where the scroll listener also reads isLoading.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.addAll(body.objs);
                        loadMoreAdapter.notifyDataSetChanged();
                        isLoading = true;
                    }
                });
            } else {
                isLoading = true;
            }
        }
        if (loadMoreAdapter != null) loadMoreAdapter.setOnItemClickListener(this);
        // After page 1 returns no rows, the no-data placeholder is set up on the RecyclerView.
        if (dataList == null || dataList.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);//显示暂无数据
        }
    }

    /**
     * 无数据，或请求有误，显示暂无数据界面
     */
    private void showEmpty() {
        // isLoading false with a page above 1 means a next-page request was in flight. Stepping
        // currentPage back makes the next scroll ask for the same page again; for example, a
        // failed request for page 3 leaves currentPage at 2.
        if (!isLoading && currentPage > 1) {
            currentPage--;
            isLoading = true;
        }
        if (dataList == null || dataList.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        }
    }

    /**
     * 设置页码
     *
     * @param body
     */
    private void setPageInfo(ExceptionDataInfo.BodyBean body) {
        // Overwrites the counters that the scroll listener incremented with the server's values.
        currentPage = body.currentPage;
        totalPage = body.totalPage;
        pageSize = body.pageSize;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (layoutManager != null) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        LogUtils.logRuntimeError("page=" + currentPage + " ;totalPage=" + totalPage +
                                " isLoad =" + isLoading);
                        // Example: 6 visible rows, first visible position 14 and 20 items in total
                        // gives 6 + 14 ≥ 20, so page currentPage + 1 is requested if it does not
                        // exceed totalPage.
                        if (isLoading && currentPage < totalPage && visibleItemCount + firstVisibleItemPosition >=
                                totalItemCount) {
                            isLoading = false;
                            currentPage++;
                            loadMoreAdapter.showLoading();
                            loadData();
                        } else if (dataList != null && dataList.size() > 4 && isLoading) {
                            loadMoreAdapter.showNoMore();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay, page 1 is reloaded. Re-setting isLoading keeps showEmpty from
        // stepping the page back if this refresh fails.
        new Handler().postDelayed(new
           Runnable() {
                @Override
                public void run() {
                    currentPage = 1;
                    isLoading = true;
                    loadData();
                }
            }, 500);
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.logError(TAG + " onItemClick", position + "");
        // Positions at or beyond the data size are ignored. clickedPosition is kept so that
        // onActivityResult knows which row to update.
        if (position < dataList.size()) {
            clickedPosition = position;
            //item 点击后传递参数并跳往异常数据详情页
            openActivityForResult(HomeExceptionDataDetailActivity.class, REQUEST_DETAIL,
                    new String[]{"userId", dataList.get(position).uid, "tid", dataList.get(position).tid});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL) {
            if (data != null) {
                // Only RESULT_OK with isDelete true and a non-zero dataNum sets the opened row's
                // count to dataNum. A zero count, or a detail screen that simply finished, leaves
                // the row unchanged. clickedPosition indexes dataList directly.
                if (resultCode == RESULT_OK) {
                    boolean isDeleted = data.getBooleanExtra("isDelete", false);
                    if (isDeleted) {
                        int dataNum = data.getIntExtra("dataNum", 0);
                        LogUtils.logError("onActivityResult 异常数据条目", dataNum + "");
                        if (dataNum != 0) {
                            ExceptionDataInfo.ObjsBean bean = dataList.get(clickedPosition);
                            bean.count = dataNum;
                            dataList.set(clickedPosition, bean);
                            loadMoreAdapter.notifyItemChanged(clickedPosition);
                        }
                    }
                }
            }
        }
    }
}
