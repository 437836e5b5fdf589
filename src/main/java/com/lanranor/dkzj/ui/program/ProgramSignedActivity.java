/*
 * Shows a paged, pull-to-refresh list of ProgramSignedInfo.ObjsBean entries fetched by POST with
 * the stored uid, type "model2" and a page number. onRefresh and onLoadMore both wait 500 ms,
 * check connectivity, set currentPage and call loadData. loadData replaces the list on page 1 and
 * appends on later pages, keeping totalPage and pageSize from each response to stop requests past
 * the last page. An EventSignedList "Refresh" event re-requests the page that holds the stored
 * position and updates that single row. Back navigation, from the button or the system key, first
 * asks AppManager to finish all activities, then branches on the "from" extra.
 */
package com.lanranor.dkzj.ui.program;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import recycler.LoadMoreAdapter;

import app.holder.ProgramSignedHolder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EventSignedList;
import com.lanranor.dkzj.info.ProgramSignedInfo;
import com.app.utils.AppManager;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramSignedActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadMoreListener {

    ImageView backButton;
    TextView titleView;
    EasyRecyclerView recyclerView;

    /**
     * 1-based page counter: onRefresh resets it to 1, onLoadMore increments it, and loadData steps
     * it back when it passes totalPage.
     */
    int currentPage = 1;
    /**
     * Taken from the last successful response; starting at 1 lets the first request through, and a
     * value of 0 disables the last-page check in loadData.
     */
    int totalPage = 1;
    long uid;

    private Handler handler = new Handler();
    private NetworkChecker networkChecker = NetworkChecker.getInstance();
    /**
     * The loading dialog is shown only while this is true; only onSuccess clears it, so after a
     * failed first load the next load shows the dialog again.
     */
    private boolean firstLoad = true;
    LoadingDialog loadingDialog;
    LoadMoreAdapter adapter;
    /**
     * Mirrors the adapter's data in the same order, so refreshItem can replace an entry by its
     * flat index.
     */
    List<ProgramSignedInfo.ObjsBean> items = new ArrayList<>();
    private String fromSource;
    ProgramSignedInfo info;
    /**
     * Overwritten by every successful page response; the default of 1 keeps the division in
     * refreshItem defined before any page has loaded.
     */
    private int pageSize = 1;
    /**
     * Flat list index set through setPosition; refreshItem splits it into a page number and an
     * index within that page.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_signed);
        initViews();
        initListeners();
    }

    private void initViews() {
        AppManager manager = App.getAppManager();
        LogUtils.logError(ProgramSignedActivity.class.getSimpleName(), manager + "");
        // Registered with AppManager so that releaseApp's finishAllActivity call covers this
        // screen; a null manager is skipped.
        if (manager != null) manager.addActivity(this);
        // Paired with unregister in onDestroy; EventBus delivers EventSignedList to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        fromSource = getIntent().getStringExtra("from");
        LogUtils.logError(ProgramSignedActivity.class.getSimpleName(), fromSource);
        // Falls back to 0 when no uid is stored, and that value is still sent with every request.
        uid = SpUtils.getLong("uid", 0, App.getContext());
        loadingDialog = LoadingDialog.create(this);
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("签专家");
        recyclerView = (EasyRecyclerView) findView(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        // The anonymous subclass only supplies the view holder, so every row uses
        // ProgramSignedHolder whatever the viewType.
        adapter = new LoadMoreAdapter<ProgramSignedInfo.ObjsBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ProgramSignedHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);

        // Registers this activity as the load-more listener, which routes footer loads into
        // onLoadMore.
        adapter.setMore(R.layout.em_view_more, this);
        // Both the no-more and error footers call resumeMore on show and on click.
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

        adapter.setOnItemLongClickListener(new LoadMoreAdapter.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                return true;
            }
        });

        adapter.setOnItemClickListener(new LoadMoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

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
        // The first load goes through the same delayed, connectivity-checked path as
        // pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Connectivity is checked when the delayed task runs, not when the refresh starts; offline
        // it pauses load-more, stops the spinner and shows a toast without requesting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isConnected(ProgramSignedActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    // Resetting to page 1 makes onSuccess take the clear-and-replace branch.
                    currentPage = 1;
                    loadData();
                }
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isConnected(ProgramSignedActivity.this)) {
                    adapter.pauseMore();
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(App.getContext(), "网络不给力");
                } else {
                    LogUtils.logError("page", "page+1");
                    // The counter rises before the request; loadData lowers it again if it now
                    // exceeds totalPage.
                    currentPage++;
                    loadData();
                }

            }
        }, 500);
    }

    private void loadData() {
        if (firstLoad) {
            loadingDialog.show();
        }
        LogUtils.logError("totalPage", totalPage + "");
        LogUtils.logError("page", currentPage + "");

        // With totalPage 3 and currentPage 4, the page drops back to 3, null is passed to addAll
        // and no request is sent; with totalPage 0 the check is skipped and the request always
        // goes out.
        if (currentPage > totalPage && totalPage != 0) {//当前页大于总页数,则不再发送请求
            currentPage--;
            LogUtils.logError("没有数据了", currentPage + "");
            adapter.addAll((Collection) null);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("type", "model2");
        data.put("currentPage", currentPage);
        // The request carries uid, type "model2" and the current page number as parameters.
        NetworkRequest.postWithParams(this, "http://api.health.example/json/getTeamListV2.htm", data, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("健康小组", result);
                info = JsonUtils.fromJson(result, ProgramSignedInfo.class);
                // Only the first body element is read; when it has no objs list the parse-failure
                // log runs, yet the dialog is still dismissed and firstLoad cleared.
                if (info != null && info.body.get(0).objs != null) {
                    totalPage = info.body.get(0).totalPage;
                    pageSize = info.body.get(0).pageSize;
                    // Page 1 clears and refills both items and the adapter; later pages append to
                    // both, keeping their indexes aligned, and an empty later page passes null to
                    // addAll instead.
                    if (currentPage == 1) {
                        items.clear();
                        adapter.clear();
                        items.addAll(info.body.get(0).objs);
                        adapter.addAll(items);
                    } else {
                        if (info.body.get(0).objs.size() == 0) {
                            adapter.addAll((Collection) null);
                        } else {
                            items.addAll(info.body.get(0).objs);
                            adapter.addAll(info.body.get(0).objs);
                        }
                    }
                } else {
                    LogUtils.logError("Json解析失败", "小组Json");
                }
                loadingDialog.dismiss();
                firstLoad = false;
            }

            @Override
            public void onFailure(final Exception e, final String msg) {
                LogUtils.logError("mssg", e.getMessage());
                // Failure stops the refresh spinner and dismisses the dialog, leaving firstLoad
                // and currentPage unchanged.
                recyclerView.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * The back button repeats onBackPressed's branching, but its last branch calls finish() rather
     * than super.onBackPressed().
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseApp();
                // "member" returns RESULT_OK with mavin_card set to true, "signSubmit" opens
                // MainActivity, and any other value, including null, just finishes.
                if ("member".equals(fromSource)) {
                    Intent data = new Intent();
                    data.putExtra("mavin_card", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    if ("signSubmit".equals(fromSource)) {
                        openActivity(MainActivity.class);
                    } else {
                        finish();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        releaseApp();
        if ("member".equals(fromSource)) {
            Intent data = new Intent();
            data.putExtra("mavin_card", true);
            setResult(RESULT_OK, data);
            finish();
        } else {
            if ("signSubmit".equals(fromSource)) {
                openActivity(MainActivity.class);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Runs before every back-navigation branch, so all activities tracked by AppManager are asked
     * to finish first.
     */
    private void releaseApp() {
        AppManager manager = App.getAppManager();
        LogUtils.logError(ProgramSignedActivity.class.getSimpleName(), manager + "");
        if (manager != null) manager.finishAllActivity();
    }

    /**
     * Stores the flat index that the next "Refresh" event will reload.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only a message exactly equal to "Refresh" triggers a reload; null or empty messages are
     * ignored.
     */
    public void onEventMainThread(EventSignedList event) {
        if (!TextUtils.isEmpty(event.getMsg())) {
            if ("Refresh".equals(event.getMsg())) {
                refreshItem();
            }
        }
    }

    /**
     * 刷新item
     */
    private void refreshItem() {
        // With pageSize 10 and position 23, curr = 23 / 10 + 1 = 3 and item = 23 % 10 = 3, the
        // fourth entry of page 3.
        int curr = (position / pageSize) + 1;
        int item = position % pageSize;
        LogUtils.logError("刷新", "第" + curr + "页的第" + item + "条");

        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("type", "model2");
        data.put("currentPage", curr);
        NetworkRequest.postWithParams(this, "http://api.health.example/json/getTeamList.htm", data, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("健康小组", result);
                info = JsonUtils.fromJson(result, ProgramSignedInfo.class);
                if (info != null && info.body.get(0).objs != null) {

                    // If the reloaded page holds fewer entries than item, nothing is updated.
                    if (item >= info.body.get(0).objs.size()) return;
                    ProgramSignedInfo.ObjsBean objsBean = info.body.get(0).objs.get(item);
                    if (objsBean == null) return;
                    // The items entry is replaced whole, but the adapter's entry only gets its
                    // type field copied before notifyItemChanged rebinds that row.
                    items.set(position, objsBean);
                    ((ProgramSignedInfo.ObjsBean) adapter.getAllData().get(ProgramSignedActivity.this.position)).type = objsBean.type;
                    adapter.notifyItemChanged(position);
                    LogUtils.logError("msg", "真正刷新了");

                } else {
                    LogUtils.logError("Json解析失败", "小组Json");
                }
            }

            @Override
            public void onFailure(final Exception e, final String msg) {
                LogUtils.logError("mssg", e.getMessage());
                // Failure only stops the refresh spinner; this request never showed the loading
                // dialog.
                recyclerView.setRefreshing(false);
            }
        });
    }

}
