/*
 * Shows a user's activity log as a paged schedule list fetched through MavinHomePresenter, which
 * reports back through the HomeView callbacks implemented here. The first page builds a fresh
 * footer-wrapped adapter over the server's list. Scrolling to the bottom asks for the next page
 * and appends it to that same list. Swiping a row offers top and delete actions: the chosen
 * position is stored in a field before the request, and the matching callback later reads it to
 * move the row to the front or to reload the page holding it. Paging state lives in currentPage,
 * totalPage, pageSize and isLoading, shared by the load, scroll, refresh and error paths.
 */
package com.lanranor.dkzj.ui_new.userdata;

import android.app.Activity;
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
import android.widget.TextView;

import schedule.presenter.MavinHomePresenter;

import home.view.HomeView;

import app.adapter.ScheduleAdapter;

import adapter.FooterWrapperAdapter;

import app.adapter.list.EmptyAdapter;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.home.MavinHomeInfo;
import com.lanranor.dkzj.info_new.home.ScheduleListInfo;
import com.lanranor.dkzj.ui.signing.ManageScheduleActivity;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.DensityUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.lanranor.dkzj.view.CustomSwipeToRefresh;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人数据动态列表
 */
public class DynamicListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, HomeView, SwipeItemClickListener {

    private ImageView backButton;
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Wraps ScheduleAdapter with a loading footer; it is created when page 1 arrives and reused as
     * later pages are appended.
     */
    private FooterWrapperAdapter loadMoreAdapter;
    private CustomSwipeToRefresh refreshLayout;

    private Activity activity;
    /**
     * 1-based page number, advanced before a next-page request and then overwritten with the page
     * the server reports.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Rows per page as reported by the server; the delete and reload math divides positions by it,
     * so a page must have loaded first.
     */
    private int pageSize;
    /**
     * True when no next-page request is pending; false from the moment one is sent until it is
     * appended or rolled back in showEmptyState.
     */
    private boolean isLoading = true;
    private MavinHomePresenter presenter;

    private String tid, userId;
    private List<ScheduleListInfo.DataBean> dataList;

