/*
 * Shows the paged detail rows for one userId and tid received in the intent, and gives each row a
 * right-side swipe button that marks it as read on the server. Loading follows the list screen:
 * loadData posts uid, tid and currentPage. On page 1, showData wraps a header-carrying adapter for
 * a loading footer; on later pages it appends rows, and the scroll listener asks for the next page
 * once the last row is visible. Marking a row runs markAsRead, then deleteItem, then refreshPage.
 * refreshPage reloads the page that held the row, sets isDeleted, posts an ExceptionDataEvent
 * through EventBus and lets replaceItems splice the page back in. While isDeleted is set, leaving
 * through the title-bar back button or system back returns RESULT_OK with the flag and the number
 * of loaded rows.
 */
package com.lanranor.dkzj.ui_new.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.FooterWrapperAdapter;

import app.adapter.list.EmptyAdapter;
import app.adapter.list.ExceptionDetailAdapter;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.DelExceptionDataInfo;
import com.lanranor.dkzj.info_new.ExceptionDataEvent;
import com.lanranor.dkzj.info_new.ExceptionDetailInfo;
import com.app.utils.DensityUtils;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;
import com.lanranor.dkzj.view.CustomSwipeToRefresh;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常数据详情
 */
public class HomeExceptionDataDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * onCreateMenu compares the adapter's view type against these three values and adds no swipe
     * button for any of them.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_HEADER = 66666;
    public static final int TYPE_FOOTER = 66669;

    /**
     * Set to this in initViews so the anonymous listeners and callbacks can use it as a Context.
     */
    private Activity activity;
    private ImageView backButton;
    private CustomSwipeToRefresh swipeRefreshLayout;
    private SwipeMenuRecyclerView recyclerView;

    private String userId;
    private String tid;
    private List<ExceptionDetailInfo.ObjsBean> dataList;
    private int currentPage = 1;
    private int totalPage = 1;
    private int pageSize;
    /**
     * Same meaning as in the list screen: it is false only while a next-page request is in flight,
     * and true otherwise.
     */
    private boolean isLoading = true;
    /**
     * Set only after both the read-mark request and the following page reload succeed; it decides
     * whether leaving the screen returns a result.
     */
    private boolean isDeleted = false;//是否有删除过条目

    /**
     * Coordinates of the last ACTION_DOWN, used to measure the gesture direction on each
     * ACTION_MOVE.
     */
    private int touchDownX;
    private int touchDownY;

    /**
     * The footer wrapper built on page 1. It is stored even when an EmptyAdapter is displayed
     * instead, and is used for the loading and no-more footers and for change notifications.
     */
    private FooterWrapperAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_data_detail);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        activity = this;
        backButton = (ImageView) findView(R.id.im_fanhui);
        TextView titleView = (TextView) findView(R.id.tv_Overall_title);
        swipeRefreshLayout = (CustomSwipeToRefresh) findView(R.id.id_swipe_exception);
        recyclerView = (SwipeMenuRecyclerView) findView(R.id.id_recycle_exception);
        SwipeRefreshUtils.setupSwipeRefresh(swipeRefreshLayout, this, this);
        titleView.setText("异常数据详情");
    }

    private void initData() {
        // Both extras come from the list screen's item click and are sent with every detail
        // request and page reload.
        userId = getIntent().getStringExtra("userId");
        tid = getIntent().getStringExtra("tid");
        // The menu creator decides per view type whether a row gets a button, and the click
        // handler turns a right-side tap into markAsRead.
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        dataList = new ArrayList<>();
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        loadData();
    }

    private void loadData() {
        //请求详情数据
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("tid", tid);
        params.put("currentPage", currentPage);
        LogUtils.logError("异常数据详情列表url", "http://server.example/app/warnDateLogList.htm");
        NetworkRequest.postWithParams(HomeExceptionDataDetailActivity.this, "http://server.example/app/warnDateLogList.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("异常数据详情列表", result);
                ExceptionDetailInfo info = JsonUtils.fromJson(result, ExceptionDetailInfo.class);
                if (info == null) {
                    showEmpty();
                    LogUtils.logError("异常数据详情列表", "JSON解析失败");
                } else {
                    if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                        showData(info.body);
                    } else {
                        showEmpty();
                        ToastUtils.showShortToast(App.getAppContext(), info.msg);
                    }
                }
                loadingDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("异常数据详情列表error", error.getMessage());
                // isLoading false here means a next-page request failed. The page is stepped back
                // so the next scroll retries it, and the footer spinner is hidden. adapter is
                // already set, because paging only starts after page 1 created both the layout
                // manager and adapter.
                if (!isLoading) {
                    currentPage--;
                    isLoading = true;
                    adapter.hideLoadState();
                }
                showEmpty();
                ToastUtils.showShortToast(App.getAppContext(), msg);
                loadingDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 显示数据详情
     */
    private void showData(List<ExceptionDetailInfo.BodyBean> list) {
        final ExceptionDetailInfo.BodyBean bean = list.get(0);
        setPageInfo(list.get(0));
        // Page 1 comes from the first load or a refresh; it replaces the list reference and
        // rebuilds the layout manager and adapters.
        if (currentPage == 1) {
            dataList = bean.objs;
            recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity));//添加布局管理器
            ExceptionDetailAdapter detailAdapter = new ExceptionDetailAdapter(activity, dataList);
            adapter = new FooterWrapperAdapter(activity, detailAdapter);
            // The header row shifts every data row down by one, so data index i sits at adapter
            // position i + 1; markAsRead undoes this shift.
            detailAdapter.setHasHeader(true);
            adapter.setLoadMoreLayoutId(R.layout.default_loading);
            //有数据时根据数据实际填充item,
            // else 显示暂无数据的初始化item
            //显示现有列表
            recyclerView.setAdapter(dataList != null && !dataList.isEmpty() ?
                    adapter : new EmptyAdapter(activity, null));
        } else if (currentPage > 1) {
            // Rows of a later page go into the same list object the adapter holds, so
            // notifyDataSetChanged shows them without rebuilding the adapter.
            if (bean.objs != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.addAll(bean.objs);//添加新页码的数据到现有列表
                        isLoading = true;//回归状态，接着滑动的时候可以加载下一新页码
                        adapter.notifyDataSetChanged();//刷新列表
                    }
                });
            }
        }
    }

    private void showEmpty() {
        // The placeholder is shown only when nothing is loaded, so a failed later page keeps the
        // rows already on screen.
        if (dataList == null || dataList.isEmpty()) {
            ViewUtils2.setupRecyclerViewDefault(this, recyclerView);
        }
    }

    private void setPageInfo(ExceptionDetailInfo.BodyBean body) {
        // pageSize is the value that deleteItem divides by and replaceItems multiplies by.
        currentPage = body.currentPage;
        totalPage = body.totalPage;
        pageSize = body.pageSize;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        // This listener runs before the RecyclerView's own touch handling and can keep move events
        // from reaching it.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownX = (int) event.getX();
                        touchDownY = (int) event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();
                        int deltaX = moveX - touchDownX;
                        int deltaY = moveY - touchDownY;
                        // A move that is more horizontal than vertical and goes left returns true,
                        // so the RecyclerView's onTouchEvent does not receive it. Example: a down
                        // at (200,100) and a move to (150,110) give deltaX -50 and deltaY 10, so
                        // the move is consumed. All other moves and actions return false.
                        if (Math.abs(deltaX) > Math.abs(deltaY) && deltaX < 0) {
                            //左滑
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_fanhui:
                // The title-bar back button reports a result only after a successful read-mark;
                // otherwise it finishes without setting one.
                if (isDeleted) {
                    back();
                } else {
                    finish();
                }
                break;
        }
    }

    private void back() {
        Intent intent = new Intent();
        intent.putExtra("isDelete", isDeleted);
        // dataNum is the number of rows currently loaded and may be 0; the list screen leaves the
        // row unchanged when it receives 0.
        intent.putExtra("dataNum", dataList != null ? dataList.size() : 0);//可能为0
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule as the title-bar back button, so both ways out report
        // the change.
        if (isDeleted) {
            back();
        } else {
            super.onBackPressed();
        }
    }

    //刷新
    @Override
    public void onRefresh() {
        // After a 500 ms delay, page 1 is reloaded; isLoading is not changed here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadData();
            }
        }, 500);
    }

    //------------------------------- "已阅" item -------------------------------------------

    /**
     * recyclerView 条目侧滑菜单构建
     */
    private final SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            LogUtils.logError("onCreateMenu", viewType + "");
            // The 72 dp button width is converted to pixels for the current screen density.
            int width = DensityUtils.dpToPx(activity, 72.0F);
            //为 header footer 不显示侧滑菜单
            if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER && viewType != TYPE_DEFAULT) {
                // Only rows whose view type differs from all three constants get the 已阅 button,
                // which fills the row's height.
                rightMenu.addMenuItem(new SwipeMenuItem(activity)
                        .setBackgroundColor
                                (ContextCompat.getColor(activity, R.color.char_color_f74c32))
                        .setText("已阅")
                        .setTextColor(Color.WHITE)
                        .setTextSize(15)
                        .setWidth(width)
                        .setHeight(LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    };

    private void markAsRead(int position) {
        // Removes the header offset: adapter position 3 maps to dataList index 2. Indexes outside
        // the loaded list are ignored without a request.
        int index = position - 1;
        LogUtils.logError(TAG + " 已阅position", position + "");
        if (dataList != null) {
            if (index >= 0 && index < dataList.size()) {
                final ExceptionDetailInfo.ObjsBean bean = dataList.get(index);
                Map<String, Object> params = new HashMap<>();
                // Only the row's wid is sent to change its status.
                params.put("wid", bean.wid);
                LogUtils.logError("修改异常数据状态url", "http://server.example/app/changeWarnDateLogStatus.htm");
                loadingDialog.show();
                NetworkRequest.postWithParams(this, "http://server.example/app/changeWarnDateLogStatus.htm", params, new NetworkRequest.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.logError("修改异常数据状态result", result);
                        loadingDialog.dismiss();
                        DelExceptionDataInfo info = JsonUtils.fromJson(result, DelExceptionDataInfo.class);
                        if (info == null) {
                            LogUtils.logError("修改异常数据状态", "JSON解析失败");
                            loadingDialog.dismiss();
                        } else {
                            // On status "1", the page holding the row is reloaded through
                            // deleteItem; any other status shows the server's message.
                            if ("1".equals(info.status)) {
                                /** 修改已阅状态成功    */
                                deleteItem(index);
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.showShortToast(App.getAppContext(), info.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception error, String msg) {
                        LogUtils.logError("修改异常数据状态error", error.getMessage());
                        ToastUtils.showShortToast(App.getAppContext(), msg);
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    private void deleteItem(int position) {
        // Maps the row index to a one-based page: with pageSize 10, index 23 gives page 3 and
        // current 3, the fourth row on that page. Only page is used beyond logging. pageSize must
        // be positive, because integer division by zero throws.
        int page = position / pageSize + 1;
        int current = position % pageSize;
        LogUtils.logError(TAG + " 当前页", "" + currentPage);
        LogUtils.logError(TAG + " 删除条目所在页", "" + page);
        LogUtils.logError(TAG + " 删除条目位置position", "" + position);
        LogUtils.logRuntimeError(TAG + " 删除第" + page + "页的第" + (current + 1) + "条");
        //刷新对应页码数据
        refreshPage(page);
    }

    private void refreshPage(int page) {
        LogUtils.logError(TAG + "刷新第 ", page + " 页");
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("tid", tid);
        // Sends the given page rather than currentPage, so paging state changes only in
        // replaceItems.
        params.put("currentPage", page);
        LogUtils.logError("异常数据删除刷新详情列表url", "http://server.example/app/warnDateLogList.htm");
        NetworkRequest.postWithParams(this, "http://server.example/app/warnDateLogList.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("异常数据删除刷新详情列表", result);
                ExceptionDetailInfo info = JsonUtils.fromJson(result, ExceptionDetailInfo.class);
                if (info == null) {
                    LogUtils.logError("异常数据删除刷新详情列表", "JSON解析失败");
                } else {
                    if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                        // Set only when the reload returns data. The event goes to any EventBus
                        // subscribers before the rows are spliced in.
                        isDeleted = true;
                        EventBus.getDefault().post(new ExceptionDataEvent(true));
                        replaceItems(info.body);
                    } else {
                        ToastUtils.showShortToast(App.getAppContext(), info.msg);
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("异常数据删除刷新详情列表 error", error.getMessage());
                ToastUtils.showShortToast(App.getAppContext(), msg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Drops every loaded row from the start of the reloaded page onward and appends the reloaded
     * page's rows. For example, with reloaded page 3 and pageSize 10, rows from index 20 onward are
     * replaced.
     */
    private void replaceItems(List<ExceptionDetailInfo.BodyBean> bodyBeans) {
        if (dataList != null) {
            int size = dataList.size();
            // replaceSize is the number of rows on pages before the reloaded one. Example: 30
            // loaded rows, pageSize 10, reloaded page 2 gives replaceSize 10. Indexes 29 down to
            // 10 are removed from the end, which keeps lower indexes valid, and at i == 10 page
            // 2's rows are appended. If the list holds no more than replaceSize rows, the loop
            // never runs and nothing is appended.
            int replaceSize = (bodyBeans.get(0).currentPage-1) * pageSize;
            for (int i = size-1; i >= replaceSize; i--) {
                dataList.remove(i);
                if (i == replaceSize) {
                    if (adapter != null) {
                        dataList.addAll(bodyBeans.get(0).objs);
                        adapter.notifyDataSetChanged();
                        adapter.hideLoadState();
                        // Resetting currentPage to the reloaded page lets the scroll listener
                        // fetch again the later pages that were just dropped.
                        this.currentPage = bodyBeans.get(0).currentPage;
                        this.totalPage = bodyBeans.get(0).totalPage;
                        break;
                    }
                }

            }
        }
    }

    /** 侧滑菜单条目点击 */
    private final SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first. The adapter position still includes the header row and is
            // passed unchanged to markAsRead, which subtracts it.
            menuBridge.closeMenu();
            int path = menuBridge.getAdapterPosition();
            int btnPosition = menuBridge.getPosition();
            //只处理右侧菜单
            if (menuBridge.getDirection() == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                //通知后台修改已阅状态
                markAsRead(path);
            }
        }
    };

    /**
     * 滑动监听
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (layoutManager != null) {
                        // 当前屏幕停留时，可见的item的条目个数
                        int visibleItemCount = layoutManager.getChildCount();
                        // 当前列表总个数
                        int totalItemCount = layoutManager.getItemCount();
                        // 当前RecyclerView的第一项(即顶端第一项)的position
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                        LogUtils.logRuntimeError("page=" + currentPage + " ;totalPage=" + totalPage +
                                " isLoad =" + isLoading);

                        // Same trigger as the list screen, but it is skipped while pull-to-refresh
                        // is running. The no-more footer needs at least 8 loaded rows and no
                        // pending next-page request.
                        if (!swipeRefreshLayout.isRefreshing() && isLoading && currentPage
                                < totalPage && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                            isLoading = false;//加载状态,只要在加载新数据的时候都置 false
                            currentPage ++;
                            adapter.showLoading();
                            loadData();
                        } else if (dataList != null && dataList.size() >= 8 && isLoading) {
                            adapter.showNoMore();
                        }
                    }
                    break;
            }
        }
    };
}
