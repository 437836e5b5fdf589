/*
 * Shows a paged list of plans fetched from the server, lets the user act on each row, and
 * refreshes single rows after screens it opened return. onCreate builds the helpers and views,
 * then initData starts loadPlanList. Each response goes through setPlanInfo into planList, which a
 * PlanAdapter wrapped in a LoadMoreAdapter displays. Scrolling to the bottom fetches the next
 * page, while pull-to-refresh goes back to page 1, and canLoadMore lets only one page request run
 * at a time. Adapter callbacks lead to navigation, completion or TaskPresenter calls, whose
 * results edit planList in place. clickedPosition, set on click, is the state refreshCurrentItem
 * later uses to reload one row.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.LoadMoreAdapter;

import app.planview.PlanViewHolder;

import app.task.TaskPresenter;

import callback.TaskResultListener;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;
import com.lanranor.dkzj.info.TodayPlanListInfo;
import com.lanranor.dkzj.ui.adapter.PlanAdapter;
import com.lanranor.dkzj.ui.classes.PostActivity_V2;
import com.lanranor.dkzj.ui.datahealth.present.PhotoPresenter;
import com.lanranor.dkzj.ui.datahealth.present.RecordDialog;
import com.lanranor.dkzj.ui.trylist.InformationDetailActivity;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  我的计划和会员计划界面
* */
public class AllTaskActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, TaskResultListener, PlanAdapter.PlanRecordListener, PlanAdapter.PlanActionListener, PlanAdapter.PlanItemClickListener {
    /**
     * Request codes matched in onActivityResult; each one picks which boolean extra
     * refreshIfUpdated reads from the returned intent.
     */
    private static final int REQUEST_ISPLAN = 1;
    private static final int REQUEST_WRITE = 2;
    private static final int REQUEST_PLAN_POST = 3;//从计划跳到发帖
    private static final int REQUEST_PLAN_RECORD = 4;//记录数据页返回
    private static final int REQUEST_PLAN_DETAIL = 5;//计划详情页

    private RecyclerView recyclerView;
    private PlanAdapter planAdapter;
    private ImageView backButton;
    private ImageView emptyImage;
    private TextView titleView;
    /**
     * Taken from the first body entry in setPlanInfo; it stays 0 until the first successful load,
     * and refreshCurrentItem divides by it.
     */
    private int pageSize;//每页多少条

    /**
     * Pages are 1-based. The scroll listener increments this before asking for the next page, and
     * onFailure steps it back so the same page is asked for again.
     */
    private int currentPage = 1;
    /**
     * Copied from each response; the scroll listener compares it with currentPage to choose
     * between loading more and showing the no-more footer.
     */
    private long totalPage;//总页数

    private NetworkChecker netErrorHandler;
    private LoadingDialog loadingHelper;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String fromSource;
    private String taskId;
    private String userId;
    private LinearLayoutManager layoutManager;
    private LoadMoreAdapter wrapperAdapter;
    /**
     * Owned by the activity and given to PlanAdapter, so every position from the adapter callbacks
     * indexes into this same list.
     */
    private List<TodayPlanListInfo.ObjsBean> planList;
    private long uid;

    private PhotoPresenter photoPresenter;
    private RecordDialog recordPresenter;

    private TodayPlanListInfo planListInfo;

    private TaskPresenter planActionHelper;

    /**
     * Set by onClick and onItemClick before navigating; refreshCurrentItem later uses it to find
     * which row to reload when the opened screen reports a change.
     */
    private int clickedPosition;//点击的Item

    /**
     * Cleared when a page request starts or the last page is reached. It is set again when a page
     * is appended, a page request fails or the user refreshes.
     */
    private boolean canLoadMore = true;
    private Handler handler = new Handler();
    /**
     * Reused buffer that onRecordClick clears and refills on every record tap.
     */
    List<BaseTask.TaskOptionBean> taskOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because the first request's callbacks touch
        // swipeRefreshLayout, emptyImage and recyclerView. TaskPresenter gets this activity as its
        // listener, so its results arrive in onResult.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_plan);

