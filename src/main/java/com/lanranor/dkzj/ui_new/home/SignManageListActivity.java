/*
 * Shows the signed-member list page by page and opens SignMessageActivity for a tapped row.
 * loadList posts the stored uid and currentPage. A reply with status "1" and a non-empty body goes
 * to showList, which copies the paging fields from the first body element and either builds the
 * list on page 1 or appends rows for later pages. The scroll listener asks for the next page when
 * scrolling stops at the last item. isLoading and restorePageAfterFailedLoad keep currentPage
 * matched to what is on screen when a page load fails. Pull-to-refresh resets currentPage to 1 and
 * reloads.
 */
package com.lanranor.dkzj.ui_new.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.AbstractRecyclerAdapter;
import adapter.FooterWrapperAdapter;

import app.adapter.list.SignListAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.SignListInfo;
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
 * <h1>签约管理列表</h1>
 */
public class SignManageListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, AbstractRecyclerAdapter.OnItemClickListener {

    private ImageView backButton;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Null until a first page with rows arrives; the scroll listener does nothing while it is
     * null.
     */
    private LinearLayoutManager layoutManager;
    private FooterWrapperAdapter adapter;

    /**
     * applyPageInfo overwrites these from each successful reply, and the scroll listener compares
     * currentPage with totalPage.
     */
    private int currentPage = 1, totalPage = 1, pageSize;
    /**
     * Rows given to SignListAdapter: replaced on page 1, added to on later pages, and indexed by
     * onItemClick.
     */
    private List<SignListInfo.ObjsBean> objs;
    /**
     * true means another page may be requested. It is false from the moment a next-page load
     * starts until its rows are appended or the load brings no rows.
     */
    private boolean isLoading = true;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_manage_list);

        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = findView(R.id.im_fanhui);
        titleView = findView(R.id.tv_Overall_title);
        refreshLayout = findView(R.id.id_swipe_sign);
        recyclerView = findView(R.id.id_recycle_sign);

        titleView.setText("签约管理");
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
    }

    private void initData() {
        loadingDialog = LoadingDialog.create(this);
        // Starts as an empty list, so showEmptyIfNoData and onItemClick have a non-null list
        // before the first reply.
        objs = new ArrayList<>();
        loadingDialog.show();
        loadList();
    }

    /**
     * 加载列表数据
     */
    private void loadList() {
        // A missing stored uid is sent as 0.
        long uid = SpUtils.getLong("uid", 0, this);

        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("uid", uid);
        LogUtils.logError("签约管理列表url", "http://api.service.example/mavin/getNewMemberV2.htm");
        NetworkRequest.postWithParams(this, "http://api.service.example/mavin/getNewMemberV2.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("签约管理列表info", result);

                SignListInfo info = JsonUtils.fromJson(result, SignListInfo.class);

                // Any reply without status "1" and at least one body element counts as a failed
                // load. The empty layout shows only if no rows are loaded, and the page number
                // rolls back if this was a next-page request.
                if (info == null) {
                    showEmptyIfNoData();
                    restorePageAfterFailedLoad();
                    LogUtils.logError("签约管理列表info", "JSON解析失败");
                } else if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                    showList(info.body);
                } else {
                    showEmptyIfNoData();
                    restorePageAfterFailedLoad();
                    ToastUtils.showShortToast(App.getContext(), info.msg);
                }

                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("签约管理列表info", e.getMessage());
                ToastUtils.showShortToast(App.getContext(), errorMsg);
                showEmptyIfNoData();
                restorePageAfterFailedLoad();

                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    private void showList(final List<SignListInfo.BodyBean> body) {
        applyPageInfo(body);

        if (currentPage == 1) {
            // Only the first body element's objs are used. A page-1 reply replaces the rows and
            // builds a new footer adapter whose loading footer uses default_loading.
            objs = body.get(0).objs;
            if (objs == null || objs.isEmpty()) {
                ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
            } else {
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                adapter = new FooterWrapperAdapter(this, new SignListAdapter(this, objs));
                adapter.setLoadMoreLayoutId(R.layout.default_loading);
                recyclerView.setAdapter(adapter);
            }
        } else {
            // Later pages add their rows to objs, tell the adapter to redraw, and reopen loading.
            // For example, after page 2 of 5 arrives, isLoading is true again and the next idle
            // stop at the bottom requests page 3.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objs.addAll(body.get(0).objs);
                    adapter.notifyDataSetChanged();
                    isLoading = true; //列表刷新完成后允许再次加载下一页
                }
            });
        }

        // The listener is set again on every reply, so a newly built page-1 adapter also gets it.
        if (adapter != null) adapter.setOnItemClickListener(this);
    }

    /**
     * 获取分页信息
     *
     * @param body 列表数据
     */
    private void applyPageInfo(List<SignListInfo.BodyBean> body) {
        SignListInfo.BodyBean bodyBean = body.get(0);
        // currentPage takes the server's value rather than the page number that was requested.
        currentPage = bodyBean.currentPage;
        totalPage = bodyBean.totalPage;
        pageSize = bodyBean.pageSize;
    }

    /**
     * 如果数据为空，显示默认空布局
     */
    private void showEmptyIfNoData() {
        if (objs == null || objs.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        }
    }

    /**
     * 下一页加载未得到数据时，恢复页码并允许再次加载
     */
    private void restorePageAfterFailedLoad() {
        // isLoading false means a next-page request was in flight. For example, if currentPage was
        // raised from 2 to 3 and that load fails, it returns to 2, and the next bottom stop
        // retries page 3. A failed page-1 load or refresh leaves the page number alone.
        if (!isLoading) {
            if (currentPage > 1) currentPage--;
            isLoading = true;
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        LogUtils.logError(tag + " onItemClick", "" + position);
        // Positions at or past the number of loaded rows are ignored.
        if (position < objs.size()) {
            openActivity(SignMessageActivity.class,
                    new String[]{"aid", objs.get(position).aid});
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private final RecyclerView.OnScrollListener scrollListener = new
            RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE: {
                            if (layoutManager != null) {
                                int visibleItemCount = layoutManager.getChildCount();
                                int totalItemCount = layoutManager.getItemCount();
                                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                                LogUtils.logError(tag, "page=" + currentPage
                                        + " ;totalPage=" + totalPage + " isLoad =" + isLoading);

                                // Loads the next page only when no load is pending, more pages
                                // exist, and the last item is visible. For example, 6 visible
                                // items starting at position 4 reach 10, which meets a total of
                                // 10.
                                if (isLoading && currentPage < totalPage
                                        && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                                    // Cleared before the request so further idle events cannot
                                    // start a second load; showList or restorePageAfterFailedLoad
                                    // sets it back.
                                    isLoading = false;
                                    currentPage++;
                                    adapter.showLoading();
                                    loadList();
                                } else if (objs != null && objs.size() >= 8 && isLoading) {
                                    adapter.showNoMore();
                                }
                            }
                            break;
                        }
                    }
                }
            };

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
        // Reloads page 1 after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Going back to page 1 makes showList rebuild the list instead of appending;
                // isLoading is left as it is.
                currentPage = 1;
                loadList();
            }
        }, 500);
    }

}
