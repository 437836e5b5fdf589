/*
 * Shows a paged list of schemes fetched by POST, with the "from" extra choosing the title, the
 * endpoint and whether the user's uid or a fixed memberId is sent. Page 1 replaces the whole list
 * and builds a new adapter, and each later page is appended to the shared schemes list. Stopping a
 * scroll on the last row requests the next page, and pull-to-refresh resets to page 1 after a
 * short delay. A failed later page rolls currentPage back so the same page is retried. Both the
 * back button and the back key return RESULT_OK with a "scheme_card" flag.
 */
package com.lanranor.dkzj.ui.signing;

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
import com.lanranor.dkzj.info.SchemeInfo;
import com.lanranor.dkzj.ui.adapter.SchemeAdapter;
import com.lanranor.dkzj.ui.program.ProgramActivity;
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

public class SchemeListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private ImageView backButton;

    private LoadingDialog loadingDialog;

    private List<SchemeInfo.ObjsBean> schemes;
    private SchemeAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView endView;
    private ImageView loadMoreView;
    private ImageView emptyView;
    /**
     * Guards load-more rather than tracking remaining pages. It is cleared when a next-page
     * request starts and set again when that page arrives or fails, so only one next-page request
     * is pending at a time. totalPages decides whether more pages exist.
     */
    private boolean hasMore = true;

    // 当前页，总页数
    private int totalPages;
    /**
     * One-based. onScrollStateChanged increments it before requestList reads it, and onPageFailed
     * decrements it again if that page fails.
     */
    private int currentPage = 1;
    private String from;
    /**
     * Stays 0 when "from" matches none of the category keys, and 0 is then sent as "mid". It is
     * not sent at all for "fadk".
     */
    private long memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_list);

        // initViews must run first: it sets "from" and memberId, which the first requestList call
        // in initData reads.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.id_swipe_scheme);
        listView = (ListView) findView(R.id.id_list_scheme);
        emptyView = (ImageView) findView(R.id.id_iv_common_null);

        SwipeRefreshUtils.setupSwipeRefresh(swipeRefresh, this, this);
        // The footer is added here, before showSchemes sets any adapter on the list.
        addFooter();

        from = getIntent().getStringExtra("from");
        // 标题头
        if ("xxgjk".equals(from)) {
            memberId = 533;
            titleView.setText("心血管健康");
        } else if ("yghg".equals(from)) {
            memberId = 532;
            titleView.setText("养肝护肝");
        } else if ("twtl".equals(from)) {
            memberId = 538;
            titleView.setText("肠胃调理");
        } else if ("qjgg".equals(from)) {
            memberId = 539;
            titleView.setText("强健骨骼");
        } else if ("gsyjk".equals(from)) {
            memberId = 540;
            titleView.setText("改善亚健康");
        } else if ("fadk".equals(from)) {
            titleView.setText("选方案");
        }

    }

    private void addFooter() {
        // 加载更多的底部视图
        View footView = View.inflate(this, R.layout.home2_list_footer, null);
        footView.setVisibility(View.VISIBLE);
        // The footer occupies the row at position schemes.size(). onItemClick ignores it through
        // its size check.
        footView.setClickable(false);
        footView.setEnabled(false);
        endView = (ImageView) footView.findViewById(R.id.home2_end);
        loadMoreView = (ImageView) footView.findViewById(R.id.home2_load_more);
        // Glide uses the application context, so loading the animated footer image is not tied to
        // this activity's lifecycle.
        Glide.with(App.getContext().getApplicationContext()).load(Integer.valueOf(R.drawable.loading_more))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(loadMoreView);
        endView.setVisibility(View.INVISIBLE);
        loadMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footView);
    }

    private void initData() {
        loadingDialog = LoadingDialog.create(this);
        schemes = new ArrayList<>();

        // The dialog is shown only for the first load, and both request callbacks dismiss it.
        loadingDialog.show();
        requestList();
    }

    /**
     * 请求方案列表
     */
    private void requestList() {
        String url;
        Map<String, Object> map = new HashMap<>();
        // Defaults to 0 when no uid has been stored.
        long uid = SpUtils.getLong("uid", 0, this);
        if ("fadk".equals(from)) {
            url = "http://api.health.example/json/getSchemeList.htm";
            map.put("uid", uid);
        } else {
            url = "http://api.health.example/json/schemeList.htm";
            map.put("mid", memberId);
        }
        // For load-more this is already the incremented page number.
        map.put("currentPage", currentPage);
        LogUtils.logError("推荐方案列表url", url);
        NetworkRequest.postWithParams(this, url, map, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("推荐方案列表info", result);
                SchemeInfo schemeInfo = JsonUtils.fromJson(result, SchemeInfo.class);
                // A null result means the response could not be parsed. It is handled like a
                // failed page.
                if (schemeInfo == null) {
                    onPageFailed();
                    LogUtils.logError("推荐方案列表info", "JSON解析失败");
                } else {
                    // Any status other than "1" counts as failure, and the server's msg is shown
                    // as a toast.
                    if ("1".equals(schemeInfo.status)) {
                        showSchemes(schemeInfo);
                    } else {
                        onPageFailed();
                        ToastUtils.showShortToast(SchemeListActivity.this, schemeInfo.msg);
                    }
                }

                // Runs on every success path, so the pull indicator stops after both refresh and
                // load-more requests.
                loadingDialog.dismiss();
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("推荐方案列表error", errorMsg);
                ToastUtils.showShortToast(SchemeListActivity.this, errorMsg);
                onPageFailed();

                swipeRefresh.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }

    private void onPageFailed() {
        // For a later page, the increment is undone and hasMore is re-armed so the next idle
        // scroll retries the same page. For example, a failure on page 3 resets currentPage to 2.
        // On page 1, the empty image is shown instead of the list.
        if (currentPage > 1) {
            currentPage--;
            hasMore = true;
            loadMoreView.setVisibility(View.INVISIBLE);
        } else {
            ViewUtils2.switchToListView(View.VISIBLE, emptyView, listView);
        }
    }

    /**
     * 显示方案列表
     *
     * @param schemeInfo 方案列表数据
     */
    private void showSchemes(SchemeInfo schemeInfo) {
        SchemeInfo.BodyBean bodyBean;
        // Only the first element of body is used. A null or empty body shows the empty image.
        if (schemeInfo.body != null && schemeInfo.body.size() > 0) {
            bodyBean = schemeInfo.body.get(0);
        } else {
            bodyBean = null;
        }

        if (bodyBean != null) {
            totalPages = bodyBean.totalPage;
            LogUtils.logError("当前页", currentPage + " ;总页数=" + totalPages);

            // Page 1, whether from the first load or a refresh, discards all earlier pages and
            // rebuilds the adapter.
            if (currentPage == 1) {
                schemes.clear();
                schemes.addAll(bodyBean.objs);
                adapter = new SchemeAdapter(this, schemes);
                listView.setAdapter(adapter);
            } else {
                // 加载更多
                final SchemeInfo.BodyBean finalBodyBean = bodyBean;
                if (adapter != null) {
                    // The append and adapter notification are posted to the UI thread because they
                    // touch the adapter's backing list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            schemes.addAll(finalBodyBean.objs);
                            adapter.notifyDataSetChanged();
                            hasMore = true;

                            loadMoreView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }

            if (schemes == null || schemes.size() <= 0) {
                ViewUtils2.switchToListView(View.VISIBLE, emptyView, listView);
            } else {
                ViewUtils2.switchToListView(View.GONE, emptyView, listView);
            }
        } else {
            ViewUtils2.switchToListView(View.VISIBLE, emptyView, listView);
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms before resetting to page 1 and re-requesting. hasMore is left as it is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                requestList();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                // Returns the same result as onBackPressed, so the caller sees one outcome for
                // either way back.
                Intent intent = new Intent();
                intent.putExtra("scheme_card", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check skips the footer row. With 10 schemes, the footer is at position 10, and
        // 10 > 10 is false. Taps during a refresh are also ignored. The scheme's sid is passed as
        // a string extra.
        if (schemes != null && schemes.size() > position) {
            if (!swipeRefresh.isRefreshing()) {
                openActivity(ProgramActivity.class,
                        new String[]{"sid", schemes.get(position).sid + ""}
                );
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // getCount includes the footer, so this holds once the footer row is visible.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    LogUtils.logError("当前页 ===", currentPage + " ; 总页数===" + totalPages);
                    // With currentPage 2 and totalPages 3, page 3 is requested. At page 3 no
                    // further request is made.
                    if (hasMore && currentPage < totalPages && !swipeRefresh.isRefreshing()) {
                        endView.setVisibility(View.INVISIBLE);
                        loadMoreView.setVisibility(View.VISIBLE);

                        // The page is incremented before the request, because requestList sends
                        // currentPage as it stands.
                        currentPage++;
                        hasMore = false;
                        requestList();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is enabled only when the first row is showing with its top flush against
        // the list's top. A list with no child views keeps it disabled.
        boolean enable = false;
        if (listView != null && listView.getChildCount() > 0) {
            // 第一个item是否可见
            boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
            // 第一个item的顶部是否和listView顶部齐平
            boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;

            enable = firstItemVisible && topOfFirstItemVisible;
        }

        swipeRefresh.setEnabled(enable);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("scheme_card", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
