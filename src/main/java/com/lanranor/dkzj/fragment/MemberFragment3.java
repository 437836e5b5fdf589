/*
 * Shows a health-data home screen as a pull-to-refresh list whose layout depends on the user type
 * returned by a health check. An "admin" type gets a team list under a profile header. Any other
 * type gets a paged comment list under a header with goals, tasks, a report link and a trend
 * chart. Control starts in initViews with memberPresenter.checkHealth, whose onCheckInfo callback
 * stores the type and ids, builds the matching adapter and picks a load path from refreshMode. The
 * presenter then answers through the HomeListener callbacks, each filling part of the header or
 * the list, and click handlers open other screens, several of them for a result so
 * onActivityResult can reload the affected part.
 */
package com.lanranor.dkzj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.BaseTask;
import com.lanranor.dkzj.info.CheckInfoV2;
import com.lanranor.dkzj.info.CommentInfo;
import com.lanranor.dkzj.info.DakaWenInfo;
import com.lanranor.dkzj.info.EventNewMsg;
import com.lanranor.dkzj.info.HomeInfo;
import com.lanranor.dkzj.info.MavinHomeInfo;
import com.lanranor.dkzj.ui.adapter.GoalHelperAdapter;
import com.lanranor.dkzj.ui.adapter.TaskAdapter3;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui.classes.PostActivity_V2;
import com.lanranor.dkzj.ui.datahealth.AddGoalActivity;
import com.lanranor.dkzj.ui.datahealth.AllTaskActivity;
import com.lanranor.dkzj.ui.datahealth.CommentListActivity;
import com.lanranor.dkzj.ui.datahealth.CommentListDetailActivity;
import com.lanranor.dkzj.ui.datahealth.FamilyListActivity;
import com.lanranor.dkzj.ui.datahealth.GoalListActivity;
import com.lanranor.dkzj.ui.datahealth.PlanDetailActivity2;
import com.lanranor.dkzj.ui.datahealth.SignNutritionistActivity;
import com.lanranor.dkzj.ui.datahealth.WriteActivity;
import com.lanranor.dkzj.ui.datahealth.present.AnswerDialog;
import com.lanranor.dkzj.ui.datahealth.present.ChartPresenterImpl;
import com.lanranor.dkzj.ui.datahealth.present.DataHealthPresenter;
import com.lanranor.dkzj.ui.datahealth.present.PhotoPresenter;
import com.lanranor.dkzj.ui.datahealth.present.RecordDialog;
import com.lanranor.dkzj.ui.group.AllGroupActivity;
import com.lanranor.dkzj.ui.group.HealthRecordActivity;
import com.lanranor.dkzj.ui.group.RecordDetailActivity;
import com.lanranor.dkzj.ui.user.MyFamilyActivity;
import com.lanranor.dkzj.ui_new.exam.ui.ExamActivityV2;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.NetworkChecker;
import com.app.utils.SpUtils;
import com.app.utils.ToastUtils;
import com.app.utils.ViewUtils;
import app.home.HomeListener;
import holder.CommentHolder;
import app.holder.TeamHolder;
import app.listener.BaseRecyclerAdapter;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serves as its own listener for pull-to-refresh, load-more, item clicks, task-adapter buttons and
 * presenter callbacks, so one instance is handed to many adapters and presenters at once.
 */
