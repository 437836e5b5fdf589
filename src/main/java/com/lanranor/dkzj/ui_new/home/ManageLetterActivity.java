/*
 * Lists letters fetched page by page from one of three endpoints, chosen by the "from" extra:
 * "read", "supervise" or "userData". loadData posts currentPage and a uid to that URL; onSuccess
 * parses a ManageLetterInfo, and showList either builds the adapters for page 1 or appends later
 * pages. Scrolling to the bottom while idle requests the next page, pull-to-refresh restarts at
 * page 1, and tapping a row opens its details. The activity is registered on EventBus from
 * onCreate to onDestroy, so a LetterCheckEvent can mark the last opened letter as read in place.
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

import app.adapter.list.LetterItemAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.LetterCheckEvent;
import com.lanranor.dkzj.info_new.ManageLetterInfo;
import com.lanranor.dkzj.ui_new.letter.LetterDetailsActivity;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageLetterActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        AbstractRecyclerAdapter.OnItemClickListener {

    private ImageView backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Page numbering starts at 1; after each response, updatePaging overwrites both values with
     * the server's numbers.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private int pageSize;
    /**
     * Gate for paging: true means another page may be requested. It is cleared when a page request
     * starts and set again once that page is appended, or on refresh.
     */
    private boolean isLoading = true;

    private LinearLayoutManager layoutManager;
    private FooterWrapperAdapter wrapperAdapter;
    private LetterItemAdapter listAdapter;

    private List<ManageLetterInfo.ObjsBean> items;
    private String url;
    private long uid;
    private String from;
    private String userId;
    private String tid;
    /**
     * Index of the row last opened, used by onEventMainThread to update that row when the details
     * screen reports it was checked.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_letter);
        initViews();
        initData();
        setListeners();
        EventBus.getDefault().register(this);
    }


    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_letter);
        recyclerView = (RecyclerView) findView(R.id.id_recycle_letter);
        // Registers this activity as the refresh listener, so pulling down calls onRefresh.
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);

        from = getIntent().getStringExtra("from");
        tid = getIntent().getStringExtra("tid");
        userId = getIntent().getStringExtra("userId");

        LogUtil.logRuntimeInfo(tag + " from=" + from + " tid=" + tid + " userId=" + userId);


        // For any other value of from, url stays null and the title keeps its layout text.
        if ("read".equals(from)) {
            titleText.setText("待阅信件");
            url = "http://api.example/mavin/getScheduleCheckList.htm";
        } else if ("supervise".equals(from)) {
            titleText.setText("待督促信件");
            url = "http://api.example/mavin/getScheduleWarnList.htm";
        } else if ("userData".equals(from)) {
            url = "http://api.example/mavin/myScheduleList.htm";
            titleText.setText("管理信封");
        }
    }

    private void initData() {
        uid = SpUtils.getLong("uid", 0, this);
        // Created before loadData, since both request callbacks dismiss it.
        loadingDialog = LoadingDialog.create(this);
        items = new ArrayList<>();
        loadingDialog.show();
        loadData();
    }


    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        // "userData" mode sends tid and the userId extra; the other modes send the logged-in uid
        // from preferences.
        if ("userData".equals(from)) {
            params.put("tid", tid);
            params.put("uid", userId);
        } else {
            params.put("uid", uid);
        }

        LogUtil.logError("管理信封url", url);
        HttpRequest.postWithParams(this, url, params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("管理信封result", result);
                ManageLetterInfo info = JsonParser.fromJson(result, ManageLetterInfo.class);
                if (info == null) {
                    showEmptyView();
                    LogUtil.logError("管理信封", "JSON解析失败");
                } else if ("1".equals(info.status) && info.body != null && !info.body.isEmpty()) {
                    showList(info.body);
                } else {
                    showEmptyView();
                    ToastUtils.showShortToast(App.getAppContext(), info.msg);
                }

                // Stops both the pull-to-refresh spinner and the loading dialog, whichever branch
                // ran.
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                showEmptyView();
                LogUtil.logError("管理信封error", ex.getMessage());
                ToastUtils.showShortToast(App.getAppContext(), msg);
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Reads only the first body element. Paging is stored from it first, so currentPage here is
     * the page the server returned. On page 1 the item list is replaced and a fresh layout
     * manager, list adapter and footer wrapper are attached, which also resets the list after a
     * refresh. On later pages the new objs are appended and isLoading is set true again to allow
     * the next request.
     */
    private void showList(List<ManageLetterInfo.BodyBean> body) {
        final ManageLetterInfo.BodyBean body2 = body.get(0);
        updatePaging(body2);
        if (currentPage == 1) {
            items = body2.objs;
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            listAdapter = new LetterItemAdapter(this, items);
            wrapperAdapter = new FooterWrapperAdapter(this, listAdapter);
            wrapperAdapter.setLoadMoreLayoutId(R.layout.default_loading);
            recyclerView.setAdapter(wrapperAdapter);
        } else if (currentPage > 1 && body2.objs != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    items.addAll(body2.objs);
                    wrapperAdapter.notifyDataSetChanged();
                    isLoading = true;
                }
            });
        }
        // Applies the default empty layout to the RecyclerView when the loaded list has no
        // letters.
        if (items == null || items.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        }

        // Set again after every page, because page 1 builds a new wrapper.
        if (wrapperAdapter != null) wrapperAdapter.setOnItemClickListener(this);
    }

    /**
     * Keeps rows already loaded when a later request fails; the empty layout is used only when
     * nothing has been loaded.
     */
    private void showEmptyView() {
        if (items == null || items.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        }
    }


    private void updatePaging(ManageLetterInfo.BodyBean body2) {
        currentPage = body2.currentPage;
        totalPage = body2.totalPage;
        pageSize = body2.pageSize;
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // Once scrolling stops, the next page is requested if the last row is visible and
                // more pages remain. For example, 5 children shown from position 6 of 11 items
                // gives 5+6=11 ≥ 11. isLoading is cleared first so repeated idle events do not
                // start a second request. Otherwise, with at least 3 items and no request pending,
                // the footer shows that nothing more is available.
                case RecyclerView.SCROLL_STATE_IDLE: // 当屏幕停止滚动
                    if (layoutManager != null) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        LogUtil.logRuntimeInfo("page=" + currentPage + " ;totalPage=" + totalPage + " isLoad =" + isLoading);
                        if (isLoading && (currentPage < totalPage) && (visibleItemCount + firstVisibleItemPosition >= totalItemCount)) {
                            isLoading = false;
                            currentPage++;
                            wrapperAdapter.showLoading();
                            loadData();
                        } else if (items != null && items.size() >= 3 && isLoading) {
                            wrapperAdapter.showNoMore();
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
        // Waits 500 ms, then goes back to page 1 with paging re-enabled and reloads; showList
        // rebuilds the adapters for that first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                isLoading = true;
                loadData();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtil.logError(tag + " onItemClick", "" + position);
        // Ignores positions beyond the loaded letters.
        if (position < items.size()) {
            selectedPosition = position;
            ManageLetterInfo.ObjsBean bean = items.get(position);

            Intent intent = new Intent(this, LetterDetailsActivity.class);
            intent.putExtra("sid", bean.sid);
            startActivity(intent);
        }
    }


    //信件查看后更新所点条目的状态
    public void onEventMainThread(LetterCheckEvent event) {
        if (event.isCheck() && items != null) {
            ManageLetterInfo.ObjsBean bean = items.get(selectedPosition);
            if (bean.status == 2) {
                bean.status = 3;
                items.set(selectedPosition, bean);
                wrapperAdapter.notifyItemChanged(selectedPosition);
            }
        }
    }
}
