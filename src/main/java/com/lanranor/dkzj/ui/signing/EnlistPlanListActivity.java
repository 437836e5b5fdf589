/*
 * Shows a paged list of recruitment plans loaded from the server, with pull-to-refresh and
 * load-more on scroll. onCreate builds the views, then initData shows the loading dialog and
 * requests page 1. loadPlanList posts currentPage, and showPlans either replaces the list (page 1)
 * or appends to it. currentPage, totalPage and canLoadMore are shared by the scroll listener, the
 * refresh handler and both network callbacks: scrolling to the footer increments currentPage and
 * clears canLoadMore until the response or the failure restores it. Tapping a row opens the plan
 * detail screen with that plan's tid and teamType.
 */
package com.lanranor.dkzj.ui.signing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.EnlistInfo;
import com.lanranor.dkzj.ui.adapter.PlanAdapter2;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的功能描述：我要招募界面
 */
public class EnlistPlanListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private LoadingDialog loadingDialog;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView backButton;
    private ListView listView;
    private ImageView emptyImage;

    /**
     * 1-based page index sent to the server; refresh resets it to 1 and load-more increments it.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until then, so the check
     * currentPage < totalPage blocks load-more before the first page arrives.
     */
    private int totalPage;
    /**
     * Lets only one load-more request run at a time; cleared when a request starts, set again when
     * it completes or fails.
     */
    private boolean canLoadMore = true;


    /**
     * Backing list shared with the adapter; created in initData before the first request, so
     * showPlans can clear and append to it.
     */
    private List<EnlistInfo.ObjsBean> planList;
    private PlanAdapter2 planAdapter;
    private ImageView footerEndImage;
    private ImageView loadMoreImage;
    private Context activityContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enlist_list);
        initView();
        initData();
        setListeners();
    }

    private void initView() {
        loadingDialog = LoadingDialog.create(this);
        activityContext = EnlistPlanListActivity.this;
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_enlist);
        listView = (ListView) findView(R.id.id_list_enlist);
        emptyImage = (ImageView) findView(R.id.id_iv_common_null);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);
        titleView.setText("大咖招募计划");
        initFooterView();
    }

    /**
     * 设置加载更多数据
     */
    private void initFooterView() {
        // The footer holds an end marker and an animated loading indicator; both start invisible,
        // and only onScrollStateChanged shows the loading one.
        View listviewFooter = View.inflate(this, R.layout.home2_list_footer, null);
        listviewFooter.setVisibility(View.VISIBLE);
        listviewFooter.setClickable(false);
        listviewFooter.setEnabled(false);
        footerEndImage = (ImageView) listviewFooter.findViewById(R.id.home2_end);
        loadMoreImage = (ImageView) listviewFooter.findViewById(R.id.home2_load_more);

        // Loaded with the application context, so the Glide request is not bound to this
        // activity's lifecycle.
        Glide.with(App.getInstance().getApplicationContext()).load(R.drawable.loading_more)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE) // SOURCE：缓存原始图像资源
                .into(loadMoreImage);
        footerEndImage.setVisibility(View.INVISIBLE);
        loadMoreImage.setVisibility(View.INVISIBLE);
        // Added before showPlans calls setAdapter, since older Android versions reject
        // addFooterView after an adapter is set.
        listView.addFooterView(listviewFooter);
    }

    private void initData() {
        // Either callback of loadPlanList dismisses this dialog.
        loadingDialog.show();
        planList = new ArrayList<>();
        loadPlanList();
    }

    /*方法描述：网络请求获取大咖招募计划的数据**/
    private void loadPlanList() {
        Map<String, Object> map = new HashMap<>();
        // uid is 0 when none is stored.
        long uid = SpUtils.getLong("uid", 0, this);
        map.put("currentPage", currentPage);//当前页
        map.put("type", 1);//招募计划为1
        map.put("uid", uid);
        LogUtils.logError("大咖招募列表url", "http://api.service.example/json/getTeamList.htm");
        NetworkRequest.postWithParams(activityContext, "http://api.service.example/json/getTeamList.htm", map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String string) {
                LogUtils.logError("大咖招募列表info", string);
                EnlistInfo info = JsonUtils.fromJson(string, EnlistInfo.class);
                if (info == null) {
                    // 0 equals View.VISIBLE, the same value passed below when there is no data.
                    ViewUtils2.switchToListView(0, emptyImage, listView);
                    LogUtils.logError("大咖招募列表info", "JSON解析失败");
                } else {
                    // Only status "1" counts as success; any other status shows the server's msg
                    // as a toast.
                    if ("1".equals(info.status)) {
                        showPlans(info);
                    } else {
                        ViewUtils2.switchToListView(0, emptyImage, listView);
                        ToastUtils.showShortToast(activityContext, info.msg);
                    }
                }
                // Runs after every success branch, so a bad response never leaves the dialog or
                // the refresh spinner showing.
                loadingDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("大咖招募列表error", error.getMessage());
                ToastUtils.showShortToast(activityContext, msg);
                // Undoes the increment made by onScrollStateChanged so the same page is requested
                // next time; for example, a failure on page 3 sets currentPage back to 2, while
                // page 1 stays at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                canLoadMore = true;
                loadMoreImage.setVisibility(View.INVISIBLE);
                ViewUtils2.switchToListView(0, emptyImage, listView);
                loadingDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /*方法描述：网络解析数据并且实例化适配器**/
    private void showPlans(EnlistInfo info) {
        // Only the first body element carries paging info and items; a missing or empty body is
        // treated as no data.
        final EnlistInfo.BodyBean bean = info.body != null && info.body.size() > 0 ? info.body.get(0) : null;
        if (bean != null) {
            totalPage = bean.totalPage;
            LogUtils.logError("当前页==", currentPage + " ;总页数=" + totalPage);
            // Page 1 (first load or refresh) replaces the contents and creates a new adapter;
            // later pages append. Only the append path re-arms canLoadMore.
            if (currentPage == 1) {
                planList.clear();
                planList.addAll(bean.objs);
                planAdapter = new PlanAdapter2(this, planList);
                listView.setAdapter(planAdapter);
            } else {
                if (planAdapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            planList.addAll(bean.objs);
                            planAdapter.notifyDataSetChanged();
                            canLoadMore = true;
                            loadMoreImage.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
            // The empty image is hidden (GONE) whenever the accumulated list holds at least one
            // plan.
            if (planList != null && planList.size() > 0) {
                ViewUtils2.switchToListView(View.GONE, emptyImage, listView);
            } else {
                ViewUtils2.switchToListView(View.VISIBLE, emptyImage, listView);
            }
        } else {
            ViewUtils2.switchToListView(View.VISIBLE, emptyImage, listView);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms, then restarts from page 1; the response or failure turns off the refresh
        // indicator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadPlanList();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer's position equals planList.size(), so the size check ignores taps on it; taps
        // during a refresh are ignored too.
        if (planList != null && planList.size() > position && !refreshLayout.isRefreshing()) {
            EnlistInfo.ObjsBean bean = planList.get(position);
            Intent intent = new Intent(this, EnlistSignExplainActivity.class);
            // Sent as strings; the detail screen reads tid with getStringExtra.
            intent.putExtra("tid", "" + bean.tid);//计划详情接口
            intent.putExtra("teamType", "" + bean.teamType);//用来确定是招募计划还是联合专场
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // getCount includes the footer, so this is true only when the footer row is
                // visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    LogUtils.logError("当前页 ===", currentPage + " ; 总页数===" + totalPage);
                    // Example: with currentPage 2 and totalPage 3, page 3 is requested; afterwards
                    // 3 < 3 fails and no more requests are made.
                    if (canLoadMore && currentPage < totalPage && !refreshLayout.isRefreshing()) {
                        footerEndImage.setVisibility(View.INVISIBLE);
                        loadMoreImage.setVisibility(View.VISIBLE);
                        currentPage++;
                        canLoadMore = false;
                        loadPlanList();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is enabled only when the first row sits exactly at the top, so a
        // downward swipe inside the list scrolls it instead of refreshing; with no visible
        // children refresh stays disabled.
        boolean enable = false;
        if (listView != null && listView.getChildCount() > 0) {
            // check if the first item of the list is visible
            boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
            // check if the top of the first item is visible
            boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
            // enabling or disabling the refresh layout
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }
}
