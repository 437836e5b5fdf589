/*
 * Shows a paged, pull-to-refresh list of ManageInfo.ObjsBean records for the logged-in user.
 * Refresh and load-more both wait 500 ms on the handler, check the network, set currentPage (reset
 * to 1 or add 1) and call loadData. loadData posts the request and either replaces the list (page
 * 1) or appends to it. currentPage, totalPage and firstLoad are shared by these calls: totalPage
 * from the last response limits how far load-more goes, and a failed page steps currentPage back
 * so that page is asked for again.
 */
package com.lanranor.dkzj.ui_new;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.lanranor.dkzj.info.ManageInfo;
import com.app.utils.HttpRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;

public class AbnormalDataActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener {

    /**
     * 1-based page sent in the request; onRefresh sets it to 1, onLoadMore adds 1, and loadData or
     * onFailure subtract 1 when a page is past the end or fails.
     */
    private long currentPage = 1;   //当前页数
    private long userId = 0;
    private EasyRecyclerView recyclerView;
    private Handler handler = new Handler();
    RelativeLayout backButton;
    TextView titleView;
    AbnormalDataHolder holder;
    public LoadingDialog loadingDialog;
    /**
     * Cleared only by a successful response, so after a failure the next attempt shows the loading
     * dialog again.
     */
    private boolean firstLoad = true;
    public LoadMoreAdapter adapter;
    /**
     * Kept in step with the adapter's rows in loadData, so the item click handler can check a
     * position against it.
     */
    public ArrayList<ManageInfo.ObjsBean> items = new ArrayList<>();
    private NetworkChecker networkChecker;


    /**
     * Page count from the latest response; while it is 0, loadData never treats a page as past the
     * end.
     */
    private long totalPage;
    private long pageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_data);
        initViews();
        initListeners();
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        backButton = (RelativeLayout) findView(R.id.rl_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("XXX异常数据");
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        currentPage = 1;
        networkChecker = NetworkChecker.getInstance();
        userId = LoginHelper.getUid();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置刷新时动画的颜色
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Every row is an AbnormalDataHolder, and the holder field keeps the most recently created
        // one.
        recyclerView.setAdapterWithProgress(adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                holder = new AbnormalDataHolder(parent);
                return holder;
            }
        });
        // The header is inflated here and passed to setupHeader; onBindView does nothing, so the
        // header keeps whatever setupHeader set.
        adapter.addHeader(new LoadMoreAdapter.HeaderProvider() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View headerView = View.inflate(AbnormalDataActivity.this, R.layout.activity_abnormal_data_head, null);
                setupHeader(headerView);
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // Registers this activity as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.em_view_more, this);
        // Both showing and tapping the error footer resume load-more, so a paused list tries the
        // same page again.
        adapter.setError(R.layout.em_view_error, new LoadMoreAdapter.ErrorViewListener() {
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
                LogUtils.logError("Item点击", position + "");
                // Positions at or beyond items.size() are ignored.
                if (position < items.size()) {

                }
            }
        });
        recyclerView.setRefreshListener(this);
        // The first load still runs 500 ms later through the handler, after onCreate has returned
        // and initListeners has run.
        onRefresh();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupHeader(View headerView) {


    }

    public void loadData() {
        // The blocking dialog is shown only until a request has succeeded.
        if (firstLoad) {
            loadingDialog.show();
        }
        String url = "http://api.example/json/getSignList.htm?uid=" + userId + "&currentPage=" + currentPage;
        LogUtils.logError(tag, url);
        LogUtils.logError("totalPage", totalPage + "");
        LogUtils.logError("page", currentPage + "");
        // Skips the request once load-more has gone past the last page: with totalPage 3 and
        // currentPage 4, currentPage goes back to 3 and a null batch is handed to the adapter.
        // While totalPage is 0 the check is skipped, so the first page is always requested.
        if (currentPage > totalPage && totalPage != 0 || TextUtils.isEmpty(url)) {
            currentPage = currentPage - 1;
            LogUtils.logError("没有数据了", currentPage + "");
            adapter.addAll((Collection) null);
            return;
        }

        HttpRequest.post(AbnormalDataActivity.this, url, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.logError(tag, response);
                ManageInfo info = JsonUtils.fromJson(response, ManageInfo.class);
                // A null parse or null objs leaves the list as it was; the dialog is still
                // dismissed below.
                if (info == null || info.body.get(0).objs == null) {
                    LogUtils.logError("Json解析失败", tag);
                } else {
                    // totalPage and pageSize are taken from every successful response, so the
                    // end-of-page check uses the latest count.
                    totalPage = info.body.get(0).totalPage;
                    pageSize = info.body.get(0).pageSize;
                    // Page 1 clears both items and the adapter before adding, so a refresh doesn't
                    // duplicate rows; later pages append.
                    if (currentPage == 1) {
                        items.clear();
                        adapter.clear();
                        items.addAll(info.body.get(0).objs);
                        adapter.addAll(info.body.get(0).objs);

                    } else {
                        // An empty later page is passed on as a null batch, the same one used by
                        // the end-of-page return above.
                        if (info.body.get(0).objs.size() == 0) {
                            adapter.addAll((Collection) null);
                        } else {
                            items.addAll(info.body.get(0).objs);
                            adapter.addAll(info.body.get(0).objs);
                        }
                    }
                }
                loadingDialog.dismiss();
                firstLoad = false;
            }

            @Override
            public void onFailure(Exception e, String mssg) {
                LogUtils.logError("mssg", e.getMessage());
                ToastUtils.showShortToastBottom(App.getContext(), mssg);
                // Stops the refresh spinner; for pages after the first, currentPage steps back
                // (e.g. 3 to 2) and load-more is paused, so the next load-more or error-footer tap
                // asks for page 3 again.
                recyclerView.setRefreshing(false);
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                    adapter.pauseMore();
                }
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Without a network, load-more is stopped and currentPage stays unchanged; otherwise the
        // next page is loaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isNetworkAvailable(AbnormalDataActivity.this)) {            //检查网络
                    adapter.stopMore();             //关闭"加载更多"的功能
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    LogUtils.logError("page", "page+1");
                    currentPage = currentPage + 1;
                    loadData();
                }
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // Same network gate as onLoadMore, but resets to page 1 so loadData replaces the whole
        // list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isNetworkAvailable(AbnormalDataActivity.this)) {            //检查网络
                    adapter.stopMore();             //关闭"加载更多"的功能
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    currentPage = 1;
                    loadData();
                }
            }
        }, 500);
    }
}
