/*
 * Screen showing a paged list of management notes for the logged-in user, filtered by the
 * "colorType" extra. initViews builds the list and its adapter and then starts the first refresh.
 * Pull-to-refresh resets the page to 1 and load-more advances it; both wait 500 ms and check
 * connectivity before calling loadData. loadData posts the page request and, on success, replaces
 * or extends notesList and the adapter together, so a click position can be mapped to a note id.
 * An EventBus event triggers a new refresh, and the registration made in initViews is released in
 * onDestroy.
 */
package com.lanranor.dkzj.ui_new;

import android.content.Intent;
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
import com.lanranor.dkzj.info_new.EventRefreshNotes;
import com.lanranor.dkzj.ui_new.letter.NotesDetailsActivity;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageNotesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener {
    private NetworkChecker networkUtil;
    /**
     * Page sent to the server: onRefresh sets it to 1, onLoadMore adds 1, and both a failed
     * load-more and the out-of-range branch in loadData take 1 back off.
     */
    private long currentPage = 1;
    /**
     * Stays 0 until the first successful response, and loadData treats 0 as "not known yet" and
     * lets the request through.
     */
    private long totalPage;
    private long pageSize;
    private long uid = 0;
    private Handler handler = new Handler();
    private EasyRecyclerView recyclerView;
    public LoadMoreAdapter adapter;
    /**
     * Cleared only in onSuccess, so after a failed first load the loading dialog is shown again on
     * the next attempt.
     */
    private boolean firstLoad = true;
    /**
     * Holds the same items as the adapter, in the same order, so a clicked position can be looked
     * up here to get the note's mid.
     */
    public List<ManageInfo.ObjsBean> notesList = new ArrayList<>();
    TextView titleView;
    RelativeLayout backLayout;
    private String colorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_notes);
        initViews();
        initListeners();
    }

    /**
     * Overwritten each time the adapter creates a row, so it only refers to the most recently
     * created holder.
     */
    ManageNotesHolder holder;

    private void initViews() {
        // Paired with unregister in onDestroy; while registered, EventRefreshNotes events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        Intent intent = this.getIntent();
        colorType = intent.getStringExtra("colorType");
        recyclerView = findView(R.id.recyclerview);
        backLayout = findView(R.id.rl_fanhui);
        titleView = findView(R.id.tv_Overall_title);

        // "1" and "2" add a suffix to the title; any other value, including null when the extra is
        // absent, gives the plain title. The same value is sent unchanged as the "color" request
        // parameter.
        if ("1".equals(colorType)) {

            titleView.setText("管理笔记(一般)");
        } else if ("2".equals(colorType)) {
            titleView.setText("管理笔记(重要)");
        } else {
            titleView.setText("管理笔记");
        }
        // The title text is reused as the log tag in loadData.
        title = titleView.getText().toString();
        recyclerView = findView(R.id.recyclerview);
        currentPage = 1;
        networkUtil = NetworkChecker.getInstance();
        uid = LoginHelper.getUid();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // Every view type gets a ManageNotesHolder.
        recyclerView.setAdapterWithProgress(adapter = new LoadMoreAdapter(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                holder = new ManageNotesHolder(parent);
                return holder;
            }
        });
        // The "more" footer calls this activity's onLoadMore when the list is scrolled to its end.
        adapter.setMore(R.layout.em_view_more, this);
        //错误界面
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
                LogUtils.logError("Item点击", "" + position);
                // Positions at or beyond notesList's size are ignored, so only rows backed by a
                // loaded note open the details screen.
                if (position < notesList.size()) {
                    Intent intent = new Intent(ManageNotesActivity.this, NotesDetailsActivity.class);
                    // The note's mid travels under the key "mnid".
                    intent.putExtra("mnid", notesList.get(position).mid);
                    startActivity(intent);
                }
            }
        });
        //下拉刷新
        recyclerView.setRefreshListener(this);
        // The initial load takes the same delayed, connectivity-checked path as a user refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Runs on the main-thread handler after 500 ms; onDestroy removes any runnable still
        // pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When offline, load-more is paused and the spinner stopped, and currentPage is
                // left as it was.
                if (!networkUtil.isConnected(ManageNotesActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getAppContext(), "网络不给力");
                } else {
                    // Resetting to 1 makes loadData take its replace-the-list branch.
                    currentPage = 1;
                    loadData();
                }
            }
        }, 500);
    }

    private void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkUtil.isConnected(ManageNotesActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getAppContext(), "网络不给力");
                } else {
                    LogUtils.logError("page", "page+1");
                    // The increment happens before the request; onFailure or the out-of-range
                    // branch rolls it back.
                    currentPage = currentPage + 1;
                    loadData();
                }
            }
        }, 500);
    }

    public void loadData() {
        if (firstLoad) {
            loadingDialog.show();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("currentPage", currentPage);
        params.put("color", colorType);
        String api = "https://api.service.example/app/getManageList.htm";
        LogUtils.logError(title, api);
        LogUtils.logError("totalPage", totalPage + "");
        LogUtils.logError("page", currentPage + "");
        // Requests only while the page is within totalPage or totalPage is still unknown. Example:
        // with totalPage 3, load-more moves currentPage to 4, the else branch puts it back to 3
        // and the adapter receives the end-of-data call.
        if ((currentPage <= totalPage || totalPage == 0) && !TextUtils.isEmpty(api)) {
            NetworkRequest.postWithParams(this, api, params, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String mssg) {
                    LogUtils.logError(title, mssg);
                    ManageInfo testInfo2 = JsonUtils.fromJson(mssg, ManageInfo.class);
                    // Only the first body entry is read; totalPage and pageSize are taken from it
                    // on every successful response.
                    if (testInfo2 != null && testInfo2.body.get(0).objs != null) {
                        totalPage = testInfo2.body.get(0).totalPage;
                        pageSize = testInfo2.body.get(0).pageSize;
                        // Page 1 replaces the contents of both lists, and any later page appends
                        // to both.
                        if (currentPage == 1) {
                            notesList.clear();
                            adapter.clear();
                            notesList.addAll(testInfo2.body.get(0).objs);
                            adapter.addAll(testInfo2.body.get(0).objs);
                        } else {
                            if (testInfo2.body.get(0).objs.size() == 0) {
                                // An empty later page makes the same null-collection call as the
                                // out-of-range branch and leaves notesList unchanged.
                                adapter.addAll((Collection) null);
                            } else {
                                notesList.addAll(testInfo2.body.get(0).objs);
                                adapter.addAll(testInfo2.body.get(0).objs);
                            }
                        }
                    } else {
                        // When parsing fails, the lines below still dismiss the dialog and clear
                        // firstLoad.
                        LogUtils.logError("Json解析失败", title);
                    }
                    loadingDialog.dismiss();
                    firstLoad = false;
                }

                @Override
                public void onFailure(Exception e, String errorMsg) {
                    LogUtils.logError("mssg", e.getMessage());
                    ToastUtils.showShortToastBottom(App.getAppContext(), errorMsg);
                    // A failed load-more steps currentPage back, so a retry asks for the same page
                    // again.
                    if (currentPage > 1) {
                        // With the page back at the last loaded one, the next load-more asks for
                        // the same page again.
                        currentPage = currentPage - 1;
                    }
                    recyclerView.setRefreshing(false);
                    loadingDialog.dismiss();
                }
            });
        } else {
            // Takes back the increment that onLoadMore made before calling loadData.
            currentPage = currentPage - 1;
            LogUtils.logError("没有数据了", currentPage + "");
            adapter.addAll((Collection) null);
        }
    }

    /**
     * EventBus delivers this on the main thread; the list reloads from page 1 through onRefresh.
     */
    public void onEventMainThread(EventRefreshNotes event) {
        LogUtils.logError("退登Main", "有回调");
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed refresh and load-more runnables so they do not run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