public class MemberFragment3 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener,
        HomeListener, TaskAdapter3.ItemActionListener,
        TaskAdapter3.ButtonClickListener {

    /**
     * Read from shared preferences in initViews, falling back to 0 when no value is stored.
     */
    private long uid;
    private NetworkChecker networkChecker;
    public EasyRecyclerView recyclerView;

    /**
     * Filled through setArgs; initViews and bindMemberHeader both read it again to set isFriend
     * and userId.
     */
    private Bundle arguments;
    private DataHealthPresenter memberPresenter;
    private Button answerButton;

    /**
     * Apart from msgImage and communicateImage, which createView binds, these are found inside the
     * member or team header and stay null until that header's view is created.
     */
    private ImageView memberPhoto, commentPhoto, planImage, commentImage, addDataImage, familyImage, msgImage, communicateImage;
    private TextView memberNameText, tjCodeText, groupNameText, dataNameText, recordNameText, recordMoreText, dataTimeText, setGoalText, mavinNameText, mavinTjCodeText, inviteSetText;
    private RelativeLayout goalSetLayout, titleLayout;
    private RecyclerView goalRecycler, planRecycler, commentRecycler, dataRecycler;

    /**
     * Only one of the two is built on a given path: commentAdapter for non-admin types,
     * mavinAdapter for "admin".
     */
    private RecyclerArrayAdapter commentAdapter, mavinAdapter;
    private GoalHelperAdapter purposeAdapter;
    private TaskAdapter3 taskAdapter;
    private LinearLayout goalContainer, healthReportLayout, dataViewLayout, pypLayout;
    /**
     * Each list keeps its instance; later loads clear and refill it, so lookups by position use
     * what the adapter last received.
     */
    private List<MavinHomeInfo.TeamBean> teamList;
    private List<HomeInfo.TaskBean> taskList;
    private List<HomeInfo.HQBean> examList;
    private List<HomeInfo.PuposeBean> purposeList;
    /**
     * Index into dataPresenter.metaList whose name the MESSAGE_TIME handler overwrites; nothing in
     * this class moves it from 0.
     */
    private int currentIndex = 0;
    /**
     * Comment paging is 1-based. A refresh or a write result resets it to 1, and onLoadMore raises
     * it by one before requesting the next page.
     */
    private int currentPage = 1;
    /**
     * Taken from the last CommentInfo body in onData and passed back with every page request.
     */
    private int totalPage;
    /**
     * userType stays "" until the first onCheckInfo, so the role checks in applyRoleVisibility and
     * onBody match nothing before then.
     */
    private String userType = "", tjCode, data, tid, userId;
    private ImageView mavinPhoto;
    /**
     * Stays 0 until onBodyChecked sees a report; while it is 0, a click on the record name does
     * nothing.
     */
    private int reportId;
    /**
     * Null when no arguments were set, which is why every check reads it as isFriend != null &&
     * isFriend.
     */
    private Boolean isFriend;
    /**
     * Message codes handed to dataPresenter.bindViews and dispatched in messageHandler.
     */
    public static final int MESSAGE_TIME = 0x03;
    public static final int MESSAGE_NAME = 0x04;
    /**
     * Request codes matched in onActivityResult. REQUEST_GOAL is used by both the set-goal and the
     * diet-diary launches, so both results go through the same "isGoal" check.
     */
    private static final int REQUEST_RESERVED = 0x01;
    private static final int REQUEST_ADD_DATA = 0x02;
    private static final int REQUEST_GOAL = 0x08;
    private static final int REQUEST_PLAN_RECORD = 0x05;
    private static final int REQUEST_EXAM = 0x06;
    private static final int REQUEST_SIGN = 0x07;
    private static final int REQUEST_PLAN_DETAIL = 0x09;
    private static final int REQUEST_PLAN = 0x0a;
    private static final int REQUEST_WRITE = 0x0b;
    private ChartPresenterImpl dataPresenter;
    private PhotoPresenter photoPresenter;
    private AnswerDialog answerPresenter;
    /**
     * Taken from the check body and passed, with data and tjCode, to each trend-chart load.
     */
    private ArrayList<CheckInfoV2.MeteStrBean> meteStrList;
    private RecordDialog recordPresenter;
    private boolean firstLoad=true;
    /**
     * Frame for the trend chart. Whichever header binds last reassigns it.
     */
    private View dataContainer;

    /**
     * Load state machine. Starting from "first", onRefresh runs checkHealth in "init" mode.
     * onCheckInfo then stores the mode it was given, forced to "init" when the user type changes.
     * In "init", onRefresh loads directly and switches to "refresh", after which each pull re-runs
     * the check. previousType and currentType hold the type from the last check and from this one.
     */
    private String refreshMode = "first", previousType = "", currentType = "";


    /**
     * Registers with EventBus here and unregisters in onDestroyView, so each view lifetime has one
     * matching pair. The presenters are built here because initViews, which runs after, calls
     * memberPresenter at once. The message and consult icons get listeners early so they respond
     * before any header exists.
     */
    @Override
    protected View createView() {
        rootView = View.inflate(activity, R.layout.fragment_member3, null);
        if (rootView != null) {
            EventBus.getDefault().register(this);
            memberPresenter = new DataHealthPresenter(activity, this);
            dataPresenter = new ChartPresenterImpl(messageHandler, activity);
            photoPresenter = new PhotoPresenter(activity);
            answerPresenter = new AnswerDialog(activity, this);
            recordPresenter = new RecordDialog(activity, new Handler());
            answerButton = (Button) rootView.findViewById(R.id.id_btn_answer);
            recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.id_recyclerview);
            msgImage = (ImageView) rootView.findViewById(R.id.id_im_msg);
            communicateImage = (ImageView) rootView.findViewById(R.id.id_iv_communicate);
            TextView titleText = (TextView) rootView.findViewById(R.id.tv_Overall_title);
            titleLayout = (RelativeLayout) rootView.findViewById(R.id.id_rl_title);
            titleText.setText("数据健康");
            msgImage.setOnClickListener(this);
            communicateImage.setOnClickListener(this);
        }


        return rootView;
    }


    /**
     * Offline, the screen cannot get a check result, so it builds the list from the type cached by
     * the last onCheckInfo. It still always asks for a check in "init" mode.
     */
    @Override
    protected void initViews() {
        taskList = new ArrayList<>();
        purposeList = new ArrayList<>();
        uid = SpUtils.getLong("uid", 0, activity);
        networkChecker = NetworkChecker.getInstance();
        arguments = getArgs();
        if (arguments != null) {
            isFriend = arguments.getBoolean("friend", false);
            userId = arguments.getString("userId");
        }
        // Read from the "user_identity" key that onCheckInfo writes; "" when no check has ever
        // been saved.
        String identity = SpUtils.getString("user_identity", "", activity);
        if (!networkChecker.isConnected(activity)) {
            titleLayout.setVisibility(View.VISIBLE);
            if ("admin".equals(identity)) {
                initMavinList();
            } else {
                initCommentList();
            }
        }
        if (memberPresenter != null) {
            memberPresenter.checkHealth(userId, "init");
        }

    }

    /**
     * Uses the first body of the check result. Its type, tid, meteStr, data and tjCode drive every
     * later load. The type is cached under two preference keys. When the type differs from the
     * previous check, the old trend fragment is removed and the mode is forced to "init" so the
     * list is rebuilt for the new type.
     */
    @Override
    public void onCheckInfo(CheckInfoV2 checkInfo, String mode) {
        final CheckInfoV2.BodyBean body = checkInfo.body.get(0);
        if (body != null) {
            //用户类型
            currentType = userType = body.type;
            SpUtils.saveString("user_identity", currentType, activity);
            tid = body.tId + "";
            meteStrList = body.meteStr;
            data = body.data;
            tjCode = body.tjCode;
            LogUtils.logError("from=", userType + " ;tid==" + tid + " ;meteStrList==" + meteStrList + " ;data==" + data + " ;tjCode==" + tjCode);
            LogUtils.logError("before_type", previousType + " ;current_type: " + currentType);
            this.refreshMode = mode;
            SpUtils.saveString("check_user_type", currentType, activity);//保存用户类型

            // The first check always lands here because previousType starts as "". For example,
            // with previousType "member", a result of "admin" in "refresh" mode removes the chart
            // and switches to "init", so initMavinList replaces the comment list.
            if (!TextUtils.isEmpty(currentType) && !currentType.equals(previousType)) {//用户类型改变，趋势图需要重新新
                if (dataPresenter != null && dataPresenter.trendFragment != null && activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    // Returns before previousType is updated, so a destroyed host leaves the type
                    // change pending for the next check.
                    if (manager == null || manager.isDestroyed() || activity.isDestroyed()) {
                        return;
                    }
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // has saved its state; the reference is cleared so a stale fragment is not
                    // removed twice.
                    manager.beginTransaction().remove(dataPresenter.trendFragment).commitAllowingStateLoss();
                    dataPresenter.trendFragment = null;
                }
                refreshMode = "init";
            }
            previousType = currentType;
            LogUtils.logError("哥，你是初始化还是刷新啊", refreshMode);
            // In "init" mode a new adapter is built. Creating its header calls onRefresh, which
            // loads the data 500 ms later and moves the mode to "refresh".
            if ("init".equals(refreshMode)) {//初始化
                if ("admin".equals(userType)) {//判断是否是我的团队
                    titleLayout.setVisibility(View.VISIBLE);
                    setVisibilityAll(View.GONE, answerButton, msgImage, communicateImage);
                    initMavinList();
                } else {
                    initCommentList();
                }
            } else if ("refresh".equals(refreshMode)) {//刷新
                if ("admin".equals(userType)) {
                    titleLayout.setVisibility(View.VISIBLE);
                    setVisibilityAll(View.GONE, answerButton, msgImage, communicateImage);
                    if (memberPresenter != null) {
                        memberPresenter.loadHome(new String[0]);
                    }
                } else {
                    applyRoleVisibility();
                    loadAllData();
                }
            }

        }
    }

    /**
     * Builds a fresh adapter on each call, replacing any list that was shown before. Each
     * CommentHolder gets the adapter's item count at the time the holder is created. Both error
     * callbacks call resumeMore so paging can continue after a failed page. setMore registers this
     * fragment's onLoadMore.
     */
    private void initCommentList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        recyclerView.setAdapterWithProgress(commentAdapter = new RecyclerArrayAdapter(activity) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                View view = View.inflate(activity, R.layout.nutrition_item_comment, null);
                CommentHolder holder = new CommentHolder(activity, view, commentAdapter.getAllData().size());
                return holder;
            }
        });
        //添加提示
        commentAdapter.setError(R.layout.em_view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                commentAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                commentAdapter.resumeMore();
            }
        });
        commentAdapter.setMore(R.layout.em_view_more2, this);
        recyclerView.setRefreshListener(this);
        // The header view is inflated lazily, when the list first asks for it, and that is when
        // bindMemberHeader runs.
        commentAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = View.inflate(App.getContext(), R.layout.fragment_one_head1, null);
                bindMemberHeader(view);
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    //我的控件初始化
    private void bindMemberHeader(View headerView) {
        // Runs when the comment list creates its header. The views must be bound before
        // applyRoleVisibility and bindClickListeners use them, and onRefresh in between starts the
        // first data load for this header.
        goalContainer = (LinearLayout) findViewIn(headerView, R.id.id_my_goal1);
        goalSetLayout = (RelativeLayout) findViewIn(headerView, R.id.id_my_goal2);
        commentPhoto = (ImageView) findViewIn(headerView, R.id.id_iv_comment_photo);
        commentImage = (ImageView) findViewIn(headerView, R.id.id_iv_comment);
        memberPhoto = (ImageView) findViewIn(headerView, R.id.id_iv_mavin_photo);
        memberNameText = (TextView) findViewIn(headerView, R.id.id_tv_mavin_name);
        tjCodeText = (TextView) findViewIn(headerView, R.id.id_tv_mavin_tjcode);
        groupNameText = (TextView) findViewIn(headerView, R.id.id_tv_group_name);
        healthReportLayout = (LinearLayout) findViewIn(headerView, R.id.id_ll_jkbg);
        dataViewLayout = (LinearLayout) findViewIn(headerView, R.id.id_data_view);
        goalRecycler = (RecyclerView) findViewIn(headerView, R.id.id_recycle_goal);
        setGoalText = (TextView) findViewIn(headerView, R.id.id_tv_set_goal);
        addDataImage = (ImageView) findViewIn(headerView, R.id.id_iv_add_data);
        dataRecycler = (RecyclerView) findViewIn(headerView, R.id.id_recycle_data);
        dataTimeText = (TextView) findViewIn(headerView, R.id.id_tv_data_time);
        recordMoreText = (TextView) findViewIn(headerView, R.id.id_record_more);
        planImage = (ImageView) findViewIn(headerView, R.id.id_iv_plan);
        planRecycler = (RecyclerView) findViewIn(headerView, R.id.id_recycle_plan);
        commentRecycler = (RecyclerView) findViewIn(headerView, R.id.id_recycle_comment);
        recordNameText = (TextView) findViewIn(headerView, R.id.id_tv_record_name);
        dataNameText = (TextView) findViewIn(headerView, R.id.id_tv_data_name);
        pypLayout = (LinearLayout) findViewIn(headerView, R.id.id_ll_pyp);
        inviteSetText = (TextView) findViewIn(headerView, R.id.id_tv_invite_set);
        dataContainer = findViewIn(headerView, R.id.fl_member_data);
        // Reads the arguments again so values set through setArgs after initViews still reach this
        // header.
        arguments = getArgs();
        if (arguments != null) {
            isFriend = arguments.getBoolean("friend", false);
            userId = arguments.getString("userId");
        }
        LogUtils.logError("大哥你从哪里来==", userType + " ;是不是朋友页面来的==" + isFriend + " ;userId：" + userId);
        applyRoleVisibility();
        onRefresh();
        bindClickListeners();
    }

    /**
     * Own profile versus a friend's. Within each, "member" shows the report and data sections and
     * "none" hides them; any other type leaves them as they were. Example: friend with type "none"
     * hides the title, add, pyp, comment photo, plan and comment icons plus both sections, and
     * shows the answer button.
     */
    private void applyRoleVisibility() {
        if (isFriend != null && isFriend) {//朋友
            setVisibilityAll(View.GONE, titleLayout, addDataImage,
                    pypLayout, commentPhoto, planImage, commentImage);
            answerButton.setVisibility(View.VISIBLE);
            if ("member".equals(userType)) {
                setVisibilityAll(View.VISIBLE, healthReportLayout, dataViewLayout);
            } else if ("none".equals(userType)) {
                setVisibilityAll(View.GONE, healthReportLayout, dataViewLayout);
            }
        } else {
            setVisibilityAll(View.VISIBLE, titleLayout, msgImage, communicateImage, addDataImage);
            if ("member".equals(userType)) {
                setVisibilityAll(View.VISIBLE, pypLayout, commentPhoto, planImage,
                        commentImage, healthReportLayout, dataViewLayout);
            } else if ("none".equals(userType)) {
                setVisibilityAll(View.GONE, dataViewLayout, healthReportLayout);
            }
        }
    }

    /**
     * Same list setup as initCommentList, but without a load-more view or listener, because the
     * team list comes in one onMavinHome call.
     */
    private void initMavinList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setRefreshingColor(getResources().getColor(R.color.main_color));
        recyclerView.setAdapterWithProgress(mavinAdapter = new RecyclerArrayAdapter(activity) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                View view = View.inflate(activity, R.layout.mavin_list_item, null);
                TeamHolder holder = new TeamHolder(activity, view, mavinAdapter.getAllData().size());
                return holder;
            }
        });
        //添加提示
        mavinAdapter.setError(R.layout.em_view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                mavinAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                mavinAdapter.resumeMore();
            }
        });
        recyclerView.setRefreshListener(this);
        mavinAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = View.inflate(App.getContext(), R.layout.mavin_head, null);
                bindMavinHeader(view);
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    //我的团队控件初始化
    private void bindMavinHeader(View headerView) {
        // Binds the team header, gives the family icon its click, and starts the first load
        // through onRefresh.
        mavinPhoto = (ImageView) findViewIn(headerView, R.id.id_iv_mavin_photo);
        familyImage = (ImageView) findViewIn(headerView, R.id.id_im_family);
        mavinNameText = (TextView) findViewIn(headerView, R.id.id_tv_mavin_name);
        mavinTjCodeText = (TextView) findViewIn(headerView, R.id.id_tv_mavin_tjcode);
        dataContainer = findViewIn(headerView, R.id.fl_member_data);
        familyImage.setOnClickListener(this);
        onRefresh();
    }

    @Override
    public void onMavinHome(MavinHomeInfo home) {
        MavinHomeInfo.BodyBean body = home.body.get(0);
        if (body != null) {
            ImageLoader.displayAvatarImage(mavinPhoto, body.userImg);
            mavinNameText.setText(body.trueName);
            mavinTjCodeText.setText("健康ID：" + body.tjCode);
            teamList = body.team;
            mavinAdapter.clear();
            if (teamList != null && teamList.size() > 0) {
                mavinAdapter.addAll(teamList);
                mavinAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //点击事件
                        if (teamList != null && teamList.size() > 0 && position < teamList.size()) {
                            MavinHomeInfo.TeamBean team = (MavinHomeInfo.TeamBean) teamList.get(position);
                            memberPresenter.startActivityWithExtras(AllGroupActivity.class,
                                    new String[]{"tid", "from", "teamName"},
                                    new String[]{team.tId + "", "mavin", team.tName});
                        }
                    }
                });
            }
        }
    }

    /**
     * Required by the listener interface; this screen does nothing with it.
     */
    @Override
    public void onDakaWen(DakaWenInfo checkIn) {

    }

    @Override
    public void onRefresh2() {

    }

    /**
     * Needs onCheckInfo to have run first, because tid, userType, data, tjCode and meteStrList
     * come from the check. It requests the home data and the current comment page from
     * memberPresenter. It then binds the chart views, with the two message codes messageHandler
     * listens for, and loads the trend chart.
     */
    private void loadAllData() {
        if (memberPresenter != null) {
            memberPresenter.callWithArgs(tid, userType, new Object[]{recyclerView, userId});
            memberPresenter.sendMessageWithArgs(totalPage, currentPage, commentAdapter, new String[]{userId});
        }
        //趋势图表
        if (dataPresenter != null) {
            dataPresenter.bindViews(dataRecycler, dataNameText, addDataImage, dataTimeText,
                    MESSAGE_TIME, MESSAGE_NAME, isFriend, userId);
            dataPresenter.loadTrendChart(data, tjCode, meteStrList, dataContainer);
        }
    }

    /**
     * Every view here routes to onClick(View), which tells them apart by id.
     */
    private void bindClickListeners() {
        addDataImage.setOnClickListener(this);
        recordMoreText.setOnClickListener(this);
        planImage.setOnClickListener(this);
        commentPhoto.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        recordNameText.setOnClickListener(this);
        setGoalText.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        pypLayout.setOnClickListener(this);
        msgImage.setOnClickListener(this);
        communicateImage.setOnClickListener(this);
        inviteSetText.setOnClickListener(this);
    }

    /**
     * The work runs 500 ms later on a Handler created on the calling thread. Offline, it only
     * stops the spinner and shows a toast. In "init" mode it loads directly and switches to
     * "refresh". In "refresh" mode it resets paging and re-runs the check, whose callback reloads.
     * In "first" mode it runs the check in "init" mode. Any other mode does nothing.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isConnected(activity)) {
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(activity, "网络不给力");
                } else {
                    LogUtils.logError("哥你是初始化还是刷新来着", refreshMode);
                    if ("init".equals(refreshMode)) {
                        if ("admin".equals(userType)) {
                            if (memberPresenter != null) {
                                memberPresenter.loadHome(new String[0]);
                            }
                        } else {
                            loadAllData();
                        }
                        refreshMode = "refresh";
                        return;
                    }
                    if ("refresh".equals(refreshMode)) {//刷新
                        currentPage = 1;
                        if (memberPresenter != null) {
                            memberPresenter.checkHealth(userId, "refresh");
                        }
                        return;
                    }
                    if ("first".equals(refreshMode)) {//第一次过来
                        if (memberPresenter != null) {
                            memberPresenter.checkHealth(userId, "init");
                        }
                        return;
                    }
                }
            }
        }, 500);
    }

    /**
     * currentPage is raised only when online, so a failed attempt asks for the same page next
     * time. totalPage from the last page is sent along with the new page number.
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!networkChecker.isConnected(activity)) {
                    recyclerView.setRefreshing(false);
                    ToastUtils.showLongToast(activity, "网络不给力");
                } else {
                    recyclerView.setRefreshing(false);
                    currentPage++;
                    if (memberPresenter != null) {
                        memberPresenter.sendMessageWithArgs(totalPage, currentPage, commentAdapter, new String[]{userId});
                    }
                }
            }
        }, 500);
    }

    /**
     * All branches, including the ones that start for a result directly, run only when
     * memberPresenter is non-null and the network is connected. An id with no case does nothing
     * here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!networkChecker.isConnected(activity)) {
            ToastUtils.showShortToast(activity, "网络不给力");
            return;
        }
        if (memberPresenter != null) {
            switch (v.getId()) {
                case R.id.id_im_family://家庭亲友
                    memberPresenter.startActivityWithExtras(FamilyListActivity.class,
                            new String[]{"user_type"}, new String[]{"admin"});
                    break;
                case R.id.id_iv_plan://营养计划
                    memberPresenter.startActivityWithExtras(AllTaskActivity.class,
                            new String[]{"from", "tid"}, new String[]{"member", tid});
                    break;
                case R.id.id_record_more://更多
                    memberPresenter.startActivityWithExtras(HealthRecordActivity.class,
                            new String[]{"tid", "userId"}, new String[]{tid + "", userId});
                    break;
                // For a friend this opens WriteActivity for a result, and REQUEST_WRITE then
                // reloads the comments. Otherwise it shows the answer dialog, and onFinish later
                // starts the exam.
                case R.id.id_btn_answer://做答
                    if (isFriend != null && isFriend) {//写病例
                        startForResultWithExtras(WriteActivity.class, REQUEST_WRITE,
                                new String[]{"from", "userId", "tid"},
                                new String[]{"friend", userId, tid});
                    } else {
                        answerPresenter.show();
                    }
                    break;
                case R.id.id_tv_set_goal://设定目標
                    startForResultWithExtras(AddGoalActivity.class, REQUEST_GOAL,
                            new String[]{"tid"}, new String[]{tid});
                    break;
                case R.id.id_iv_communicate://营养咨询
                    startForResultWithExtras(SignNutritionistActivity.class, REQUEST_SIGN,
                            new String[]{"type", "tid"}, new String[]{userType, tid + ""});
                    break;
                case R.id.id_tv_invite_set://邀请营养师
                    memberPresenter.startActivityWithExtras(SignNutritionistActivity.class, null, null);
                    break;
                case R.id.id_iv_comment://评估管理
                    memberPresenter.startActivityWithExtras(CommentListActivity.class,
                            new String[]{"tid"},
                            new String[]{tid});
                    break;
                case R.id.id_im_msg://信息列表
                    memberPresenter.startActivityWithExtras(MyFamilyActivity.class, null, null);
                    break;
                // reportId 0 means no report has been loaded, so the click is ignored.
                case R.id.id_tv_record_name://记录详情
                    if (reportId != 0) {
                        navigateTo(RecordDetailActivity.class,
                                new String[]{"from", "report", "reportId", reportId + ""});
                    }
                    break;
                case R.id.id_iv_comment_photo://饮食日记(朋友圈)
                    startForResultWithExtras(GoalListActivity.class, REQUEST_GOAL,
                            new String[]{"from", "tid"}, new String[]{"member", tid});
                    break;
            }
        }
    }

    /**
     * keys and values are paired by index, so values must be at least as long as keys; null keys
     * add no extras. Starting from the fragment routes the result to this fragment's
     * onActivityResult.
     */
    private void startForResultWithExtras(Class clazz, int requestCode, String[] keys, String[] values) {
        Intent intent = new Intent(activity, clazz);
        for (int i = 0; keys != null && i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Skips null entries, so callers can pass header views that are not bound yet.
     */
    public void setVisibilityAll(int v, View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(v);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = this.activity;
        // -1 is Activity.RESULT_OK; cancelled results and results without an Intent are ignored.
        if (resultCode != -1 || data == null) {
            return;
        }
        switch (requestCode) {
            // MemberFragment3.this.data is the chart data string from the last check, since the
            // parameter named data shadows the field.
            case REQUEST_ADD_DATA:
                boolean add = data.getBooleanExtra("add", false);
                LogUtils.logError("添加的数据", add + "");
                if (add && dataPresenter != null) {
                    dataPresenter.loadTrendChart(MemberFragment3.this.data, tjCode, meteStrList, dataContainer);
                }
                break;
            // A new written entry reloads the comment list from page 1.
            case REQUEST_WRITE:
                currentPage = 1;
                if (memberPresenter != null) {
                    memberPresenter.sendMessageWithArgs(totalPage, currentPage, commentAdapter, new String[]{userId});
                }
                break;
            case REQUEST_GOAL:
                refreshIfExtraSet(data, "isGoal");
                break;
            case REQUEST_EXAM:
                refreshIfExtraSet(data, "isAnswer");
                break;
            case REQUEST_PLAN:
                refreshIfExtraSet(data, "isPlan");
                break;
            case REQUEST_PLAN_DETAIL:
                refreshIfExtraSet(data, "plan_detail");
                break;
            case REQUEST_PLAN_RECORD:
                refreshIfExtraSet(data, "isPlanRecord");
                break;
            // A successful sign re-runs the check in the current mode. If signing changed the user
            // type, onCheckInfo takes its type-change path and rebuilds the list.
            case REQUEST_SIGN:
                boolean isSignSuccess = data.getBooleanExtra("isSign", false);
                LogUtils.logError("是否要刷新 ===", isSignSuccess + "");
                if (isSignSuccess) {
                    currentPage = 1;
                    if (memberPresenter != null) {
                        LogUtils.logError("userId", userId + " ;type=" + refreshMode);
                        memberPresenter.checkHealth(userId, refreshMode);
                    }
                }
                break;
        }
    }

    /**
     * Reads the boolean extra named s, which defaults to false. When it is true, only the home
     * data is requested again; the comment list and the trend chart are not touched.
     */
    private void refreshIfExtraSet(Intent data, String s) {
        boolean isRefresh = data.getBooleanExtra(s, false);
        LogUtils.logError("是否要刷新 ===", isRefresh + " s==" + s);
        if (isRefresh) {
            if (memberPresenter != null) {
                memberPresenter.callWithArgs(tid, userType, new Object[]{recyclerView, userId});
            }
        }
    }


    /**
     * The number text comes from the tjCode field of the check, not from this body. The consult
     * icon shows the manager's avatar for "member" and a fixed drawable for "none", and any other
     * type leaves it unchanged.
     */
    @Override
    public void onBody(HomeInfo.BodyBean body) {
        ImageLoader.displayAvatarImage(memberPhoto, body.userImg);
        memberNameText.setText(body.trueName);
        tjCodeText.setText("体检编号：" + tjCode);
        groupNameText.setText(body.teamName);
        HomeInfo.ManagerBean manager = body.manager;
        if ("member".equals(userType)) {
            ImageLoader.displayAvatarImage(communicateImage, manager.userImg);
        } else if ("none".equals(userType)) {
            communicateImage.setImageResource(R.drawable.shouye_yingyangshiaz);
        }
    }

    /**
     * Refills taskList in place and builds a new TaskAdapter3 each time, with this fragment as its
     * three listeners. onItemAction, onItemClick and onClick index into taskList, so it must hold
     * the tasks in the order the adapter shows.
     */
    @Override
    public void onBodyUpdated(HomeInfo.BodyBean body) {
        taskList.clear();
        taskList.addAll(body.task);
        planRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        planRecycler.setAdapter(taskAdapter = new TaskAdapter3(activity, taskList, isFriend));
        taskAdapter.setButtonClickListener(this);
        taskAdapter.setOnItemClickListener(this);
        taskAdapter.setItemListener(this);
    }

    /**
     * The from argument selects the action. "onClick" acts on the task's type: 1 opens
     * PostActivity_V2 for REQUEST_PLAN, 2 opens WriteActivity without a result, 3 completes the
     * task only while finish is 0, and 4 does nothing. "onItemClick" opens the plan detail for a
     * result, with "friend" or "user" as from and taskStatus "1".
     */
    private void handleTaskAction(HomeInfo.TaskBean task, String from, View imageView) {
        if ("onClick".equals(from)) {//图标点击事件
            if (task.type == 1) {//餐食计划
                startForResultWithExtras(PostActivity_V2.class, REQUEST_PLAN,
                        new String[]{"from", "tid"}, new String[]{"plan", task.tid + ""});

            } else if (task.type == 4) {//健康资讯

            } else if (task.type == 2) {//问卷
                memberPresenter.startActivityWithExtras(WriteActivity.class,
                        new String[]{"tid"}, new String[]{task.tid + ""});
            } else if (task.type == 3) {//打卡
                if (task.finish == 0) {
                    memberPresenter.completeTask(imageView, task, "");
                }
            }
        } else if ("onItemClick".equals(from)) {//item点击事件
            String value = "user";
            if (isFriend != null && isFriend) {
                value = "friend";
            }
            startForResultWithExtras(PlanDetailActivity2.class, REQUEST_PLAN_DETAIL,
                    new String[]{"tid", "type", "taskStatus", "from"},
                    new String[]{task.tid + "", task.type + "", 1 + "", value});
        }
    }

    /**
     * With no report, the previous reportId and text are kept; a report with an empty name shows a
     * fixed fallback line instead.
     */
    @Override
    public void onBodyChecked(HomeInfo.BodyBean body) {
        if (body.report != null) {
            reportId = body.report.rId;
            String rName = body.report.name;
            if (TextUtils.isEmpty(rName)) {
                rName = "让营养赞美生活";
            }
            recordNameText.setText(rName);
        }
    }


    /**
     * Fills the goal area from body.purpose. With goals, a horizontal list is shown and the
     * set-goal prompt hidden. Without goals, the list is hidden. A friend then sees no prompt,
     * "none" sees the prompt with the invite link, and "member" sees the prompt without it.
     */
    @Override
    public void onBodyRemoved(HomeInfo.BodyBean body) {
        List<HomeInfo.PuposeBean> purpose = body.purpose;
        if (purpose != null && purpose.size() > 0) {
            purposeList.clear();
            purposeList.addAll(purpose);
            goalContainer.setVisibility(View.VISIBLE);
            goalSetLayout.setVisibility(View.GONE);
            goalRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            goalRecycler.setAdapter(purposeAdapter = new GoalHelperAdapter(activity, purposeList, userType, isFriend));
        } else {//没有目标
            setVisibilityAll(View.GONE, goalContainer);
            if (isFriend != null && isFriend) {
                setVisibilityAll(View.GONE, goalSetLayout);
            } else {
                if ("none".equals(userType)) {//没有评估
                    setVisibilityAll(View.VISIBLE, goalSetLayout, inviteSetText);
                } else if ("member".equals(userType)) {//已经评估
                    goalSetLayout.setVisibility(View.VISIBLE);
                    inviteSetText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles only CommentInfo and records its totalPage. Page 1 replaces the rows, later pages
     * append, and an empty page does not clear old rows but reaches the adapter as addAll(null).
     * Item clicks are bounds-checked against the adapter data and open the detail screen with the
     * sender's image and name, the time and the text.
     */
    @Override
    public <T> void onData(T data) {
        if (data instanceof CommentInfo) {
            CommentInfo commentInfo = (CommentInfo) data;
            final CommentInfo.BodyBean body = commentInfo.body.get(0);
            totalPage = body.totalPage;
            if (body.objs != null && body.objs.size() > 0) {
                if (currentPage == 1) {
                    commentAdapter.clear();
                    commentAdapter.addAll(body.objs);
                } else {
                    commentAdapter.addAll(body.objs);
                }
            } else {
                commentAdapter.addAll((Collection) null);
            }

            //点击事件
            commentAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    List list = commentAdapter.getAllData();
                    if (list != null && list.size() > 0 && position < list.size()) {
                        CommentInfo.ObjsBean comment = (CommentInfo.ObjsBean) list.get(position);
                        memberPresenter.startActivityWithExtras(CommentListDetailActivity.class,
                                new String[]{"userImg", "userName", "addTime", "context"},
                                new String[]{comment.sendUser.userImg, comment.sendUser.trueName, comment.addTime, comment.context}
                        );
                    }
                }
            });
        }
    }

    /**
     * For a friend the answer button is always shown, with the comment background. Otherwise it
     * uses the questionnaire background and shows only when hq has entries, which are kept in
     * examList; an empty hq leaves the earlier examList in place.
     */
    @Override
    public void onBodyDetail(HomeInfo.BodyBean bodyBean) {
        if (isFriend != null && isFriend) {
            answerButton.setVisibility(View.VISIBLE);
            answerButton.setBackgroundResource(R.drawable.commentaz);
        } else {
            answerButton.setBackgroundResource(R.drawable.dianjiwenjuan);
            if (bodyBean.hq != null && bodyBean.hq.size() > 0) {
                examList = bodyBean.hq;
                answerButton.setVisibility(View.VISIBLE);
            } else {
                answerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the exam for the first stored hq entry, for a result; REQUEST_EXAM then refreshes on
     * the "isAnswer" extra.
     */
    @Override
    public void onFinish() {
        startForResultWithExtras(ExamActivityV2.class, REQUEST_EXAM,
                new String[]{"from", "eid", "tid"},
                new String[]{"data", examList.get(0).eid, tid});
    }

    /**
     * Balances the EventBus registration from createView and releases the two presenters that hold
     * this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (memberPresenter != null) {
            memberPresenter.detach();
        }
        if (answerPresenter != null) {
            answerPresenter.release();
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. Only "msg_one" triggers a
     * reload from page 1 through a new check in the current mode.
     */
    public void onEventMainThread(EventNewMsg msg) {
        String msg2 = msg.getMsg();
        if ("msg_one".equals(msg2)) {
            LogUtils.logError("快快快刷新", msg2);
            currentPage = 1;
            memberPresenter.checkHealth(userId, refreshMode);
        }
    }

    /**
     * initViews and bindMemberHeader read these, so values set later take effect only when the
     * member header is next bound.
     */
    public void setArgs(Bundle args) {
        this.arguments = args;
    }

    public Bundle getArgs() {
        return arguments;
    }

    /**
     * groupPosition selects the task. "photo" loads that task's photos at childPosition. "record"
     * flattens the taskOption lists of at most the first five replies, and childPosition indexes
     * the result. Example: options [a,b] and [c,d,e] give [a,b,c,d,e], so childPosition 3 shows d.
     */
    @Override
    public void onItemAction(View v, int groupPosition, int childPosition, String type) {//图标点击事件
        LogUtils.logError("groupPosition", groupPosition + " ;childPosition=" + childPosition);
        if (taskList != null && taskList.size() > 0 && groupPosition < taskList.size()) {
            HomeInfo.TaskBean task = taskList.get(groupPosition);
            //点击获取照片
            if ("photo".equals(type)) {
                if (photoPresenter != null) {
                    photoPresenter.loadPhotos(task.tid, childPosition);
                }
            } else if ("record".equals(type)) {
                optionList.clear();
                for (int i = 0; i < task.reply.size(); i++) {
                    LogUtils.logError("i==", i + "");
                    // The i < 5 test and the break at i == 4 each limit the flattening to reply
                    // indices 0 through 4.
                    if (i < 5) {
                        BaseTask.ReplyBean replyBean = task.reply.get(i);
                        optionList.addAll(replyBean.taskOption);
                        if (i == 4) {
                            break;
                        }
                    }
                }
                LogUtils.logError("taskOption size", optionList.size() + "");
                if (optionList != null && childPosition < optionList.size()) {
                    BaseTask.TaskOptionBean taskOptionBean = optionList.get(childPosition);
                    LogUtils.logError("点击获取的值", taskOptionBean.val);
                    if (recordPresenter != null) {
                        recordPresenter.showRecord(taskOptionBean.val);
                    }
                }
            }
        }
    }

    /**
     * A row click goes through the detail branch of handleTaskAction, with no icon view.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        if (taskList != null && taskList.size() > 0 && position < taskList.size()) {
            HomeInfo.TaskBean task = taskList.get(position);
            handleTaskAction(task, "onItemClick", null);
        }
    }

    /**
     * position, not currentPos, selects the task, and iv is passed on so completeTask can work
     * with the tapped icon.
     */
    @Override
    public void onClick(View v, int currentPos, int position, String type, View iv) {
        LogUtils.logError("currentPos", currentPos + " ;position=" + position + " ;type==" + type);
        if (taskList != null && taskList.size() > 0 && position < taskList.size()) {
            HomeInfo.TaskBean task = taskList.get(position);
            handleTaskAction(task, "onClick", iv);
        }
    }

    /**
     * Reused for each record click and cleared first, so only the options of the clicked task are
     * indexed.
     */
    List<BaseTask.TaskOptionBean> optionList = new ArrayList<>();

    /**
     * Created when the fragment is constructed, so it already exists when createView hands it to
     * ChartPresenterImpl. MESSAGE_TIME shows the time, overwrites the name of the metaList entry
     * at currentIndex with the data value and updates the chart values. MESSAGE_NAME sets the
     * chart title from the name.
     */
    private Handler messageHandler = new Handler() {//趋势图表
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TIME:
                    Bundle data = msg.getData();
                    String time = (String) data.get("time");
                    String data2 = (String) data.get("data");
                    if (MemberFragment3.this.dataTimeText != null) {
                        MemberFragment3.this.dataTimeText.setText(time);
                    }
                    if (dataPresenter.metaList != null && dataPresenter.metaList.size() > 0) {
                        dataPresenter.metaList.get(currentIndex).name = data2;
                        LogUtils.logError("msg_time", time);
                        LogUtils.logError("msg_data", data2);
                        dataPresenter.updateValues(time);
                    } else {
                        LogUtils.logError("metaList", "没数");
                    }
                    break;
                case MESSAGE_NAME:
                    Bundle bundle = msg.getData();
                    String name = (String) bundle.get("name");
                    String enName = (String) bundle.get("enName");
                    MemberFragment3.this.dataNameText.setText(ViewUtils.concat(name, "数据走势"));
                    LogUtils.logError("msg_name", name);
                    LogUtils.logError("msg_enName", enName);
                    break;
            }
        }
    };
}
