/*
 * Shows a paged list of a user's goals, with actions to add goals, sign a nutritionist and delete
 * goals with a long press. onCreate builds the views, reads the launching bundle and requests page
 * 1. loadGoals posts the user id and currentPage, and its callback hands parsed results to
 * showGoals, which replaces the list on page 1 and appends on later pages. Scrolling to the bottom
 * raises currentPage and calls loadGoals again, while pull-to-refresh resets to page 1. A long
 * press records the index and pid that deleteGoal uses once the dialog's OK is clicked, and adds
 * or deletes are reported to the caller as an isGoal result when the screen closes.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.GoalInfoV2;
import com.lanranor.dkzj.ui.adapter.GoalInfoAdapter;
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

public class AddGoalActivityV2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * 1-based page sent with each request; raised before a load-more request and lowered again if
     * that request fails.
     */
    private int currentPage = 1;
    /**
     * Page count from the latest response; load-more runs only while currentPage is below it.
     */
    private int totalPages;
    private GoalInfoAdapter goalAdapter;
    private LoadingDialog loadingDialog;
    private List<GoalInfoV2.PurposeBean> purposes;
    private FrameLayout emptyView;
    private View footerView;
    private ImageView endView;
    private ImageView loadMoreView;
    private LinearLayout goalContainer;
    private TextView goalTextView1;
    private TextView goalTextView2;
    /**
     * Delete permission from the latest response body; only the value 1 lets the "mavin" mode
     * delete goals whatever their sender.
     */
    private int deleteFlag;
    private ConfirmDialog confirmDialog;
    /**
     * Index into purposes of the long-pressed goal, already corrected for the header row.
     */
    private int selectedPosition;
    /**
     * pid of that goal, sent as the only parameter of the delete request.
     */
    private int purposePid;
    /**
     * Stored user id, sent as uid unless from is "mavin".
     */
    private long uid;
    private Context context;
    private ImageView backButton;
    private TextView titleView;
    private String targetId;
    /**
     * Launch mode from the bundle; "mavin", "member" and "none" change the header, the top-right
     * button, the uid sent and the delete rules.
     */
    private String from;
    /**
     * Keeps a second load-more request from starting while one runs; a failed request leaves it
     * false until a later success sets it back.
     */
    private boolean canLoadMore = true;
    private ImageView shareButton;
    private String userId;
    private static final int REQUEST_ADD_GOAL = 1;
    private static final int REQUEST_SIGN_NUTRITIONIST = 2;
    /**
     * Set when a goal was added or deleted here; either one makes leaving the screen return
     * RESULT_OK with isGoal true.
     */
    private boolean goalAdded = false;
    private boolean goalDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goal2);
        context = this;

        // Order matters: initViews reads from before building the header that depends on it, and
        // loadGoals in initData needs the list, refresh layout and footer to exist already.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.im_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.id_swipe_goal);
        listView = (ListView) findView(R.id.id_list_goal);
        emptyView = (FrameLayout) findView(R.id.id_fl_goal);
        initFooter();
        titleView.setText("目标列表");
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this,
                this);

        //判断来源
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // from is read here as well as in initData because the header and top-right button below
        // depend on it before initData runs.
        if (bundle != null) {
            from = bundle.getString("from");
        }
        LogUtils.logError("from", from);
        shareButton = (ImageView) findView(R.id.im_share);
        // Only "mavin" shows the button, as an add icon whose click opens AddGoalActivity;
        // "member" hides it and other values leave the layout default.
        if ("mavin".equals(from)) {
            shareButton.setImageResource(R.drawable.tiajia);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);

        } else if ("member".equals(from)) {
            shareButton.setVisibility(View.GONE);
        }
        initHeader();
    }

    /**
     * 无数据时的空白页面
     */
    private void setEmptyVisibility(int which) {
        // which is compared with 0, so callers can pass View.VISIBLE (0) to show the empty view,
        // or View.GONE (8) or any other nonzero value to show the list.
        if (which == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void initFooter() {
        // The footer starts hidden and holds an end marker and an animated loading image;
        // onScrollStateChanged and showGoals switch between them.
        footerView = View.inflate(this, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.GONE);
        endView = (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreView = (ImageView) footerView.findViewById(R.id.home2_load_more);
        Glide.with(this).load(Integer.valueOf(R.drawable.loading_more)).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadMoreView);
        endView.setVisibility(View.INVISIBLE);
        loadMoreView.setVisibility(View.INVISIBLE);
        // Header and footer are attached here, before showGoals sets any adapter, as ListView on
        // older platform versions requires.
        listView.addFooterView(footerView);
    }

    private void initHeader() {
        View view = View.inflate(this, R.layout.add_goal_head, null);
        goalTextView1 = (TextView) findView(view, R.id.id_tv_set_goal1);
        goalTextView2 = (TextView) findView(view, R.id.id_tv_set_goal2);
        goalContainer = (LinearLayout) findView(view, R.id.id_ll_goal);
        listView.addHeaderView(view);
        // In "member" mode only the first action stays, centred in its parent; the cast assumes
        // that parent is a RelativeLayout.
        if ("member".equals(from)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goalTextView1.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            goalTextView2.setVisibility(View.GONE);
            goalTextView1.setLayoutParams(params);
        }else if("none".equals(from)){
            goalTextView2.setVisibility(View.VISIBLE);
        }
        goalTextView1.setOnClickListener(this);
        goalTextView2.setOnClickListener(this);
    }


    private void initData() {
        // Falls back to 0 when no uid was stored.
        uid = SpUtils.getLong("uid", 0, this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            targetId = bundle.getString("tid");
            userId = bundle.getString("userId");
            from = bundle.getString("from");
            LogUtils.logError("tid==", targetId + " ;userId=" + userId + " ;from==" + from);
        }
        loadingDialog = LoadingDialog.create(this);
        // Dismissed by either callback of loadGoals.
        loadingDialog.show();
        purposes = new ArrayList<>();
        loadGoals();
    }

    /**
     * 目标列表
     */
    private void loadGoals() {
        Map<String, Object> data = new HashMap<>();
        //目标列表的uid
        if ("mavin".equals(from)) {
            data.put("uid", userId);
        } else {
            data.put("uid", uid);
        }
        data.put("currentPage", currentPage);

        LogUtils.logError("目标列表url", "https://api.goals.example/json/findPurpose.htm");
        NetworkRequest.postWithParams(this,
                "https://api.goals.example/json/findPurpose.htm", data,
                new NetworkRequest.Callback() {

                    @Override
                    public void onSuccess(String result) {
                        // A null result means parsing failed; status "1" with at least one body
                        // element is the only case that reaches showGoals.
                        GoalInfoV2 info = JsonUtils.fromJson(result, GoalInfoV2.class);
                        if (info == null) {
                            LogUtils.logError("目标列表info", "JSON解析失败");
                            setEmptyVisibility(0);
                        } else if ("1".equals(info.status) && info.body != null && info.body.size() > 0) {
                            //显示目标列表
                            showGoals(info);
                        } else {
                            setEmptyVisibility(0);
                            ToastUtils.showShortToast(context, info.msg);
                        }

                        // Reached on every success path, so the refresh spinner and the initial
                        // loading dialog are both cleared.
                        refreshLayout.setRefreshing(false);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Exception e, String errMsg) {
                        LogUtils.logError("目标列表error", "" + e);
                        ToastUtils.showShortToast(context, errMsg);
                        // A failed later page steps currentPage back, e.g. a failed request for
                        // page 3 leaves it at 2; a failed first page shows the empty view instead.
                        if (currentPage > 1) {
                            currentPage--;
                        } else {
                            setEmptyVisibility(0);
                        }
                        refreshLayout.setRefreshing(false);
                        footerView.setVisibility(View.GONE);
                        // Load-more stays off after a failure until a successful page 1 load, from
                        // a refresh or an added goal, sets it back to true.
                        canLoadMore = false;
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 显示目标列表
     */
    private void showGoals(final GoalInfoV2 info) {
        // Only the first body element is read; it carries the page count, the delete flag and this
        // page's goals.
        final GoalInfoV2.BodyBean body = info.body.get(0);
        totalPages = body.totalPage;
        deleteFlag = body.delete;
        // Page 1 clears the list and builds a new adapter, so a refresh drops any appended pages.
        if (currentPage == 1) {
            purposes.clear();
            purposes.addAll(body.purpose);
            goalAdapter = new GoalInfoAdapter(this, purposes, from);
            listView.setAdapter(goalAdapter);
            canLoadMore = true;
        } else {
            // Later pages append to the list the adapter already holds, then switch the footer to
            // its end marker and reopen load-more.
            if (goalAdapter != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        purposes.addAll(body.purpose);
                        goalAdapter.notifyDataSetChanged();
                        endView.setVisibility(View.VISIBLE);
                        loadMoreView.setVisibility(View.INVISIBLE);
                        canLoadMore = true;
                    }
                });
            }
        }
        //目标条目大于0
        if (purposes != null && purposes.size() > 0) {
            // The View constants are passed as which: GONE (8) shows the list, VISIBLE (0) shows
            // the empty view.
            setEmptyVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_fanhui:
                // Returns isGoal true with RESULT_OK when anything changed, otherwise closes with
                // no result set; onBackPressed follows the same rule.
                if (goalAdded || goalDeleted) {
                    Intent intent = new Intent();
                    intent.putExtra("isGoal", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
                break;
            //添加一个营养目标
            case R.id.id_tv_set_goal1:
                // Both header actions start for a result, but only the REQUEST_ADD_GOAL result is
                // handled in onActivityResult.
                startActivityWithExtras(AddGoalActivity.class, REQUEST_ADD_GOAL,
                        new String[]{"tid"}, new String[]{targetId});
                break;
            //签约营养师
            case R.id.id_tv_set_goal2:
                startActivityWithExtras(SignNutritionistActivity.class, REQUEST_SIGN_NUTRITIONIST,
                        new String[]{"tid"}, new String[]{targetId});
                break;
            //取消删除目标
            case R.id.dialog_cancel:
                // The confirm dialog's buttons use this same listener, so their ids are handled
                // here.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                break;
            //删除目标
            case R.id.dialog_ok:
                // Uses the index and pid stored by the most recent long press.
                deleteGoal();
                break;
            //添加目标
            case R.id.im_share:
                // Unlike the header action, this launch also passes from and userId, as top-level
                // extras rather than inside a bundle.
                Intent intent = new Intent(context, AddGoalActivity.class);
                intent.putExtra("from","mavin");
                intent.putExtra("userId", userId);
                intent.putExtra("tid", targetId);
                startActivityForResult(intent, REQUEST_ADD_GOAL);
                break;
        }
    }

    /**
     * 删除目标
     */
    private void deleteGoal() {
        // Closes the confirm dialog before the request is sent.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        Map<String, Object> data = new HashMap<>();
        data.put("pid", purposePid);

        LogUtils.logError("删除目标url", "https://api.goals.example/json/deletePurpose.htm");
        NetworkRequest.postWithParams(this,
                "https://api.goals.example/json/deletePurpose.htm", data,
                new NetworkRequest.Callback() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.logError("删除目标result", result);
                        try {
                            JSONObject json = new JSONObject(result);
                            String status = json.getString("status");
                            String msg = json.getString("msg");
                            // Only status "1" removes the row locally and sets goalDeleted; the
                            // size check keeps remove from throwing if the list shrank, e.g. after
                            // a refresh, while the request ran.
                            if ("1".equals(status)) {
                                if (purposes != null && purposes.size() > selectedPosition) {
                                    purposes.remove(selectedPosition);
                                    goalAdapter.notifyDataSetChanged();
                                    goalDeleted = true;
                                }
                            } else {
                                ToastUtils.showShortToast(context, msg);
                            }
                        } catch (JSONException e) {
                            // A reply without status or msg lands here and is only logged, leaving
                            // the list unchanged.
                            e.printStackTrace();
                            LogUtils.logError("删除目标error", "" + e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e, String errMsg) {
                        LogUtils.logError("删除目标error", "" + e);
                        ToastUtils.showShortToast(context, errMsg);
                    }
                });
    }

    private void startActivityWithExtras(Class clz, int requestCode, String[] extras,
                                         String[] values) {
        Intent intent = new Intent(this, clz);
        // Pairs extras[i] with values[i], so values must be at least as long as extras; a null
        // extras array adds nothing.
        for (int i = 0; extras != null && i < extras.length; i++) {
            intent.putExtra(extras[i], values[i]);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms before resetting to page 1 and requesting it; loadGoals's callback stops
        // the spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadGoals();
            }
        }, 500);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Acts only when scrolling stops with the last adapter position visible; getCount includes
        // the header and footer rows, so that position is the footer.
        if (i == SCROLL_STATE_IDLE) {
            if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                // E.g. currentPage 1 and totalPages 3: canLoadMore goes false, the loading image
                // shows and page 2 is requested; once currentPage is 3 the footer is hidden
                // instead.
                if ((canLoadMore && currentPage < totalPages)) {
                    canLoadMore = false;
                    footerView.setVisibility(View.VISIBLE);
                    endView.setVisibility(View.GONE);
                    loadMoreView.setVisibility(View.VISIBLE);
                    currentPage++;
                    loadGoals();
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Refresh is enabled only when the first row is shown with its top at the list's top edge,
        // so a downward swipe mid-list scrolls instead of refreshing.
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

    /**
     * 长按删除目标
     */
    private void showDeleteDialog() {
        confirmDialog = new ConfirmDialog(this, "您确定要删除目标？");
        confirmDialog.show();
        confirmDialog.setCancelOnTouchOutside(true);
        // OK and cancel route back to onClick through the dialog_ok and dialog_cancel ids.
        confirmDialog.okButton.setOnClickListener(this);
        confirmDialog.cancelButton.setOnClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int position, long l) {
        // Does nothing when no goals are loaded.
        if (purposes != null && purposes.size() > 0) {
            // The position is kept for the delete callback, which removes this index from purposes
            // once the server confirms; the list's header row comes before the goals.
            selectedPosition = position - listView.getHeaderViewsCount();
            LogUtils.logError("长按条目位置", selectedPosition + "");
            // Guards against the header and footer rows, which have no goal behind them.
            if (selectedPosition >= 0 && selectedPosition < purposes.size()) {
                GoalInfoV2.PurposeBean purposeBean = purposes.get(selectedPosition);
                purposePid = purposeBean.pid;
                // In "mavin" mode with deleteFlag 1 any goal opens the dialog; every other case
                // falls to the sender check, where only sender 0 opens it.
                LogUtils.logError("能不能删除", purposeBean.sender + " ;pid==" + purposePid);
                //sender为1表示营养师设置的目标一律不能进行删除操作
                //delete为1的时候才能删除目标
                if ("mavin".equals(from) && deleteFlag == 1) {
                    showDeleteDialog();
                } else {
                    if (purposeBean.sender == 0) {
                        showDeleteDialog();
                    } else {
                        ToastUtils.showShortToast(context, "营养师设定的目标，不能删除！");
                    }
                }
            }
        }
        // Returning false leaves the long press unconsumed by this listener.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is used; the latest isGoal value replaces goalAdded, and true
        // reloads from page 1.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_ADD_GOAL:
                    goalAdded = data.getBooleanExtra("isGoal", false);
                    LogUtils.logError("添加目标isGoal", goalAdded + "");
                    if (goalAdded) {
                        currentPage = 1;
                        reloadGoals();
                    }
                    break;
            }
        }
    }

    /**
     * Loads whatever currentPage holds; its caller sets it to 1 first.
     */
    private void reloadGoals() {
        loadGoals();
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the back icon; with no change the default back handling closes the
        // screen.
        if (goalAdded || goalDeleted) {
            Intent intent = new Intent();
            intent.putExtra("isGoal", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
