/*
 * Lists the notes for the tid and userId given in the launching Intent, one server page at a time,
 * and opens a note's detail screen when it is tapped. loadNotes posts currentPage. showNotes then
 * copies the paging values from the response, so the server's page number overwrites the local
 * one. Page 1 builds the layout manager and a DataNoteAdapter inside a FooterWrapperAdapter, and
 * later pages are appended. The scroll listener and the refresh handler share currentPage,
 * totalPage and isLoading to decide when the next page may be requested.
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

import app.adapter.list.DataNoteAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.DataManageNoteInfo;
import com.lanranor.dkzj.ui_new.letter.NotesDetailsActivity;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManageNoteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbstractRecyclerAdapter.OnItemClickListener {
    private ImageView backButton;
    private TextView titleText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<DataManageNoteInfo.DataBean> dataList;
    private LinearLayoutManager layoutManager;

    private DataNoteAdapter noteAdapter;
    private FooterWrapperAdapter loadMoreAdapter;
    private int currentPage = 1;
    /**
     * Starts at 1, so currentPage < totalPage stays false until a response sets the real count.
     */
    private int totalPage = 1;
    private int pageSize;
    /**
     * True means the next page may be requested. It is cleared when a request starts, and set
     * again after an append or on refresh.
     */
    private boolean isLoading = true;
    private String requestUrl;

    private String tid;
    private String userId;
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);

        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleText = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_note);
        recyclerView = (RecyclerView) findView(R.id.id_recycle_note);

        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);

        // Both extras are sent with every page request; userId goes under the "uid" key.
        tid = getIntent().getStringExtra("tid");
        userId = getIntent().getStringExtra("userId");
        LogUtil.logRuntimeError(tag + " tid=" + tid + " userId=" + userId);
        titleText.setText("管理笔记");
    }

    private void initData() {
        uid = SpUtils.getLong("uid",0,DataManageNoteActivity.this);
        // Creates the dialog that loadNotes' callbacks dismiss.
        loadingDialog = LoadingDialog.create(this);
        dataList = new ArrayList<>();

        loadingDialog.show();
        loadNotes();
    }

    private void loadNotes() {
        requestUrl = "http://api.example/mavin/manageNoteListV2.htm";

        Map<String, Object> plist = new HashMap<>();
        plist.put("currentPage", currentPage);
        plist.put("tid", tid);
        plist.put("uid", userId);

        LogUtil.logError("管理笔记url", requestUrl);

        // Success and failure alike stop the refresh spinner and dismiss the dialog.
        HttpRequest.postWithParams(this, requestUrl, plist, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("管理笔记result", result);
                DataManageNoteInfo infoEntity = JsonParser.fromJson(result, DataManageNoteInfo.class);
                if (infoEntity == null) {
                    // The default empty view appears only when no notes are loaded yet, so a
                    // failed later page keeps the rows already shown.
                    showEmptyState();
                    LogUtil.logError("管理笔记", "JSON解析失败");
                } else if (!"1".equals(infoEntity.status) || infoEntity.body == null
                        || infoEntity.body.isEmpty()) {
                    showEmptyState();
                    ToastUtils.showShortToast(App.getContext(), infoEntity.msg);
                } else {
                    showNotes(infoEntity.body);
                }
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                showEmptyState();
                LogUtil.logError("管理笔记error", error.getMessage());
                ToastUtils.showShortToast(App.getContext(), msg);
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Example: a response with currentPage 1 rebuilds the adapters, and one with currentPage 2
     * appends objs. Because the page comes from the server, a value below 1 falls through both
     * branches.
     */
    private void showNotes(List<DataManageNoteInfo.BodyBean> body) {
        final DataManageNoteInfo.BodyBean bodyBean = body.get(0);
        setPageInfo(bodyBean);
        if (currentPage == 1) {
            // dataList becomes the parsed objs list itself and may be null; the check at the end
            // then shows the default view.
            dataList = bodyBean.objs;
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            noteAdapter = new DataNoteAdapter(this, dataList);
            loadMoreAdapter = new FooterWrapperAdapter(this, noteAdapter);
            loadMoreAdapter.setLoadMoreLayoutId(R.layout.default_loading);
            recyclerView.setAdapter(loadMoreAdapter);
        } else {
            if (currentPage > 1) {
                if (bodyBean.objs != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dataList.addAll(bodyBean.objs);
                            loadMoreAdapter.notifyDataSetChanged();
                            isLoading = true;
                        }
                    });
                }
            }
        }
        // The click listener is set on the wrapper after each successful load, once the wrapper
        // exists.
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setOnItemClickListener(this);
        }

        if (dataList == null || dataList.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(DataManageNoteActivity.this, recyclerView);
        }
    }

    private void showEmptyState() {
        if (dataList == null || dataList.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(DataManageNoteActivity.this, recyclerView);
        }
    }

    private void setPageInfo(DataManageNoteInfo.BodyBean bodyBean) {
        // The server's values replace the local paging state, currentPage included.
        currentPage = bodyBean.currentPage;
        totalPage = bodyBean.totalPage;
        pageSize = bodyBean.pageSize;
    }

    private void initListeners() {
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
                        // Counts come from the attached wrapper adapter. Example: 5 rows visible
                        // from position 6 with 11 items gives 5 + 6 >= 11, which counts as the
                        // end.
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        LogUtil.logRuntimeError("page=" + currentPage + " ;totalPage=" + totalPage + " isLoad =" + isLoading);
                        // Reached the end of the list: request the next page
                        if (isLoading && currentPage < totalPage
                                && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Cleared before the request so that further idle events do not send
                            // another request.
                            isLoading = false;
                            currentPage++;
                            loadMoreAdapter.showLoading();
                            loadNotes();
                            // Leaves the switch early, so the no-more footer is not shown while a
                            // page loads.
                            break;
                        }
                        // Reached when no next page is requested; the no-more footer shows only
                        // once at least 4 notes are loaded and no load is pending.
                        if (dataList != null && dataList.size() >= 4 && isLoading) {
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
        // After 500 ms it reloads page 1 and re-enables paging.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                isLoading = true;
                loadNotes();
            }
        }, 500);
    }

    @Override
    public void onItemClick(View view, int pos) {
        LogUtil.logError(tag + " onItemClick", "" + pos);
        // Positions past the data, such as the footer, are ignored; the note's mid is passed as a
        // string under "mnid".
        if (pos < dataList.size()) {
            DataManageNoteInfo.DataBean dataBean = dataList.get(pos);
            Intent intent = new Intent(this, NotesDetailsActivity.class);
            intent.putExtra("mnid",""+dataBean.mid);
            startActivity(intent);
        }
    }

}
