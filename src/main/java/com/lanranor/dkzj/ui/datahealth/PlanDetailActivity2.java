/*
 * Shows one task's details and a paged list of replies to it, loaded by two independent POST
 * requests keyed by the "tid" extra. onCreate builds the header, footer and swipe layout, then
 * starts both requests behind a loading dialog. The task request fills the header and dismisses
 * the dialog. The reply request either rebuilds the adapter on page 1 or appends to the shared
 * items list. Paging is driven by currentPage, totalPage and canLoad, and a positive result from a
 * child screen sets needRefresh, reloads replies and makes leaving return a "plan_detail" result.
 */
package com.lanranor.dkzj.ui.datahealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.PlanDetailInfo2;
import com.lanranor.dkzj.info.TaskDetailInfo;
import com.lanranor.dkzj.info.UpdateHome;
import com.lanranor.dkzj.ui.adapter.PlanDetailAdapter2;
import com.lanranor.dkzj.ui.classes.PostActivity_V2;
import com.lanranor.dkzj.ui.datahealth.present.RecordDialog;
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

import me.iwf.photopicker.PhotoPreview;
import de.greenrobot.event.EventBus;

/**
 * 计划详情
 */
public class PlanDetailActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PlanDetailAdapter2.OnInnerClickListener, PlanDetailAdapter2.OnItemClickListener {


    private TextView titleText;//标题
    private ImageView backButton, shareButton;//返回按钮
    private AlertDialog alertDialog;
    private TextView taskTitleText, taskContentText;
    private TextView timeText;
    private ImageView planImage;
    private TextView headerText;
    private ListView planListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View placeholderView;
    /**
     * Task id from the "tid" extra, sent with both the task request and every reply page request.
     */
    private String tid;
    /**
     * One-based page of replies; resetting it to 1 before loadReplies makes bindReplies replace
     * the list instead of appending.
     */
    private int currentPage = 1;
    /**
     * From the "type" extra: "3" hides the plus button for active user tasks, while "1" and "2"
     * choose which screen share() opens.
     */
    private String planType;
    private String taskStatus;
    /**
     * Launch source from the "from" extra; "mavin" and "friend" always hide the plus button,
     * "user" decides by taskStatus and planType.
     */
    private String from;
    /**
     * Backing list handed to the adapter; the position arguments of both adapter click callbacks
     * index into it.
     */
    private List<PlanDetailInfo2.ObjsBean> items;
    private PlanDetailAdapter2 adapter;
    private View footerView;
    private ImageView endImage;
    private ImageView loadMoreImage;
    /**
     * Stays 0 until a reply response succeeds, so the check currentPage < totalPage is false and
     * no further page is requested before then.
     */
    private int totalPage;
    private LoadingDialog loadingDialog;
    private LinearLayout contentLayout;
    private RecordDialog recordDialog;
    /**
     * Guards against overlapping page requests: cleared when a next-page request starts, set again
     * once a page is bound or an empty response arrives.
     */
    private boolean canLoad = true;
    private Handler handler = new Handler();
    /**
     * Request codes matched in onActivityResult, each mapped to its own boolean result key.
     */
    private static final int REQUEST_POST = 1;
    private static final int REQUEST_WRITE = 2;
    private static final int REQUEST_PLAN_RECORD = 3;
    /**
     * Set from the child screen's result; when true, leaving this screen returns RESULT_OK so the
     * caller can reload.
     */
    private boolean needRefresh = false;
    private boolean isTop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        // Views must exist before initData, because the request callbacks write into the header,
        // footer and swipe layout.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        recordDialog = new RecordDialog(this, handler);
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        titleText = (TextView) findViewById(R.id.tv_Overall_title);
        titleText.setText("计划详情");

