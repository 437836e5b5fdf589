/*
 * Shows a paged list of data messages for the user whose uid is stored in preferences. A tapped
 * item opens UserDataActivity2, and the item is marked read when that screen reports isRead.
 * loadData posts the page, and showData then rebuilds the adapters on page 1 or appends later
 * pages. showLoadFailure undoes the page step when a later page fails. The scroll listener
 * requests the next page when idle at the end and no refresh is running. Leaving through the back
 * button or system back always returns RESULT_OK with isData=true.
 */
package com.lanranor.dkzj.ui_new.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.HomeDataAdapter;

import adapter.LoadMoreWrapperAdapter;
import adapter.RecyclerAdapter;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.HomeDataInfo;
import com.lanranor.dkzj.ui.datahealth.UserDataActivity2;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeDataListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerAdapter.OnItemClickListener {
    /**
     * Request code for the detail screen; onActivityResult handles results only for this code.
     */
    private static final int REQUEST_DETAIL = 1;
    private ImageView backButton;
    private TextView titleText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<HomeDataInfo.DataBean> dataList;
    private LinearLayoutManager layoutManager;

    private LoadMoreWrapperAdapter noteAdapter;
    private HomeDataAdapter dataAdapter;

    private int currentPage = 1;
    private int totalPage;
    private int pageSize;
    /**
     * Total row count copied from the server's response.
     */
    private int allRow;
    /**
     * True means the next page may be requested; it is cleared while a page loads.
     */
    private boolean isLoading = true;
    /**
     * Always shown opposite the RecyclerView by showEmptyView.
     */
    private FrameLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);

        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_data);
        recyclerView = (RecyclerView) findView(R.id.id_recycle_data);
        emptyLayout = (FrameLayout) findView(R.id.id_fl_bg);
        titleText.setText("数据");

        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
    }

    /**
     * Exactly one of the list and the empty layout is visible after each call.
     */
    private void showEmptyView(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        dataList = new ArrayList<>();
        loadingDialog.show();
        loadData();
    }

    private void loadData() {
        // The uid is read from preferences on every request, with 0 used when none is stored.
        long uid = SpUtils.getLong("uid", 0, this);
        Map<String, Object> plist = new HashMap<>();
        plist.put("uid", uid);
        plist.put("currentPage", currentPage);

        String url = "http://data.example/hware_server/json/dataMessage.htm";
        HttpRequest.postWithParams(this, url, plist, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                HomeDataInfo entity = JsonParser.fromJson(result, HomeDataInfo.class);
                // A missing body is handled the same way as a failed parse.
                if (entity == null || entity.body == null) {
                    showLoadFailure();
                    LogUtil.logError("首页数据列表", "JSON解析失败");
                } else if (!"1".equals(entity.status) || entity.body.size() <= 0) {
                    showLoadFailure();
                    ToastUtils.showShortToast(HomeDataListActivity.this, entity.msg);
                } else {
                    showData(entity.body);
                }
                finishLoading();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                showLoadFailure();
                ToastUtils.showShortToast(HomeDataListActivity.this, msg);
                LogUtil.logError("首页数据列表", e.getMessage());
                finishLoading();
            }
        });
    }

    /**
     * For a later page it steps back. Example: if page 3 fails, currentPage returns to 2 and
     * isLoading becomes true, so the next idle scroll at the end asks for page 3 again. On page 1
     * the empty layout shows, even over rows from an earlier load.
     */
    private void showLoadFailure() {
        if (currentPage > 1) {
            currentPage--;
            isLoading = true;
        } else {
            showEmptyView(true);
        }
    }

    private void finishLoading() {
        loadingDialog.dismiss();
        // The spinner is stopped only if a refresh is running, since the first load is not a
        // refresh.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }


    /**
     * Only the first body element is read, and a null element skips straight to the visibility
     * check. Page 1 clears dataList and copies into it, so the adapters keep pointing at this
     * activity's own list; later pages append to it.
     */
    private void showData(List<HomeDataInfo.BodyBean> body) {
        final HomeDataInfo.BodyBean bodyBean = body.get(0);
        if (bodyBean != null) {
            setPageInfo(bodyBean);
            if (currentPage == 1) {
                dataList.clear();
                dataList.addAll(bodyBean.data);
                // Page 1 builds a new layout manager and both adapters, including after a refresh.
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                dataAdapter = new HomeDataAdapter(this, dataList);
                noteAdapter = new LoadMoreWrapperAdapter(this, dataAdapter);
                noteAdapter.setFooterLayoutId(R.layout.default_loading);
                recyclerView.setAdapter(noteAdapter);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.addAll(bodyBean.data);
                        noteAdapter.notifyDataSetChanged();
                        isLoading = true;
                    }
                });
            }
            // The click listener goes on the inner HomeDataAdapter, not on the footer wrapper.
            dataAdapter.setOnItemClickListener(this);
        }

        if (dataList != null && dataList.size() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
    }

    private void setPageInfo(HomeDataInfo.BodyBean bodyBean) {
        totalPage = bodyBean.totalPage;
        // The server's page number replaces the local one.
        currentPage = bodyBean.currentPage;
        pageSize = bodyBean.pageSize;
        allRow = bodyBean.allRow;
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                // Sets the same result as onBackPressed, so the caller sees isData=true whichever
                // way the screen is left.
                Intent intent = new Intent();
                intent.putExtra("isData", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isData", true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadData();
            }
        }, 500);
    }


    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    LogUtil.logRuntimeError("page=" + currentPage + " ;totalPage=" + totalPage + " isLoad =" + isLoading);
                    // A running refresh blocks paging. Example: with page 1 of 4 and 10 items, 6
                    // rows visible from position 4 gives 6 + 4 >= 10, so page 2 is requested.
                    if (!refreshLayout.isRefreshing() && isLoading && currentPage < totalPage) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            isLoading = false;
                            currentPage++;
                            noteAdapter.showLoading();
                            loadData();
                        }
                    } else {
                        // On the last page, for example page 3 of 3, the footer switches to
                        // no-more.
                        if (currentPage == totalPage) {
                            isLoading = true;
                            noteAdapter.showNoMore();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Index of the last opened item, or -1 until an item is tapped; onActivityResult uses it.
     */
    private int selectedPosition = -1;

    @Override
    public void onItemClick(View view, int pos) {
        LogUtil.logError(tag + " onItemClick ", "" + pos);
        // Taps past the data, such as on the footer, are ignored.
        if (pos < dataList.size()) {
            selectedPosition = pos;
            HomeDataInfo.DataBean dataBean = dataList.get(pos);
            Intent intent = new Intent(this, UserDataActivity2.class);
            intent.putExtra("tid", dataBean.tid);
            intent.putExtra("userId", dataBean.uid);
            intent.putExtra("teamName", dataBean.tName);
            intent.putExtra("did", dataBean.did);
            intent.putExtra("from","homeData");
            intent.putExtra("mid",dataBean.mid);
            startActivityForResult(intent, REQUEST_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK with data present. When isRead is true, the tapped item is marked
        // read and the list redraws.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_DETAIL:
                        boolean isRead = data.getBooleanExtra("isRead", false);
                        if (isRead && selectedPosition >= 0) {
                            HomeDataInfo.DataBean dataBean = dataList.get(selectedPosition);
                            dataBean.isRead = 1;
                            dataList.set(selectedPosition, dataBean);
                            noteAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }
}