    /**
     * View types that get no swipe menu in menuCreator.
     */
    public static final int ITEM_TYPE_FIRST = 66666;
    public static final int ITEM_TYPE_SECOND = 66669;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_list);
        activity = this;
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        presenter = new MavinHomePresenter(this, activity);

        backButton = (ImageView) findView(R.id.im_fanhui);
        TextView tv_title = (TextView) findView(R.id.tv_Overall_title);
        tv_title.setText("执行动态");
        refreshLayout = (CustomSwipeToRefresh) findView(R.id.id_swipe_dynamic);
        recyclerView = (SwipeMenuRecyclerView) findView(R.id.id_recycle_dynamic);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
    }

    private void initData() {
        tid = getIntent().getStringExtra("tid");
        userId = getIntent().getStringExtra("userId");

        dataList = new ArrayList<>();
        progressDialog = LoadingDialog.create(activity);
        // The presenter shows and hides this dialog and the refresh spinner around its requests.
        presenter.setProgressController(progressDialog);
        presenter.setRefreshLayout(refreshLayout);

        //设置菜单
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setSwipeItemClickListener(this);

        // Loads page 1; the reply arrives in showScheduleList.
        presenter.showProgress();
        presenter.loadPersonalLog(currentPage, tid, userId);
    }

    @Override
    public void showScheduleList(final ScheduleListInfo info) {
        // A null result is treated as a parse failure and falls back to the empty view.
        if (info == null) {
            LogUtils.logError("个人数据动态列表 onSuccess", "JSON解析失败");
            showEmptyState();
            return;
        }

        if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
            final ScheduleListInfo.BodyBean bodyBean = info.body.get(0);
            // Page numbers come from the server's reply, so the page-1 test below uses the page
            // the server says it returned.
            updatePageInfo(bodyBean);
            LogUtils.logError(tag + " : page = ", "" + currentPage);
            // Page 1, from the first load or a pull-to-refresh, replaces the list and the adapter;
            // an empty page gets EmptyAdapter instead of the footer adapter.
            if (currentPage == 1) { //初始化数据列表
                dataList = bodyBean.data;
                layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
                loadMoreAdapter = new FooterWrapperAdapter(this, new ScheduleAdapter(this, dataList));
                loadMoreAdapter.setLoadMoreLayoutId(R.layout.default_loading);
                recyclerView.setAdapter(dataList == null || dataList.isEmpty() ? new EmptyAdapter(this, null) : loadMoreAdapter);
            } else {
                // Later pages append to the list the adapter already holds, then re-enable loading
                // so the next scroll to the bottom can fetch another page.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList.addAll(bodyBean.data);
                        isLoading = true;
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // A non-success status or empty body keeps the rows already shown, or shows the empty
            // view if there are none, and toasts the server message.
            showEmptyState();
            ToastUtils.showShortToast(activity, info.msg);
        }
    }

    private void updatePageInfo(ScheduleListInfo.BodyBean bodyBean) {
        totalPage = bodyBean.totalPage;
        currentPage = bodyBean.currentPage;
        pageSize = bodyBean.pageSize;
    }

    private void showEmptyState() {
        // A failed later page gives back its page number and allows loading it again.
        if (!isLoading) {
            isLoading = true;
            currentPage--;
            loadMoreAdapter.hideLoadState();
        }
        // The empty view replaces the list only when nothing has been loaded, so a failed later
        // page keeps the earlier rows visible.
        if (dataList == null || dataList.isEmpty()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(new EmptyAdapter(this, null));
        }
    }

    @Override
    public void showToast(String toast) {
        super.showToast(toast);
        // Only messages containing "schedule" are also toasted here and roll back any pending page
        // load.
        if (toast.contains("schedule")) {
            ToastUtils.showShortToast(activity, toast);
            showEmptyState();
        }
    }

    @Override
    public void onScheduleDeleted() {
        LogUtils.logError(tag + " 删除条目位置", "" + deletePosition);
        // Maps the list index to a page and an index within it: position 23 with pageSize 10 gives
        // page 3, index 3 (logged as the 4th row). Only the page number is sent to be reloaded,
        // and the reply comes back in showSchedulePage.
        int pageToDelete = deletePosition / pageSize + 1;//要删除哪一页
        int itemPosition = deletePosition % pageSize;
        LogUtils.logError(tag + " 当前页", "" + currentPage);
        LogUtils.logError(tag + " 删除的位置position", "" + deletePosition);
        LogUtils.logRuntimeError(tag + " 删除第" + pageToDelete + "页的第" + (itemPosition + 1) + "条");
        if (presenter != null)
            presenter.refreshPersonalLog(pageToDelete, tid, userId);
    }

    @Override
    public void onScheduleTopped() {
        LogUtils.logError(tag + " : 置顶条目位置", "" + topPosition);
        // The server has already topped the item, so the row is moved to the front locally instead
        // of reloading the list.
        ScheduleListInfo.DataBean dataBean = dataList.get(topPosition);
        dataList.remove(dataBean);
        dataList.add(0, dataBean);
        loadMoreAdapter.notifyDataSetChanged();
        // These visible positions choose how to bring row 0, now the topped item, back into view.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (0 <= firstPosition) {
            recyclerView.scrollToPosition(0);
        } else if (0 <= lastPosition) {
            int top = recyclerView.getChildAt(0 - firstPosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showSchedulePage(ScheduleListInfo info, int page) {
        //获取当前要删除第几页的
        LogUtils.logError(tag + " 页面当前页数", "" + currentPage);
        LogUtils.logError(tag + " 删除条目所在页数", "" + page);

        // Reload after a delete: with pageSize 10 and page 3, startPoint is 20. Rows are removed
        // from the end down to index 20, then the reloaded page 3 is appended, so any later pages
        // are dropped and paging resumes from the server's numbers. If the list holds 20 rows or
        // fewer, the loop does not run and nothing changes.
        int totalSizeNow = dataList.size();
        int startPoint = (page - 1) * pageSize;

        // 移除该页及之后的条目，再用重新加载的该页数据替换
        for (int i = totalSizeNow - 1; i >= startPoint; i--) {
            dataList.remove(i);
            // The reloaded data goes in only once the row at startPoint is gone, together with
            // hiding the footer's loading state.
            if (i == startPoint && loadMoreAdapter != null) {
                dataList.addAll(info.body.get(0).data);
                loadMoreAdapter.notifyDataSetChanged();
                loadMoreAdapter.hideLoadState();
                currentPage = info.body.get(0).currentPage;
                totalPage = info.body.get(0).totalPage;
                break;
            }
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);

        recyclerView.addOnScrollListener(scrollListener);
        // Leftward drags that are more horizontal than vertical return true, so this listener
        // consumes that move and the RecyclerView does not receive it; all other events pass
        // through. downX and downY keep the press point between events.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();

                        int deltX = moveX - downX;
                        int deltY = moveY - downY;

                        if (Math.abs(deltX) > Math.abs(deltY)) {
                            if (deltX < 0) { //向左滑动
                                return true;
                            }
                        }
                        break;

                    default:
                        break;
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
                finish();
                break;
            default:
                break;
        }
    }

    //***************************************** SwipeMenu *********************************************//
    private final SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            LogUtils.logError("onCreateMenu", "" + viewType);
            int width = DensityUtils.dp2px(activity, 72.0F);
            // Every other view type gets two right-side buttons, each 72dp wide: 置顶 at menu
            // position 0 and 删除 at position 1. menuItemClickListener relies on that order.
            if (viewType != ITEM_TYPE_FIRST && viewType != ITEM_TYPE_SECOND) {
                SwipeMenuItem topItem = new SwipeMenuItem(activity)
                        .setBackgroundColor(ContextCompat.getColor(activity, R.color.char_color_c2c2c2))
                        .setText("置顶")
                        .setTextColor(Color.WHITE)
                        .setTextSize(15)
                        .setWidth(width)
                        .setHeight(-1);
                swipeRightMenu.addMenuItem(topItem); // 添加一个按钮到右侧

                SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                        .setBackgroundColor(ContextCompat.getColor(activity, R.color.char_color_f74c32))
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize(15)
                        .setWidth(width)
                        .setHeight(-1);
                swipeRightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧
            }
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private final SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int adapterPosition = menuBridge.getAdapterPosition();
            int position = menuBridge.getPosition();
            if (menuBridge.getDirection() == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Topping is skipped for adapter position 0, since that row is already first.
                if (position == 0 && adapterPosition != 0) { //置顶处理
                    toTop(adapterPosition);
                } else if (position == 1) { //删除处理
                    toDelete(adapterPosition);
                }
            }
        }
    };

    /**
     * Index of the row being topped, kept for onScheduleTopped once the server replies.
     */
    private int topPosition;
    private void toTop(int adapterPosition) {
        topPosition = adapterPosition;
        LogUtils.logError(tag + " toTop ", "" + topPosition);

        // Positions past the data, such as the footer, send no request.
        if (topPosition < dataList.size()) {
            ScheduleListInfo.DataBean dataBean = dataList.get(topPosition);
            presenter.showProgress();
            presenter.topSchedule(dataBean.sid);
        }
    }

    /**
     * Index of the row being deleted, read by onScheduleDeleted to find the page to reload.
     */
    private int deletePosition;
    private void toDelete(int adapterPosition) {
        deletePosition = adapterPosition;
        LogUtils.logError(tag + " toDelete ", "" + deletePosition);
        if (deletePosition < dataList.size()) {
            ScheduleListInfo.DataBean dataBean = dataList.get(deletePosition);
            presenter.showProgress();
            presenter.deleteSchedule(dataBean.sid);
        }
    }
    //***************************************** SwipeMenu *********************************************//

    int downX, downY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (layoutManager != null) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        LogUtils.logRuntimeError("page=" + currentPage + " ;totalPage=" + totalPage + " isLoad =" + isLoading);
                        // Asks for the next page only when not refreshing, no request is pending,
                        // pages remain and the last item is in view. For example, 6 visible rows
                        // starting at position 14 of 20 gives 6 + 14 >= 20.
                        if (!refreshLayout.isRefreshing() && isLoading && currentPage < totalPage && visibleItemCount + pastVisibleItems >= totalItemCount) {
                            // Cleared here and set again once the page is appended or has
                            // failed, so repeated idle events cannot request the same page
                            // twice.
                            isLoading = false;
                            currentPage++;
                            loadMoreAdapter.showLoading();
                            presenter.loadPersonalLog(currentPage, tid, userId);
                            return;
                        }
                        // Otherwise, once at least 8 rows are loaded and nothing is pending, the
                        // footer shows its no-more state.
                        if (dataList != null && dataList.size() >= 8 && isLoading)
                            loadMoreAdapter.showNoMore();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // After a 500 ms delay page 1 is requested again, and its reply rebuilds the adapter in
        // showScheduleList.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                isLoading = true;
                presenter.loadPersonalLog(currentPage, tid, userId);
            }
        }, 500);
    }

    /**
     * Required by HomeView; this screen shows no home summary.
     */
    @Override
    public void showHomeInfo(MavinHomeInfo info) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release this view when the screen closes.
        presenter.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.logError(tag + " : onItemClick", "" + position);
        // Taps on positions beyond the data, such as the footer, are ignored. The extras are
        // passed as alternating key and value strings.
        if (position < dataList.size()) {
            ScheduleListInfo.DataBean dataBean = dataList.get(position);
            openActivity(ManageScheduleActivity.class, new String[]{"tid", "" + dataBean.tid, "userId", "" + dataBean.uid, "from", "mavin", "mid", dataBean.mid});
        }
    }
}
