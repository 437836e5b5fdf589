/*
 * Shows a paged list of posts fetched from the server, with the endpoint, request filters and
 * title chosen by the "user_type" extra. A successful page 1 replaces the list and its adapter,
 * and later pages are appended. When scrolling stops with the footer row visible, the next page is
 * requested while currentPage is below totalPage. Pull-to-refresh (allowed only while the list
 * sits at its top) and a successful return from the posting screen both reload page 1. The
 * canLoadMore flag stops requests from overlapping, and the footer shows either a loading icon or
 * an end icon.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.lanranor.dkzj.info.FamilyListInfo;
import com.lanranor.dkzj.ui.adapter.FamilyListAdapter;
import com.lanranor.dkzj.ui.classes.PostActivity1;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭圈列表
 */

public class FamilyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView shareButton;
    /**
     * One-based page sent as "currentPage"; the scroll listener advances it before calling
     * loadData, and refresh or a returned post resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Cleared when a next-page request starts and set again once a page is shown, so further
     * idle-at-bottom scroll events do nothing while a request is pending.
     */
    private boolean canLoadMore = true;
    private View footerView;
    private ImageView endIcon;
    private ImageView loadMoreIcon;
    /**
     * Read only from page-1 responses; it stays 0 until the first successful load, so the check
     * currentPage < totalPage fails and no paging happens before then.
     */
    private int totalPage;
    /**
     * Shared with the adapter and the item click listener; list positions map straight to indexes,
     * and the footer row's position equals items.size().
     */
    private List<FamilyListInfo.ObjsBean> items;
    private FamilyListAdapter adapter;
    private LoadingDialog loadingDialog;
    private String userType;
    /**
     * Identifies the PostActivity1 result in onActivityResult.
     */
    private static final int REQUEST_CODE_POST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);

        // Views must exist before initData, because loadData writes titleView and its callbacks
        // touch refreshLayout and the footer icons.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        shareButton = (ImageView) findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.tiajia);
        shareButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_family);
        listView = (ListView) findView(R.id.id_list_family);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);

        initFooter();
    }

    //列表底部“加载更多”视图
    private void initFooter() {
        // Added here, before showList sets any adapter, so the footer is in place for the first
        // page.
        footerView = View.inflate(this, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        footerView.setEnabled(false);
        endIcon = (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreIcon = (ImageView) footerView.findViewById(R.id.home2_load_more);

        //加载更多图标
        Glide.with(App.getContext()).load(Integer.valueOf(R.drawable.loading_more)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(loadMoreIcon);

        // INVISIBLE rather than GONE keeps the footer's height while neither icon applies.
        endIcon.setVisibility(View.INVISIBLE);
        loadMoreIcon.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView);
    }

    private void initData() {
        items = new ArrayList<>();
        loadingDialog = LoadingDialog.create(this);
        // Shown once at start; either network callback dismisses it.
        loadingDialog.show();
        Intent intent = getIntent();
        userType = intent.getStringExtra("user_type");
        LogUtils.logError("user_type==", userType);
        loadData();
    }

    private void loadData() {
        // Falls back to 0 when no uid is stored.
        long uid = SpUtils.getLong("uid", 0, this);
        LogUtils.logError("uid==", "" + uid);

        String url = "";
        Map<String, Object> map = new HashMap<>();
        // "admin" selects the V2 endpoint with no status or type filter; any other value,
        // including a missing extra (null), selects the other endpoint with status "1" and type
        // "0".
        if ("admin".equals(userType)) {
            titleView.setText("家庭圈");
            url = "http://api.example/json/postingListV2.htm";
        } else {
            titleView.setText("我的好友圈");
            url = "http://api.example/json/postingList.htm";
            map.put("status", "1");
            map.put("type", "0");
        }
        map.put("uid", uid);
        map.put("currentPage", currentPage);

        if (TextUtils.isEmpty(url)) {
            LogUtils.logError("家庭群列表url", "非法url");
        } else {
            LogUtils.logError("家庭圈列表url", url);
            NetworkRequest.postWithParams(this, url, map, new NetworkRequest.Callback() {
                @Override
                public void onSuccess(String to) {
                    LogUtils.logError("家庭圈列表url", to);
                    FamilyListInfo info = JsonUtils.fromJson(to, FamilyListInfo.class);
                    if (info == null) {
                        LogUtils.logError("家庭圈列表", "JSON解析失败");
                    } else {
                        // A page counts as loaded only with status "1" and a non-empty body;
                        // otherwise the server's msg is toasted and the list is left as it is.
                        if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                            showList(info);
                        } else {
                            ToastUtils.showShortToast(FamilyListActivity.this, info.msg);
                        }
                    }
                    // Runs for every response that reaches onSuccess, whether parsing worked or
                    // not, so the spinner and the refresh indicator always stop.
                    loadingDialog.dismiss();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    LogUtils.logError("家庭圈列表error", "" + e);
                    ToastUtils.showShortToast(FamilyListActivity.this, msg);
                    loadingDialog.dismiss();

                    // On failure the footer switches to the end icon instead of the loading icon.
                    endIcon.setVisibility(View.VISIBLE);
                    loadMoreIcon.setVisibility(View.INVISIBLE);
                    // After a failed request no more pages load on scroll until something sets
                    // canLoadMore true again. A successful page-1 load sets it.
                    canLoadMore = false;
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void showList(final FamilyListInfo info) {
        // Only the first body element's objs is used; a null objs leaves the list and the click
        // listener unchanged.
        if (info.body.get(0).objs != null) {
            // Page 1 clears items, refills them, refreshes totalPage and installs a fresh adapter.
            if (currentPage == 1) {
                setTotalPage(info);
                canLoadMore = true;
                items.clear();
                items.addAll(info.body.get(0).objs);
                adapter = new FamilyListAdapter(this, items);
                listView.setAdapter(adapter);
            } else {
                if (adapter != null) {
                    // The append and notifyDataSetChanged run together on the UI thread, so the
                    // adapter never sees items change without a notification.
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.addAll(info.body.get(0).objs);
                            adapter.notifyDataSetChanged();

                            endIcon.setVisibility(View.VISIBLE);
                            loadMoreIcon.setVisibility(View.INVISIBLE);
                            // Allows the next page to be requested after this one is shown.
                            canLoadMore = true;
                        }
                    });
                }
            }

            //项目点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bounds check skips the footer row; with 10 items the footer sits at
                    // position 10, which fails position < 10.
                    if (items != null && items.size() > 0 && position < items.size()) {
                        FamilyListInfo.ObjsBean bean = items.get(position);
                        int status = bean.purposeStatus;
                        LogUtils.logError("status", "" + status);

                        // Only purposeStatus 0 opens the detail screen; any other value ignores
                        // the tap. pId is passed as a string.
                        if (status == 0) {
                            Intent intent = new Intent(FamilyListActivity.this, CommentDetailsActivity.class);
                            intent.putExtra("pId", bean.pId + "");
                            startActivity(intent);

                            LogUtils.logError("家庭圈", "" + bean.pId);
                        }
                    }
                }
            });
        }
    }

    private void setTotalPage(FamilyListInfo info) {
        // For example, a page-1 body whose first element has totalPage 3 allows pages 2 and 3 to
        // be loaded by scrolling.
        totalPage = info.body.get(0).totalPage;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        //列表滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        LogUtils.logError("当前页==", (currentPage) + " ;总页数=" + totalPage);
                        // getCount includes the footer, so with 10 items the count is 11 and the
                        // condition holds when position 10, the footer, is the last visible row.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // For example, with currentPage 2 and totalPage 3, page 3 is requested
                            // and canLoadMore stays false until it is shown.
                            if (canLoadMore && currentPage < totalPage) {
                                //加载更多
                                canLoadMore = false;
                                footerView.setVisibility(View.VISIBLE);
                                endIcon.setVisibility(View.GONE);
                                loadMoreIcon.setVisibility(View.VISIBLE);
                                currentPage++;
                                loadData();
                            } else if (canLoadMore == true && totalPage != 1 && currentPage == totalPage) {
                                //显示“全部加载完成”
                                footerView.setVisibility(View.VISIBLE);
                                // The end icon appears only on the last page of a multi-page list;
                                // a single-page list leaves both icons hidden.
                                endIcon.setVisibility(View.VISIBLE);
                                loadMoreIcon.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Pull-to-refresh is disabled whenever the list has no children or is scrolled
                // away from its very top.
                refreshLayout.setEnabled(enable);
            }
        });
    }

    @Override
    public void onRefresh() {
        // After 500 ms page 1 is reloaded; canLoadMore keeps its value until page 1 succeeds and
        // sets it true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadData();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                finish();
                break;
            case R.id.im_share:
                Intent intent = new Intent(this, PostActivity1.class);
                intent.putExtra("from", "family");
                // The outcome is handled in onActivityResult under REQUEST_CODE_POST.
                startActivityForResult(intent, REQUEST_CODE_POST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Page 1 is reloaded only when the posting screen returns RESULT_OK with "isfamily" set to
        // true.
        if (requestCode == REQUEST_CODE_POST && resultCode == RESULT_OK && data != null) {
            boolean isfamily = data.getBooleanExtra("isfamily", false);
            LogUtils.logError("家庭圈发布", "" + isfamily);

            if (isfamily) {
                currentPage = 1;
                loadData();
            }
        }
    }
}
