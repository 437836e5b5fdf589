/*
 * Shows a team's tasks as a paged list with a loading footer, fetching one page at a time from a
 * task-list endpoint. The "from" extra decides which filter goes with the team id. Page 1 replaces
 * the list and builds a new adapter, and each later page is appended when the user stops scrolling
 * at the bottom. currentPage, canLoadMore and totalPages are shared by the scroll listener and the
 * request callbacks, so only one load-more request runs at a time and a failed page is stepped
 * back. Pull-to-refresh, a returning post screen and a PostEvent all reset to page 1; tapping a
 * task's reply area fetches its reply photos for a preview, and tapping the task opens a reply
 * post screen.
 */
package com.lanranor.dkzj.ui.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.util.DensityUtil;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.MoreTaskInfo;
import com.lanranor.dkzj.info.PhotoInfo;
import com.lanranor.dkzj.info.PostEvent;
import com.lanranor.dkzj.ui.adapter.TaskAdapter;
import com.lanranor.dkzj.ui.adapter.PlanMemberAdapter;
import com.lanranor.dkzj.ui.classes.PostActivity_V2;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.SwipeRefreshUtils;
import com.app.utils.ToastUtils;
import com.app.utils.HttpRequest;
import com.app.utils.JsonParser;
import com.app.utils.LoadingDialog;
import com.app.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllTaskActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ListView taskList;
    private TaskAdapter taskAdapter;
    /**
     * Logged-in user's uid from shared preferences, 0 when absent; it is sent as keeper or as uid
     * depending on listType.
     */
    private long loginUid;
    private View footerView;
    /**
     * Page count reported with page 1; load-more stops once currentPage reaches it.
     */
    private long totalPages;
    private ImageView endView;
    private ImageView loadMoreView;
    private LoadingDialog loadingHelper;
    /**
     * The tasks shown by the adapter; page 1 replaces its contents and later pages append to it.
     */
    private List<MoreTaskInfo.ObjsBean> tasks;
    private ImageView backButton;
    private ImageView shareButton;

    private SwipeRefreshLayout refreshLayout;

    /**
     * 1-based page number sent with each request; the scroll listener advances it before a
     * request, and it is rolled back by one if a later page fails.
     */
    private int currentPage = 1;
    /**
     * Cleared when a load-more request starts and set again when it finishes, so repeated
     * scrolling to the bottom does not start overlapping page requests.
     */
    private boolean canLoadMore = true;
    private String teamId;
    private String userId;
    /**
     * Parallel lists filled in the same order by showPhotoPicker, so index i of each describes the
     * same reply.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<String> contents;
    private ArrayList<String> addTimes;
    /**
     * Request codes for the add-task and reply screens; onActivityResult handles both the same
     * way.
     */
    private static final int REQUEST_POST_EXPERT = 1;
    private static final int REQUEST_POST_TASK = 2;
    private String from;
    /**
     * Set to 0, 1 or 2 from the "from" extra; it keeps the default 0 when "from" is missing or
     * unrecognised, so such callers get the member query.
     */
    private int listType;
    private NetworkChecker appSession;
    /**
     * Set by onRefresh; onFailure checks it together with the network state to decide whether to
     * delay the error.
     */
    private boolean refreshing;
    private TextView titleView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_plan);
        // initViews must run first, because initData changes shareButton and starts a request
        // whose callbacks use the list, footer and refresh layout.
        initViews();
        initData();
        initListeners();

    }

    private void initViews() {
        // Unregistered in onDestroy; PostEvent posts are delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        taskList = (ListView) findViewById(R.id.id_list_plan);
        backButton = (ImageView) findViewById(R.id.im_fanhui);
        titleView = (TextView) findViewById(R.id.tv_Overall_title);
        shareButton = (ImageView) findViewById(R.id.im_share);
        titleView.setText("全部计划");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipelayout_plan);
        SwipeRefreshUtils.setupSwipeRefresh(refreshLayout, this, this);


        // The footer holds an end marker and an animated loading image; both start invisible, and
        // only the loading image is shown while a later page loads.
        footerView = View.inflate(this, R.layout.home2_list_footer, null);
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        // Disabled and not clickable, so taps on the footer row do nothing.
        footerView.setEnabled(false);
        endView = (ImageView) footerView.findViewById(R.id.home2_end);
        loadMoreView = (ImageView) footerView.findViewById(R.id.home2_load_more);

        Glide.with(getApplicationContext())
                .load(Integer.valueOf(R.drawable.loading_more))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((loadMoreView));

        endView.setVisibility(View.INVISIBLE);
        loadMoreView.setVisibility(View.INVISIBLE);

        // The footer adds one row to the list's count, which the bottom-of-list check in the
        // scroll listener relies on.
        taskList.addFooterView(footerView);

    }


    /**
     * Sets the indicator colour, a size of 50 dp converted to pixels, a white background, and this
     * activity as the refresh listener.
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.main_color));//设置刷新进度条的颜色
        refreshLayout.setSize(DensityUtil.dip2px(this, 50));//设置刷新进度条的大小
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);//设置进度条的背景颜色
        refreshLayout.setOnRefreshListener(this);//监听列表刷新

    }

    private void initData() {

        loginUid = SpUtils.getLong("uid", 0, this);
        teamId = getIntent().getStringExtra("tid");

        userId = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");
        LogUtil.logError("userId==", userId + " gid==" + teamId);

        appSession = NetworkChecker.getInstance();

        imageUrls = new ArrayList<String>();
        contents = new ArrayList<String>();
        addTimes = new ArrayList<String>();

        loadingHelper = LoadingDialog.create(this);

        tasks = new ArrayList<>();

        // Only "infomation" shows the add button, with the add_task icon, and filters by the
        // userId extra; "expert" and "member" select the other two queries.
        if ("infomation".equals(from)) {
            shareButton.setImageResource(R.drawable.add_task);
            shareButton.setVisibility(View.VISIBLE);
            listType = 2;
        } else if ("expert".equals(from)) {
            listType = 1;
        } else if ("member".equals(from)) {
            listType = 0;
        }
        loadingHelper.show();
        loadTasks();
    }

    /**
     * 获取任务列表
     */
    private void loadTasks() {

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("tid", teamId);
        // listType 0 sends keeper as the login uid, 2 sends keeper as the userId extra, and 1
        // sends uid as the login uid; tid and currentPage always go along. For example, "expert"
        // on page 2 sends tid, uid and currentPage=2.
        if (listType == 0) {
            params.put("keeper", loginUid);
        } else if (listType == 2) {
            params.put("keeper", userId);
        } else if (listType == 1) {
            params.put("uid", loginUid);
        }
        params.put("currentPage", currentPage);
        final String JOINED_URL = "http://api.example/json/taskList.htm";
        LogUtil.logError("更多任务列表url", JOINED_URL);

        HttpRequest.postWithParams(this, JOINED_URL, params, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.logError("更多任务列表info", data);

                MoreTaskInfo moreTaskInfo = JsonParser.fromJson(data, MoreTaskInfo.class);
                // Unparsable JSON replaces the list with the placeholder adapter.
                if (moreTaskInfo == null) {
                    LogUtil.logError("更多任务列表", "JSON解析失败");
                    taskList.setAdapter(new PlanMemberAdapter(AllTaskActivity.this,
                            null, "还没有计划"));
                } else if (moreTaskInfo.status.equals("1") && moreTaskInfo.body != null &&
                        moreTaskInfo.body.size() > 0) {
                    // totalPages is read only from page 1. A later page with null objs appends
                    // nothing.
                    if (currentPage == 1) {
                        setTotalPages(moreTaskInfo);
                        // A first page with no tasks shows a placeholder adapter on a changed
                        // background instead of the task adapter.
                        if (moreTaskInfo.body.get(0).objs != null && moreTaskInfo.body.get(0)
                                .objs.size() > 0) {
                            // Cleared first so a reload from page 1 does not keep old entries.
                            tasks.clear();
                            tasks.addAll(moreTaskInfo.body.get(0).objs);
                            // showTasks builds a new adapter on each page-1 load, so its click
                            // listeners are attached again each time.
                            showTasks(tasks);

                        } else {
                            taskList.setBackgroundColor(getResources().getColor(R.color.char_color12));
                            taskList.setAdapter(new PlanMemberAdapter(AllTaskActivity.this,
                                    null, "还没有计划"));

                        }
                    } else {
                        if (moreTaskInfo.body.get(0).objs != null) {
                            tasks.addAll(moreTaskInfo.body.get(0).objs);
                        }
                        notifyTaskList();
                        // Load-more is re-armed after an appended page succeeds, and also after a
                        // failed one.
                        canLoadMore = true;
                        loadMoreView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // A status other than "1" or an empty body shows the server's message and the
                    // placeholder.
                    ToastUtils.showShortToast(AllTaskActivity.this, moreTaskInfo.msg);
                    taskList.setBackgroundColor(getResources().getColor(R.color.char_color12));
                    taskList.setAdapter(new PlanMemberAdapter(AllTaskActivity.this,
                            null, "还没有计划"));
                }
                // The refresh spinner and the loading dialog are both stopped once the response
                // has been handled.
                refreshLayout.setRefreshing(false);
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(final Exception e, final
            String error) {
                // When offline during a pull-to-refresh, the spinner stops and the error appears
                // after 2 s instead of at once.
                if (!appSession.isNetworkConnected(AllTaskActivity.this) && refreshing == true) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            LogUtil.logError("更多任务列表", "" + e.getMessage());
                            ToastUtils.showShortToast(AllTaskActivity.this, "" + error);
                        }
                    }, 2000);
                } else {
                    LogUtil.logError("更多任务列表", "" + e.getMessage());
                    ToastUtils.showShortToast(AllTaskActivity.this, "" + error);
                    refreshLayout.setRefreshing(false);
                }

                // A failure on page 1 replaces the whole list with the empty placeholder. A
                // failure on a later page keeps the loaded tasks and steps back one page.
                if (currentPage == 1) {
                    taskList.setBackgroundColor(getResources().getColor(R.color.char_color12));
                    taskList.setAdapter(new PlanMemberAdapter(AllTaskActivity.this,
                            null, "还没有计划"));
                } else {
                    currentPage -= 1;
                    canLoadMore = true;
                    loadMoreView.setVisibility(View.INVISIBLE);
                }
                loadingHelper.dismiss();
            }
        });

    }

    private void setTotalPages(MoreTaskInfo moreTaskInfo) {
        // Read from the first body entry; a value of 3, for example, lets scrolling load pages 2
        // and 3.
        totalPages = moreTaskInfo.body.get(0).totalPage;
    }

    private void notifyTaskList() {
        // Only redraws; it relies on taskAdapter having been created by an earlier page-1 load.
        taskAdapter.notifyDataSetChanged();
    }

    private void showTasks(final List<MoreTaskInfo.ObjsBean> list) {

        // Only "infomation" and "expert" are passed through to the adapter; every other source
        // passes an empty string.
        if ("infomation".equals(from) || "expert".equals(from)) {
            taskAdapter = new TaskAdapter(AllTaskActivity.this, list, from);
            taskList.setAdapter(taskAdapter);

        } else {
            taskAdapter = new TaskAdapter(AllTaskActivity.this, list, "");
            taskList.setAdapter(taskAdapter);
        }


        taskAdapter.setOnReplyClickListener(new TaskAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(View view, int position, int pos) {
                // pos picks the task in tasks whose reply photos are fetched, while position is
                // passed on as the photo to open first.
                if (tasks != null && tasks.size() > 0) {
                    LogUtil.logError("setPlanInfo position==", pos + "");
                    int tid = tasks.get(pos).tid;
                    loadingHelper.show();
                    loadTaskPhotos(tid, position);
                }

            }
        });
        taskAdapter.setOnTaskClickListener(new TaskAdapter.OnTaskClickListener() {
            @Override
            public void onClick(View view, int position) {
                // list is the tasks list handed to showTasks, so position indexes the same items
                // the adapter shows.
                MoreTaskInfo.ObjsBean objsBean = list.get(position);
                int tid = objsBean.tid;
                openReplyPost(tid);
            }
        });
    }

    /**
     * 打开任务回复页面
     */
    private void openReplyPost(int tid) {
        Intent intent2 = new Intent(AllTaskActivity.this, PostActivity_V2.class);
        intent2.putExtra("from", "replyTask");
        // The task id goes as a string; a finished post comes back to onActivityResult under
        // REQUEST_POST_TASK.
        intent2.putExtra("tid", "" + tid);
        startActivityForResult(intent2, REQUEST_POST_TASK);
    }

    /**
     * 获取任务回复图片
     */
    private void loadTaskPhotos(int tid, final int position) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("tid", tid);

        final String JOINED_URL = "http://api.example/json/getTaskReply.htm";
        LogUtil.logError("任务列表图片详情接口url", JOINED_URL);
        HttpRequest.postWithParams(this, JOINED_URL, params, new HttpRequest.HttpCallback
                () {
            @Override
            public void onSuccess(String data) {
                LogUtil.logError("任务列表图片详情info", data);

                PhotoInfo photoInfo = JsonParser.fromJson(data, PhotoInfo.class);
                // An unparsable reply is only logged; a status other than "1" or a null body shows
                // the server's message; either way the loading dialog shown on the reply click is
                // dismissed.
                if (photoInfo == null) {
                    LogUtil.logError("任务列表图片详情", "JSON解析失败");


                } else {
                    if (photoInfo.body != null && photoInfo.status.equals("1")) {
                        List<PhotoInfo.BodyBean> bodyBeanList = photoInfo.body;
                        showPhotoPicker(bodyBeanList, position);
                    } else {
                        ToastUtils.showShortToast(AllTaskActivity.this, photoInfo.msg);
                    }

                }
                loadingHelper.dismiss();
            }

            @Override
            public void onFailure(Exception e, String error) {
                LogUtil.logError("任务列表图片详情", "" + e.getMessage());
                ToastUtils.showShortToast(AllTaskActivity.this, error);
                loadingHelper.dismiss();
            }
        });

    }

    private void showPhotoPicker(List<PhotoInfo.BodyBean> bodyBeanList, int position) {
        // An empty or null reply list opens nothing; otherwise the three lists are rebuilt from
        // scratch.
        if (bodyBeanList != null && bodyBeanList.size() > 0) {
            imageUrls.clear();
            contents.clear();
            addTimes.clear();

            for (int i = 0; i < bodyBeanList.size(); i++) {
                imageUrls.add(bodyBeanList.get(i).img);
                contents.add(bodyBeanList.get(i).context);
                addTimes.add(bodyBeanList.get(i).addTime);
            }
            // The preview opens at position, the index supplied by the adapter's reply click, with
            // the delete button hidden.
            me.iwf.photopicker.PhotoPreview.builder().setPhotos(imageUrls).setContents(contents).setAddTimes(addTimes).setCurrentItem(position
            ).setShowDeleteButton(false).start(AllTaskActivity.this);


        }

    }

    private void initListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(AllTaskActivity.this, PostActivity_V2.class);
                // Opens the post screen in "expert" mode with the team and user ids; the result
                // arrives under REQUEST_POST_EXPERT.
                intent2.putExtra("from", "expert");
                intent2.putExtra("tid", teamId);
                intent2.putExtra("userId", userId);

                startActivityForResult(intent2, REQUEST_POST_EXPERT);

            }
        });

        taskList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 当停止滚动时
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            LogUtil.logError("当前页 ===", currentPage + " ; 总页数===" + totalPages);
                            // With totalPages 3, pages 2 and 3 load in turn, then currentPage <
                            // totalPages fails and no more requests start; a single-page list
                            // never loads more.
                            if (canLoadMore && totalPages > 1 && currentPage < totalPages) {
                                endView.setVisibility(View.INVISIBLE);
                                loadMoreView.setVisibility(View.VISIBLE);
                                // The page is advanced before the request, and onFailure rolls it
                                // back if that page fails.
                                currentPage += 1;
                                canLoadMore = false;
                                loadTasks();
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 手指拖动滚动
                        break;
                    case SCROLL_STATE_FLING: // 惯性滚动
                        break;
                    default:
                        break;
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {

                boolean enable = false;


                // Pull-to-refresh is enabled only when row 0 is the first visible row and its top
                // sits at the list's top edge, so a downward drag in the middle of the list
                // scrolls it instead of refreshing.
                if (taskList != null && taskList.getChildCount() > 0) {
                    // 检查ListView第一个条目是否可见
                    boolean firstItemVisible = taskList.getFirstVisiblePosition() == 0;
                    // 检查条目顶部是否可见
                    boolean topOfFirstItemVisible = taskList.getChildAt(0).getTop() == 0;
                    // 启用或禁用 SwipeRefreshLayout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);// 这样就实现了滑动到ListView顶部，下拉刷新
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code reloads only for RESULT_OK with isPost true; a cancelled screen leaves
        // the list as it is.
        if (requestCode == REQUEST_POST_EXPERT) {
            if (resultCode == RESULT_OK && data != null) {
                boolean isPost = data.getBooleanExtra("isPost", false);
                if (isPost) {
                    // The list resets to page 1 and load-more is re-armed.
                    currentPage = 1;
                    canLoadMore = true;
                    // Unlike the PostEvent path, this reload does not show the loading dialog.
                    loadTasks();
                }
            }
        } else if (requestCode == REQUEST_POST_TASK) {
            if (resultCode == RESULT_OK && data != null) {
                boolean isPost = data.getBooleanExtra("isPost", false);
                if (isPost) {
                    currentPage = 1;
                    canLoadMore = true;
                    loadTasks();
                }
            }
        }


    }

    /**
     * 发帖后刷新任务列表
     */
    public void onEventMainThread(PostEvent event) {
        LogUtil.logError("onEventMainThread event", event.isB() + "");
        // This reloads the list from page 1.
        if (event.isB()) {
            currentPage = 1;
            canLoadMore = true;
            loadingHelper.show();
            loadTasks();

        }

    }

    @Override public void onClick(View v) {
        // The switch has no cases; the back and add buttons use their own listeners from
        // initListeners.
        switch (v.getId()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This resets to page 1 and re-arms load-more.
     */
    @Override public void onRefresh() {
        // After a 500 ms delay the first page is requested again; on success the list is replaced
        // and the spinner stops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = true;
                currentPage = 1;
                canLoadMore = true;
                loadTasks();
            }
        }, 500);
    }
}