        photoPresenter = new PhotoPresenter(this);
        recordPresenter = new RecordDialog(this, handler);
        planActionHelper = new TaskPresenter(this, this);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.id_recycle_plan);
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        emptyImage = (ImageView) findView(R.id.id_iv_common_null);
        titleView = (TextView) findViewById(R.id.tv_Overall_title);
        titleView.setText("全部计划");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipelayout_plan);
        // Registers this activity as the refresh listener, so a pull calls onRefresh.
        SwipeRefreshUtils.setupSwipeRefresh(swipeRefreshLayout, this, this);
    }

    private void initData() {
        // Falls back to 0 when no uid has been saved.
        uid = SpUtils.getLong("uid", 0, this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            taskId = bundle.getString("tid");
            userId = bundle.getString("userId");
            fromSource = bundle.getString("from");
            LogUtil.logError("tid==", taskId + " ;userId=" + userId + " ;from==" + fromSource);
        } else if (TextUtils.isEmpty(fromSource)) {
            fromSource = getIntent().getStringExtra("from");
        }

        netErrorHandler = NetworkChecker.getInstance();
        loadingHelper = LoadingDialog.create(this);
        planList = new ArrayList<>();
        // Shown before the first request; both callbacks of loadPlanList dismiss it.
        loadingHelper.show();
        loadPlanList();
    }


    private void loadPlanList() {
        Map<String, Object> params = new HashMap<String, Object>();
        // When from is "mavin" the list belongs to the userId from the bundle (a String);
        // otherwise it uses the stored long uid.
        if ("mavin".equals(fromSource)) {
            params.put("uid", userId);
        } else {
            params.put("uid", uid);
        }
        params.put("type", 3);
        params.put("currentPage", currentPage);
        LogUtil.logError("全部计划列表url", "http://api.healthplan.example/json/personTask.htm");
        HttpRequest.postWithParams(this, "http://api.healthplan.example/json/personTask.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("全部计划列表info", result);
                // Success needs status "1" and a non-null first body entry. Any other reply shows
                // the empty image and toasts the server's msg.
                planListInfo = JsonParser.fromJson(result, TodayPlanListInfo.class);
                if (planListInfo == null) {
                    // 0 and 8 match View.VISIBLE and View.GONE; 0 is passed in every empty case, 8
                    // only when planList has rows.
                    ViewUtils2.switchToRecyclerView(0, emptyImage, recyclerView);
                    LogUtil.logError("全部计划列表", "JSON解析失败");
                } else if (planListInfo.status.equals("1")
                        && planListInfo.body != null && planListInfo.body.size() > 0 && planListInfo.body.get(0) != null) {
                    setPlanInfo(planListInfo);
                } else {
                    ViewUtils2.switchToRecyclerView(0, emptyImage, recyclerView);
                    ToastUtils.showShortToast(AllTaskActivity.this, planListInfo.msg);
                }
                swipeRefreshLayout.setRefreshing(false);
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(final Exception exception, final String result) {
                // If handleNetError returns false during a pull refresh, the spinner is kept for 2
                // seconds before it stops and the error is toasted. Otherwise the error shows at
                // once.
                if (!netErrorHandler.handleNetError(AllTaskActivity.this) && pullRefreshing) {//正在刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            LogUtil.logError("更多任务列表", "" + exception.getMessage());
                            ToastUtils.showShortToast(AllTaskActivity.this, "" + result);
                        }
                    }, 2000);
                } else {
                    LogUtil.logError("更多任务列表", "" + exception.getMessage());
                    ToastUtils.showShortToast(AllTaskActivity.this, "" + result);
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A failed later page rolls back: at page 3 currentPage returns to 2 and
                // canLoadMore reopens, so the next idle scroll asks for page 3 again. A failed
                // page 1 shows the empty image instead.
                if (currentPage > 1) {
                    currentPage--;
                    canLoadMore = true;
                } else {
                    ViewUtils2.switchToRecyclerView(0, emptyImage, recyclerView);
                }
                loadingHelper.dismiss();
            }
        });
    }

    private void setPlanInfo(final TodayPlanListInfo info) {
        // Paging limits are refreshed from every response, so the server can change totalPage
        // between pages.
        totalPage = info.body.get(0).totalPage;
        LogUtil.logError("setPlanInfo 总页数", "" + totalPage);
        pageSize = info.body.get(0).pageSize;
        // Page 1, from the first load or from onRefresh, replaces the list and builds a new
        // adapter pair and layout manager. layoutManager stays null until then, which keeps the
        // scroll listener inactive.
        if (currentPage == 1) {
            planList.clear();
            planList.addAll(info.body.get(0).objs);
            planAdapter = new PlanAdapter(this, planList, "allPlan", fromSource);
            wrapperAdapter = new LoadMoreAdapter(this, planAdapter);
            wrapperAdapter.setFooterLayout(R.layout.default_loading);
            recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            // Later pages are appended and the wrapper is fully redrawn. canLoadMore reopens only
            // here, after the new rows are in the list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    planList.addAll(info.body.get(0).objs);
                    wrapperAdapter.notifyDataSetChanged();
                    canLoadMore = true;
                }
            });
        }
        if (planList != null && planList.size() > 0) {
            ViewUtils2.switchToRecyclerView(8, emptyImage, recyclerView);
        } else {
            ViewUtils2.switchToRecyclerView(0, emptyImage, recyclerView);
        }

        // Listeners are set again after every page, because page 1 creates a new PlanAdapter that
        // has none.
        planAdapter.setPlanListener(AllTaskActivity.this);//设置监听事件
        planAdapter.setItemClickListener(AllTaskActivity.this);
        planAdapter.setRecordListener(AllTaskActivity.this);
    }


    private void handleItemClick(final TodayPlanListInfo.ObjsBean objsBean, String actionName, final PlanViewHolder holder) {
        // "onClick" routes by fenlei first, so fenlei 2 always opens the article whatever its
        // type. The rest route by type, and a type-3 row is completed only while finish is 0.
        if ("onClick".equals(actionName)) {//Item点击事件
            if (objsBean.fenlei == 2) {
                openActivity(InformationDetailActivity.class, new String[]{"artcleId", "" + objsBean.aid});//跳转至文章详情页
            } else if (objsBean.type == 1) {
                startActivityWithExtras(PostActivity_V2.class, REQUEST_PLAN_POST,
                        "from", "plan", "tid", "" + objsBean.tid, "planName", objsBean.name);//跳转到发帖页
            } else if (objsBean.type == 4) {
                // 类型4不做处理
            } else if (objsBean.type == 2) {
                openActivity(WriteActivity.class, new String[]{"tid", "" + objsBean.tid, "planName", "" + objsBean.name});//跳转到写感悟页
            } else if (objsBean.type == 3) {
                if (objsBean.finish == 0) {
                    completePlan(holder, objsBean);
                }
            }
        } else {//跳转至计划详情页
            if (objsBean.fenlei == 1) {
                Intent intent = new Intent(this, PlanDetailActivity2.class);
                intent.putExtra("tid", "" + objsBean.tid);
                intent.putExtra("type", "" + objsBean.type);
                intent.putExtra("taskStatus", objsBean.task_status);
                // The detail screen gets "mavin" or "user" as its source, so any other from value
                // becomes "user".
                if ("mavin".equals(fromSource)) {
                    intent.putExtra("from", "mavin");
                } else {
                    intent.putExtra("from", "user");
                }
                startActivityForResult(intent, REQUEST_PLAN_DETAIL);
            } else if (objsBean.fenlei == 2) {
                openActivity(InformationDetailActivity.class, new String[]{"artcleId", "" + objsBean.aid});//跳转至文章详情页
            }
        }
    }

    /**
     * values are read as key/value pairs: an even index sets the key and the next odd index is put
     * under it, so ("from","plan","tid","12") gives from=plan and tid=12. A trailing key with no
     * value is dropped. The second argument is used as the request code.
     */
    private void startActivityWithExtras(Class clazz, int resultCode, String... values) {
        Intent intent = new Intent(this, clazz);
        String key = "";
        for (int i = 0; i < values.length; i++) {
            if (i % 2 == 0) {
                key = values[i];
            } else {
                intent.putExtra(key, values[i]);
            }
        }
        startActivityForResult(intent, resultCode);
    }

    /**
     * 完成计划
     */
    private void completePlan(final PlanViewHolder holder, final TodayPlanListInfo.ObjsBean goodItemInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("tid", goodItemInfo.tid);
        LogUtil.logError("完成计划url", "http://api.healthplan.example/json/clickTask.htm");
        // The row to remove is read from the holder's current adapter position when the reply
        // arrives, not from a stored index, so removals in between don't shift the target.
        HttpRequest.postWithParams(this, "http://api.healthplan.example/json/clickTask.htm", params, new HttpRequest.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logError("完成计划result", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // getString throws JSONException when a key is missing; the catch
                            // below only logs it, so nothing changes on screen.
                            String status = object.getString("status");
                            String msg = object.getString("msg");
                            if ("1".equals(status) && holder != null) {
                                int position = holder.getAdapterPosition();
                                if (position < planList.size()) {
                                    planList.remove(position);
                                    wrapperAdapter.notifyItemRemoved(position);
                                }
                            } else {
                                ToastUtils.showShortToast(AllTaskActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            LogUtil.logError("完成计划error", "" + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception, String result) {
                        LogUtil.logError("完成计划result", "" + exception);
                        ToastUtils.showShortToast(AllTaskActivity.this, result);
                    }
                }
        );
    }


    private void setListeners() {
        // The toolbar back button always returns RESULT_OK with allTask=true, while the system
        // back key does so only when from is "member".
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("allTask", true);//刷新计划列表
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Paging is checked only when scrolling stops, so each fling can start at most
                    // one request.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (layoutManager != null) {
                            int visibleCount = layoutManager.getChildCount();
                            int totalCount = layoutManager.getItemCount();
                            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                            LogUtil.logRuntimeError("page=" + currentPage + " ;totalPage=" + totalPage);
                            if (canLoadMore && !swipeRefreshLayout.isRefreshing()) {
                                // Loads more when the last visible row reaches the item count:
                                // with 10 items, 8 visible and the first at index 2, 8 + 2 >= 10
                                // triggers page currentPage + 1.
                                if (currentPage < totalPage &&
                                        (visibleCount + firstVisibleItem >= totalCount)) {
                                    canLoadMore = false;
                                    currentPage++;
                                    wrapperAdapter.showLoading();
                                    loadPlanList();
                                } else if (currentPage == totalPage) {
                                    canLoadMore = false;
                                    wrapperAdapter.showNoMore();
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * @param requestCode 跳转activity的请求code
     * @param resultCode  被跳转activity返回的code
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  //重新加载
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logError("onActivityResult planList", "" + planList.size());
        // Only results that are RESULT_OK and carry data are handled. REQUEST_ISPLAN and
        // REQUEST_PLAN_POST both read the "isPlan" extra.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_ISPLAN://数据详情页返回标记打卡
                    refreshIfUpdated(data, "isPlan");
                    break;
                case REQUEST_WRITE://发感悟后状态刷新
                    refreshIfUpdated(data, "isWrite");
                    break;
                case REQUEST_PLAN_POST://发布计划帖了
                    refreshIfUpdated(data, "isPlan");
                    break;
                case REQUEST_PLAN_RECORD://记录数据保存成功后刷新
                    refreshIfUpdated(data, "isPlanRecord");
                    break;
                case REQUEST_PLAN_DETAIL://计划详情页刷新
                    refreshIfUpdated(data, "plan_detail");
                    break;
            }
        }
    }

    /**
     * A missing extra counts as false, so nothing reloads. When it is true, only the clicked row
     * is fetched again, not the whole list.
     */
    private void refreshIfUpdated(Intent data, String key) {
        Boolean isUpdate = data.getBooleanExtra(key, false);
        LogUtil.logError("isUpdate", "" + isUpdate);
        if (isUpdate) {
            loadingHelper.show();
            refreshCurrentItem();
        }
    }


    /**
     * Set in onRefresh; onFailure in both requests uses it to choose the delayed error path.
     */
    private boolean pullRefreshing;

    @Override
    public void onRefresh() {//刷新界面
        // After a 500 ms delay the paging state resets to page 1 with canLoadMore open, so
        // setPlanInfo rebuilds the list from scratch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshing = true;
                canLoadMore = true;
                currentPage = 1;
                loadPlanList();
            }
        }, 500);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError("onDestroy", "onDestroy");
    }


    @Override
    public void onRecordClick(View view, int groupPostion, int position, String type) {
        LogUtil.logError("groupPosition", groupPostion + " ;childPosition=" + position);
        if (planList == null || groupPostion >= planList.size()) {
            return;
        }
        TodayPlanListInfo.ObjsBean object = planList.get(groupPostion);
        if ("photo".equals(type)) {
            if (photoPresenter != null) {
                photoPresenter.loadPhotos(object.tid, position);
            }
        } else if ("record".equals(type)) {
            taskOptions.clear();
            // Options are gathered across replies in order, and gathering stops at five. Example:
            // reply A with 3 options and reply B with 4 give A0, A1, A2, B0, B1, so position 4
            // shows B1.
            loop:
            for (int i = 0; i < object.reply.size(); i++) {
                BaseTask.ReplyBean replyBean = object.reply.get(i);
                if (replyBean != null) {
                    for (int j = 0; j < replyBean.taskOption.size(); j++) {
                        if (taskOptions.size() >= 5) {//最多取5个选项
                            break loop;
                        } else {
                            taskOptions.add(replyBean.taskOption.get(j));
                        }
                    }
                }
            }
            LogUtil.logError("taskOption size", "" + taskOptions.size());
            // A child position beyond the gathered options is ignored.
            if (taskOptions != null && position < taskOptions.size() && recordPresenter != null) {
                BaseTask.TaskOptionBean optionBean = taskOptions.get(position);
                LogUtil.logError("点击获取的值", optionBean.val);
                recordPresenter.showRecord(optionBean.val);
            }
        }
    }

    @Override
    public void onClick(View view, int groupPos, int position, String type, PlanViewHolder holder) {
        LogUtil.logError("currentPos", groupPos + " ;position=" + position + " ;type==" + type);
        // Uses the holder's live adapter position instead of groupPos, so the index still matches
        // planList after rows above were removed.
        int currentPos = holder.getAdapterPosition();
        if (planList == null || currentPos >= planList.size()) {
            return;
        }
        TodayPlanListInfo.ObjsBean objsBean = planList.get(currentPos);
        if (objsBean != null) {
            clickedPosition = currentPos;
            LogUtil.logError("点击第几个Item", "" + clickedPosition);
            handleItemClick(objsBean, "onClick", holder);
        }
    }

    @Override
    public void onPlanAction(View view, PlanViewHolder holder, String actionName) {
        int position = holder.getAdapterPosition();
        LogUtil.logError("position", position + " ;type==" + actionName);
        if (planList == null || position >= planList.size()) {
            return;
        }
        TodayPlanListInfo.ObjsBean objsBean = planList.get(position);
        // "exec" is sent only for a row whose carry is still 0, with the value 1. TaskPresenter
        // reports back through onResult with the same position.
        if ("exec".equals(actionName) && objsBean.carry == 0) {//开始执行
            planActionHelper.onCarry(objsBean.tid, 1, actionName, view, position);
        } else if ("noexec".equals(actionName)) {//不执行

        } else if ("delete".equals(actionName)) {//删除
            planActionHelper.onDelete(objsBean.tid, actionName, position);
        }
    }

    @Override
    public void onItemClick(View v, int groupPos) {
        // Uses groupPos as given and passes a null holder, so handleItemClick takes the detail or
        // article path.
        if (planList == null || groupPos >= planList.size()) {
            return;
        }
        TodayPlanListInfo.ObjsBean objsBean = planList.get(groupPos);
        if (objsBean != null) {
            clickedPosition = groupPos;
            LogUtil.logError("点击第几个Item", "" + clickedPosition);
            handleItemClick(objsBean, "onItemClick", null);
        }
    }

    @Override
    public void onResult(String result, String actionName, View view, int position) {
        try {
            LogUtil.logError("setPlanStatusInfo==", "" + position);
            JSONObject object = new JSONObject(result);
            String status = object.getString("status");
            String msg = object.getString("msg");
            if ("1".equals(status)) {
                if ("exec".equals(actionName) && position < planList.size()) {
                    TodayPlanListInfo.ObjsBean item = planList.get(position);
                    // Only carry is changed on the existing bean, then the whole wrapper redraws;
                    // delete instead removes the row with an item animation.
                    item.carry = 1;
                    planList.set(position, item);
                    wrapperAdapter.notifyDataSetChanged();
                } else if ("delete".equals(actionName) && position < planList.size()) {
                    planList.remove(position);
                    wrapperAdapter.notifyItemRemoved(position);
                }
            } else {
                ToastUtils.showShortToast(this, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A target at or above the first visible row, or below the last one, is scrolled into view. A
     * target inside the visible range is scrolled to the top by its child's offset: with first 3
     * and target 5, child 2's top is scrolled by.
     */
    private void scrollToPlanPosition(int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }


    @Override
    public void onBackPressed() {
        // Only a "member" source returns RESULT_OK with allTask=true; other sources use the
        // default back behaviour with no result set here.
        if ("member".equals(fromSource)) {
            Intent intent = new Intent();
            intent.putExtra("allTask", true);//刷新计划列表
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void refreshCurrentItem() {
        // Maps the clicked row to its page and offset, assuming every loaded page held pageSize
        // rows: with pageSize 10, row 23 is page 3, offset 3. currentPage is left untouched, so
        // paging is unaffected.
        int currentPage_ = clickedPosition / pageSize + 1;
        final int position = clickedPosition % pageSize;
        LogUtil.logError("刷新", "第" + currentPage_ + "页的第" + position + "条");
        Map<String, Object> params = new HashMap<String, Object>();
        if ("mavin".equals(fromSource)) {
            params.put("uid", userId);
        } else {
            params.put("uid", uid);
        }
        params.put("type", 3);
        params.put("currentPage", currentPage_);
        LogUtil.logError("全部计划列表url", "http://api.healthplan.example/json/personTask.htm");
        HttpRequest.postWithParams(this, "http://api.healthplan.example/json/personTask.htm", params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.logError("全部计划列表info", result);
                TodayPlanListInfo planListInfo = JsonParser.fromJson(result, TodayPlanListInfo.class);
                if (planListInfo == null) {
                    LogUtil.logError("全部计划列表", "JSON解析失败");
                } else if (planListInfo.status.equals("1")
                        && planListInfo.body != null && planListInfo.body.size() > 0) {
                    LogUtil.logError("planList.size()", "" + planList.size());
                    LogUtil.logError("cItem", "" + clickedPosition);
                    // Returns early when the row or the offset falls outside the lists. Both the
                    // spinner and the loading dialog are still stopped before returning.
                    if (planList.size() < clickedPosition || position >= planListInfo.body.get(0).objs.size()) {
                        swipeRefreshLayout.setRefreshing(false);
                        loadingHelper.dismiss();
                        return;
                    }
                    TodayPlanListInfo.ObjsBean item = planListInfo.body.get(0).objs.get(position);
                    // Only the clicked row is swapped for the fresh server copy; the rest of
                    // planList is kept.
                    planList.set(clickedPosition, item);
                    wrapperAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(AllTaskActivity.this, planListInfo.msg);
                }
                swipeRefreshLayout.setRefreshing(false);
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(final Exception exception, final String result) {
                // Same error handling as loadPlanList but with no page rollback, because this
                // request never changed currentPage.
                if (!netErrorHandler.handleNetError(AllTaskActivity.this) && pullRefreshing) {//正在刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            LogUtil.logError("更多任务列表", "" + exception.getMessage());
                            ToastUtils.showShortToast(AllTaskActivity.this, "" + result);
                        }
                    }, 2000);
                } else {
                    LogUtil.logError("更多任务列表", "" + exception.getMessage());
                    ToastUtils.showShortToast(AllTaskActivity.this, "" + result);
                    swipeRefreshLayout.setRefreshing(false);
                }
                loadingHelper.dismiss();
            }
        });

    }

}
