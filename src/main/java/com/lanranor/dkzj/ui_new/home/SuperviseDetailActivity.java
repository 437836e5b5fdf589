/*
 * Shows a paged list of supervise log entries for one warning, fetched by POST with the intent's
 * opera and id extras plus a page number. loadData sends the request. On success, updatePageInfo
 * copies the server's current and total page, and renderList either builds a new adapter (page 1)
 * or appends to the shared objs list (later pages). Pull-to-refresh restarts at page 1, and the
 * scroll listener requests the next page when the list comes to rest at its end. The isLoading
 * flag is true while no next-page request is pending; it gates those loads and the page rollback
 * in showEmptyView.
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

import adapter.FooterWrapperAdapter;

import app.adapter.list.SuperviseAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.SuperviseDetailInfo;
import com.app.utils.HttpRequest;
import com.app.utils.HttpRequest.HttpCallback;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 督促详情
 *
 */
public class SuperviseDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Created in renderList on page 1, so it stays null until the first successful load and the
     * scroll listener skips its checks until then.
     */
    private LinearLayoutManager layoutManager;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private FooterWrapperAdapter adapter;
    private String opera,warnId;

    /**
     * The list the page-1 adapter is built over; later pages append to this same list.
     */
    private List<SuperviseDetailInfo.ObjsBean> objs;
    /**
     * Page being requested; after each success it is overwritten with the page number the server
     * reports.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * True means no next-page request is in flight.
     */
    private boolean isLoading = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_detail);
        initViews();
        initData();
        bindListeners();

    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        TextView titleView = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_supervise);
        recyclerView = (RecyclerView) findView(R.id.id_recycle_supervise);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
        titleView.setText("督促详情");
    }

    private void initData() {
        objs = new ArrayList<>();
        opera = getIntent().getStringExtra("opera");
        warnId = getIntent().getStringExtra("id");
        LogUtil.logRuntimeError(tag + " opera=" + opera + " id=" + warnId);

        // Shown before the first request; both the success and failure paths of loadData dismiss
        // it.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        loadData();
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("opera", opera);
        params.put("id", warnId);
        params.put("currentPage", currentPage);
        LogUtil.logError("督促详情url", "http://api.example/app/healthWarnLogList.htm");
        HttpRequest.postWithParams(this, "http://api.example/app/healthWarnLogList.htm", params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("督促详情result", result);
                SuperviseDetailInfo info = JsonParser.fromJson(result, SuperviseDetailInfo.class);
                if (info == null){
                    showEmptyView();
                    LogUtil.logError("督促详情result", "JSON解析失败");
                }else{
                    // A page counts as loaded only with status "1" and a non-empty body; anything
                    // else is handled like a failure, showing the server's msg.
                    if ("1".equals(info.status) && info.body != null && info.body.size() > 0){
                        updatePageInfo(info.body);
                        renderList(info.body);
                    }else{
                        showEmptyView();
                        ToastUtils.showShortToast(App.getContext(), info.msg);
                    }
                }
                refreshLayout.setRefreshing(false);
                // Restored only after showEmptyView has run, so that showEmptyView still sees
                // false for a failed next page and rolls currentPage back.
                isLoading = true;
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtil.logError("督促详情error", error.getMessage());
                showEmptyView();
                ToastUtils.showShortToast(App.getContext(), msg);
                refreshLayout.setRefreshing(false);
                isLoading = true;
                loadingDialog.dismiss();
            }
        });
    }

    private void updatePageInfo(List<SuperviseDetailInfo.BodyBean> list){
        // Paging data comes from the first body element only, and the server's value replaces the
        // locally incremented page.
        currentPage = list.get(0).currentPage;
        totalPage = list.get(0).totalPage;
    }

    private void showEmptyView(){
        // A failed next page gives its page number back, so the next scroll asks for it again.
        if(!isLoading && currentPage > 1){
            currentPage--;
        }
        // The default placeholder is set only when no rows are shown yet; a failed later page
        // keeps the rows already loaded.
        if(objs == null || objs.isEmpty()){
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        }
    }

    private void renderList(List<SuperviseDetailInfo.BodyBean> list) {
        final SuperviseDetailInfo.BodyBean bean = list.get(0);
        // Page 1, from the first load or a refresh, builds a fresh adapter over the new list and
        // discards earlier rows.
        if(currentPage == 1){

            objs = bean.objs;
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            SuperviseAdapter superviseAdapter = new SuperviseAdapter(this, objs);
            adapter = new FooterWrapperAdapter(this, superviseAdapter);
            /** 设置加载更多布局 */
            adapter.setLoadMoreLayoutId(R.layout.default_loading);
            // An empty first page gets the default view instead of the adapter.
            if(objs != null && !objs.isEmpty()){
                recyclerView.setAdapter(adapter);
            }else{
                ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
            }
        }else if(currentPage > 1){
            // Later pages are added to the same list the adapter holds, so notifyDataSetChanged
            // shows them; a null list adds nothing.
            if(bean.objs != null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        objs.addAll(bean.objs);
                        adapter.notifyDataSetChanged();
                        isLoading = true;
                    }
                });
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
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
        // Refresh waits 500 ms, then restarts at page 1, so renderList rebuilds the adapter.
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
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so loading is checked only once
                // scrolling stops.
                case 0:
                    if (layoutManager != null) {
                        // The names are swapped from their meanings: totalItemCount is the number
                        // of visible children, lastItemCount is the total item count, and
                        // lastVisibleItem is the first visible position. The last item is on
                        // screen when children plus first position reach the total; for example, 4
                        // children from position 6 of 10 items gives 10 >= 10.
                        int totalItemCount = layoutManager.getChildCount();
                        int lastItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        LogUtil.logRuntimeError("page=" + currentPage + " ;totalPage=" +totalPage+" isLoad ="+isLoading);
                        if (isLoading && currentPage < totalPage && (totalItemCount + lastVisibleItem >= lastItemCount)) {
                            // Clear the flag before requesting so that further idle events cannot
                            // start a second load of the same page; it is set again when the
                            // request completes.
                            isLoading = false;
                            ++currentPage;
                            adapter.showLoading();
                            loadData();
                        }else if (isLoading && currentPage > 1 && currentPage == totalPage) {
                            adapter.showNoMore();
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    };
}
