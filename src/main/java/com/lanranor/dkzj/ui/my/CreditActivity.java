/*
 * Shows the signed-in user's points rank in a list header, with a paged history of point records
 * below it. onCreate shows a loading dialog, builds the list adapter with its load-more, no-more
 * and error footers and a header, then calls onRefresh. A refresh waits 500 ms and checks the
 * network, then resets page to 1 and fires two independent requests. loadRank fills the header's
 * arc progress bar and points text, and loadRecords replaces the list. onLoadMore increments the
 * shared page counter and calls loadRecords, which compares it with totalPage from the last
 * response; every path through loadRecords dismisses the loading dialog.
 */
package com.lanranor.dkzj.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;

import app.holder.PointRecordHolder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PointRecordInfo;
import com.lanranor.dkzj.info.PointsRankInfo;
import com.lanranor.dkzj.ui.user.LoginActivity;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.lanranor.dkzj.view.ColorArcProgressBar;

import java.util.Collection;

/**
 * 我的营养币
 */
public class CreditActivity extends BaseActivity implements LoadMoreAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Assigned in initView and also used by the footer listeners declared there.
     */
    LoadMoreAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    private ColorArcProgressBar progressBar;
    private TextView pointsView;
    /**
     * Last parsed rank response; showRank reads it only after a successful, non-null parse.
     */
    private PointsRankInfo rankInfo;
    /**
     * Read once from SpUtils with default 0; 0 means no stored user and sends loadRank to the
     * login screen.
     */
    private long uid;
    private PointRecordInfo recordInfo;
    private NetworkChecker networkChecker;
    private EasyRecyclerView recyclerView;
    private LinearLayout headLayout;
    private LoadingDialog loadingDialog;
    /**
     * Created with the activity on the main thread; delays both refresh and load-more by 500 ms.
     */
    private Handler handler = new Handler();
    private String userPointsUrl = "http://api.health.example/json/userPoints.htm";
    private String pointsRecordUrl = "http://api.health.example/json/user/points_record.htm";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        // Shown before the first request and dismissed by loadRecords or by the offline branch of
        // onRefresh.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        initView();
    }

    private void initView() {
        uid = SpUtils.getLong("uid", 0, App.getContext());
        networkChecker = NetworkChecker.getInstance();
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);
        backButton = (ImageView) findView(R.id.im_fanhui);
        backButton.setOnClickListener(this);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("我的营养币");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // 设置刷新颜色
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Every row gets a PointRecordHolder; the position argument is not used to choose a holder
        // type.
        recyclerView.setAdapterWithProgress(adapter = new LoadMoreAdapter(App.getContext()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int position) {
                return new PointRecordHolder(parent);
            }
        });
        // Reaching this footer calls onLoadMore on this activity.
        adapter.setMore(R.layout.em_view_more, this);
        // Showing or tapping the no-more footer calls resumeMore.
        adapter.setNoMore(R.layout.em_view_nomore, new LoadMoreAdapter.NoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }
        });
        // The error footer gets the same handling: showing or tapping it calls resumeMore.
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
        recyclerView.setRefreshListener(this);

        // The header is inflated by the adapter, so progressBar, pointsView and headLayout stay
        // null until onCreateView runs; showRank needs that to have happened before a rank
        // response is handled.
        adapter.addHeader(new LoadMoreAdapter.HeaderProvider() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View head = View.inflate(CreditActivity.this, R.layout.credit_head, null);
                bindHeadViews(head);
                return head;
            }

            @Override
            public void onBindView(View view) {

            }
        });

        // The first load takes the same path as a pull-to-refresh.
        onRefresh();
    }

    private void bindHeadViews(View head) {
        progressBar = (ColorArcProgressBar) head.findViewById(R.id.rb_progress);
        pointsView = (TextView) head.findViewById(R.id.tv_id_point);
        headLayout = (LinearLayout) head.findViewById(R.id.id_ll_head);
    }

    /**
     * With uid 0 the login screen is started; otherwise uid is appended as a query parameter.
     */
    private void loadRank() {
        String url = "";
        if (uid == 0) {
            startActivity(new Intent(CreditActivity.this, LoginActivity.class));
        } else {
            url = userPointsUrl + "?uid=" + uid;
        }
        // Failures are ignored, so the header keeps whatever it showed before.
        NetworkRequest.post(CreditActivity.this, url, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String getResult) {
                LogUtil.logError("积分排名 getResult == ", getResult);
                rankInfo = JsonUtils.fromJson(getResult, PointsRankInfo.class);
                if (rankInfo != null) {
                    showRank();
                }
            }

            @Override
            public void onFailure(Exception e, String errorinfo) {
            }
        });
    }

    /**
     * Only the first body entry is used; a null or empty body leaves the header unchanged.
     */
    private void showRank() {
        if (rankInfo.body == null || rankInfo.body.isEmpty()) {
            return;
        }
        PointsRankInfo.BodyEntity info = rankInfo.body.get(0);
        if (info != null) {
            headLayout.setVisibility(View.VISIBLE);
            final int allRank = info.allRank; // 总人数
            final int rank = info.rank;// 当前排名
            int userid = info.userid; // 用户id
            int points = info.points;// 积分
            // Turns rank into the number of users at or below it, so a better rank fills more of
            // the arc: rank 1 of 100 gives 100, rank 100 of 100 gives 1.
            final int currentRank = allRank - rank + 1;
            progressBar.setMaxValues(allRank);
            pointsView.setText("" + info.points);
            progressBar.setValues(allRank, currentRank);
            // currentRank is final so the delayed Runnable can capture it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setCurrentValues(currentRank);
                }
            }, 200);
        }
    }

    /**
     * Shared state: onRefresh resets page to 1, onLoadMore increments it, and loadRecords reads
     * page and overwrites totalPage from each response. totalPage starts at 1, so the first
     * request always passes the range check.
     */
    int page = 1;
    int totalPage = 1;

    /**
     * 加载数据列表
     */
    private void loadRecords() {
        final String url = pointsRecordUrl + "?uid=" + uid + "&pageNo=" + page;
        LogUtil.logError("totalPage", "" + totalPage);
        LogUtil.logError("page", "" + page);
        // Stops when page has passed the reported page count, unless the server reported 0 pages,
        // in which case the request is always made. Example: totalPage 3 and load-more raises page
        // to 4, so page goes back to 3, nothing is posted, and a null collection is added to the
        // adapter.
        if (page > totalPage && totalPage != 0) {
            // Keeps page pinned at totalPage, so every later load-more lands in this branch again.
            page--;
            LogUtil.logError("没有数据了", "" + page);
            adapter.addAll((Collection) null);
            loadingDialog.dismiss();
        } else {
            LogUtil.logError("我的营养币url===", url);
            NetworkRequest.post(CreditActivity.this, url, new NetworkRequest.Callback() {
                @Override public void onSuccess(String getResult) {
                    LogUtil.logError("我的营养币 info===", getResult);
                    // Overwritten by each response; only the first body entry is read below.
                    recordInfo = JsonUtils.fromJson(getResult, PointRecordInfo.class);
                    if (recordInfo == null) {
                        LogUtil.logRuntimeError("JSON解析失败");
                        loadingDialog.dismiss();
                    } else {
                        // An empty body leaves the list untouched but still dismisses the dialog.
                        if (recordInfo.body != null && recordInfo.body.size() > 0) {
                            // Refreshed on every response, so the range check always uses the
                            // latest count.
                            totalPage = recordInfo.body.get(0).totalPageCount;
                            // Page 1 clears before adding, so a refresh replaces rows instead of
                            // duplicating them.
                            if (page == 1) {
                                adapter.clear();
                                adapter.addAll(recordInfo.body.get(0).records);
                            } else {
                                // A later page with no records is passed on like the out-of-range
                                // case, as a null collection.
                                if (recordInfo.body.get(0).records.size() == 0) {
                                    adapter.addAll((Collection) null);
                                } else {
                                    adapter.addAll(recordInfo.body.get(0).records);
                                }
                            }
                        }
                        loadingDialog.dismiss();
                    }
                }

                @Override public void onFailure(Exception e, String errorinfo) {
                    // Stops the pull-to-refresh spinner and pauses load-more.
                    recyclerView.setRefreshing(false);
                    adapter.pauseMore();
                    loadingDialog.dismiss();
                }

            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_fanhui:
                this.finish();
                break;
        }
    }

    /**
     * Runs on the main-thread handler after 500 ms. Offline, it pauses load-more, stops the
     * spinner, shows a toast and dismisses the dialog. Online, it resets page and starts the rank
     * and record requests, which complete independently of each other.
     */
    @Override public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (!networkChecker.isNetworkAvailable(App.getContext())) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(), "网络不给力");
                    loadingDialog.dismiss();
                } else {
                    page = 1;
                    loadRank();
                    loadRecords();
                }

            }
        }, 500);
    }

    /**
     * Increments page before loading; loadRecords sets it back when it passes totalPage. Unlike
     * onRefresh, the offline branch here does not touch the loading dialog.
     */
    @Override public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (!networkChecker.isNetworkAvailable(App.getContext())) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showShortToast(App.getContext(), "网络不给力");
                } else {
                    LogUtil.logError("page", "page+1");
                    page++;
                    loadRecords();
                }
            }
        }, 500);
    }
}