        // The header is inflated without a parent and added before any adapter is set; it takes
        // list position 0, which the scroll checks count.
        View headView = View.inflate(this, R.layout.plan_head, null);
        taskTitleText = (TextView) headView.findViewById(R.id.id_tv_task_title);
        taskContentText = (TextView) headView.findViewById(R.id.id_tv_task_content);
        timeText = (TextView) headView.findViewById(R.id.id_tv_time);
        planImage = (ImageView) headView.findViewById(R.id.id_iv_plan);
        planListView = (ListView) findViewById(R.id.id_list_plan);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_plan);
        contentLayout = (LinearLayout) findViewById(R.id.id_ll_plan);
        planListView.addHeaderView(headView);

        planType = getIntent().getStringExtra("type");
        taskStatus = getIntent().getStringExtra("taskStatus");
        from = getIntent().getStringExtra("from");
        isTop = getIntent().getBooleanExtra("isTop", false);
        LogUtils.logError("计划类型", planType + " taskStatus==" + taskStatus + " from==" + from);
        LogUtils.logError("isTop", isTop + "");
        shareButton = (ImageView) findViewById(R.id.im_share);
        shareButton.setImageResource(R.drawable.tiajia);
        // Example: from "user", taskStatus "1", type "2" makes the button visible, and type "3"
        // hides it; for any other from value or user status, the button keeps its layout
        // visibility.
        if ("mavin".equals(from)) {
            shareButton.setVisibility(View.GONE);
        } else if ("friend".equals(from)) {
            shareButton.setVisibility(View.GONE);
        } else if ("user".equals(from)) {
            if ("1".equals(taskStatus)) {// 如果是活动中的任务
                if ("3".equals(planType)) {// 如果是问卷
                    shareButton.setVisibility(View.GONE);
                } else {//其他的
                    shareButton.setVisibility(View.VISIBLE);
                }
            } else if ("2".equals(taskStatus)) {// 如果是过期的任务
                shareButton.setVisibility(View.GONE);
            }
        }
        // Needs planListView already found, since the footer is attached to it.
        initFooter();
        SwipeRefreshUtils.setupSwipeRefresh(swipeRefreshLayout, this, this);
    }

    private void initFooter() {
        // Both footer images start INVISIBLE, so the footer takes space but shows nothing until
        // scrolling or a reply response switches one on.
        footerView = View.inflate(this, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        footerView.setEnabled(false);

        endImage = (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreImage = (ImageView) footerView.findViewById(R.id.home2_load_more);
        Glide.with(this).load(R.drawable.loading_more).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadMoreImage);
        endImage.setVisibility(View.INVISIBLE);
        loadMoreImage.setVisibility(View.INVISIBLE);
        // The footer counts in getCount, so the scroll listener's last-position test is true
        // exactly when the footer is on screen.
        planListView.addFooterView(footerView);
    }

    private void initData() {
        // The dialog is shown once here and is dismissed only by the task request's callbacks, so
        // reply loading never closes it.
        loadingDialog = LoadingDialog.create(this);
        items = new ArrayList<>();
        tid = getIntent().getStringExtra("tid");
        LogUtils.logError("任务id==", tid);
        loadingDialog.show();
        // Both requests run at once and their responses can arrive in either order; they share no
        // state besides the views they touch.
        loadTaskInfo();
        loadReplies();
    }

    /**
     * 加载任务详情
     */
    private void loadTaskInfo() {
        // Success needs status "1" and a non-empty body, and only then is the content layout
        // shown; on a parse failure only a log line is written.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tid", tid);
        String url = "http://service.example/json/taskInfoV2.htm";
        LogUtils.logError("任务详情任务接口url", url);
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String info) {
                LogUtils.logError("任务详情任务接口info", info);
                TaskDetailInfo taskDetailInfo = JsonUtils.fromJson(info, TaskDetailInfo.class);
                if (taskDetailInfo == null) {
                    LogUtils.logError("任务详情任务接口info", "JSON解析失败");
                } else {
                    String status = taskDetailInfo.status;
                    if ("1".equals(status) && taskDetailInfo.body != null && taskDetailInfo.body.size() > 0) {
                        bindTaskInfo(taskDetailInfo);//绑定数据
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showShortToast(PlanDetailActivity2.this, taskDetailInfo.msg);
                    }
                }
                // Both callbacks of this request end the refresh spinner, so a pull-to-refresh
                // ends when task info returns, whatever happens to the replies.
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("任务详情任务接口error", e + "");
                ToastUtils.showShortToast(PlanDetailActivity2.this, errorMsg);
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * 绑定任务数据
     */
    private void bindTaskInfo(TaskDetailInfo taskDetailInfo) {
        // Only the first body element is used.
        TaskDetailInfo.BodyBean bodyBean = taskDetailInfo.body.get(0);
        if (bodyBean != null) {
            taskTitleText.setText(bodyBean.name);
            taskContentText.setText(bodyBean.context);
            timeText.setText("截止时间：" + bodyBean.endTime);
            int task_status = bodyBean.task_status;// 2=超时 1=正常
            int finish = bodyBean.finish;// 1=已完成 0=未完成
            // Finished tasks show plan_cmp whatever the status; unfinished ones are hidden when
            // normal (1) and show plan_end when overdue (2); other values leave the image as it
            // was.
            if (task_status == 1) {//正常
                if (finish == 1) {//已完成
                    planImage.setVisibility(View.VISIBLE);
                    planImage.setImageResource(R.drawable.plan_cmp);
                } else if (finish == 0) {
                    planImage.setVisibility(View.GONE);//未完成
                }
            } else if (task_status == 2) {//超时
                if (finish == 1) {//已完成
                    planImage.setVisibility(View.VISIBLE);
                    planImage.setImageResource(R.drawable.plan_cmp);
                } else if (finish == 0) {
                    planImage.setVisibility(View.VISIBLE);//未完成
                    planImage.setImageResource(R.drawable.plan_end);
                }
            }
        }
    }


    /**
     * 加载回复数据
     */
    private void loadReplies() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tid", tid);
        // Sends currentPage as it is when called, so callers set the page before calling.
        params.put("currentPage", currentPage);
        String url = "http://service.example/json/taskReplyListV3.htm";
        LogUtils.logError("任务详情回复接口url", url);
        NetworkRequest.postWithParams(this, url, params, new NetworkRequest.Callback() {
            @Override
            public void onSuccess(String info) {
                LogUtils.logError("任务详情回复接口info", info);
                PlanDetailInfo2 planDetailInfo = JsonUtils.fromJson(info, PlanDetailInfo2.class);
                if (planDetailInfo == null) {
                    LogUtils.logError("任务详情回复接口info", "JSON解析失败");
                } else {
                    String status = planDetailInfo.status;
                    // An empty or missing body is treated like a server error: the message is
                    // toasted, totalPage keeps its previous value and the footer spinner is
                    // hidden so paging can be tried again.
                    if ("1".equals(status) && planDetailInfo.body != null && planDetailInfo.body.size() > 0) {//成功
                        setTotalPage(planDetailInfo);
                        bindReplies(planDetailInfo);
                    } else {
                        ToastUtils.showShortToast(PlanDetailActivity2.this, planDetailInfo.msg);
                        // The footer switches to the end image in place of the spinner, so a
                        // failed page does not leave the loading animation running.
                        endImage.setVisibility(View.VISIBLE);
                        loadMoreImage.setVisibility(View.INVISIBLE);
                        canLoad = true;
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String errorMsg) {
                LogUtils.logError("任务详情回复接口error", e + "");
                ToastUtils.showShortToast(PlanDetailActivity2.this, errorMsg);
                endImage.setVisibility(View.VISIBLE);
                loadMoreImage.setVisibility(View.INVISIBLE);
                canLoad = false;
            }
        });
    }

    private void setTotalPage(PlanDetailInfo2 planDetailInfo) {
        // Read from the first body element and overwritten by every successful reply response.
        totalPage = planDetailInfo.body.get(0).totalPage;
    }

    /**
     * 绑定回复数据
     */
    private void bindReplies(final PlanDetailInfo2 planDetailInfo) {
        // Example: after paging to 3, a refresh sets currentPage to 1, so items are cleared,
        // refilled and shown through a new adapter; later pages are appended in runOnUiThread and
        // the end image replaces the spinner.
        if (currentPage == 1) {
            items.clear();
            items.addAll(planDetailInfo.body.get(0).objs);
            adapter = new PlanDetailAdapter2(this, items);
            planListView.setAdapter(adapter);
            canLoad = true;
        } else {
            if (adapter != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.addAll(planDetailInfo.body.get(0).objs);
                        adapter.notifyDataSetChanged();
                        endImage.setVisibility(View.VISIBLE);
                        loadMoreImage.setVisibility(View.INVISIBLE);
                        canLoad = true;
                    }
                });

            }
        }
        // Listeners are set again after each bind because a page-1 bind creates a new adapter
        // without them.
        if (adapter != null) {
            adapter.setInnerClickListener(this);
            adapter.setItemClickListener(this);
        }
    }

    protected void openImagePreview(int clickPostition, ArrayList<String> items) {
        // An empty list opens nothing; otherwise the preview starts at clickPostition, with its
        // delete button hidden.
        if (items.size() == 0) return;
        LogUtils.logError("com", "打开图片查看器");
        PhotoPreview.builder().setPhotos(items).setCurrentItem(clickPostition).setShowDeleteButton(false).start(PlanDetailActivity2.this);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        planListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲状态
                        LogUtils.logError("当前页==", currentPage + " ;总页数=" + totalPage);
                        // Example: 10 replies plus header and footer gives getCount 12, so paging
                        // is considered only when position 11, the footer, is last visible.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Example: page 1 of 3 with canLoad true clears canLoad, shows the
                            // spinner, moves to page 2 and requests it; on the last page of
                            // several, only the end image is shown, and a single page matches
                            // neither branch.
                            if (canLoad && currentPage < totalPage) {//还有就加载  并且不是加载中的状态
                                canLoad = false;
                                footerView.setVisibility(View.VISIBLE);
                                endImage.setVisibility(View.GONE);
                                loadMoreImage.setVisibility(View.VISIBLE);
                                currentPage++;
                                loadReplies();
                            } else if (canLoad && totalPage != 1 && currentPage == totalPage) {
                                footerView.setVisibility(View.VISIBLE);
                                endImage.setVisibility(View.VISIBLE);
                                loadMoreImage.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first child is at position 0 and its
                // top touches the list's top; an empty list disables it.
                boolean enable = false;
                if (planListView != null && planListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = planListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = planListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });
    }


    @Override
    public void onRefresh() {
        // After a 500 ms delay on the main thread, both header and replies reload from page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadTaskInfo();
                loadReplies();
            }
        }, 500);
    }

    /**
     * 录音播放监听
     */
    @Override
    public void onInnerClick(View v, int position, int index) {
        // position picks the reply and index picks the answer inside it; out-of-range values of
        // either are ignored, and the answer's vals go to the record dialog.
        if (items != null && items.size() > 0 && position < items.size()) {
            LogUtils.logError("groupPosition", position + "");
            List<PlanDetailInfo2.AnswerBean> answer = items.get(position).answer;
            if (answer != null && answer.size() > 0 && index < answer.size()) {//点击了语音
                PlanDetailInfo2.AnswerBean answerBean = answer.get(index);
                LogUtils.logError("answers", answer.size() + " childPosition==" + index);
                recordDialog.showRecord(answerBean.vals);
            }
        }
    }


    /**
     * 图片浏览监听
     */
    @Override
    public void onClick(View v, int position) {
        // Opens only the reply's single img at index 0; a reply with an empty img does nothing.
        if (items != null && items.size() > 0 && position < items.size()) {
            PlanDetailInfo2.ObjsBean objsBean = items.get(position);
            if (!TextUtils.isEmpty(objsBean.img)) {
                ArrayList<String> images = new ArrayList<String>();
                images.add(objsBean.img);
                openImagePreview(0, images);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button mirrors onBackPressed: needRefresh wins and returns RESULT_OK with
        // "plan_detail" true, otherwise isTop posts an UpdateHome event before finishing.
        switch (v.getId()) {
            case R.id.im_fanhui:
                if (needRefresh) {
                    Intent intent = new Intent();
                    intent.putExtra("plan_detail", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (isTop) {
                    EventBus.getDefault().post(new UpdateHome(isTop));
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.im_share:
                share();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (needRefresh) {
            Intent intent = new Intent();
            intent.putExtra("plan_detail", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (isTop) {
            EventBus.getDefault().post(new UpdateHome(isTop));
            finish();
        } else {
            // With neither flag set, the default back behaviour applies.
            super.onBackPressed();
        }
    }


    /**
     * 补充
     */
    private void share() {
        // Type "1" opens the post screen with from "plan" and the task id, "2" opens the diary
        // writer with the task id, and other values start nothing.
        if ("1".equals(planType)) {
            startActivityWithExtras(PostActivity_V2.class, REQUEST_POST, new String[]{"from", "tid"}, new String[]{"plan", tid});
        } else if ("2".equals(planType)) {//日记
            startActivityWithExtras(WriteActivity.class, REQUEST_WRITE, new String[]{"tid"}, new String[]{tid});
        } else if ("4".equals(planType)) {

        }
    }

    public void startActivityWithExtras(Class targetActivity, int requestCode, String[] key, String[] value) {
        Intent intent = new Intent(this, targetActivity);
        // Keys and values are paired by index, so value needs at least as many entries as key; a
        // null key array adds no extras.
        for (int i = 0; key != null && i < key.length; i++) {
            intent.putExtra(key[i], value[i]);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data counts, and each request code reads its own boolean
        // extra.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_POST:
                    handleResult(data, "isPlan");
                    break;
                case REQUEST_WRITE:
                    handleResult(data, "isWrite");
                    break;
                case REQUEST_PLAN_RECORD:
                    handleResult(data, "isPlanRecord");
                    break;
            }
        }
    }

    /**
     * @param key  Intent的标记
     */
    private void handleResult(Intent data, String key) {
        // Each result overwrites needRefresh, so a later false result clears an earlier true one;
        // a true result reloads replies from page 1 but not the task header.
        needRefresh = data.getBooleanExtra(key, false);
        LogUtils.logError("是否要刷新 ===", needRefresh + " s=" + key);
        if (needRefresh) {
            currentPage = 1;
            loadReplies();
        }
    }
}
