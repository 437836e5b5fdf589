/*
 * Shows a paged list of goals fetched by a POST request and lets the user refresh it, page through
 * it by scrolling, delete a goal by long-press, and open the add-goal screen. onCreate wires the
 * views, shows a loading dialog and calls loadGoalList, whose callback hands a parsed response to
 * bindGoalList. bindGoalList either replaces the list or appends a page. currentPage, totalPages
 * and canLoadMore are shared between the scroll listener, the refresh and add-goal paths and the
 * network callbacks. A long-press records pid and deletePosition, which deleteGoal later sends and
 * removes. isAdded and hasChanged decide whether leaving the screen returns an "isGoal" result to
 * the caller.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GoalListInfo;
import com.lanranor.dkzj.ui.adapter.GoalListAdapter;
import com.app.utils.ConfirmDialog;
import com.app.utils.JsonUtils;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtils;
import com.app.utils.NetworkRequest;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 　目标列表
 */
public class GoalListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Only results returned for this code are handled in onActivityResult; any other request code
     * is ignored.
     */
    private static final int REQUEST_ADD_GOAL = 1; // 跳转添加目标页面的请求码

    private LinearLayout emptyLayout;
    private ViewStub emptyStub;
    private ListView listView;
    private ImageView backButton;
    private ImageView shareButton;
    private View footerView; // ListView的底部布局
    private ImageView footerEndView; // 底部的没有更多
    private ImageView footerLoadMoreView; // 底部正在加载更多的布局

    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private GoalListAdapter adapter;
    private LoadingDialog loadingDialog;
    private List<GoalListInfo.PurposeBean> purposes;
    /**
     * A value of 1 makes bindGoalList replace the list, and anything higher makes it append. The
     * value is reset to 1 by refresh and after an add, and the scroll listener raises it before
     * each page request.
     */
    private int currentPage = 1; // 当前加载的页码
    /**
     * Cleared when a page request starts and when any request fails, and set back to true when a
     * page is bound.
     */
    private boolean canLoadMore = true; // 防止重复加载的标志
    /**
     * Copied from the server's totalPage and 0 until the first bind, so before then paging cannot
     * start, because 1 < 0 is false.
     */
    private int totalPages;
    private long uid;
    private String tid;
    private String from;
    private String userId;
    /**
     * Set in onItemLongClick and sent as the "pid" parameter by deleteGoal.
     */
    private int pid; // 长按删除的目标pid
    /**
     * A value of "1" lets deletion of any goal through, but only when from is "mavin".
     */
    private String deleteFlag; // 管家删除的标志
    private String addStatus; // 添加目标的状态标志

    // 是否刷新了数据(添加目标,删除目标等)的标志，如果为true就传回给前一个页面，让其更新;否则就关闭目标列表即可
    private Boolean isAdded = false;
    // 删除目标的标志
    private boolean hasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_list);
        context = this;

        // The order matters. The network callbacks started by initData touch listView,
        // refreshLayout and emptyLayout, so the views must be bound first, and setListeners needs
        // the same views.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_goal);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, context, this);
        listView = (ListView) findView(R.id.id_list_goal);
        backButton = (ImageView) findView(R.id.im_fanhui);
        TextView titleView = (TextView) findView(R.id.tv_Overall_title);
        titleView.setText("目标列表");
        // Called after listView is found, and before any adapter is set, so the footer is attached
        // as the list's last row.
        addFooter();

        uid = SpUtils.getLong("uid", 0, this);
        // 管家申请管家后，管家在客户的目标中点击+号，跳转到目标列表，再跳转到添加目标页面用到
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            tid = bundle.getString("tid");
            userId = bundle.getString("userId");
            from = bundle.getString("from");
            LogUtils.logError("tid==", tid + " ;userId=" + userId + " ;from==" + from);
        }
        // 添加目标
        shareButton = (ImageView) findView(R.id.im_share);
        shareButton.setImageResource(R.drawable.tiajia);
        shareButton.setVisibility(View.VISIBLE);
        emptyLayout = (LinearLayout) findView(R.id.id_ll_bg);
    }

    // 通过设置LinearLayout的可见性来控制是否加载空布局
    private void toggleEmptyView(int visibility) {
        // Only VISIBLE and GONE are acted on, and any other value leaves both views unchanged. The
        // empty layout and the list are always shown one at a time.
        if (visibility == View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    // 设置上拉加载更多和底部的没有更多
    private void addFooter() {
        // Inflated with no parent. Both images start INVISIBLE, so the footer takes space but
        // shows nothing until the scroll listener or a callback switches them.
        footerView = View.inflate(this, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        footerView.setEnabled(false);
        footerEndView = (ImageView) footerView.findViewById(R.id.home2_end);
        footerLoadMoreView = (ImageView) footerView.findViewById(R.id.home2_load_more);
        // The loading image is filled by Glide from a drawable resource.
        Glide.with(this).load(R.drawable.loading_more).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(footerLoadMoreView);
        footerEndView.setVisibility(View.INVISIBLE);
        footerLoadMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView);
    }

    private void initData() {
        // Shown only for the first load. Every later success or failure callback also calls
        // dismiss on it.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        purposes = new ArrayList<>();
        loadGoalList();
    }

    // 加载目标列表
    private void loadGoalList() {
        final long keeperId = SpUtils.getLong("uid", 0, this); // 用户id
        // 注意，管家申请管家后，管家在客户的目标中点击+号，跳转到目标列表，再跳转到添加目标页面用到
        Map<String, Object> params = new HashMap<>();
        // When from is "mavin", the String userId from the bundle is the keeper. Otherwise the
        // stored long uid is used, and tid is re-read from a top-level intent extra, replacing any
        // bundle value. A null tid or "0" becomes "", which is what the add button later forwards.
        if ("mavin".equals(from)) {
            params.put("keeper", userId);
        } else {
            tid = getIntent().getStringExtra("tid");
            if (tid == null || tid.equals("0")) {
                tid = "";
            }
            params.put("keeper", keeperId);
        }
        // For example, after the first scroll to the bottom this sends 2.
        params.put("currentPage", currentPage); // 当前加载的页码

        LogUtils.logError("目标列表url", "http://api.example/json/purposeList.htm");
        NetworkRequest.postWithParams(this, "http://api.example/json/purposeList.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("目标列表info", result);
                // A null result means the JSON could not be parsed.
                GoalListInfo info = JsonUtils.fromJson(result, GoalListInfo.class);
                if (info == null) {
                    LogUtils.logError("目标列表info", "JSON解析失败");
                    toggleEmptyView(View.VISIBLE);
                } else {
                    // Success needs status "1" and a non-empty body. Otherwise the empty view is
                    // shown and the server's msg is toasted.
                    if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                        // 处理数据
                        bindGoalList(info);
                    } else {
                        toggleEmptyView(View.VISIBLE);
                        ToastUtils.showShortToast(context, info.msg);
                    }
                }

                // Runs for every parsed or unparsed success, so the refresh spinner and dialog
                // stop whatever the outcome.
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // On failure, canLoadMore is cleared, so paging stays blocked until a later page-1
                // bind sets it again. The footer switches to the end image.
                toggleEmptyView(View.VISIBLE);
                LogUtils.logError("目标列表info", "" + error);
                ToastUtils.showShortToast(context, msg);

                refreshLayout.setRefreshing(false);
                footerEndView.setVisibility(View.VISIBLE);
                footerLoadMoreView.setVisibility(View.INVISIBLE);
                canLoadMore = false;
                loadingDialog.dismiss();
            }
        });
    }

    // 将获取到的目标列表数据与ListView绑定
    private void bindGoalList(GoalListInfo info) {
        // Only the first body element is read. The delete flag, addStatus and totalPage all come
        // from it too.
        final List<GoalListInfo.PurposeBean> purposeList = info.body.get(0).purpose;
        // A null purpose list shows the empty view and leaves the flags, page count and adapter as
        // they were.
        if (purposeList == null) {
            toggleEmptyView(View.VISIBLE);
        } else {
            // An empty list still goes on to be bound. On page 1 this gives the adapter an empty
            // list behind the empty view.
            if (purposeList.size() <= 0) {
                toggleEmptyView(View.VISIBLE);
            } else {
                toggleEmptyView(View.GONE);
            }
            // 增加删除操作的标志
            deleteFlag = info.body.get(0).delete;
            addStatus = info.body.get(0).addStatus;
            totalPages = info.body.get(0).totalPage;
            // Page 1 covers the first load, refresh and reload after an add. It clears the shared
            // list and builds a new adapter over it. Later pages append to that same list object,
            // which the adapter holds.
            if (currentPage == 1) {
                purposes.clear();
                purposes.addAll(purposeList);
                adapter = new GoalListAdapter(this, purposes);
                listView.setAdapter(adapter);
                canLoadMore = true;
            } else {
                // 加载分页时，要让紧接着的事件在ui线程中执行
                if (adapter != null) {
                    // Runs only when a page-1 bind has already created an adapter. The list is
                    // changed before notifyDataSetChanged so the adapter sees the new rows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            purposes.addAll(purposeList);
                            adapter.notifyDataSetChanged();

                            // 分页数据加载完后恢复初始状态
                            footerEndView.setVisibility(View.VISIBLE);
                            footerLoadMoreView.setVisibility(View.INVISIBLE);
                            canLoadMore = true;
                        }
                    });
                }
            }
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动状态有三种：静止0，触摸滚动1，惯性滑动2
                // 当可视界面中最后一个Item的position等于getCount()-1的时候
                // 说明我们已经到底部了，可以进行加载下一页的操作了！
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // For example, with totalPages 3 and currentPage 1, page 2 is requested. Once
                    // currentPage reaches 3, the else branch runs instead.
                    if (canLoadMore && currentPage < totalPages) {
                        //防止用户在网络慢时频繁滑动加载数据，造成重复加载
                        canLoadMore = false;
                        footerView.setVisibility(View.VISIBLE);
                        footerEndView.setVisibility(View.GONE);
                        footerLoadMoreView.setVisibility(View.VISIBLE);
                        // Raised before the call so loadGoalList sends the new page number.
                        currentPage += 1;
                        loadGoalList(); // 再次发送请求加载分页数据，加载完数据之后需要将标志恢复原状
                    } else {
                        // Reached when a page request is still pending or the last page is already
                        // loaded, and the footer is hidden.
                        footerView.setVisibility(View.GONE);
                        footerEndView.setVisibility(View.VISIBLE);
                        footerLoadMoreView.setVisibility(View.GONE);
                    }
                }
            }

            // 列表滚动时，只有在列表顶部才允许下拉刷新
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // With no child views, enable stays false and pull-to-refresh is off.
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // A top of 0 means the first row is not partly scrolled off the screen.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms, then reloads page 1. The Handler is created on the UI thread, so the
        // reload also starts there. The loading dialog is not shown again for a refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1; // 下拉刷新也需要在从1开始加载数据哦
                loadGoalList();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the back button and the add button. It also serves the dialog
        // buttons, because showDeleteDialog registers this activity as their listener.
        switch (v.getId()) {
            case R.id.im_fanhui:
                // With no add and no delete, it finishes without setting a result. Otherwise it
                // returns RESULT_OK with isGoal true.
                if (!isAdded && !hasChanged) {
                    this.finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isGoal", true); // 通知上一个页面刷新
                    setResult(RESULT_OK, intent);
                    this.finish();
                }
                break;
            case R.id.dialog_cancel: // 删除目标对话框的取消按钮
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                break;
            case R.id.dialog_ok: // 删除目标对话框的确定按钮
                // Acts on the pid and deletePosition captured by the most recent long-press.
                deleteGoal();
                break;
            case R.id.im_share:
                // from is forwarded only as "mavin" or "member". userId and tid are passed as they
                // are and may be null.
                Intent intent = new Intent(this, AddGoalActivity.class);
                if ("mavin".equals(from)) {
                    intent.putExtra("from", "mavin");
                } else {
                    intent.putExtra("from", "member");
                }

                intent.putExtra("userId", userId);
                intent.putExtra("tid", tid);
                startActivityForResult(intent, REQUEST_ADD_GOAL);
                break;
        }
    }

    /**
     * Index into purposes of the goal awaiting deletion, set by onItemLongClick.
     */
    private int deletePosition;
    private ConfirmDialog confirmDialog;

    // 发送post请求删除目标
    private void deleteGoal() {
        // The dialog is closed before the request, so the user cannot press OK again while the
        // request is waiting.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        LogUtils.logError("删除目标url", "http://api.example/json/deletePurpose.htm");
        NetworkRequest.postWithParams(this, "http://api.example/json/deletePurpose.htm", params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logError("删除目标result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if status or msg is missing. The catch below then only
                    // logs, with no toast.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    if ("1".equals(status)) {
                        // The bounds check skips removal if the list has shrunk since the
                        // long-press. hasChanged makes back navigation report the change.
                        if (purposes != null && purposes.size() > deletePosition) {
                            purposes.remove(deletePosition);
                            adapter.notifyDataSetChanged();
                            hasChanged = true;
                        }
                    } else {
                        ToastUtils.showShortToast(GoalListActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.logError("删除目标error", "" + e);
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtils.logError("删除目标error", "" + error);
                ToastUtils.showShortToast(GoalListActivity.this, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the add request, with data, is handled. isAdded is overwritten
        // by each such reply, and a true value reloads from page 1.
        if (requestCode == REQUEST_ADD_GOAL && resultCode == RESULT_OK && data != null) {
            isAdded = data.getBooleanExtra("isGoal", false);
            LogUtils.logError("添加目标返回的isAdd", isAdded + "");
            if (isAdded) {
                currentPage = 1;
                loadGoalList();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 管家在有删除权限时可以删除目标，客户可以删除他自己添加的目标
        if (purposes != null && purposes.size() > 0 && position < purposes.size()) {
            deletePosition = position;
            LogUtils.logError("长按条目位置", deletePosition + "");
            GoalListInfo.PurposeBean purposeBean = purposes.get(position);
            pid = purposeBean.pid;
            LogUtils.logError("能不能删除", "" + purposeBean.sender + " ;pid==" + pid);
            // 管家是否能删除目标由后台接口的返回数据决定
            if ("mavin".equals(from) && "1".equals(deleteFlag)) {

                showDeleteDialog();

            } else if ("0".equals(purposeBean.sender)) {
                showDeleteDialog();
            } else {
                ToastUtils.showShortToast(this, "不能删除");
            }
        }
        // Returning false reports the long click as not consumed.
        return false;
    }

    // 弹出删除目标操作对话框
    private void showDeleteDialog() {
        // A new dialog replaces the field on every long-press. Its OK and cancel buttons reach
        // onClick through the ids dialog_ok and dialog_cancel.
        confirmDialog = new ConfirmDialog(this, "您确定要删除目标？");
        confirmDialog.show();
        confirmDialog.setCancelOnTouchOutside(true);
        confirmDialog.okButton.setOnClickListener(this);
        confirmDialog.cancelButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Uses the same rule as the on-screen back button: a result is returned only after an add
        // or a delete.
        if (!isAdded && !hasChanged) {
            super.onBackPressed();
        } else {//数据有变化，则返回一个intent
            Intent intent = new Intent();
            intent.putExtra("isGoal", true); // 通知上一个页面刷新
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }
}
